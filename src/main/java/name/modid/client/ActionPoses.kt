package name.modid.client

import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_310
import net.minecraft.class_572
import net.minecraft.class_630

import kotlin.math.sin

/**
 * Client-side limb poses layered over the vanilla humanoid pose, driven by live vampire actions
 * (as actor or target) and by latched player states.
 */
@Environment(EnvType.CLIENT)
object ActionPoses {

    /**
     * Linear blend: t = 0 keeps a, t = 1 gives b, t = 0.5 lands halfway.
     */
    private fun mix(a: Float, b: Float, t: Float) = a + (b - a) * t
    private fun clamp01(t: Float) = t.coerceIn(0f, 1f)

    /** Eased 0→1 ramp between [from] and [to]. */
    private fun ramp(t: Float, from: Float, to: Float): Float {
        // Clamped before easing, so times before from give 0 and after to give 1; ramp(1, 0, 4) is
        // 0.25 eased to about 0.156.
        val x = clamp01((t - from) / (to - from))
        return x * x * (3 - 2 * x) // smoothstep
    }

    /**
     * Blends all three rotations toward the target by t. Passing a part's own current value for an
     * axis leaves that axis unchanged.
     */
    private fun setArm(part: class_630, x: Float, y: Float, z: Float, t: Float) {
        part.field_3654 = mix(part.field_3654, x, t)
        part.field_3675 = mix(part.field_3675, y, t)
        part.field_3674 = mix(part.field_3674, z, t)
    }

