package name.modid.client.mixin;

import name.modid.client.BloodHud;
import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Vampires see blood drops in place of the food icons, no air bubbles, and an extra row of drops
 * above 20 blood.
 */
@Mixin(class_329.class)
public abstract class InGameHudMixin {
    /** Each status bar icon goes to BloodHud first; the vanilla icon is drawn only if it declines. */
    @Redirect(
        method = "method_1760(Lnet/minecraft/class_332;)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25302(Lnet/minecraft/class_2960;IIIIII)V")
    )
    private void tvd$drawIcon(class_332 context, class_2960 texture, int x, int y, int u, int v, int width, int height) {
        if (!BloodHud.tryDraw(context, x, y, u, v, width, height)) {
            context.method_25302(texture, x, y, u, v, width, height);
        }
    }

    @Inject(method = "method_1760(Lnet/minecraft/class_332;)V", at = @At("TAIL"))
    private void tvd$drawExtraBlood(class_332 context, CallbackInfo ci) {
        BloodHud.drawExtraBlood(context);
    }
}
