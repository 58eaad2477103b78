// Stand-in for Minecraft 1.20.1's worlds (World, ServerWorld, ServerChunkManager), with the sounds,
// particles, blocks, game events and packets they pass on, under their intermediary names. A world
// is a flat, blockless space: entities by id, a clock (day or night), a rain flag and a flag for
// whether the sky is visible. Sounds and particles are kept, not played.
package net.minecraft

import java.util.UUID
import java.util.function.BooleanSupplier
import java.util.function.Predicate
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents
import net.minecraft.server.MinecraftServer
import org.joml.Vector3f

/** BlockView. */
interface class_1922

/** World. */
abstract class class_1937(@JvmField val field_9236: Boolean, private val registries: class_5455) : class_1922 {
    protected val entities = LinkedHashMap<Int, class_1297>()
    private val damageSources = class_8109(registries)
    var time = 0L
    var timeOfDay = 0L
    var raining = false
    var skyVisible = true
    val sounds = ArrayList<class_3414>()
    val particles = ArrayList<class_2394>()

    fun method_8510() = time
    fun method_8530() = timeOfDay % 24000L < 12000L
    fun method_8419() = raining
    fun method_8311(pos: class_2338) = skyVisible
    fun method_30349() = registries
    fun method_48963() = damageSources
    open fun method_8503(): MinecraftServer? = null

    fun method_8469(id: Int) = entities[id]
    fun allEntities(): List<class_1297> = entities.values.toList()

    fun method_8649(entity: class_1297): Boolean {
        entity.field_6002 = this
        entities[entity.method_5628()] = entity
        return true
    }

    /** Called by an entity that is removed. */
    fun onRemoved(entity: class_1297) { if (entities[entity.method_5628()] === entity) entities.remove(entity.method_5628()) }

    fun <T : class_1297> method_8390(type: Class<T>, box: class_238, predicate: Predicate<in T>): List<T> =
        entities.values.filter { type.isInstance(it) && it.method_5829().method_994(box) }.map(type::cast).filter(predicate::test)

    fun method_8333(except: class_1297?, box: class_238, predicate: Predicate<in class_1297>): List<class_1297> =
        entities.values.filter { it !== except && it.method_5829().method_994(box) && predicate.test(it) }

    fun method_43128(except: class_1657?, x: Double, y: Double, z: Double, sound: class_3414, category: class_3419, volume: Float, pitch: Float) {
        sounds += sound
    }

    fun method_8406(effect: class_2394, x: Double, y: Double, z: Double, vx: Double, vy: Double, vz: Double) {
        particles += effect
    }
}

/** ServerWorld: ticks its entities and tells players which entities they now track. */
class class_3218(private val server: MinecraftServer) : class_1937(false, server.method_30611()) {
    private val tracking = HashMap<class_1297, MutableSet<class_3222>>()

    override fun method_8503() = server
    fun method_14190(uuid: UUID) = entities.values.firstOrNull { it.method_5667() == uuid }
    fun method_27909(): Iterable<class_1297> = allEntities()
    fun method_18456(): List<class_3222> = entities.values.filterIsInstance<class_3222>()
    fun method_29199(timeOfDay: Long) { this.timeOfDay = timeOfDay }
    fun method_14178() = class_3215(this)

    fun method_14199(effect: class_2394, x: Double, y: Double, z: Double, count: Int, dx: Double, dy: Double, dz: Double, speed: Double): Int {
        particles += effect
        return count
    }

    /** The players tracking [entity]: those in range of it, not counting itself. */
    fun trackers(entity: class_1297): Set<class_3222> = tracking[entity].orEmpty()

    fun method_18765(shouldKeepTicking: BooleanSupplier) {
        time++
        timeOfDay++
        for (entity in allEntities()) if (!entity.method_31481()) entity.method_5773()
        updateTracking()
    }

