package name.modid.vampire

import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Levels run 1..MAX_LEVEL; the per-level formulas below use level - 1, so level 1 gives the base
 * values.
 */
object VampireStats {
    const val MAX_LEVEL = 25

    const val VANILLA_SAFE_FALL = 3

    const val BLOOD_GAIN = 0.5f

    const val SPEED_STAGES = 5

    const val ARROW_CATCH_LEVEL = 10

    const val HEART_RIP_LEVEL = 20

    const val LOW_BLOOD_MIN_LEVEL = 5
    const val LOW_BLOOD_POINTS = 3
    const val STAKE_ONE_SHOT_BELOW_LEVEL = 8

    /** XP needed to advance from [level] to the next one. */
    fun xpToNextLevel(level: Int): Int {
        // Level 1 needs 20 XP and level 24 needs 250.
        return 10 + 10 * level
    }

    /** Attack and speed scale linearly with level, times the tier's multiplier. */
    fun attackBonus(level: Int, tier: AgeTier = AgeTier.FRESHLY_TURNED): Double =
        (2.0 + (level - 1) * 0.5) * tier.statMultiplier + tier.attackBonus

    fun speedBonus(level: Int, tier: AgeTier = AgeTier.FRESHLY_TURNED): Double =
        (0.25 + (level - 1) * 0.035) * tier.statMultiplier

    /** Position of [stage] within the speed stages, from 0.0 to 1.0. */
    fun stageFraction(stage: Int): Double {
        // Stages outside 0..4 are clamped first, so stage 2 gives 0.5 and stage 9 gives 1.0.
        return stage.coerceIn(0, SPEED_STAGES - 1).toDouble() / (SPEED_STAGES - 1)
    }

    fun healthBonus(level: Int, tier: AgeTier = AgeTier.FRESHLY_TURNED): Double =
        ((level - 1) * tier.statMultiplier).roundToInt() + tier.healthBonus

    /** Blood capacity. */
    fun maxBlood(level: Int): Float =
        20f + (level - 1) * 0.5f

    /**
     * Rounds down: level 2 holds 20.5 blood, which is 20 points. Odd levels give whole values,
     * from 20 at level 1 to 32 at level 25.
     */
    fun maxBloodPoints(level: Int): Int =
        floor(maxBlood(level)).toInt()

    /** Extra fall distance taken without damage. */
    fun extraSafeFall(level: Int, tier: AgeTier = AgeTier.FRESHLY_TURNED): Int =
        ((2 + level) * tier.statMultiplier).roundToInt()

    /** Blood drained per sip. */
    fun drainPerSip(level: Int, tier: AgeTier = AgeTier.FRESHLY_TURNED): Float =
        ((2f + (level - 1) * 0.1f) * tier.statMultiplier).toFloat()

    fun feedingStrength(level: Int, tier: AgeTier = AgeTier.FRESHLY_TURNED): Float =
        ((10 + (level - 1)) * tier.statMultiplier).toFloat()

    /**
     * Passive regeneration: 0.5 per second flat, +0.1 per level, plus the tier's extra regen.
     */
    fun regenPerSecond(level: Int, tier: AgeTier = AgeTier.FRESHLY_TURNED): Float =
        0.5f + (level - 1) * 0.1f + tier.extraRegen

    fun arrowThrowSpeed(level: Int): Float = 1.6f + level * 0.1f

    fun arrowThrowDamage(level: Int): Double = 1.0 + level * 0.1

    /**
     * 400 at level 1, minus 12 per level. At MAX_LEVEL this is 112, so the floor of 80 is never
     * reached by a valid level.
     */
    fun neckSnapKnockout(level: Int): Int =
        (400 - (12 * (level - 1))).coerceAtLeast(80)
}
