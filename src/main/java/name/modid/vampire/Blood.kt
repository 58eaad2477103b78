package name.modid.vampire

import java.util.WeakHashMap

import kotlin.math.roundToInt

import net.minecraft.class_1309
import net.minecraft.class_1588
import net.minecraft.class_1657

/**
 * A player's blood is its food level. Any other creature's is its full blood less what was
 * drained from it, never below 0.
 */
object Blood {
    /** Blood drained from each creature, weakly keyed by the entity object so it goes with it. */
    private val drained = WeakHashMap<class_1309, Float>()

    fun get(entity: class_1309): Float =
        if (entity is class_1657) entity.method_7344().method_7586().toFloat()
        else (BloodProfiles.of(entity).full - (drained[entity] ?: 0f)).coerceAtLeast(0f)

    /**
     * Takes up to [amount] and returns what was taken, at most what is left. A player loses whole
     * food points: the amount is rounded.
     */
    fun drain(entity: class_1309, amount: Float): Float {
        val taken = minOf(amount, get(entity))
        if (entity is class_1657) {
            val points = taken.roundToInt()
            entity.method_7344().method_7580(entity.method_7344().method_7586() - points)
            return points.toFloat()
        }
        drained[entity] = (drained[entity] ?: 0f) + taken
        return taken
    }
}

/** [full] blood when untouched; [resistance] against feeding, null for creatures that don't resist. */
class BloodProfile(val full: Float, val resistance: Float?)

object BloodProfiles {
    /**
     * Full blood is the creature's max health. Hostile creatures resist with half of it; the rest
     * (villagers, animals) don't resist.
     */
    fun of(entity: class_1309): BloodProfile {
        val full = entity.method_6063()
        return BloodProfile(full, if (entity is class_1588) full / 2 else null)
    }
}
