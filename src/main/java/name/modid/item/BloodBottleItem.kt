/*
 * Lets a player who is not yet a vampire drink the bottle to become one. Using it either refuses
 * at once with a message or starts the drink action. When the drink finishes, the second override
 * credits the criterion and stat, turns the player on the server, and gives back an empty bottle
 * unless the player is in creative mode.
 */
package name.modid.item

import name.modid.vampire.Vampirism
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_174
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1839
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3468
import net.minecraft.class_5328
import net.minecraft.class_5712

/** Drinking this turns you. The empty bottle is given back. */
class BloodBottleItem(properties: class_1792.class_1793) : class_1792(properties) {
    override fun method_7836(world: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        // A vampire gets an action-bar message, sent only from the server side so it is not shown
        // twice, and the stack is returned without starting the drink.
        if (Vampirism.isVampire(player)) {
            if (!world.field_9236) player.method_7353(class_2561.method_43471("message.tvd-vampires.already_vampire"), true)
            return class_1271.method_22431(player.method_5998(hand))
        }
        // Starts the 32-tick drink; finishUsing runs when it finishes.
        return class_5328.method_29282(world, player, hand)
    }

    override fun method_7861(stack: class_1799, world: class_1937, entity: class_1309): class_1799 {
        if (entity is class_3222) {
            class_174.field_1198.method_8821(entity, stack)
            entity.method_7259(class_3468.field_15372.method_14956(this))
        }
        if (!world.field_9236 && entity is class_1657) {
            Vampirism.makeVampire(entity)
            entity.method_7353(class_2561.method_43471("message.tvd-vampires.turned"), true)
        }
        entity.method_32876(class_5712.field_28734)

        // Non-players and non-creative players use up one bottle.
        if (entity !is class_1657 || !entity.method_31549().field_7477) {
            stack.method_7934(1)
            // If that was the last bottle, the empty bottle takes its place in the hand; otherwise
            // the empty bottle is put in the inventory.
            if (stack.method_7960()) return class_1799(class_1802.field_8469)
            if (entity is class_1657) entity.method_31548().method_7394(class_1799(class_1802.field_8469))
        }
        return stack
    }

    override fun method_7853(stack: class_1799): class_1839 = class_1839.field_8946

    /**
     * Use time in ticks, which sets how long the drink action runs.
     */
    override fun method_7881(stack: class_1799): Int = 32
}
