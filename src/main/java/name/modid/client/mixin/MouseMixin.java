/*
 * Offers each mouse scroll to TvdVampiresClient.onScroll before the game handles it, and drops it
 * when that returns true.
 */
package name.modid.client.mixin;

import name.modid.client.TvdVampiresClient;
import net.minecraft.class_312;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A scroll taken by the speed stage key doesn't reach the hotbar.
 */
@Mixin(class_312.class)
public abstract class MouseMixin {
    @Inject(method = "method_1598(JDD)V", at = @At("HEAD"), cancellable = true)
    private void tvd$scroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        // Only the vertical amount is checked; horizontal scrolling plays no part.
        if (TvdVampiresClient.onScroll(vertical)) {
            // Cancelling at HEAD skips the whole vanilla scroll handling, the hotbar change
            // included.
            ci.cancel();
        }
    }
}
