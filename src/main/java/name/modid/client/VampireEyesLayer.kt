package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_591
import net.minecraft.class_742
import net.minecraft.class_765

/**
 * Glowing eyes: the lit cells of a player's eye mask, drawn full bright on the face.
 */
@Environment(EnvType.CLIENT)
class VampireEyesLayer(
    parent: class_3883<class_742, class_591<class_742>>,
) : class_3887<class_742, class_591<class_742>>(parent) {

    override fun method_4199(
        poseStack: class_4587, buffer: class_4597, light: Int,
        player: class_742, limbSwing: Float, limbSwingAmount: Float,
        partialTick: Float, ageInTicks: Float, netHeadYaw: Float, headPitch: Float,
    ) {
        if (player.method_5767()) return
        // Only players whose eyes glow have a mask here.
        val mask = ClientVampire.eyeMaskOf(player) ?: return
        poseStack.method_22903()
        // The cells follow the head's turn and tilt.
        method_17165().field_3398.method_22703(poseStack)
        EyeTextures.model(mask).method_22698(
            poseStack,
            buffer.getBuffer(class_1921.method_23026(EyeTextures.TEXTURE)),
            class_765.field_32767,
            class_4608.field_21444,
        )
        poseStack.method_22909()
    }
}
