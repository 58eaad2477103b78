package name.modid.mixin;

import name.modid.vampire.VampireCompulsion;
import name.modid.vampire.VampireData;
import name.modid.vampire.VampireHolder;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives every player its vampire data, saved and loaded with the player's own data, and applies
 * the compulsion orders that forbid attacking or eating.
 */
@Mixin(class_1657.class)
public abstract class PlayerEntityMixin implements VampireHolder {
    @Unique
    private final VampireData tvd$data = new VampireData();

    @Override
    public VampireData tvdVampireData() {
        return tvd$data;
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void tvd$writeData(class_2487 nbt, CallbackInfo ci) {
        tvd$data.writeNbt(nbt);
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void tvd$readData(class_2487 nbt, CallbackInfo ci) {
        tvd$data.readNbt(nbt);
    }

    /** A compelled player can't attack a creature the order forbids it to hit. */
    @Inject(method = "method_7324", at = @At("HEAD"), cancellable = true)
    private void tvd$forbidAttack(class_1297 target, CallbackInfo ci) {
        if (target instanceof class_1309 living && VampireCompulsion.forbidsAttack((class_1309) (Object) this, living)) {
            ci.cancel();
        }
    }

    /** A player ordered not to eat can't start eating. */
    @Inject(method = "method_7332", at = @At("HEAD"), cancellable = true)
    private void tvd$forbidEating(boolean ignoreHunger, CallbackInfoReturnable<Boolean> cir) {
        if (VampireCompulsion.forbidsEating((class_1657) (Object) this)) {
            cir.setReturnValue(false);
        }
    }
}
