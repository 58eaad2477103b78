/*
 * Once the villager-like model has set its pose, hands two of its parts and the animation clock to
 * ActionPoses.poseVillager, so living entities drawn with this model can take the target poses.
 */
package name.modid.client.mixin;

import name.modid.client.ActionPoses;
import name.modid.client.FeedAnimations;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_620;
import net.minecraft.class_630;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Villager-like victims take the target poses with their head and folded arms.
 */
@Mixin(class_620.class)
public abstract class VillagerResemblingModelMixin {
    /**
     * field_27527 is passed to poseVillager directly, while field_27526 is used only for its child
     * part named "arms".
     */
    @Shadow @Final private class_630 field_27527;
    @Shadow @Final private class_630 field_27526;

    /**
     * TAIL runs after the vanilla pose is set, so poseVillager's changes replace it for this
     * frame.
     */
    @Inject(method = "method_2819(Lnet/minecraft/class_1297;FFFFF)V", at = @At("TAIL"))
    private void tvd$pose(class_1297 entity, float limbAngle, float limbDistance, float animationProgress,
                          float headYaw, float headPitch, CallbackInfo ci) {
        // The model is given any class_1297, but poseVillager needs a class_1309, so other
        // entities keep the vanilla pose.
        if (entity instanceof class_1309 living) {
            // The "arms" child is looked up by name on every call rather than kept in a field.
            ActionPoses.INSTANCE.poseVillager(field_27527, field_27526.method_32086("arms"), living, FeedAnimations.now());
        }
    }
}
