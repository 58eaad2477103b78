package name.modid.client.mixin;

import name.modid.client.VampireActions;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_811;
import net.minecraft.class_989;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * A heart ripper holds up its trophy in its main hand.
 */
@Mixin(class_989.class)
public abstract class HeldItemFeatureRendererMixin {
    @ModifyVariable(
        method = "method_4192(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_1306;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
        at = @At("HEAD"),
        argsOnly = true
    )
    private class_1799 tvd$trophy(class_1799 stack, class_1309 entity, class_1799 original, class_811 mode, class_1306 arm) {
        if (arm != entity.method_6068()) return stack;
        class_1799 trophy = VampireActions.trophy(entity);
        return trophy.method_7960() ? stack : trophy;
    }
}