    /** Returns true when a pose was applied. */
    fun pose(model: class_572<*>, entity: class_1309, now: Float): Boolean {
        val id = entity.method_5628()

        VampireActions.byActor[id]?.let { a ->
            val side = if (entity is class_1657 && entity.method_6068() == class_1306.field_6182) -1f else 1f
            val main = if (side > 0f) model.field_3401 else model.field_27433
            val off = if (side > 0f) model.field_27433 else model.field_3401
            val t = a.age(now)
            when (a.type) {
                1 -> { // RIP --- growl, lunge, twist and gut, yank out a still-beating heart
                    val reach = 4f   // reach the gut and strike
                    val rip = 10f    // yank the heart free and raise it
                    setArm(off, -1.45f, 0.45f * side, 0f, ramp(t, 0f, 2f))
                    setArm(model.field_3398, 0.25f, model.field_3398.field_3675, 0f, ramp(t, 0f, 3f)) // throw the head back (growl)
                    // Phases by age: before 4 the fist cocks, from 4 to 10 it thrusts, and from 10
                    // on it raises.
                    if (t < reach) { // cock the fist back…
                        setArm(main, -0.5f, 0.2f * side, 0.55f * side, ramp(t, 0f, reach))
                    } else if (t < rip) { // …thrust it home into the gut and twist
                        val thrust = ramp(t, reach, reach + 1.2f)
                        // The twist is scaled by thrust, so it starts from zero rather than
                        // jumping in.
                        setArm(main, -1.7f, -0.3f * side, 0.05f * side + sin(t * 3f) * 0.08f * thrust, thrust)
                        main.field_3655 -= 3.5f * thrust
                    } else { // yank the heart out and raise it triumphant
                        val raise = ramp(t, rip, rip + 2f)
                        setArm(main, -2.1f, -0.15f * side, 0.1f * side, raise)
                        main.field_3655 += 1.5f * raise
                    }
                }
                2 -> { // NECK SNAP --- reach round the head, a whip crack and twist
                    val snap = 7f
                    val reach = ramp(t, 0f, 4f)
                    if (a.behind) {
                        setArm(model.field_3401, -2.15f, -0.55f, 0f, reach)
                        setArm(model.field_27433, -1.45f, 0.6f, 0f, reach)
                    } else {
                        setArm(model.field_3401, -1.85f, -0.45f, 0f, reach)
                        setArm(model.field_27433, -1.85f, 0.45f, 0f, reach)
                    }
                    // Whip crack: both arms snap hard to one side.
                    val whip = ramp(t, snap - 1f, snap)
                    model.field_3401.field_3674 += 0.7f * whip
                    model.field_27433.field_3674 += 0.7f * whip
                    model.field_3401.field_3654 += 0.35f * whip
                    model.field_27433.field_3654 -= 0.35f * whip
                    setArm(model.field_3398, 0.2f, 0f, 0f, reach)
                }
                3 -> { // STAKE --- drive the stake through the heart and hold it
                    val raise = ramp(t, 0f, 3f)
                    val drive = ramp(t, 4f, 5.5f)
                    // Raise finishes at 3 and drive starts at 4, so the raised stake holds for one
                    // unit. At t = 4.75, drive is 0.5 and plant is -2.0.
                    val plant = mix(-2.9f, -1.1f, drive) // both hands pile on, drive it straight down
                    setArm(model.field_3401, plant, -0.35f, 0f, raise)
                    setArm(model.field_27433, plant, 0.35f, 0f, raise)
                    setArm(model.field_3398, 0.35f * drive, 0f, 0f, raise) // set your weight into it
                }
                4 -> { // SHARE --- offer the wrist, then cradle them close
                    if (t < 10f) { // hold the wrist out to them
                        val out = ramp(t, 0f, 4f)
                        setArm(off, -1.9f, 0.75f * side, 0f, out)
                        setArm(model.field_3398, 0.45f, 0.3f * side, 0f, out) // tip head toward them
                    } else { // draw them in close
                        val cradle = ramp(t, 10f, 13f)
                        setArm(off, -1.5f, 0.2f * side, 0f, cradle)
                    }
                }
                5 -> { // arms spread and head tipped up, fading out as the action ages
                    // The pose is full at age 0, half at 5 and gone from 10.
                    val fade = 1f - clamp01(t / 10f)
                    setArm(model.field_3401, -0.3f, 0f, 1.1f, fade)
                    setArm(model.field_27433, -0.3f, 0f, -1.1f, fade)
                    model.field_3398.field_3654 = mix(model.field_3398.field_3654, -0.5f, fade)
                }
                else -> {}
            }
            return true // the actor's arms are consumed by their own action — skip all other poses
        }

        VampireActions.byTarget[id]?.let { a ->
            val t = a.age(now)
            when (a.type) {
                // Before age 4 nothing is applied here, and the latched player states below still
                // run.
                1 -> if (t >= 4f) { // RIP --- hauled up and pinned, writhing
                    val hold = ramp(t, 4f, 6f)
                    setArm(model.field_3398, -0.8f, model.field_3398.field_3675, 0.2f, hold)
                    setArm(model.field_3401, -0.5f, 0f, 1.0f + sin(t * 2.5f) * 0.15f, hold)
                    setArm(model.field_27433, -0.5f, 0f, -1.0f - sin(t * 2.5f) * 0.15f, hold)
                    return true
                }
                2 -> if (t >= 7f) { // NECK SNAP --- neck wrenched
                    model.field_3398.field_3675 = 2.6f   // head wrenched around
                    model.field_3398.field_3674 = 0.4f   // a gruesome twist
                    model.field_3398.field_3654 = 0.3f
                    return true
                } else { // head slowly tilting as they're caught
                    // Weight 1 with the current x and y kept, so only z changes, easing to 0.15
                    // over 3.
                    setArm(model.field_3398, model.field_3398.field_3654, model.field_3398.field_3675, 0.15f * ramp(t, 0f, 3f), 1f)
                    return true
                }
                else -> {}
            }
        }

        // Latched player states.
        if (entity is class_1657) {
            val data = Vampirism.data(entity)
            // Staked returns at once, so offering and desiccated are ignored while it is set.
            // Offering and desiccated can combine.
            if (data.has(VampireStates.STAKED)) { // slumped: head down, arms hanging
                setArm(model.field_3398, 0.75f, 0f, 0.1f, 1f)
                setArm(model.field_3401, -0.35f, 0f, 0.15f, 1f)
                setArm(model.field_27433, -0.35f, 0f, -0.15f, 1f)
                return true
            }
            if (data.has(VampireStates.OFFERING)) { // off arm held out in front
                val guard = if (entity.method_6068() == class_1306.field_6182) model.field_3401 else model.field_27433
                val side = if (entity.method_6068() == class_1306.field_6182) -1f else 1f
                setArm(guard, -1.45f, 0.15f * side, 0f, 1f)
            }
            if (data.has(VampireStates.DESICCATED)) { // head tipped partway
                // Moves the head 60% of the way toward 0.4 on each call.
                model.field_3398.field_3654 = mix(model.field_3398.field_3654, 0.4f, 0.6f)
            }
        }
        return false
    }

