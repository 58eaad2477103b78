package name.modid.client.mixin;

import name.modid.client.ActionPoses;
import name.modid.client.ClientVampire;
import name.modid.client.FeedAnimations;
import name.modid.client.TvdVampiresClient;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * First person: the bare arms take the action offsets, and a caught arrow shows in the main hand.
 */
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {
    /** Moves the arm by its four offsets: x, y, z, then a roll in degrees about the view axis (Z). */
    @Inject(
        method = "method_3219(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;IFFLnet/minecraft/class_1306;)V",
        at = @At("HEAD")
    )
    private void tvd$armPose(class_4587 matrices, class_4597 vertexConsumers, int light, float equipProgress,
                             float swingProgress, class_1306 arm, CallbackInfo ci) {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;
        float[] pose = ActionPoses.INSTANCE.firstPerson(player.method_5628(), FeedAnimations.now());
        if (pose == null) return;
        // The right arm's values come first, the left arm's last.
        int at = arm == class_1306.field_6183 ? 0 : 4;
        matrices.method_46416(pose[at], pose[at + 1], pose[at + 2]);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(pose[at + 3]));
    }

    @ModifyVariable(
        method = "method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;FLnet/minecraft/class_1799;FLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
        at = @At("HEAD"),
        argsOnly = true
    )
    private class_1799 tvd$heldArrow(class_1799 stack, class_742 player, float tickDelta, float pitch, class_1268 hand) {
        return hand == class_1268.field_5808 && TvdVampiresClient.holdingArrow() ? ClientVampire.heldArrow(player) : stack;
    }
}
