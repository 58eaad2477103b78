/*
 * Runs a timed two-stage attack by a vampire on a victim. use checks the vampire and target, picks
 * one outcome from the target type and VampirePower.ratio, and then either repels the vampire or
 * stores a Rip in rips under the vampire's UUID. register hooks tick to the end of every server
 * tick. tick pins the victim, calls pierce at PIERCE_TICK and tear at RIP_TICK, and calls finish
 * at DURATION or as soon as the vampire is missing, dead or unable to act. finish removes the
 * entry and unfreezes the victim, which undoes the freeze done in use.
 */
package name.modid.vampire

import java.util.UUID

import name.modid.TvdVampires
import name.modid.item.BrokenOffItem
import name.modid.item.HeartItem
import name.modid.item.ModItems

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1268
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1547
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2388
import net.minecraft.class_2390
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_8043
import net.minecraft.server.MinecraftServer

/**
 * Heart Rip (level 20): the vampire pins a victim and tears into its chest.
 * One outcome per target:
 *  - weak enough victims → heart torn out (HeartItem), victim killed
 *  - skeletons and tougher victims → broken-off rib
 *  - iron golems → iron chunk
 *  - shulkers → killed outright
 * A victim whose power ratio reaches RIB_RATIO shoves the vampire off instead.
 */
object VampireRip {
    /**
     * Ticks counted from the recorded start; tick ends the rip once the elapsed count reaches
     * this, so PIERCE_TICK and RIP_TICK must stay below it to fire at all.
     */
    const val DURATION = 15
    const val PIERCE_TICK = 4   // chest pierced
    const val RIP_TICK = 10     // outcome applied

    /**
     * Outcome codes stored in Rip, matched in tear and sent to clients as the second action
     * argument in use.
     */
    const val OUTCOME_HEART = 0
    const val OUTCOME_RIB = 1
    const val OUTCOME_IRON = 2
    const val OUTCOME_SHULKER = 3

    /**
     * Thresholds on VampirePower.ratio: below HEART_RATIO a victim with no special type loses its
     * heart, from HEART_RATIO up to RIB_RATIO it loses a rib, and at RIB_RATIO or above use repels
     * the vampire; for example 0.3 gives a heart, 0.6 a rib and 0.7 a repel.
     */
    private const val HEART_RATIO = 0.5f
    private const val RIB_RATIO = 0.7f            // >= this → repelled

    /**
     * Channel for the ribless packet; broadcastRibless and sendRibless send the victim's id on it
     * after tear adds TAG_RIBLESS to a skeleton.
     */
    val RIBLESS_PACKET: class_2960 = TvdVampires.id("ribless")
    const val TAG_RIBLESS = "tvd.ribless"

    /**
     * Types that use refuses with cant_rip before any ratio is computed.
     */
    private val UNTOUCHABLE: Set<class_1299<*>> = setOf(class_1299.field_6119, class_1299.field_6076, class_1299.field_6116)
    /**
     * Types that get OUTCOME_RIB at any ratio below RIB_RATIO, and that tear handles with item
     * particles and the ribless tag instead of blood.
     */
    private val SKELETONS: Set<class_1299<out class_1547>> = setOf(class_1299.field_6137, class_1299.field_6098)

    /**
     * One rip in progress: start is the server tick when use began, behind fixes the pin side for
     * every tick of the rip, and victim is held as an object, not looked up again.
     */
    private class Rip(val victim: class_1309, val outcome: Int, val behind: Boolean, val start: Int)

