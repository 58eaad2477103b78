package name.modid.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
import net.minecraft.class_124
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5134

/**
 * A bone weapon that breaks on the first hit. A rib's damage scales with the max
 * health of what it was taken from.
 */
class BrokenOffItem(properties: class_1792.class_1793, private val fixedDamage: Double?) : class_1792(properties) {
    companion object {
        private const val FROM = "From"

        /** A rib broken off [victim], its damage scaling with the victim's max health. */
        fun rib(victim: class_1309): class_1799 {
            val stack = class_1799(ModItems.RIB)
            // For example, a victim with 20 max health gives 2.0 + 6.0 = 8.0 damage.
            val damage = 2.0 + victim.method_6063() * 0.3
            // Modifiers stored on the stack take the place of the item's own, so
            // getAttributeModifiers does not apply to this rib.
            modifiers(damage).entries().forEach { (attribute, modifier) ->
                stack.method_7916(attribute, modifier, class_1304.field_6173)
            }
            // The victim's name is kept as JSON text so the tooltip can rebuild it with its
            // formatting.
            stack.method_7948().method_10582(FROM, class_2561.class_2562.method_10867(victim.method_5476()))
            return stack
        }

        /**
         * Both use the vanilla weapon modifier ids and add flat amounts. The -2.6 lowers the
         * player's base attack speed of 4.0 to 1.4.
         */
        private fun modifiers(damage: Double): Multimap<class_1320, class_1322> =
            ImmutableMultimap.builder<class_1320, class_1322>()
                .put(class_5134.field_23721, class_1322(
                    class_1792.field_8006, "Weapon modifier", damage,
                    class_1322.class_1323.field_6328))
                .put(class_5134.field_23723, class_1322(
                    class_1792.field_8001, "Weapon modifier", -2.6,
                    class_1322.class_1323.field_6328))
                .build()
    }

    // A fixed damage applies only in the main hand.
    override fun method_7844(slot: class_1304): Multimap<class_1320, class_1322> =
        if (slot == class_1304.field_6173 && fixedDamage != null) modifiers(fixedDamage)
        else super.method_7844(slot)

    // Each hit uses up the item.
    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
        val world = attacker.method_37908()
        world.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_15075,
            class_3419.field_15248, 1f, 0.8f)
        // Particles are spawned only from the server world, which sends them to clients.
        if (world is class_3218) {
            world.method_14199(class_2392(class_2398.field_11218, stack),
                target.method_23317(), target.method_23323(0.6), target.method_23321(), 12, 0.2, 0.2, 0.2, 0.08)
        }
        // Shrinks by one even in creative, so a stack of several lasts that many hits.
        stack.method_7934(1)
        return true
    }

    override fun method_7851(
        stack: class_1799, world: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836
    ) {
        // A missing tag or an empty name shows no origin line.
        stack.method_7969()?.method_10558(FROM)?.takeIf { it.isNotEmpty() }?.let {
            tooltip.add(class_2561.method_43469("item.tvd-vampires.rib.from", class_2561.class_2562.method_10877(it))
                .method_27692(class_124.field_1079))
        }
        tooltip.add(class_2561.method_43471("item.tvd-vampires.breaks_on_hit").method_27692(class_124.field_1080))
    }
}
