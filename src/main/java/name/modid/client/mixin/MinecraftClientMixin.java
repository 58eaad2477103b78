package name.modid.client.mixin;

import name.modid.client.TvdVampiresClient;
import net.minecraft.class_310;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Helpless players can't attack; with a caught arrow the attack key throws it and the use key
 * puts it away instead of the vanilla action.
 */
@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
    @Inject(method = "method_1536()Z", at = @At("HEAD"), cancellable = true)
    private void tvd$attack(CallbackInfoReturnable<Boolean> cir) {
        if (TvdVampiresClient.cannotAttack() || TvdVampiresClient.onAttackKey()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_1583()V", at = @At("HEAD"), cancellable = true)
    private void tvd$use(CallbackInfo ci) {
        if (TvdVampiresClient.onUseKey()) {
            ci.cancel();
        }
    }
}
