// Stand-in for Minecraft 1.20.1's entities (Entity, LivingEntity, MobEntity and its kinds, their
// AI controls, EntityType, EntityGroup, ItemEntity, projectiles), under their intermediary names.
// Entities hold plain state: position, rotation, velocity, age, tags, health, attributes, effects,
// equipment. Movement is a straight line with no blocks and no gravity; mob navigation walks
// straight at its target.
package net.minecraft

import java.util.EnumMap
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.minecraft.server.MinecraftServer

/** Nameable. */
interface class_1275 {
    fun method_5476(): class_2561
}

/** EntityGroup. */
class class_1310 {
    companion object {
        @JvmField val field_6290 = class_1310()
        @JvmField val field_6289 = class_1310()
    }
}

/** EntityType: how to make an entity of this type, its size, group and default attributes. */
class class_1299<T : class_1297>(
    private val factory: ((class_1299<T>, class_1937) -> T)?,
    val width: Float, val height: Float,
    val group: class_1310 = class_1310.field_6290,
    val attributes: Map<class_1320, Double> = emptyMap(),
) {
    fun method_5897(): class_2561 = class_2561.method_43471("entity." + class_7923.field_41177.method_10221(this).toString().replace(':', '.'))
    fun method_5883(world: class_1937): T? = factory?.invoke(this, world)

    companion object {
        private fun living(health: Double, speed: Double, attack: Double? = null) = buildMap {
            put(class_5134.field_23716, health); put(class_5134.field_23719, speed)
            attack?.let { put(class_5134.field_23721, it) }
        }

        private fun <T : class_1297> register(id: String, type: class_1299<T>) = class_2378.method_10230(class_7923.field_41177, class_2960(id), type)
        private fun hostile(id: String, w: Float, h: Float, health: Double, attack: Double, undead: Boolean = false) =
            register(id, class_1299<class_1588>(::class_1588, w, h, if (undead) class_1310.field_6289 else class_1310.field_6290, living(health, 0.25, attack)))
        private fun skeleton(id: String, health: Double) =
            register(id, class_1299<class_1547>(::class_1547, 0.6f, 1.99f, class_1310.field_6289, living(health, 0.25, 2.0)))
        private fun passive(id: String, w: Float, h: Float, health: Double, undead: Boolean = false) =
            register(id, class_1299<class_1296>(::class_1296, w, h, if (undead) class_1310.field_6289 else class_1310.field_6290, living(health, 0.25)))

        @JvmField val field_6137 = skeleton("skeleton", 20.0)
        @JvmField val field_6098 = skeleton("stray", 20.0)
        @JvmField val field_6076 = skeleton("wither_skeleton", 20.0)
        @JvmField val field_6075 = passive("skeleton_horse", 1.4f, 1.6f, 15.0, undead = true)
        @JvmField val field_6048 = passive("zombie_horse", 1.4f, 1.6f, 15.0, undead = true)
        @JvmField val field_6051 = hostile("zombie", 0.6f, 1.95f, 20.0, 3.0, undead = true)
        @JvmField val field_6071 = hostile("husk", 0.6f, 1.95f, 20.0, 3.0, undead = true)
        @JvmField val field_6123 = hostile("drowned", 0.6f, 1.95f, 20.0, 3.0, undead = true)
        @JvmField val field_6054 = hostile("zombie_villager", 0.6f, 1.95f, 20.0, 3.0, undead = true)
        @JvmField val field_6050 = hostile("zombified_piglin", 0.6f, 1.95f, 20.0, 5.0, undead = true)
        @JvmField val field_23696 = hostile("zoglin", 1.4f, 1.4f, 40.0, 6.0, undead = true)
        @JvmField val field_6078 = hostile("phantom", 0.9f, 0.5f, 20.0, 6.0, undead = true)
        @JvmField val field_6119 = hostile("wither", 0.9f, 3.5f, 300.0, 2.0, undead = true)
        @JvmField val field_6046 = hostile("creeper", 0.6f, 1.7f, 20.0, 2.0)
        @JvmField val field_6099 = hostile("blaze", 0.6f, 1.8f, 20.0, 6.0)
        @JvmField val field_6107 = hostile("ghast", 4f, 4f, 10.0, 2.0)
        @JvmField val field_6069 = hostile("slime", 0.52f, 0.52f, 4.0, 2.0)
        @JvmField val field_6102 = hostile("magma_cube", 0.52f, 0.52f, 4.0, 2.0)
        @JvmField val field_6059 = hostile("vex", 0.4f, 0.8f, 14.0, 4.0)
        @JvmField val field_6109 = hostile("shulker", 1f, 1f, 30.0, 2.0)
        @JvmField val field_6147 = register("iron_golem", class_1299<class_1439>(::class_1439, 1.4f, 2.7f, attributes = living(100.0, 0.25, 15.0)))
        @JvmField val field_6047 = register("snow_golem", class_1299<class_1427>(::class_1427, 0.7f, 1.9f, attributes = living(4.0, 0.2)))
        @JvmField val field_38384 = register("allay", class_1299<class_1314>(::class_1314, 0.35f, 0.6f, attributes = living(20.0, 0.1, 2.0)))
        @JvmField val field_6116 = register("ender_dragon", class_1299<class_1308>(::class_1308, 16f, 8f, attributes = living(200.0, 0.3)))
        @JvmField val field_6077 = register("villager", class_1299<class_1646>(::class_1646, 0.6f, 1.95f, attributes = living(20.0, 0.5)))
        @JvmField val field_6085 = passive("cow", 0.9f, 1.4f, 10.0)
        @JvmField val field_6093 = passive("pig", 0.9f, 0.9f, 10.0)
        @JvmField val field_6097 = register("player", class_1299<class_1657>(null, 0.6f, 1.8f, attributes = mapOf(
            class_5134.field_23716 to 20.0, class_5134.field_23719 to 0.1, class_5134.field_23721 to 1.0, class_5134.field_23723 to 4.0,
        )))
        @JvmField val field_6122 = register("arrow", class_1299<class_1667>(::class_1667, 0.5f, 0.5f))
        @JvmField val field_6052 = register("item", class_1299<class_1542>({ type, world -> class_1542(type, world) }, 0.25f, 0.25f))
    }
}

