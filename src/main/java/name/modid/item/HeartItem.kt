package name.modid.item

import kotlin.math.roundToInt

import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1839
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_5328

/**
 * A torn-out heart. It holds the victim's blood, which a vampire gains by eating it; other
 * players can't eat it.
 */
class HeartItem(properties: class_1792.class_1793) : class_1792(properties) {
    companion object {
        private const val BLOOD = "Blood"
        private const val TIME = "Time"
        private const val FROM = "From"

        /** A heart holding [blood], taken at world time [time] from the creature called [name]. */
        fun create(blood: Float, time: Long, name: class_2561): class_1799 {
            val stack = class_1799(ModItems.HEART)
            val nbt = stack.method_7948()
            nbt.method_10548(BLOOD, blood)
            nbt.method_10544(TIME, time)
            // Kept as JSON text so the tooltip can rebuild the name with its formatting.
            nbt.method_10582(FROM, class_2561.class_2562.method_10867(name))
            return stack
        }

        /** Stored blood; 0 for a heart without a tag. */
        private fun blood(stack: class_1799): Float = stack.method_7969()?.method_10583(BLOOD) ?: 0f
    }

    override fun method_7836(world: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> =
        if (Vampirism.isVampire(player)) class_5328.method_29282(world, player, hand)
        else class_1271.method_22431(player.method_5998(hand))

    override fun method_7861(stack: class_1799, world: class_1937, entity: class_1309): class_1799 {
        // The gain is rounded to whole food points and never lifts blood above the level's capacity.
        if (!world.field_9236 && entity is class_1657 && Vampirism.isVampire(entity)) {
            val hunger = entity.method_7344()
            val food = hunger.method_7586()
            val cap = VampireStats.maxBloodPoints(Vampirism.data(entity).level)
            hunger.method_7580(minOf(food + blood(stack).roundToInt(), cap).coerceAtLeast(food))
        }
        stack.method_7934(1)
        return stack
    }

    override fun method_7853(stack: class_1799): class_1839 = class_1839.field_8950

    override fun method_7881(stack: class_1799): Int = 32

    override fun method_7851(
        stack: class_1799, world: class_1937?, tooltip: MutableList<class_2561>, flag: class_1836
    ) {
        // A missing tag or an empty name shows no origin line.
        stack.method_7969()?.method_10558(FROM)?.takeIf { it.isNotEmpty() }?.let {
            tooltip.add(class_2561.method_43469("item.tvd-vampires.heart.from", class_2561.class_2562.method_10877(it))
                .method_27692(class_124.field_1079))
        }
    }
}
