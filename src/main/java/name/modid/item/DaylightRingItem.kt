/*
 * Defines a ring worn in a Trinkets slot, which adds two fixed tooltip lines. The companion check
 * asks the entity's Trinkets component whether this ring is equipped, and gives false when the
 * entity has no such component.
 */
package name.modid.item

import dev.emi.trinkets.api.TrinketItem
import dev.emi.trinkets.api.TrinketsApi
import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561

/**
 * Ring worn in a Trinkets slot; [isWorn] tells whether an entity has one equipped.
 */
class DaylightRingItem(properties: class_1792.class_1793) : TrinketItem(properties) {
    companion object {
        /**
         * Makes isWorn callable from Java as a plain static method on the class.
         */
        @JvmStatic
        fun isWorn(entity: class_1309): Boolean =
            TrinketsApi.getTrinketComponent(entity)
                .map { it.isEquipped(ModItems.DAYLIGHT_RING) }
                .orElse(false)
    }

    override fun method_7851(
        stack: class_1799, world: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836
    ) {
        tooltip.add(class_2561.method_43471("item.tvd-vampires.daylight_ring.tooltip")
            .method_27692(class_124.field_1080))
        // The second line is shown in a different color from the first.
        tooltip.add(class_2561.method_43471("item.tvd-vampires.daylight_ring.tooltip2")
            .method_27692(class_124.field_1063))
    }
}
