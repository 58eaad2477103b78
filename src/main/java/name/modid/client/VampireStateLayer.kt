/*
 * Adds a render layer that paints a player's vampiric states over the player model each frame. It
 * reads the player's Vampirism data, plus the blood timing kept by VampireActions. From these it
 * draws a texture on one model part, the same blood texture on two others, and the stake item
 * posed against the torso part. Each of the three checks is separate, so a player can show all
 * three at once. The companion reuses the blood test for the first-person arm, so both views show
 * blood over the same ticks.
 */
package name.modid.client

import name.modid.item.ModItems
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_742
import net.minecraft.class_7833
import net.minecraft.class_811
import net.minecraft.class_310

/**
 * The body, from the outside.
 *
 * Draws a player's vampiric state for others to see: veins over the head,
 * blood on the arms, and a stake on the body.
 */
@Environment(EnvType.CLIENT)
class VampireStateLayer(
    parent: class_3883<class_742, class_591<class_742>>,
) : class_3887<class_742, class_591<class_742>>(parent) {

    override fun method_4199(
        poseStack: class_4587, buffer: class_4597, light: Int,
        player: class_742, limbSwing: Float, limbSwingAmount: Float,
        partialTick: Float, ageInTicks: Float, netHeadYaw: Float, headPitch: Float,
    ) {
        if (player.method_5767()) return // Hiding means hiding.
        val data = Vampirism.data(player)
        val model = method_17165()

        if (data.has(VampireStates.DESICCATED)) {
            model.field_3398.method_22698(
                poseStack,
                buffer.getBuffer(class_1921.method_23580(VEINS)),
                light,
                class_4608.field_21444,
            )
        }

        // Blood shows in two cases. One is the timed window that VampireActions.handle sets when
        // an action arrives. The other lasts as long as the player holds the OFFERING state.
        if (VampireActions.isBloody(player) || data.has(VampireStates.OFFERING)) {
            // One buffer is fetched and shared by both arm parts, since they use the same texture.
            val hands = buffer.getBuffer(class_1921.method_23580(BLOODY_HANDS))
            model.field_3401.method_22698(poseStack, hands, light, class_4608.field_21444)
            model.field_27433.method_22698(poseStack, hands, light, class_4608.field_21444)
        }

        // The stake, drawn on the body.
        if (data.has(VampireStates.STAKED)) {
            // The push and the pop at the end keep the torso transform and the stake offsets from
            // leaking into later drawing.
            poseStack.method_22903()
            // Moving into the torso part's frame first makes the stake follow that part as it
            // animates. The offsets and rotations below apply in that frame.
            model.field_3391.method_22703(poseStack)
            poseStack.method_22904(0.06, 0.30, -0.28)
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(90f))
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(45f))
            poseStack.method_22905(0.55f, 0.55f, 0.55f)
            // The player's entity id is passed as the seed, so a given player's stake is drawn the
            // same way every frame.
            class_310.method_1551().method_1480().method_23177(
                player, STAKE, class_811.field_4319,
                false, poseStack, buffer, player.method_37908(), light,
                class_4608.field_21444, player.method_5628(),
            )
            poseStack.method_22909()
        }
    }

    @Environment(EnvType.CLIENT)
    companion object {
        /**
         * Built once, on the first staked draw, then reused for every later draw.
         */
        private val STAKE by lazy { class_1799(ModItems.STAKE) }

        /** Draws the blood texture over the first-person arm. */
        @JvmStatic
        fun renderFirstPersonBlood(
            poseStack: class_4587, buffer: class_4597, light: Int,
            player: class_742, arm: class_630,
        ) {
            // This is the same test the layer uses, so the blood appears on the first-person arm
            // exactly when the third-person arms show it.
            if (!VampireActions.isBloody(player) && !Vampirism.data(player).has(VampireStates.OFFERING)) return
            arm.method_22698(poseStack, buffer.getBuffer(class_1921.method_23580(BLOODY_HANDS)),
                light, class_4608.field_21444)
        }
    }
}
