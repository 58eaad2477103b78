/*
 * Once the vanilla humanoid model has set its pose for an entity, passes the model, the entity and
 * the animation clock to ActionPoses, so the action poses are laid over the vanilla one.
 */
package name.modid.client.mixin;

import name.modid.client.ActionPoses;
import name.modid.client.FeedAnimations;
import net.minecraft.class_1309;
import net.minecraft.class_572;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lays the action poses over the vanilla humanoid pose once it is set.
 */
@Mixin(class_572.class)
public abstract class BipedEntityModelMixin {
    /**
     * TAIL runs after the vanilla pose is complete, so whatever ActionPoses sets replaces it for
     * this frame.
     */
    @Inject(method = "method_2819(Lnet/minecraft/class_1309;FFFFF)V", at = @At("TAIL"))
    private void tvd$pose(class_1309 entity, float limbAngle, float limbDistance, float animationProgress,
                          float headYaw, float headPitch, CallbackInfo ci) {
        // The cast through Object lets the mixin hand itself on as the model.
        ActionPoses.INSTANCE.pose((class_572<?>) (Object) this, entity, FeedAnimations.now());
    }
}
