/*
 * At the end of the camera's update, sets the rotation again to the angles the update just set
 * plus CameraShake's yaw and pitch offsets.
 */
package name.modid.client.mixin;

import name.modid.client.CameraShake;
import net.minecraft.class_4184;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the camera shake on top of the rotation the camera takes from its entity.
 */
@Mixin(class_4184.class)
public abstract class CameraMixin {
    /**
     * method_19325 takes yaw then pitch; the two getters below are read back for the same pair.
     */
    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    @Shadow
    public abstract float method_19330();

    @Shadow
    public abstract float method_19329();

    @Inject(method = "method_19321(Lnet/minecraft/class_1922;Lnet/minecraft/class_1297;ZZF)V", at = @At("TAIL"))
    private void tvd$shake(CallbackInfo ci) {
        // With no shake running, both offsets are zero, so the camera keeps the angles its entity
        // gave it.
        method_19325(method_19330() + CameraShake.yaw(), method_19329() + CameraShake.pitch());
    }
}