    /** Target pose for models with a single arms part (such as villagers). */
    fun poseVillager(head: class_630, arms: class_630, entity: class_1309, now: Float): Boolean {
        // Only target poses apply, at the same thresholds as the humanoid target poses.
        val a = VampireActions.byTarget[entity.method_5628()] ?: return false
        val t = a.age(now)
        when (a.type) {
            1 -> if (t >= 4f) { head.field_3654 = -0.8f; arms.field_3654 = -1.2f + sin(t * 2.5f) * 0.2f; return true }
            2 -> if (t >= 7f) { head.field_3675 = 2.6f; head.field_3674 = 0.4f; return true }
            else -> {}
        }
        return false
    }

    /**
     * First-person arm offsets while an action is live or the wrist is held out, else null (leave vanilla).
     * Eight values: four for the right arm, then four for the left.
     */
    fun firstPerson(playerId: Int, now: Float): FloatArray? {
        val player = class_310.method_1551().field_1724
        // Offering is read from the local player whatever playerId is.
        val data = player?.let { Vampirism.data(it) }

        VampireActions.byActor[playerId]?.let { a ->
            val t = a.age(now)
            when (a.type) {
                1 -> { // rip a heart: draw back, then thrust in
                    // From age 10 the vanilla arms return, without falling through to the offering
                    // check. Types 3 and 5 do fall through.
                    if (t >= 10f) return null
                    val reach = 4f
                    val hold = ramp(t, 0f, reach)
                    val thrust = ramp(t, reach, reach + 1.2f)
                    val shake = sin(t * 3f) * 0.02f * thrust
                    // At t = 4 the right arm is (0.1, -0.1, 0.15, -25). From t = 5.2 it is (-0.25,
                    // 0.02 plus shake, -0.6, -15).
                    return floatArrayOf(0.1f * hold - 0.35f * thrust, -0.1f * hold + 0.12f * thrust + shake,
                        0.15f * hold - 0.75f * thrust, -25f * hold + 10f * thrust,
                        0.3f, 0.12f, -0.25f, -10f)
                }
                2 -> { // neck snap: both hands reach in, a twist at the end
                    val h = ramp(t, 0f, 4f)
                    val wr = ramp(t, 6f, 7f)
                    return floatArrayOf(-0.28f * h, 0.42f * h - 0.1f * wr, -0.35f * h, 15f * h + 50f * wr,
                        0.28f * h, 0.42f * h + 0.1f * wr, -0.35f * h, -15f * h + 50f * wr)
                }
                4 -> { // share: hold one wrist out, then bring it back in
                    val out = ramp(t, 0f, 4f)
                    val cradle = ramp(t, 10f, 13f)
                    return if (t < 10f) // offer the wrist out to them
                        floatArrayOf(0f, -0.15f * out, 0.2f * out, 0f, -0.3f * out, 0.45f * out, -0.05f * out, -35f * out)
                    else // bring the wrist back in
                        floatArrayOf(0f, -0.15f, 0.2f, 0f, -0.3f + 0.4f * cradle, 0.45f - 0.3f * cradle, -0.05f - 0.35f * cradle, -35f + 30f * cradle)
                }
                else -> {}
            }
        }

        // Off arm held out in front.
        if (data != null && data.has(VampireStates.OFFERING))
            return floatArrayOf(0f, -0.15f, 0.2f, 0f, 0.1f, 0.12f, -0.4f, -5f)

        return null
    }
}
