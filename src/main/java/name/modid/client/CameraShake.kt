package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * A short camera jolt. The camera mixin adds yaw() and pitch() to the camera's rotation each frame.
 */
@Environment(EnvType.CLIENT)
object CameraShake {

    private var strength = 0f
    private var total = 0
    private var left = 0

    /** Starts a shake of [strength] degrees over [ticks] ticks; it replaces a running one. */
    fun start(strength: Float, ticks: Int) {
        this.strength = strength
        total = ticks
        left = ticks
    }

    fun tick() {
        if (left > 0) left--
    }

    /** Linear fade from the full strength at the start to 0 when the ticks run out. */
    private fun amplitude(): Float = if (left > 0) strength * left / total else 0f

    /** Yaw offset in degrees: flips side every tick. */
    @JvmStatic
    fun yaw(): Float = if (left % 2 == 0) amplitude() else -amplitude()

    /** Pitch offset in degrees: half the yaw's size, flipping every second tick. */
    @JvmStatic
    fun pitch(): Float = if (left % 4 < 2) amplitude() * 0.5f else -amplitude() * 0.5f
}
