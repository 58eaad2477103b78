/*
 * A render layer that draws the parent renderer's model a second time, with the MISSING_RIB
 * texture, over each skeleton whose entity id is listed in VampireActions.ribless. The model comes
 * from the parent through method_17165, so the overlay uses the same shared model the parent has
 * just drawn.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1547
import net.minecraft.class_1921
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_606

/**
 * Skeletons that lost a rib to a heart rip are drawn again with the missing-rib texture.
 */
@Environment(EnvType.CLIENT)
class SkeletonRibLayer(
    parent: class_3883<class_1547, class_606<class_1547>>,
) : class_3887<class_1547, class_606<class_1547>>(parent) {

    override fun method_4199(
        poseStack: class_4587, buffer: class_4597, light: Int,
        skeleton: class_1547, limbSwing: Float, limbSwingAmount: Float,
        partialTick: Float, ageInTicks: Float, netHeadYaw: Float, headPitch: Float,
    ) {
        // The lookup is by entity id, so ribless must hold the ids this client knows the skeletons
        // by; the method_5767 check matches the one the eyes layer makes.
        if (skeleton.method_5767() || skeleton.method_5628() !in VampireActions.ribless) return
        // The four 1f values multiply the texture's colour and alpha by one, leaving them as they
        // are.
        method_17165().method_2828(
            poseStack, buffer.getBuffer(class_1921.method_23580(MISSING_RIB)),
            light, class_4608.field_21444, 1f, 1f, 1f, 1f,
        )
    }
}