/** Entity. */
open class class_1297(private val type: class_1299<*>, @JvmField var field_6002: class_1937) : class_1275 {
    private var id = NEXT_ID.incrementAndGet()
    private var uuid: UUID = UUID.randomUUID()
    private var x = 0.0
    private var y = 0.0
    private var z = 0.0
    private var yaw = 0f
    private var pitch = 0f
    private var velocity = class_243.field_1353
    private var removed = false
    private val commandTags = HashSet<String>()
    private var silent = false
    private var invisible = false
    private var fireTicks = 0
    private var air = 300
    @JvmField var field_6012 = 0
    @JvmField var field_6037 = false
    /** Whether the entity stands in water (the world has no blocks, so this is set from outside). */
    @JvmField var touchingWater = false

    fun method_5628() = id
    fun method_5838(id: Int) { this.id = id }
    fun method_5667() = uuid
    fun method_5826(uuid: UUID) { this.uuid = uuid }
    fun method_5845() = uuid.toString()
    fun method_5864() = type
    fun method_37908() = field_6002
    open fun method_5682(): MinecraftServer? = field_6002.method_8503()
    fun method_48923() = field_6002.method_48963()

    fun method_23317() = x
    fun method_23318() = y
    fun method_23321() = z
    fun method_19538() = class_243(x, y, z)
    fun method_17681() = type.width
    fun method_17682() = type.height
    open fun method_5751() = type.height * 0.85f
    fun method_23320() = y + method_5751()
    fun method_23323(heightScale: Double) = y + method_17682() * heightScale
    fun method_33571() = class_243(x, method_23320(), z)
    fun method_5814(x: Double, y: Double, z: Double) { this.x = x; this.y = y; this.z = z }
    fun method_5808(x: Double, y: Double, z: Double, yaw: Float, pitch: Float) { method_5814(x, y, z); method_36456(yaw); method_36457(pitch) }
    fun method_5829() = (type.width / 2.0).let { class_238(x - it, y, z - it, x + it, y + type.height, z + it) }
    open fun method_5871() = 0f

