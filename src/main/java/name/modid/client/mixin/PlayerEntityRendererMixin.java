/*
 * After the player renderer draws a first-person arm, draws the vampire blood and the daylight
 * ring on that same arm, using the matrices, buffers and light the arm was drawn with.
 */
package name.modid.client.mixin;

import name.modid.client.DaylightRingRenderer;
import name.modid.client.VampireStateLayer;
import net.minecraft.class_1007;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_742;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The first-person arm gets the same blood and ring as the third-person layers draw.
 */
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {
    /**
     * TAIL runs after the arm and sleeve have been drawn, so the extras are drawn over them; the
     * sleeve part is not passed on.
     */
    @Inject(
        method = "method_23205(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_742;Lnet/minecraft/class_630;Lnet/minecraft/class_630;)V",
        at = @At("TAIL")
    )
    private void tvd$armExtras(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player,
                               class_630 arm, class_630 sleeve, CallbackInfo ci) {
        // Blood goes first, then the ring; both receive the arm part itself.
        VampireStateLayer.renderFirstPersonBlood(matrices, vertexConsumers, light, player, arm);
        // The ring renderer also receives this renderer, cast through Object so the mixin can pass
        // itself as a class_1007.
        DaylightRingRenderer.renderFirstPerson((class_1007) (Object) this, matrices, vertexConsumers, light, player, arm);
    }
}
