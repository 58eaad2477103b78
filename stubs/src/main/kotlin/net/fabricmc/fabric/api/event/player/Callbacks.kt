// Stand-in for Fabric API's UseEntityCallback and UseItemCallback: the first listener that does not
// pass decides.
package net.fabricmc.fabric.api.event.player

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1297
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1937

fun interface UseEntityCallback {
    /**
     * The hitResult parameter accepts any value or null here, whereas Fabric API's callback takes
     * a nullable EntityHitResult.
     */
    fun interact(player: class_1657, world: class_1937, hand: class_1268, entity: class_1297, hitResult: Any?): class_1269

    companion object {
        @JvmField val EVENT = Event<UseEntityCallback> { listeners ->
            UseEntityCallback { player, world, hand, entity, hit ->
                listeners.asSequence().map { it.interact(player, world, hand, entity, hit) }.firstOrNull { it != class_1269.field_5811 }
                    ?: class_1269.field_5811
            }
        }
    }
}

fun interface UseItemCallback {
    fun interact(player: class_1657, world: class_1937, hand: class_1268): class_1271<class_1799>

    companion object {
        @JvmField val EVENT = Event<UseItemCallback> { listeners ->
            UseItemCallback { player, world, hand ->
                listeners.asSequence().map { it.interact(player, world, hand) }.firstOrNull { it.method_5467() != class_1269.field_5811 }
                    ?: class_1271.method_22430(class_1799.field_8037)
            }
        }
    }
}
