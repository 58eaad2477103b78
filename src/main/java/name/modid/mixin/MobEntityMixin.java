package name.modid.mixin;

import name.modid.vampire.VampireCompulsion;
import name.modid.vampire.Vampirism;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Undead leave vampire players alone, and compelled mobs obey their orders. */
@Mixin(class_1308.class)
public abstract class MobEntityMixin {
    /** Undead don't target vampire players; a mob ordered not to attack someone can't target them. */
    @Inject(method = "method_5980", at = @At("HEAD"), cancellable = true)
    private void tvd$refuseTarget(class_1309 target, CallbackInfo ci) {
        class_1308 self = (class_1308) (Object) this;
        if (target != null && (Vampirism.undeadIgnores(self, target) || VampireCompulsion.forbidsAttack(self, target))) {
            ci.cancel();
        }
    }

    /** A mob with a kill order is driven by it instead of its own AI. */
    @Inject(method = "method_6023", at = @At("HEAD"), cancellable = true)
    private void tvd$driveKillOrder(CallbackInfo ci) {
        class_1308 self = (class_1308) (Object) this;
        if (VampireCompulsion.hasKillOrder(self)) {
            VampireCompulsion.driveMob(self);
            ci.cancel();
        }
    }

    /** A mob ordered not to attack someone doesn't hit them. */
    @Inject(method = "method_6121", at = @At("HEAD"), cancellable = true)
    private void tvd$refuseAttack(class_1297 target, CallbackInfoReturnable<Boolean> cir) {
        if (target instanceof class_1309 living && VampireCompulsion.forbidsAttack((class_1308) (Object) this, living)) {
            cir.setReturnValue(false);
        }
    }
}
