/*
 * Measures how hard a creature is to overpower compared with a vampire. ratio divides the victim's
 * resistance by the vampire's strength, which comes from level and tier. A vampire player resists
 * with their own strength, and other players resist with a flat 10. Any other creature uses the
 * type table, with BloodProfiles as the fallback.
 */
package name.modid.vampire

import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657

object VampirePower {
    const val PLAYER_RESISTANCE = 10f

    /**
     * Entries here take priority over BloodProfiles and are on the same scale as strength.
     */
    private val BLOODLESS_RESISTANCE = mapOf<class_1299<*>, Float>(
        class_1299.field_6137 to 12f,
        class_1299.field_6098 to 12f,
        class_1299.field_6076 to 25f,
        class_1299.field_6075 to 10f,
        class_1299.field_6051 to 14f,
        class_1299.field_6071 to 14f,
        class_1299.field_6123 to 14f,
        class_1299.field_6054 to 12f,
        class_1299.field_6048 to 10f,
        class_1299.field_6050 to 16f,
        class_1299.field_23696 to 25f,
        class_1299.field_6078 to 12f,
        class_1299.field_6046 to 10f,
        class_1299.field_6099 to 18f,
        class_1299.field_6107 to 20f,
        class_1299.field_6069 to 8f,
        class_1299.field_6102 to 10f,
        class_1299.field_6059 to 10f,
        class_1299.field_6109 to 15f,
        class_1299.field_6147 to 18f,
        class_1299.field_6047 to 4f,
        class_1299.field_38384 to 3f,
        class_1299.field_6119 to 200f,
        class_1299.field_6116 to 300f,
    )

    fun strength(vampire: class_1657): Float =
        VampireStats.feedingStrength(Vampirism.data(vampire).level, Vampirism.tier(vampire))

    /**
     * Null only when a type is missing from the table and its BloodProfiles resistance is null.
     */
    fun resistance(victim: class_1309): Float? = when {
        victim is class_1657 && Vampirism.isVampire(victim) -> strength(victim)
        victim is class_1657 -> PLAYER_RESISTANCE
        else -> BLOODLESS_RESISTANCE[victim.method_5864()] ?: BloodProfiles.of(victim).resistance
    }

    /**
     * A null resistance counts as 0, giving ratio 0. Resistance 12 against strength 20 gives
     * exactly 0.6, which still passes the neck snap's greater-than check.
     */
    fun ratio(vampire: class_1657, victim: class_1309): Float =
        (resistance(victim) ?: 0f) / strength(vampire)
}