    fun method_36454() = yaw
    fun method_36456(yaw: Float) { this.yaw = yaw }
    fun method_36455() = pitch
    fun method_36457(pitch: Float) { this.pitch = pitch.coerceIn(-90f, 90f) }
    /** The look direction from pitch and yaw (yaw 0 faces +Z). */
    fun method_5720(): class_243 {
        val p = Math.toRadians(pitch.toDouble())
        val w = Math.toRadians(-yaw.toDouble())
        return class_243(sin(w) * cos(p), -sin(p), cos(w) * cos(p))
    }

    fun method_18798() = velocity
    fun method_18799(velocity: class_243) { this.velocity = velocity }
    fun method_18800(x: Double, y: Double, z: Double) { velocity = class_243(x, y, z) }

    fun method_5858(other: class_1297) = method_19538().method_1025(other.method_19538())
    fun method_5739(other: class_1297) = sqrt(method_5858(other)).toFloat()

    fun method_5752(): MutableSet<String> = commandTags
    fun method_5780(tag: String) = commandTags.add(tag)
    fun method_5738(tag: String) = commandTags.remove(tag)
    fun method_5803(silent: Boolean) { this.silent = silent }
    fun method_5767() = invisible
    fun method_5648(invisible: Boolean) { this.invisible = invisible }
    /**
     * Always null in this stub, unlike the game, where this returns the entity being ridden.
     */
    fun method_5854(): class_1297? = null
    override fun method_5476(): class_2561 = type.method_5897()

    open fun method_5805() = !removed
    fun method_31481() = removed
    fun method_5650(reason: class_5529) {
        removed = true
        field_6002.onRemoved(this)
    }
    fun method_31472() = method_5650(class_5529.field_26999)

    fun method_5799() = touchingWater
    fun method_5809() = fireTicks > 0
    /**
     * Keeps the longer of the current and the requested burn, at 20 ticks a second. Unlike the
     * game, it does not shorten the burn for a living entity's fire protection.
     */
    fun method_5639(seconds: Int) { if (fireTicks < seconds * 20) fireTicks = seconds * 20 }
    fun method_5646() { fireTicks = 0 }
    fun method_5669() = air
    fun method_5855(air: Int) { this.air = air }
    fun method_5748() = 300

    /** Plain entities take no damage. */
    open fun method_5643(source: class_1282, amount: Float) = false
    open fun method_5688(player: class_1657, hand: class_1268) = class_1269.field_5811
    open fun method_5673(slot: class_1304, stack: class_1799) {}
    /**
     * Always plays in one fixed sound category, where the game uses the entity's own category.
     */
    fun method_5783(sound: class_3414, volume: Float, pitch: Float) {
        if (!silent) field_6002.method_43128(null, x, y, z, sound, class_3419.field_15248, volume, pitch)
    }
    /** Emits a game event: its listeners (sculk, wardens) sit in blocks, which the stand-in has none of. */
    fun method_32876(event: class_5712) {}

    fun method_5775(stack: class_1799): class_1542? {
        if (stack.method_7960()) return null
        return class_1542(field_6002, x, y, z, stack).also { field_6002.method_8649(it) }
    }

    /** Lands after a fall: the damage the fall costs, if any. */
    open fun method_5747(fallDistance: Float, damageMultiplier: Float, source: class_1282) = false

