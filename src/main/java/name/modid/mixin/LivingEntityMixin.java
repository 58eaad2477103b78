package name.modid.mixin;

import name.modid.vampire.BloodFeeding;
import name.modid.vampire.VampireCompulsion;
import name.modid.vampire.VampireConditions;
import name.modid.vampire.VampireTurning;
import name.modid.vampire.Vampirism;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Vampires fall farther without damage, held and helpless creatures don't move, and a fatal blow
 * inside an infusion starts the transition instead of death.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin {
    /** The fall distance a vampire player takes damage for is less its safe-fall bonus. */
    @ModifyVariable(method = "method_23329", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float tvd$safeFall(float fallDistance) {
        if ((Object) this instanceof class_1657 player && Vampirism.isVampire(player)) {
            return fallDistance - Vampirism.safeFallBonus(player);
        }
        return fallDistance;
    }

    /** Compelled-still, held and helpless creatures skip their movement. */
    @Inject(method = "method_6091", at = @At("HEAD"), cancellable = true)
    private void tvd$holdStill(class_243 movement, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (VampireCompulsion.isStill(self) || BloodFeeding.isHeld(self)
                || (self instanceof class_1657 player && VampireConditions.cannotAct(player))) {
            ci.cancel();
        }
    }

    /** The game's last check before death: a started transition cancels the death. */
    @Inject(method = "method_6095", at = @At("HEAD"), cancellable = true)
    private void tvd$startTransition(class_1282 source, CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof class_3222 player && VampireTurning.INSTANCE.tryStartTransition(player, source)) {
            cir.setReturnValue(true);
        }
    }
}
