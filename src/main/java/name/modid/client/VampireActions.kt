package name.modid.client

import name.modid.item.ModItems
import name.modid.vampire.VampireNeckSnap
import name.modid.vampire.VampireRip
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1297
import net.minecraft.class_1306
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_2390
import net.minecraft.class_243
import net.minecraft.class_310
import org.joml.Vector3f
import kotlin.math.cos
import kotlin.math.sin

@Environment(EnvType.CLIENT)
object VampireActions {

    /**
     * One ability action. start is the FeedAnimations clock when it arrived, and age is the number
     * of ticks since then.
     */
    @Environment(EnvType.CLIENT)
    class Action(val type: Int, val actorId: Int, val targetId: Int, val outcome: Int,
                 val behind: Boolean, val start: Float) {
        fun age(now: Float) = now - start
    }

    /**
     * Only the newest action per actor and per target is kept. A new action replaces the older one
     * at once.
     */
    val byActor = HashMap<Int, Action>()
    val byTarget = HashMap<Int, Action>()

    // Per entity: the hands show blood from bloodyFrom until bloodyUntil.
    private const val BLOODY_TICKS = 220f
    private val bloodyUntil = HashMap<Int, Float>()
    private val bloodyFrom = HashMap<Int, Float>()
    /**
     * Keys of shakes already played, as "start:moment", so each moment shakes once per action.
     */
    private val shaken = HashSet<String>()

    // Ids of entities drawn without a rib.
    val ribless = HashSet<Int>()

    private val DRIP = class_2390(Vector3f(0.5f, 0f, 0.03f), 0.9f)

    /**
     * How many ticks an action stays in byActor. Type 1 lasts 40.
     */
    private fun lengthOf(type: Int) = when (type) {
        1 -> 40f; 2 -> 16f; 3 -> 14f; 4 -> 30f; else -> 10f
    }

    fun handle(actorId: Int, targetId: Int, type: Int, outcome: Int, flags: Int) {
        val now = FeedAnimations.now()
        val a = Action(type, actorId, targetId, outcome, flags and 1 != 0, now)
        byActor[actorId] = a
        // A negative target id means there is no target, so only byActor gets the action.
        if (targetId >= 0) byTarget[targetId] = a
        when (type) {
            // An iron chunk leaves the hands clean. Otherwise the blood shows from 5 to 230 ticks
            // after start; a start of 100 gives 105 to 330.
            1 -> if (outcome != VampireRip.OUTCOME_IRON) {
                bloodyFrom[actorId] = now + VampireRip.PIERCE_TICK + 1
                bloodyUntil[actorId] = now + VampireRip.RIP_TICK + BLOODY_TICKS
            }
            // Blood shows from 6 to 100 ticks after start.
            4 -> {
                bloodyFrom[actorId] = now + 6f
                bloodyUntil[actorId] = now + 100f
            }
        }
    }

    fun clear() {
        byActor.clear(); byTarget.clear(); bloodyUntil.clear()
        bloodyFrom.clear(); shaken.clear(); ribless.clear()
    }

    fun tick(mc: class_310) {
        val now = FeedAnimations.now()
        byActor.values.removeIf { it.age(now) > lengthOf(it.type) }
        // Target entries outlive actor entries by 30 ticks.
        byTarget.values.removeIf { it.age(now) > lengthOf(it.type) + 30 }
        bloodyUntil.values.removeIf { it < now }
        // Drops start times whose end has passed, so both maps keep the same keys.
        bloodyFrom.keys.retainAll(bloodyUntil.keys)

        // Screen punches for the player's own moments.
        val p = mc.field_1724 ?: return
        byActor[p.method_5628()]?.let { a ->
            val t = a.age(now)
            when (a.type) {
                1 -> { // pierce, then the rip
                    shakeOnce(a, t, "pierce", VampireRip.PIERCE_TICK, 2.2f)
                    shakeOnce(a, t, "rip", VampireRip.RIP_TICK, 3.0f)
                }
                2 -> shakeOnce(a, t, "snap", VampireNeckSnap.SNAP_TICK, 1.4f)
                3 -> shakeOnce(a, t, "stake", 5, 1.6f)
            }
        }
        // Past 64 keys only those of the player's running action stay, so its played moments
        // don't shake again.
        if (shaken.size > 64) shaken.retainAll { k -> byActor[p.method_5628()]?.let { k.startsWith("${it.start}:") } == true }

        // Wet wrists.
        val world = mc.field_1687 ?: return
        // Drips come only on every third world tick.
        if (world.method_8510() % 3 != 0L) return
        for (id in bloodyUntil.keys) {
            // Not dripping before the blood shows.
            if ((bloodyFrom[id] ?: 0f) > now) continue
            val player = world.method_8469(id) as? class_1657 ?: continue
            val at = handPosition(player)
            world.method_8406(DRIP, at.field_1352, at.field_1351, at.field_1350, 0.0, -0.05, 0.0)
        }
    }

    /**
     * The point is 0.38 to the side, flipped with the main arm, 0.1 forward and 0.72 up from the
     * player's position.
     */
    private fun handPosition(p: class_1657): class_243 {
        val yaw = Math.toRadians(p.field_6283.toDouble())
        val sign = if (p.method_6068() == class_1306.field_6183) 1.0 else -1.0
        val side = class_243(-cos(yaw), 0.0, -sin(yaw)).method_1021(0.38 * sign)
        val fwd = class_243(-sin(yaw), 0.0, cos(yaw)).method_1021(0.1)
        return p.method_19538().method_1019(side).method_1019(fwd).method_1031(0.0, 0.72, 0.0)
    }

    fun isBloody(e: class_1297): Boolean {
        val now = FeedAnimations.now()
        // True from bloodyFrom (inclusive) until bloodyUntil (exclusive).
        return (bloodyUntil[e.method_5628()] ?: 0f) > now && (bloodyFrom[e.method_5628()] ?: 0f) <= now
    }

    private fun shakeOnce(a: Action, t: Float, key: String, at: Int, strength: Float) {
        // Actions that start on the same tick share keys and shake only once between them.
        val k = "${a.start}:$key"
        if (t >= at && k !in shaken) {
            shaken += k
            CameraShake.start(strength, 6)
        }
    }

    /**
     * The item taken by the entity's type 1 action, once that action is at
     * least 10 ticks old; empty otherwise.
     */
    @JvmStatic
    fun trophy(entity: class_1297): class_1799 {
        val a = byActor[entity.method_5628()] ?: return class_1799.field_8037
        if (a.type != 1 || a.age(FeedAnimations.now()) < VampireRip.RIP_TICK) return class_1799.field_8037
        return when (a.outcome) {
            VampireRip.OUTCOME_HEART -> class_1799(ModItems.HEART)
            VampireRip.OUTCOME_RIB -> class_1799(ModItems.RIB)
            VampireRip.OUTCOME_IRON -> class_1799(ModItems.IRON_CHUNK)
            else -> class_1799.field_8037
        }
    }
}