    open fun method_5773() = method_5670()

    /** Ages, burns (one damage a second) and is put out by water. */
    open fun method_5670() {
        field_6012++
        if (fireTicks > 0) {
            if (touchingWater) fireTicks = 0
            else {
                if (fireTicks % 20 == 0) method_5643(method_48923().method_48813(), 1f)
                fireTicks--
            }
        }
    }

    fun method_5647(nbt: class_2487): class_2487 {
        nbt.method_25927("UUID", uuid)
        nbt.method_10549("X", x); nbt.method_10549("Y", y); nbt.method_10549("Z", z)
        // Tags are written as a compound of true flags, where the game writes a list of strings.
        nbt.method_10566("Tags", class_2487().apply { commandTags.forEach { method_10556(it, true) } })
        method_5652(nbt)
        return nbt
    }

    fun method_5651(nbt: class_2487) {
        uuid = nbt.method_25926("UUID")
        method_5814(nbt.method_10574("X"), nbt.method_10574("Y"), nbt.method_10574("Z"))
        commandTags.clear()
        nbt.method_10562("Tags").let { tags -> commandTags += tags.method_10541() }
        method_5749(nbt)
    }

    open fun method_5652(nbt: class_2487) {}
    open fun method_5749(nbt: class_2487) {}

    /** RemovalReason. */
    enum class class_5529 { field_26998, field_26999 }

    companion object {
        private val NEXT_ID = AtomicInteger()
    }
}

/** LivingEntity. */
open class class_1309(type: class_1299<out class_1309>, world: class_1937) : class_1297(type, world) {
    private val attributes = class_5131(type.attributes)
    private var health = method_6063()
    private val effects = LinkedHashMap<class_1291, class_1293>()
    private val equipment = EnumMap<class_1304, class_1799>(class_1304::class.java)
    private val random = class_5819.method_43047()
    private var dead = false
    private var sleeping = false
    private var activeItem = class_1799.field_8037
    private var activeHand = class_1268.field_5808
    private var itemUseTimeLeft = 0
    @JvmField var field_6283 = 0f
    @JvmField var field_6241 = 0f
    @JvmField var field_6259 = 0f
    @JvmField var field_6212 = 0f
    @JvmField var field_6227 = 0f
    @JvmField var field_6250 = 0f

    fun method_5996(attribute: class_1320) = attributes.method_26842(attribute)
    fun method_26825(attribute: class_1320) = method_5996(attribute)?.method_6194() ?: 0.0
    fun method_6029() = method_26825(class_5134.field_23719).toFloat()

    fun method_6032() = health
    fun method_6033(health: Float) { this.health = health.coerceIn(0f, method_6063()) }
    fun method_6063() = method_26825(class_5134.field_23716).toFloat()
    fun method_6025(amount: Float) { if (health > 0f) method_6033(health + amount) }
    override fun method_5805() = !method_31481() && health > 0f
    fun method_6046() = (method_5864() as class_1299<*>).group
    fun method_6051() = random
    fun method_6113() = sleeping
    /**
     * The position is ignored here; the game also stores the sleeping position and lays the entity
     * down.
     */
    fun method_18403(pos: class_2338) { sleeping = true }
    fun method_18400() { sleeping = false }
    open fun method_6068() = class_1306.field_6183
    /**
     * Checks only for the same world and a distance under 128. The game also casts a ray, and
     * blocks in the way hide the entity.
     */
    fun method_6057(entity: class_1297) = entity.method_37908() === method_37908() && method_5739(entity) < 128f

    /**
     * Always replaces any effect of the same kind and returns true. The game may refuse an effect,
     * or merge it into an existing one.
     */
    fun method_6092(effect: class_1293): Boolean {
        effects[effect.method_5579()] = effect
        return true
    }
    fun method_6059(effect: class_1291) = effect in effects
    fun method_6112(effect: class_1291) = effects[effect]
    fun method_6012(): Boolean = effects.isNotEmpty().also { effects.clear() }

