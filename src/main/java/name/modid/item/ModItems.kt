package name.modid.item

import name.modid.TvdVampires

import net.minecraft.class_1792
import net.minecraft.class_2378
import net.minecraft.class_7923

/**
 * The mod's items, built on first use and registered by [register]. Everything stacks to 16
 * except the ring, which is worn alone.
 */
object ModItems {
    /** Damage of an iron chunk in the main hand. */
    private const val IRON_CHUNK_DAMAGE = 6.0

    val STAKE: class_1792 = class_1792(settings(16))
    val RIB: class_1792 = BrokenOffItem(settings(16), null)
    val HEART: class_1792 = HeartItem(settings(16))
    val IRON_CHUNK: class_1792 = BrokenOffItem(settings(16), IRON_CHUNK_DAMAGE)
    val BLOOD_BOTTLE: class_1792 = BloodBottleItem(settings(16))
    val DAYLIGHT_RING: class_1792 = DaylightRingItem(settings(1))

    private fun settings(maxCount: Int): class_1792.class_1793 = class_1792.class_1793().method_7889(maxCount)

    fun register() {
        for ((name, item) in listOf(
            "stake" to STAKE, "rib" to RIB, "heart" to HEART, "iron_chunk" to IRON_CHUNK,
            "blood_bottle" to BLOOD_BOTTLE, "daylight_ring" to DAYLIGHT_RING,
        )) class_2378.method_10230(class_7923.field_41178, TvdVampires.id(name), item)
    }
}