    /**
     * Active rips keyed by vampire UUID, so each vampire has at most one entry at a time.
     */
    private val rips = HashMap<UUID, Rip>()

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
    }

    /**
     * True from a successful use until finish removes the entry; a repelled attempt never adds
     * one.
     */
    fun isActive(player: class_1657) = rips.containsKey(player.method_5667())

    /** Starts a rip once the level, state and target checks pass. */
    fun use(vampire: class_3222, victim: class_1309) {
        val vdata = Vampirism.data(vampire)
        // The checks run in this order, so a vampire below the level gets the level message even
        // when the target would also be refused.
        if (vdata.level < VampireStats.HEART_RIP_LEVEL) { VampireAbilities.message(vampire, "heart_rip_level", VampireStats.HEART_RIP_LEVEL); return }
        if (Vampirism.hasState(vampire, VampireStates.DESICCATED)) { VampireAbilities.message(vampire, "too_weak_desiccated"); return }
        if (victim.method_5864() in UNTOUCHABLE) { VampireAbilities.message(vampire, "cant_rip"); return }
        // A victim that BloodFeeding reports as held is refused before any outcome is picked.
        if (BloodFeeding.isHeld(victim)) { VampireAbilities.message(vampire, "cannot_feed"); return }
        // Outcome by target type, then by how strong the victim is relative to the vampire.
        val ratio = VampirePower.ratio(vampire, victim)
        // Branch order matters. Shulkers are checked before the ratio, so they are never
        // repelled. Iron golems and skeletons are only reached below RIB_RATIO, so strong ones
        // still shove the vampire off.
        val outcome = when {
            victim.method_5864() == class_1299.field_6109 -> OUTCOME_SHULKER
            // Repelling returns from use directly, so no Rip is stored and the victim is never
            // frozen.
            ratio >= RIB_RATIO -> { repelled(vampire, victim); return }
            victim.method_5864() == class_1299.field_6147 -> OUTCOME_IRON
            victim.method_5864() in SKELETONS -> OUTCOME_RIB
            // For example, a ratio of 0.4 on a type that none of the branches above match gives
            // OUTCOME_HEART, and 0.6 gives OUTCOME_RIB.
            ratio < HEART_RATIO -> OUTCOME_HEART
            else -> OUTCOME_RIB
        }

        // behind is decided once here and reused by every pin call in tick.
        val behind = VampireAbilities.isBehind(vampire, victim)
        // start is the current server tick, from which tick measures elapsed time.
        rips[vampire.method_5667()] = Rip(victim, outcome, behind, vampire.field_13995.method_3780())
        // Only finish undoes this freeze, so every stored Rip must end through finish.
        BloodFeeding.freeze(victim)
        ArrowCatching.dropHeld(vampire)
        // Action 1 carries the outcome and whether the rip comes from behind.
        VampireAbilities.sendAction(vampire, victim, 1, outcome, if (behind) 1 else 0)
    }

    // Victim too strong: the vampire is knocked back and weakened.
    private fun repelled(vampire: class_3222, victim: class_1309) {
        // Horizontal offset from victim to vampire; Y is set to zero so the push uses only X and
        // Z.
        val away = class_243(vampire.method_23317() - victim.method_23317(), 0.0, vampire.method_23321() - victim.method_23321())
        // When the two stand nearly on the same spot the push is skipped, but the effect, sound
        // and messages below still run.
        if (away.method_1027() > 1.0E-4) {
            vampire.method_6005(1.6, -away.field_1352, -away.field_1350)
            vampire.method_18799(vampire.method_18798().method_1031(0.0, 0.35, 0.0))
            vampire.field_6037 = true
        }
        vampire.method_6092(class_1293(class_1294.field_5909, 50, 2))
        victim.method_23667(class_1268.field_5808, true)
        vampire.method_37908().method_43128(null, vampire.method_23317(), vampire.method_23318(), vampire.method_23321(),
            class_3417.field_14999, class_3419.field_15251, 1.2f, 0.6f)
        // Action 5 marks a repel; use sends action 1 for a rip that starts.
        VampireAbilities.sendAction(vampire, victim, 5)
        VampireAbilities.message(vampire, "rip_repelled", victim.method_5476())
    }

    private fun tick(server: MinecraftServer) {
        // Returns before the player list is touched when no rip is running.
        if (rips.isEmpty()) return
        val now = server.method_3780()
        // Loops over a copy because finish removes entries during the loop; iterating the HashMap
        // itself while removing would throw ConcurrentModificationException.
        for ((uuid, rip) in rips.entries.toList()) {
            // The vampire is looked up by UUID every tick; null means they are not in the player
            // list, and the rip ends.
            val vampire = server.method_3760().method_14602(uuid)
            val victim = rip.victim
            // A missing, dead or incapacitated vampire ends the rip at once, before pierce or tear
            // can run, and finish still unfreezes the victim.
            if (vampire == null || !vampire.method_5805() || VampireConditions.cannotAct(vampire)) {
                finish(uuid, rip)
                continue
            }
            // Elapsed ticks since use; for example, a rip started at tick 1000 pierces at 1004,
            // tears at 1010 and finishes at 1015.
            val t = now - rip.start
            // Pinning stops once the victim is dead, but the rip keeps running until DURATION.
            if (victim.method_5805()) {
                VampireAbilities.pin(vampire, victim, rip.behind) // hold the victim in place
            }
            // Exact matches, so each stage fires only on the one tick where t equals its constant.
            when (t) {
                PIERCE_TICK -> pierce(vampire, victim)
                // Tear is skipped if the victim is already dead, so no item or damage comes from a
                // dead victim.
                RIP_TICK -> if (victim.method_5805()) tear(vampire, victim, rip.outcome)
            }
            if (t >= DURATION) {
                finish(uuid, rip)
            }
        }
    }

    /**
     * Both steps are needed: removal turns isActive false and stops tick, and unfreezing lets the
     * victim move again.
     */
    private fun finish(uuid: UUID, rip: Rip) {
        rips.remove(uuid)
        BloodFeeding.unfreeze(rip.victim)
    }

    /**
     * Effect origin for pierce and tear: the victim's X and Z with Y from method_23323(0.6).
     */
    private fun chest(victim: class_1309) =
        class_243(victim.method_23317(), victim.method_23323(0.6), victim.method_23321())

    /**
     * Stage run at PIERCE_TICK; it plays sounds and particles at the chest point and changes no
     * health, items or tags.
     */
    private fun pierce(vampire: class_3222, victim: class_1309) {
        val world = vampire.method_51469()
        val c = chest(victim)
        world.method_14178().method_18751(victim, class_8043(victim))
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_15016, class_3419.field_15248, 1.0f, 0.6f)
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_15194, class_3419.field_15248, 1.2f, 0.5f)
        world.method_14199(class_2390.field_11188, c.field_1352, c.field_1351, c.field_1350, 15, 0.15, 0.15, 0.15, 0.0)
    }

    /**
     * Applies the outcome chosen in use; it is not re-evaluated, so a change in the victim's power
     * during the rip has no effect here.
     */
    private fun tear(vampire: class_3222, victim: class_1309, outcome: Int) {
        val world = vampire.method_51469()
        val c = chest(victim)
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_14788, class_3419.field_15248, 1.2f, 0.4f)
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_15115, class_3419.field_15248, 1.0f, 0.5f)
        when (outcome) {
            OUTCOME_HEART -> {
                bloodBurst(vampire, c, 60)
                // The heart holds the victim's blood plus 2; for example, a victim with 5 blood
                // gives a heart holding 7.
                val blood = Blood.get(victim) + 2.0f
                // The heart is created from the victim before the killing damage is dealt.
                give(vampire, HeartItem.create(blood, world.method_8510(), victim.method_5476()))
                // Float.MAX_VALUE damage through the HEART_RIP source, with the vampire passed as
                // the attacker.
                victim.method_5643(VampireCombat.source(victim, VampireCombat.HEART_RIP, vampire), Float.MAX_VALUE)
            }
            OUTCOME_RIB -> {
                // Skeletons get item particles, a sound, the ribless tag and a packet to tracking
                // players instead of blood.
                val skeleton = victim.method_5864() in SKELETONS
                if (skeleton) {
                    world.method_14199(class_2392(class_2398.field_11218, class_1799(class_1802.field_8606)),
                        c.field_1352, c.field_1351, c.field_1350, 20, 0.2, 0.2, 0.2, 0.1)
                    world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_15069, class_3419.field_15251, 1.0f, 0.6f)
                    victim.method_5780(TAG_RIBLESS)
                    broadcastRibless(victim)
                } else {
                    bloodBurst(vampire, c, 30)
                }
                // Every rib outcome gives a rib, whether the victim is a skeleton or not, and
                // deals damage through a different source from the heart outcome.
                give(vampire, BrokenOffItem.rib(victim))
                // Damage is 15% of max health. For example, 20 gives 3.
                victim.method_5643(vampire.method_48923().method_48802(vampire), victim.method_6063() * 0.15f)
                victim.method_6092(class_1293(class_1294.field_5909, 200, 1))
                victim.method_6092(class_1293(class_1294.field_5911, 200, 1))
                VampireAbilities.message(vampire, "rib_ripped", victim.method_5476())
            }
            OUTCOME_IRON -> {
                world.method_14199(class_2388(class_2398.field_11217, class_2246.field_10085.method_9564()),
                    c.field_1352, c.field_1351, c.field_1350, 40, 0.3, 0.3, 0.3, 0.15)
                world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_21076, class_3419.field_15254, 1.2f, 0.8f)
                // The iron outcome gives one IRON_CHUNK and deals only part of max health instead
                // of a killing blow.
                give(vampire, class_1799(ModItems.IRON_CHUNK))
                // Damage is 25% of max health. For example, 20 gives 5.
                victim.method_5643(vampire.method_48923().method_48802(vampire), victim.method_6063() * 0.25f)
                victim.method_6092(class_1293(class_1294.field_5909, 100, 1))
            }
            OUTCOME_SHULKER -> {
                world.method_14199(class_2392(class_2398.field_11218, class_1799(class_1802.field_8815)),
                    c.field_1352, c.field_1351, c.field_1350, 30, 0.2, 0.2, 0.2, 0.12)
                world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_15135, class_3419.field_15251, 1.2f, 0.5f)
                world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_15109, class_3419.field_15251, 1.2f, 0.6f)
                // Shulkers give no item; they are killed with the same source and amount as heart
                // victims.
                victim.method_5643(VampireCombat.source(victim, VampireCombat.HEART_RIP, vampire), Float.MAX_VALUE)
            }
        }
    }

    /**
     * Spawns amount block particles plus half as many of a second kind; integer division, so 60
     * gives 30 and 30 gives 15.
     */
    private fun bloodBurst(vampire: class_3222, at: class_243, amount: Int) {
        val world = vampire.method_51469()
        world.method_14199(
            class_2388(class_2398.field_11217, class_2246.field_10002.method_9564()),
            at.field_1352, at.field_1351, at.field_1350, amount, 0.25, 0.25, 0.25, 0.25
        )
        val blood = class_2390(class_243(0.55, 0.0, 0.03).method_46409(), 1.6f)
        world.method_14199(blood, at.field_1352, at.field_1351, at.field_1350, amount / 2, 0.35, 0.3, 0.35, 0.0)
    }

    private fun give(vampire: class_3222, stack: class_1799) {
        // Tries method_7394 first and calls method_7328 only when that returns false.
        if (!vampire.method_31548().method_7394(stack)) vampire.method_7328(stack, false)
    }

    // --- Ribless sync to tracking clients ---

    fun broadcastRibless(victim: class_1309) {
        // Sends one packet per player that PlayerLookup lists as tracking the victim; sendRibless
        // is public, so a single receiver can also be sent the same packet.
        for (p in PlayerLookup.tracking(victim)) sendRibless(p, victim)
    }

    fun sendRibless(receiver: class_3222, victim: class_1309) {
        val buf = PacketByteBufs.create()
        // The payload is only the victim's method_5628 value, so the receiver has to find the
        // entity by that id.
        buf.method_10804(victim.method_5628())
        ServerPlayNetworking.send(receiver, RIBLESS_PACKET, buf)
    }
}