    open fun method_6118(slot: class_1304): class_1799 = equipment[slot] ?: class_1799.field_8037
    override fun method_5673(slot: class_1304, stack: class_1799) { equipment[slot] = stack }
    fun method_5998(hand: class_1268) = method_6118(if (hand == class_1268.field_5808) class_1304.field_6173 else class_1304.field_6171)
    fun method_6122(hand: class_1268, stack: class_1799) = method_5673(if (hand == class_1268.field_5808) class_1304.field_6173 else class_1304.field_6171, stack)
    fun method_6047() = method_6118(class_1304.field_6173)
    fun method_6079() = method_6118(class_1304.field_6171)
    /** Swings a hand: only an animation, which the stand-in doesn't draw. */
    fun method_23667(hand: class_1268, fromServerPlayer: Boolean) {}
    fun method_6104(hand: class_1268) = method_23667(hand, false)

    fun method_6019(hand: class_1268) {
        val stack = method_5998(hand)
        if (stack.method_7960() || method_6115()) return
        activeItem = stack
        activeHand = hand
        itemUseTimeLeft = stack.method_7935()
    }
    fun method_6115() = !activeItem.method_7960()
    fun method_6021() { activeItem = class_1799.field_8037; itemUseTimeLeft = 0 }
    fun method_6040() {
        val result = activeItem.method_7910(method_37908(), this)
        method_6122(activeHand, result)
        method_6021()
    }
    /**
     * Shrinks the stack by one whether or not it is food. Unlike the game, it plays no eating
     * sound and applies no food effects.
     */
    open fun method_18866(world: class_1937, stack: class_1799): class_1799 {
        stack.method_7934(1)
        return stack
    }

    /**
     * Unlike the game, knockback resistance does not weaken the push. The vertical push is applied
     * as if the entity stands on the ground, where the game keeps the vertical velocity when
     * airborne.
     */
    fun method_6005(strength: Double, x: Double, z: Double) {
        if (strength <= 0) return
        field_6037 = true
        val v = method_18798()
        val push = class_243(x, 0.0, z).method_1029().method_1021(strength)
        method_18800(v.field_1352 / 2 - push.field_1352, minOf(0.4, v.field_1351 / 2 + strength), v.field_1350 / 2 - push.field_1350)
    }

    /** A plain living entity does not attack. */
    open fun method_6121(target: class_1297) = false

    /** Damage lowers health; at zero the entity dies unless a totem (or a hook on it) saves it. */
    override fun method_5643(source: class_1282, amount: Float): Boolean {
        // Health drops by the full amount. Unlike the game, there is no armor or protection
        // reduction and no invulnerability cooldown between hits.
        if (method_37908().field_9236 || !method_5805() || method_5679(source)) return false
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false
        method_6033(health - amount)
        if (health <= 0f && !method_6095(source)) method_6078(source)
        return true
    }

    open fun method_5679(source: class_1282) = false

    /**
     * A totem in either hand sets health to 1 and clears effects. The game also grants
     * regeneration, absorption and fire resistance.
     */
    private fun method_6095(source: class_1282): Boolean {
        if (source.method_48789(class_8103.field_42242)) return false
        for (hand in class_1268.entries) {
            val stack = method_5998(hand)
            if (stack.method_31574(class_1802.field_8288)) {
                stack.method_7934(1)
                method_6033(1f)
                method_6012()
                return true
            }
        }
        return false
    }

