// Stand-in for the Trinkets API (TrinketItem, TrinketsApi, TrinketComponent, TrinketInventory,
// SlotType, SlotReference): an entity has the slots <group>/<slot> that the mods' entities files
// (data/trinkets/entities/*.json) name for its type, and a slot takes the items of the item tag
// trinkets:<group>/<slot> that the mods ship (data/trinkets/tags/items/<group>/<slot>.json).
// Using a trinket item equips it in a free slot that takes it.
package dev.emi.trinkets.api

import java.util.Optional
import java.util.UUID
import java.util.function.BiConsumer
import net.minecraft.Data
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2960
import net.minecraft.class_7923

class SlotType(val group: String, val name: String) {
    /** Whether the slot's item tag holds [item]. */
    fun accepts(item: class_1792) = class_7923.field_41178.method_10221(item).toString() in tags["$group/$name"].orEmpty()

    private companion object {
        val tags by lazy {
            Data.jsons("data", "tags/items").filterKeys { it.method_12836() == "trinkets" }
                .mapKeys { it.key.method_12832() }.mapValues { (_, json) -> json.getAsJsonArray("values").map { it.asString }.toSet() }
        }
    }
}

class TrinketInventory(val slotType: SlotType) {
    val stacks = mutableListOf(class_1799.field_8037)
}

class SlotReference(private val inventory: TrinketInventory) {
    fun inventory() = inventory
}

class TrinketComponent(slots: Collection<String>) {
    private val inventories = slots.map { TrinketInventory(SlotType(it.substringBefore('/'), it.substringAfter('/'))) }

    fun isEquipped(item: class_1792) = inventories.any { inv -> inv.stacks.any { it.method_31574(item) } }

    fun forEach(consumer: BiConsumer<SlotReference, class_1799>) = inventories.forEach { inv ->
        inv.stacks.forEach { stack -> if (!stack.method_7960()) consumer.accept(SlotReference(inv), stack) }
    }

    /** Puts one of [stack] into the first free slot that takes it. */
    fun equip(stack: class_1799): Boolean {
        for (inv in inventories) {
            if (!inv.slotType.accepts(stack.method_7909())) continue
            val free = inv.stacks.indexOfFirst { it.method_7960() }
            if (free < 0) continue
            inv.stacks[free] = stack.method_7971(1)
            return true
        }
        return false
    }
}

object TrinketsApi {
    /** Kept per entity id, so the client's copy of a player sees the same slots (the real mod syncs them). */
    private val components = HashMap<UUID, TrinketComponent>()

    /** The slots each entity type is given by the entities files ("entities": type ids, "slots": group/slot). */
    private val slots by lazy {
        val found = HashMap<class_2960, MutableSet<String>>()
        Data.jsons("data", "entities").filterKeys { it.method_12836() == "trinkets" }.values.forEach { json ->
            json.getAsJsonArray("entities").forEach { type -> found.getOrPut(class_2960(type.asString)) { LinkedHashSet() }.addAll(json.getAsJsonArray("slots").map { it.asString }) }
        }
        found
    }

    @JvmStatic fun getTrinketComponent(entity: class_1309): Optional<TrinketComponent> = Optional.of(components.getOrPut(entity.method_5667()) {
        TrinketComponent(slots[class_7923.field_41177.method_10221(entity.method_5864())].orEmpty())
    })
}

open class TrinketItem(settings: class_1792.class_1793) : class_1792(settings) {
    override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = user.method_5998(hand)
        val equipped = TrinketsApi.getTrinketComponent(user).map { it.equip(stack) }.orElse(false)
        return if (equipped) class_1271.method_22427(stack) else class_1271.method_22431(stack)
    }
}
