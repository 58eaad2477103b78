package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

/**
 * The vampire's night sight, read by the lightmap mixin as a night vision strength.
 */
@Environment(EnvType.CLIENT)
object VampireVision {

    /** How far the strength moves per tick: a full fade takes 20 ticks. */
    private const val STEP = 0.05f

    /** 0..1; moves STEP per tick toward 1 while the local player is a vampire, toward 0 otherwise. */
    @JvmStatic
    var strength = 0f
        private set

    fun tick(client: class_310) {
        // With no player there is nothing to see by, so the sight goes out at once.
        if (client.field_1724 == null) {
            strength = 0f
            return
        }
        val target = if (ClientVampire.localIsVampire()) 1f else 0f
        strength = if (strength < target) minOf(target, strength + STEP) else maxOf(target, strength - STEP)
    }

    fun reset() {
        strength = 0f
    }
}