    /** Players stay in the world when they die, until they respawn. */
    open fun method_6078(source: class_1282) {
        if (dead) return
        dead = true
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source)
        if (this !is class_1657) method_5650(class_5529.field_26998)
    }

    /**
     * The game also subtracts jump boost levels. For example, a 5-block fall with multiplier 1
     * gives ceil(2) = 2 damage, and 3 blocks or less gives 0.
     */
    fun method_23329(fallDistance: Float, damageMultiplier: Float) = ceil((fallDistance - 3f) * damageMultiplier).toInt().coerceAtLeast(0)

    override fun method_5747(fallDistance: Float, damageMultiplier: Float, source: class_1282): Boolean {
        val damage = method_23329(fallDistance, damageMultiplier)
        return damage > 0 && method_5643(source, damage.toFloat())
    }

    override fun method_5773() {
        super.method_5773()
        if (method_6115() && --itemUseTimeLeft <= 0 && !method_37908().field_9236) method_6040()
        if (method_5805()) method_6007()
    }

    override fun method_5670() {
        super.method_5670()
        method_6050()
    }

    fun method_6050() {
        effects.values.removeIf { !it.method_5585(this) {} }
    }

    open fun method_6007() {
        method_6023()
        method_6091(class_243(field_6212.toDouble(), field_6227.toDouble(), field_6250.toDouble()))
    }

    /** Server-side AI; a plain living entity has none. */
    open fun method_6023() {}

    /** Moves by the velocity plus the movement input turned by the yaw, at the movement speed. */
    open fun method_6091(input: class_243) {
        val rad = Math.toRadians(method_36454().toDouble())
        val speed = method_6029().toDouble()
        val dx = input.field_1352 * cos(rad) - input.field_1350 * sin(rad)
        val dz = input.field_1350 * cos(rad) + input.field_1352 * sin(rad)
        val motion = method_18798().method_1031(dx * speed, 0.0, dz * speed)
        method_5814(method_23317() + motion.field_1352, method_23318() + motion.field_1351, method_23321() + motion.field_1350)
        method_18799(motion.method_1021(0.5))
    }

    override fun method_5652(nbt: class_2487) {
        nbt.method_10566("Attributes", attributes.method_26855())
        nbt.method_10548("Health", health)
    }

    override fun method_5749(nbt: class_2487) {
        attributes.method_26850(nbt.method_10554("Attributes", 10))
        method_6033(nbt.method_10583("Health"))
    }
}

/** MobEntity: AI that picks a target (hostile kinds), walks straight at it and hits it. */
open class class_1308(type: class_1299<out class_1308>, world: class_1937) : class_1309(type, world) {
    private var target: class_1309? = null
    private var attackCooldown = 0
    private val navigation = class_1408(this)
    private val moveControl = class_1335(this)
    private val lookControl = class_1333(this)
    private val jumpControl = class_1334(this)

    fun method_5968() = target
    open fun method_5980(target: class_1309?) { this.target = target }
    fun method_5942() = navigation
    fun method_5962() = moveControl
    fun method_5988() = lookControl
    fun method_5993() = jumpControl

    override fun method_6023() {
        if (this is class_1588) {
            val nearest = method_37908().method_8390(class_1657::class.java, method_5829().method_1014(16.0)) {
                it.method_5805() && !it.method_7337() && !it.method_7325()
            }.minByOrNull { it.method_5858(this) }
            if (nearest != null && nearest !== target) method_5980(nearest)
        }
        target?.takeIf { !it.method_5805() }?.let { method_5980(null) }
        val target = target
        if (target != null && method_5996(class_5134.field_23721) != null) {
            navigation.method_6335(target, 1.0)
            lookControl.method_6226(target, 30f, 30f)
            // Attack reach is (2 × own width + target width), compared squared. For example, a
            // 0.6-wide zombie against a 0.6-wide player gives (1.2 + 0.6)² = 3.24.
            val reach = method_17681() * 2.0 + target.method_17681()
            if (--attackCooldown <= 0 && method_5858(target) <= reach * reach) {
                attackCooldown = 20
                method_6104(class_1268.field_5808)
                method_6121(target)
            }
        }
        navigation.method_6360()
        moveControl.method_6240()
        lookControl.method_6231()
        jumpControl.method_6234()
    }

