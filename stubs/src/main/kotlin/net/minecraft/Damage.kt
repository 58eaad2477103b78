// Stand-in for Minecraft 1.20.1's damage classes (DamageType, DamageTypes, DamageTypeTags,
// DamageSource, DamageSources), under their intermediary names. Damage types live in the world's
// damage type registry (vanilla ones here, the mods' from their data files).
package net.minecraft

/** DamageType: its death message id. */
class class_8110(val msgId: String)

/** DamageTypes: the keys of the vanilla types the game and the mod use. */
object class_8111 {
    private fun key(id: String) = class_5321.method_29179(class_7924.field_42534, class_2960(id))

    @JvmField val field_42320 = key("player_attack")
    @JvmField val field_42360 = key("mob_attack")
    @JvmField val field_42321 = key("arrow")
    @JvmField val field_42337 = key("on_fire")
    @JvmField val field_42345 = key("fall")
    @JvmField val field_42348 = key("generic")
    @JvmField val field_44869 = key("generic_kill")

    internal val VANILLA = listOf(
        field_42320 to class_8110("player"), field_42360 to class_8110("mob"),
        field_42321 to class_8110("arrow"), field_42337 to class_8110("onFire"),
        field_42345 to class_8110("fall"), field_42348 to class_8110("generic"),
        field_44869 to class_8110("genericKill"),
    )
}

/** DamageTypeTags. */
object class_8103 {
    @JvmField val field_42242 = class_6862.method_40092(class_7924.field_42534, class_2960("bypasses_invulnerability"))

    internal val VANILLA_BYPASSES = listOf(class_2960("generic_kill"))
}

/** DamageSource: a damage type with the entity that dealt it and the one behind it. */
class class_1282(private val type: class_6880<class_8110>, private val source: class_1297?, private val attacker: class_1297?) {
    constructor(type: class_6880<class_8110>, attacker: class_1297?) : this(type, attacker, attacker)
    constructor(type: class_6880<class_8110>) : this(type, null, null)

    fun method_5526() = source
    fun method_5529() = attacker
    fun method_48789(tag: class_6862<class_8110>) = type.method_40220(tag)

    /** "death.attack.<message id>" with the victim, and the attacker when there is one. */
    fun method_5506(killed: class_1309): class_2561 {
        val key = "death.attack." + type.value().msgId
        val by = attacker ?: source ?: return class_2561.method_43469(key, killed.method_5476())
        return class_2561.method_43469(key, killed.method_5476(), by.method_5476())
    }
}

/** DamageSources: sources of the world's damage types. */
class class_8109(private val registries: class_5455) {
    private fun entry(key: class_5321<class_8110>) = registries.method_30530(class_7924.field_42534).method_40290(key)

    fun method_48802(player: class_1657) = class_1282(entry(class_8111.field_42320), player)
    fun method_48812(mob: class_1309) = class_1282(entry(class_8111.field_42360), mob)
    fun method_48803(arrow: class_1665, owner: class_1297?) = class_1282(entry(class_8111.field_42321), arrow, owner)
    fun method_48813() = class_1282(entry(class_8111.field_42337))
    fun method_48827() = class_1282(entry(class_8111.field_42345))
    fun method_48830() = class_1282(entry(class_8111.field_42348))
    fun method_51847() = class_1282(entry(class_8111.field_44869))
}
