/*
 * Puts VampireActions' trophy in the held-item layer's main-hand slot whenever the entity has one.
 */
package name.modid.client.mixin;

import name.modid.client.VampireActions;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_989;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * A heart ripper holds up its trophy in its main hand, the bare one too.
 */
@Mixin(class_989.class)
public abstract class HeldItemFeatureRendererMixin {
    /**
     * No ordinal is given, so every method_6047 call in the render method goes through this
     * redirect.
     */
    @Redirect(
        method = "method_4199(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_1309;FFFFFF)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_6047()Lnet/minecraft/class_1799;")
    )
    private class_1799 tvd$trophy(class_1309 entity) {
        class_1799 trophy = VampireActions.trophy(entity);
        // An empty trophy falls back to the entity's own stack, so entities without a trophy
        // render as usual; a trophy still shows when the hand is empty.
        return trophy.method_7960() ? entity.method_6047() : trophy;
    }
}