    /**
     * Deals only the attack damage attribute. Unlike the game, it applies no knockback, no
     * enchantment bonus and no fire aspect.
     */
    override fun method_6121(target: class_1297): Boolean =
        target.method_5643(method_48923().method_48812(this), method_26825(class_5134.field_23721).toFloat())
}

/** EntityNavigation: a straight walk toward an entity or a point. */
class class_1408(private val mob: class_1308) {
    private var goal: (() -> class_243)? = null
    private var speed = 0.0

    fun method_6335(entity: class_1297, speed: Double): Boolean {
        goal = { entity.method_19538() }
        this.speed = speed
        return true
    }
    fun method_6340() { goal = null }

    fun method_6360() {
        val at = goal?.invoke() ?: return
        if (mob.method_19538().method_1025(at) < 1.0) { method_6340(); return }
        mob.method_5962().method_6239(at.field_1352, at.field_1351, at.field_1350, speed)
    }
}

/** MoveControl: turns the mob toward the wanted point and sets its forward speed. */
class class_1335(private val mob: class_1308) {
    private var wanted: class_243? = null
    private var speed = 0.0

    fun method_6239(x: Double, y: Double, z: Double, speed: Double) { wanted = class_243(x, y, z); this.speed = speed }

    fun method_6240() {
        val at = wanted
        wanted = null
        if (at == null) { mob.field_6250 = 0f; return }
        mob.method_36456((Math.toDegrees(atan2(at.field_1350 - mob.method_23321(), at.field_1352 - mob.method_23317())) - 90.0).toFloat())
        mob.field_6283 = mob.method_36454()
        mob.field_6250 = speed.toFloat()
    }
}

/** LookControl: turns the head toward a looked-at entity, within the given turn speeds. */
class class_1333(private val mob: class_1308) {
    private var at: class_1297? = null
    private var maxYaw = 0f
    private var maxPitch = 0f

    fun method_6226(entity: class_1297, maxYaw: Float, maxPitch: Float) { at = entity; this.maxYaw = maxYaw; this.maxPitch = maxPitch }

    fun method_6231() {
        val target = at ?: return
        at = null
        val d = target.method_33571().method_1020(mob.method_33571())
        val yaw = (Math.toDegrees(atan2(d.field_1350, d.field_1352)) - 90.0).toFloat()
        val pitch = (-Math.toDegrees(atan2(d.field_1351, sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350)))).toFloat()
        mob.field_6241 += class_3532.method_15393(yaw - mob.field_6241).coerceIn(-maxYaw, maxYaw)
        mob.method_36457(mob.method_36455() + (pitch - mob.method_36455()).coerceIn(-maxPitch, maxPitch))
    }
}

/** JumpControl: the world has no blocks to jump onto, so a requested jump just ends. */
class class_1334(mob: class_1308) {
    /** Nothing to do: no jump is ever asked for. */
    fun method_6234() {}
}

/** PathAwareEntity. */
open class class_1314(type: class_1299<out class_1314>, world: class_1937) : class_1308(type, world)

/** HostileEntity: targets the nearest player it can attack. */
open class class_1588(type: class_1299<out class_1588>, world: class_1937) : class_1314(type, world)

/** AbstractSkeletonEntity. */
open class class_1547(type: class_1299<out class_1547>, world: class_1937) : class_1588(type, world)

/** PassiveEntity. */
open class class_1296(type: class_1299<out class_1296>, world: class_1937) : class_1314(type, world)

/** GolemEntity. */
open class class_1427(type: class_1299<out class_1427>, world: class_1937) : class_1314(type, world)

/** IronGolemEntity. */
class class_1439(type: class_1299<out class_1439>, world: class_1937) : class_1427(type, world)

/** InventoryOwner. */
interface class_6067 {
    fun method_35199(): class_1277
}

