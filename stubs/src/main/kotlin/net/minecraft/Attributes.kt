// Stand-in for Minecraft 1.20.1's entity attributes and status effects (EntityAttribute,
// EntityAttributes, EntityAttributeModifier, EntityAttributeInstance, AttributeContainer,
// StatusEffect, StatusEffects, StatusEffectInstance), under their intermediary names. Attribute
// values are computed from the base and the modifiers as the game does.
package net.minecraft

import java.util.UUID

/** EntityAttribute, clamped to its range (ClampedEntityAttribute folded in). */
open class class_1320(translationKey: String, fallback: Double, private val min: Double, private val max: Double) {
    fun method_6165(value: Double) = value.coerceIn(min, max)
}

/** EntityAttributes. */
object class_5134 {
    private fun register(id: String, fallback: Double, min: Double, max: Double) =
        class_2378.method_10230(class_7923.field_41190, class_2960(id), class_1320("attribute.name.$id", fallback, min, max))

    @JvmField val field_23716 = register("generic.max_health", 20.0, 1.0, 1024.0)
    @JvmField val field_23719 = register("generic.movement_speed", 0.7, 0.0, 1024.0)
    @JvmField val field_23721 = register("generic.attack_damage", 2.0, 0.0, 2048.0)
    @JvmField val field_23723 = register("generic.attack_speed", 4.0, 0.0, 1024.0)
}

/** EntityAttributeModifier. */
class class_1322(private val id: UUID, private val name: String, private val value: Double, private val operation: class_1323) {
    fun method_6189() = id
    fun method_6186() = value
    fun method_6182() = operation

    fun method_26860() = class_2487().apply {
        method_10582("Name", name); method_10549("Amount", value)
        method_10569("Operation", operation.ordinal); method_25927("UUID", id)
    }

    /** Operation: added to the base, multiplying the base, multiplying the total, in that order. */
    enum class class_1323 { field_6328, field_6330, field_6331 }

    companion object {
        @JvmStatic fun method_26859(nbt: class_2487) = class_1322(
            nbt.method_25926("UUID"), nbt.method_10558("Name"), nbt.method_10574("Amount"),
            class_1323.entries[nbt.method_10550("Operation")],
        )
    }
}

/** EntityAttributeInstance: a base value and modifiers by id, some of them saved with the entity. */
class class_1324(private val attribute: class_1320, private var base: Double) {
    private val modifiers = LinkedHashMap<UUID, class_1322>()
    private val persistent = HashSet<UUID>()

    fun method_6199(id: UUID) = modifiers[id]
    fun method_6195(): Set<class_1322> = modifiers.values.toSet()

    fun method_26835(modifier: class_1322) {
        require(modifier.method_6189() !in modifiers) { "Modifier is already applied on this attribute!" }
        modifiers[modifier.method_6189()] = modifier
    }

    fun method_26837(modifier: class_1322) {
        method_26835(modifier)
        persistent += modifier.method_6189()
    }

    fun method_6200(id: UUID) {
        modifiers.remove(id)
        persistent.remove(id)
    }

    fun method_6194(): Double {
        fun sum(op: class_1322.class_1323) = modifiers.values.filter { it.method_6182() == op }
        var value = base + sum(class_1322.class_1323.field_6328).sumOf { it.method_6186() }
        val added = value
        sum(class_1322.class_1323.field_6330).forEach { value += added * it.method_6186() }
        sum(class_1322.class_1323.field_6331).forEach { value *= 1.0 + it.method_6186() }
        return attribute.method_6165(value)
    }

    fun method_26839() = class_2487().apply {
        method_10582("Name", class_7923.field_41190.method_10221(attribute).toString())
        method_10549("Base", base)
        method_10566("Modifiers", class_2499().apply { persistent.forEach { add(modifiers.getValue(it).method_26860()) } })
    }

    fun method_26833(nbt: class_2487) {
        base = nbt.method_10574("Base")
        val list = nbt.method_10554("Modifiers", 10)
        for (i in list.indices) {
            val modifier = class_1322.method_26859(list.method_10602(i))
            method_6200(modifier.method_6189())
            method_26837(modifier)
        }
    }
}

/** AttributeContainer: the attributes an entity has, with their default bases. */
class class_5131(defaults: Map<class_1320, Double>) {
    private val instances = defaults.mapValues { (attribute, base) -> class_1324(attribute, base) }

    fun method_26842(attribute: class_1320) = instances[attribute]
    fun method_26855() = class_2499().apply { instances.values.forEach { add(it.method_26839()) } }

    fun method_26850(list: class_2499) {
        for (i in list.indices) {
            val nbt = list.method_10602(i)
            val attribute = class_7923.field_41190.method_10223(class_2960(nbt.method_10558("Name")))
            instances[attribute]?.method_26833(nbt)
        }
    }
}

/** StatusEffectCategory. */
enum class class_4081 { field_18271, field_18272, field_18273 }

/** StatusEffect; its translation key comes from its registry id. */
open class class_1291(category: class_4081, color: Int)

/** StatusEffects: the vanilla effects the mod and the game name. */
object class_1294 {
    private fun register(id: String, category: class_4081, color: Int) =
        class_2378.method_10230(class_7923.field_41174, class_2960(id), class_1291(category, color))

    @JvmField val field_5909 = register("slowness", class_4081.field_18272, 0x5A6C81)
    @JvmField val field_5911 = register("weakness", class_4081.field_18272, 0x484D48)
    @JvmField val field_5925 = register("night_vision", class_4081.field_18271, 0x1F1FA1)
}

/** StatusEffectInstance: an effect with its remaining ticks; its amplifier, which nothing reads, isn't kept. */
class class_1293(private val type: class_1291, private var duration: Int, amplifier: Int) {
    fun method_5579() = type
    fun method_5584() = duration

    /** Counts one tick down; false once the effect has run out. */
    fun method_5585(entity: class_1309, onUpdate: Runnable): Boolean = --duration > 0
}
