package name.modid.client.mixin;

import name.modid.client.VampireVision;
import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_765;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * The vampire's night sight lights the world as night vision does, at VampireVision's strength.
 */
@Mixin(class_765.class)
public abstract class LightmapTextureManagerMixin {
    /** Whether the player really has night vision, found by the first redirect for the second. */
    @Unique
    private boolean tvd$realNightVision;

    @Redirect(
        method = "method_3313(F)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_6059(Lnet/minecraft/class_1291;)Z", ordinal = 0)
    )
    private boolean tvd$hasNightVision(class_746 player, class_1291 effect) {
        tvd$realNightVision = player.method_6059(effect);
        return tvd$realNightVision || VampireVision.getStrength() > 0f;
    }

    /** The brighter of the two sights; vanilla's is asked only when the effect is really there. */
    @Redirect(
        method = "method_3313(F)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_757;method_3174(Lnet/minecraft/class_1309;F)F")
    )
    private float tvd$nightVisionStrength(class_1309 entity, float tickDelta) {
        float own = VampireVision.getStrength();
        return tvd$realNightVision ? Math.max(own, class_757.method_3174(entity, tickDelta)) : own;
    }
}