/** MerchantEntity: its own inventory and trade offers. */
open class class_3988(type: class_1299<out class_3988>, world: class_1937) : class_1296(type, world), class_1915, class_6067 {
    private val inventory = class_1277(8)
    protected val offers = class_1916()

    override fun method_8264() = offers
    override fun method_35199() = inventory
}

/** VillagerEntity: sells bread for an emerald. */
class class_1646(type: class_1299<out class_1646>, world: class_1937) : class_3988(type, world) {
    init {
        // Every villager starts with this one fixed offer. In the game, offers come from the
        // villager's profession and level.
        offers += class_1914(class_1799(class_1802.field_8687), class_1799(class_1802.field_8229, 6), 16, 1, 0.05f)
    }
}

/** ItemEntity: a stack lying in the world; nothing here picks it up or reads it, so the stack isn't kept. */
class class_1542(type: class_1299<out class_1542>, world: class_1937) : class_1297(type, world) {
    constructor(world: class_1937, x: Double, y: Double, z: Double, stack: class_1799) : this(class_1299.field_6052, world) {
        method_5814(x, y, z)
    }
}

/** ProjectileEntity. */
open class class_1676(type: class_1299<out class_1676>, world: class_1937) : class_1297(type, world) {
    private var owner: class_1297? = null

    fun method_7432(owner: class_1297?) { this.owner = owner }
    fun method_24921() = owner

    /**
     * Divergence is ignored, so the shot is exact. The game adds random spread scaled by
     * divergence and turns the projectile to face its motion.
     */
    fun method_7485(x: Double, y: Double, z: Double, speed: Float, divergence: Float) {
        method_18799(class_243(x, y, z).method_1029().method_1021(speed.toDouble()))
    }

    /** Shoots along the shooter's look, adding the shooter's own motion. */
    fun method_24919(shooter: class_1297, pitch: Float, yaw: Float, roll: Float, speed: Float, divergence: Float) {
        val r = Math.PI / 180.0
        method_7485(-sin(yaw * r) * cos(pitch * r), -sin((pitch + roll) * r), cos(yaw * r) * cos(pitch * r), speed, divergence)
        method_18799(method_18798().method_1019(shooter.method_18798()))
    }
}

/** PersistentProjectileEntity: flies straight (with gravity) and hurts the first living entity in its path. */
abstract class class_1665(type: class_1299<out class_1665>, world: class_1937) : class_1676(type, world) {
    private var damage = 2.0

    fun method_7438(damage: Double) { this.damage = damage }

    override fun method_5773() {
        super.method_5773()
        if (field_6012 > 200) { method_31472(); return }
        val from = method_19538()
        val to = from.method_1019(method_18798())
        val hit = method_37908().method_8333(this, method_5829().method_18804(method_18798()).method_1014(1.0)) {
            it is class_1309 && it.method_5805() && (it !== method_24921() || field_6012 > 5)
        }.filter { it.method_5829().method_1014(0.3).method_992(from, to).isPresent }.minByOrNull { it.method_5858(this) }
        if (hit != null) {
            // The game may add a random bonus for a critical arrow. Here, for example, speed 3 and
            // damage 2 give ceil(6) = 6.
            val amount = ceil(method_18798().method_1033() * damage).toFloat()
            if (hit.method_5643(method_48923().method_48803(this, method_24921() ?: this), amount)) method_31472()
            else method_18799(method_18798().method_1021(-0.1))
            return
        }
        method_5814(to.field_1352, to.field_1351, to.field_1350)
        method_18799(method_18798().method_1021(0.99).method_1031(0.0, -0.05, 0.0))
    }
}

/** ArrowEntity. */
class class_1667(type: class_1299<out class_1667>, world: class_1937) : class_1665(type, world) {
    constructor(world: class_1937, owner: class_1309) : this(class_1299.field_6122, world) {
        method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321())
        method_7432(owner)
    }
}