    private fun updateTracking() {
        val players = method_18456()
        tracking.keys.retainAll(entities.values.toSet())
        for (entity in allEntities()) {
            val viewers = tracking.getOrPut(entity) { HashSet() }
            viewers.retainAll { it in players && it.method_5739(entity) <= TRACKING_RANGE }
            for (player in players) {
                if (player === entity || player in viewers || player.method_5739(entity) > TRACKING_RANGE) continue
                viewers += player
                EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player)
            }
        }
    }

    companion object {
        const val TRACKING_RANGE = 64.0
    }
}

/** ServerChunkManager: only the sending of packets to the players near an entity. */
class class_3215(private val world: class_3218) {
    fun method_18751(entity: class_1297, packet: class_2596<*>) {
        world.trackers(entity).forEach { it.field_13987.method_14364(packet) }
    }
}

/** Packet. */
interface class_2596<T>

/** DamageTiltS2CPacket: tilts a hit entity's view; the stand-in's client handles no vanilla packets. */
class class_8043(entity: class_1309) : class_2596<Any>

/** SoundEvent. */
class class_3414(val id: class_2960)

/** SoundEvents: the vanilla sounds the mod passes on (any vanilla entry; the ids here only tell them apart). */
object class_3417 {
    private fun sound(name: String) = class_3414(class_2960(name))

    @JvmField val field_14698 = sound("field_14698")
    @JvmField val field_14709 = sound("field_14709")
    @JvmField val field_14738 = sound("field_14738")
    @JvmField val field_14788 = sound("field_14788")
    @JvmField val field_14840 = sound("field_14840")
    @JvmField val field_14905 = sound("field_14905")
    @JvmField val field_14999 = sound("field_14999")
    @JvmField val field_15016 = sound("field_15016")
    @JvmField val field_15069 = sound("field_15069")
    @JvmField val field_15075 = sound("field_15075")
    @JvmField val field_15109 = sound("field_15109")
    @JvmField val field_15115 = sound("field_15115")
    @JvmField val field_15135 = sound("field_15135")
    @JvmField val field_15194 = sound("field_15194")
    @JvmField val field_15203 = sound("field_15203")
    @JvmField val field_15213 = sound("field_15213")
    @JvmField val field_17614 = sound("field_17614")
    @JvmField val field_20613 = sound("field_20613")
    @JvmField val field_21076 = sound("field_21076")
    @JvmField val field_38068 = sound("field_38068")
}

/** SoundCategory. */
enum class class_3419 { field_15248, field_15251, field_15254 }

/** GameEvent. */
class class_5712 {
    companion object {
        @JvmField val field_28734 = class_5712()
    }
}

/** ParticleEffect. */
interface class_2394

/** ParticleType. */
open class class_2396<T : class_2394>

/** DefaultParticleType: a particle with no parameters is its own effect. */
class class_2400 : class_2396<class_2400>(), class_2394

/** BlockStateParticleEffect. */
class class_2388(val type: class_2396<class_2388>, val state: class_2680) : class_2394

/** ItemStackParticleEffect. */
class class_2392(val type: class_2396<class_2392>, val stack: class_1799) : class_2394

/** DustParticleEffect. */
class class_2390(val color: Vector3f, val scale: Float) : class_2394 {
    companion object {
        @JvmField val field_11188 = class_2390(Vector3f(1f, 0f, 0f), 1f)
    }
}

/** ParticleTypes. */
object class_2398 {
    @JvmField val field_11217 = class_2396<class_2388>()
    @JvmField val field_11218 = class_2396<class_2392>()
    @JvmField val field_11241 = class_2400()
}

/** Block. */
class class_2248 {
    private val defaultState = class_2680(this)
    fun method_9564() = defaultState
}

/** BlockState. */
class class_2680(val block: class_2248)

/** Blocks. */
object class_2246 {
    @JvmField val field_10002 = class_2248()
    @JvmField val field_10085 = class_2248()
}
