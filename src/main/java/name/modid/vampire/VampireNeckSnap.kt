/*
 * Runs a timed neck-snap attack. use checks the vampire and target, then stores a pending snap
 * under the vampire's UUID with its start tick, freezes the victim and sends action 2 to clients.
 * The end-of-tick handler installed by register moves each pending snap along: it pins the victim
 * until SNAP_TICK, snaps on that tick, and removes the entry at DURATION, or at once if the
 * vampire is missing, dead or can't act. finish removes the entry and unfreezes the victim.
 * Vampire players are knocked out for a level-based time instead of being damaged.
 */
package name.modid.vampire

import java.util.UUID

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1439
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

object VampireNeckSnap {
    /**
     * Both values are ticks after the start tick. For a start tick of 100, the victim is pinned on
     * ticks 100 to 106, snapped on 107 and released on 112.
     */
    const val DURATION = 12
    const val SNAP_TICK = 7
    /**
     * These types are refused by type before the strength check; VampirePower also gives them
     * resistances of 200 and 300.
     */
    private val UNSNAPPABLE = setOf(class_1299.field_6119, class_1299.field_6116)
    /**
     * A snap is refused when victim resistance divided by vampire strength is above this. Player
     * resistance 10 against strength 20 gives 0.5 and is allowed, while against strength 15 it
     * gives about 0.67 and is refused.
     */
    private const val MAX_RATIO = 0.6f

    /**
     * start is the server tick when use ran, and behind is fixed then, so every pin uses the same
     * side.
     */
    private class Snap(val victim: class_1309, val behind: Boolean, val start: Int)

    /**
     * Keyed by the vampire's UUID, so each vampire has at most one pending snap.
     */
    private val snaps = HashMap<UUID, Snap>()

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
    }

    /**
     * True from a successful use until finish removes the entry.
     */
    fun isActive(player: class_1657) = snaps.containsKey(player.method_5667())

    fun use(vampire: class_3222, victim: class_1309) {
        // Each refusal below sends its message key and returns before anything is recorded or
        // frozen.
        if (Vampirism.hasState(vampire, VampireStates.DESICCATED)) {
            VampireAbilities.message(vampire, "too_weak_desiccated"); return
        }
        if (victim.method_6113()) {
            VampireAbilities.message(vampire, "cant_snap_sleeping"); return
        }
        if (victim.method_5864() in UNSNAPPABLE) {
            VampireAbilities.message(vampire, "cant_snap"); return
        }
        // golems can't be snapped; they strike back and target the vampire instead
        if (victim is class_1439) {
            victim.method_6121(vampire); victim.method_5980(vampire)
            VampireAbilities.message(vampire, "golem_neck"); return
        }
        if (VampirePower.ratio(vampire, victim) > MAX_RATIO) {
            VampireAbilities.message(vampire, "too_strong_to_snap", victim.method_5476()); return
        }
        // A victim already held by blood feeding is refused without a message.
        if (BloodFeeding.isHeld(victim)) return

        val behind = VampireAbilities.isBehind(vampire, victim)
        snaps[vampire.method_5667()] = Snap(victim, behind, vampire.field_13995.method_3780())
        BloodFeeding.freeze(victim)
        ArrowCatching.dropHeld(vampire)
        // action 2: neck snap
        VampireAbilities.sendAction(vampire, victim, 2, 0, if (behind) 1 else 0)
    }

    private fun tick(server: MinecraftServer) {
        if (snaps.isEmpty()) return
        val now = server.method_3780()
        // Iterates a copy because finish removes entries, and removing from the live map during
        // iteration would throw.
        for ((uuid, pending) in snaps.entries.toList()) {
            // Looked up again each tick, so the result is null once the vampire is no longer in
            // the server's player list.
            val vampire = server.method_3760().method_14602(uuid)
            val victim = pending.victim

            if (vampire == null || !vampire.method_5805() || VampireConditions.cannotAct(vampire)) {
                finish(uuid, pending)
                continue
            }

            val elapsed = now - pending.start
            if (victim.method_5805() && elapsed < SNAP_TICK) VampireAbilities.pin(vampire, victim, pending.behind)
            // Equality means the snap runs on one tick only, and only if the victim is still
            // alive.
            if (elapsed == SNAP_TICK && victim.method_5805()) snap(vampire, victim)
            // The entry and the freeze last until DURATION, five ticks after the snap.
            if (elapsed >= DURATION) finish(uuid, pending)
        }
    }

    private fun finish(uuid: UUID, pending: Snap) {
        snaps.remove(uuid)
        BloodFeeding.unfreeze(pending.victim)
    }

    private fun snap(vampire: class_3222, victim: class_1309) {
        val world = vampire.method_51469()
        world.method_43128(null, victim.method_23317(), victim.method_23320(), victim.method_23321(), class_3417.field_15069, class_3419.field_15248, 1.2f, 0.5f)
        world.method_43128(null, victim.method_23317(), victim.method_23320(), victim.method_23321(), class_3417.field_15075, class_3419.field_15248, 1.2f, 0.4f)

        // vampires are only knocked out, not killed
        if (victim is class_3222 && Vampirism.isVampire(victim)) {
            val data = Vampirism.data(victim)
            // Stores an absolute tick: the current tick plus a knockout length that depends on the
            // victim's level.
            data.knockedOutUntil = victim.field_13995.method_3780() + VampireStats.neckSnapKnockout(data.level)
            BloodFeeding.releaseAll(victim)
            victim.method_43496(class_2561.method_43471("message.tvd-vampires.neck_snapped_vampire"))
            VampireAbilities.message(vampire, "neck_snapped_vampire", victim.method_5476())
            return
        }

        twistHead(victim)
        // Float.MAX_VALUE damage from the NECK_SNAP source is charged to the vampire.
        victim.method_5643(VampireCombat.source(victim, VampireCombat.NECK_SNAP, vampire), Float.MAX_VALUE)
    }

    /**
     * Sets field_6241 to 165 more than field_6283 and copies it into field_6259.
     */
    fun twistHead(victim: class_1309) {
        victim.field_6241 = victim.field_6283 + 165f
        victim.field_6259 = victim.field_6241
        victim.method_36457(25f)
    }
}
