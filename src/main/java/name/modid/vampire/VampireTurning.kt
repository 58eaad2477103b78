package name.modid.vampire

import java.util.UUID
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2390
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_8103
import net.minecraft.server.MinecraftServer

/**
 * Offering the wrist, sharing blood with a target, the blood infusion and the
 * transition state machine.
 */
object VampireTurning {
    private const val INFUSION_TICKS = 400 // 20 seconds
    private const val FALLEN_TICKS = 200L // 10 seconds fallen before rising
    private const val RISEN_TICKS = 1200L // 1 minute to feed after rising
    private const val SHARE_TICKS = 30 // 1.5 seconds to share blood with a target
    private const val OFFER_TICKS = 200 // the wrist stays offered for 10 seconds

    private const val BLOOD_COST = 3
    private const val SHARING_EXHAUSTION = 0.04f
    private const val SHARE_RANGE = 4.0

    /**
     * start is the server tick when sharing began. The share completes SHARE_TICKS later.
     */
    private class Share(val target: class_1309, val start: Int)
    private class MobInfusion(val healPerSecond: Float, val until: Int)

    /**
     * Both maps live only in memory and are keyed by UUID, so a second share by the same vampire
     * replaces the first.
     */
    private val shares = HashMap<UUID, Share>()
    private val mobInfusions = HashMap<UUID, MobInfusion>()

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }

        /**
         * Drinking from a player's offered wrist. Vampires gain nothing from it.
         */
        UseEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            if (world.field_9236 || player !is class_3222 || entity !is class_3222 || hand != class_1268.field_5808) {
                return@register class_1269.field_5811
            }
            val offer = Vampirism.data(entity)
            // offeringUntil is stored in server ticks (see shareBlood), so it must be compared
            // against the server tick, not world time.
            if (offer.offeringUntil <= entity.field_13995.method_3780()) {
                return@register class_1269.field_5811 // nothing was offered
            }
            // The offer is left open here, so another player can still drink from it.
            if (Vampirism.isVampire(player)) {
                VampireAbilities.message(player, "vampire_blood_useless")
                return@register class_1269.field_5814
            }
            infuse(player, entity)
            // Cleared after the infusion, so one offer feeds only one drinker.
            offer.offeringUntil = 0
            entity.method_7353(class_2561.method_43469("message.tvd-vampires.wrist_drunk", player.method_5476()), true)
            class_1269.field_5812
        }
    }

    fun isSharing(player: class_1657) = shares.containsKey(player.method_5667())
    fun isRisen(player: class_1657) = Vampirism.data(player).transition == 2

    /**
     * With a [target], blood is shared over 1.5 seconds as long as both stay alive and in
     * range. Without one, the wrist is offered for 10 seconds for another player to drink from.
     */
    fun shareBlood(vampire: class_3222, target: class_1309?) {
        // Checked before the target checks, but blood is taken only by biteWrist. A refused
        // vampire target therefore costs nothing. An offer costs blood even if nobody drinks.
        if (vampire.method_7344().method_7586() < BLOOD_COST) {
            VampireAbilities.message(vampire, "not_enough_blood")
            return
        }
        if (target == null) {
            Vampirism.data(vampire).offeringUntil = vampire.field_13995.method_3780() + OFFER_TICKS
            biteWrist(vampire)
            VampireAbilities.message(vampire, "offering_wrist")
            return
        }
        if (target is class_1657 && Vampirism.isVampire(target)) {
            VampireAbilities.message(vampire, "target_already_vampire")
            return
        }
        shares[vampire.method_5667()] = Share(target, vampire.field_13995.method_3780())
        biteWrist(vampire)
        VampireAbilities.sendAction(vampire, target, 4)
    }

    private fun biteWrist(vampire: class_3222) {
        vampire.method_7344().method_7580((vampire.method_7344().method_7586() - BLOOD_COST).coerceAtLeast(0))
        vampire.method_37908().method_43128(null, vampire.method_23317(), vampire.method_23318(), vampire.method_23321(), class_3417.field_17614, class_3419.field_15248, 0.8f, 0.7f)
    }

    /** Applies the vampire-blood infusion: healing at the vampire's regen rate for 20 seconds. */
    fun infuse(drinker: class_1309, vampire: class_3222) {
        // The heal rate is fixed when the infusion starts. Example: a level 11 sire heals 1.5 per
        // second plus the tier's extraRegen.
        val healPerSecond = VampireStats.regenPerSecond(Vampirism.data(vampire).level, Vampirism.tier(vampire))
        drinker.method_6092(class_1293(ModEffects.VAMPIRE_BLOOD, INFUSION_TICKS, 0))
        if (drinker is class_1657) {
            val data = Vampirism.data(drinker)
            // Player windows use world time, while mob windows use the server tick.
            // Each is only ever compared against its own clock.
            data.infusionUntil = drinker.method_37908().method_8510() + INFUSION_TICKS
            data.infusionSire = vampire.method_7334().name
            data.infusionSireAncient = Vampirism.tier(vampire).knowledgeable
            data.infusionHealPerSecond = healPerSecond
            drinker.method_7353(class_2561.method_43471("message.tvd-vampires.drank_vampire_blood"), true)
        } else {
            val id = drinker.method_5667()
            // Infusing the same mob again replaces its entry and restarts the 20 seconds.
            mobInfusions[id] = MobInfusion(healPerSecond, vampire.field_13995.method_3780() + INFUSION_TICKS)
        }
        drinker.method_37908().method_43128(null, drinker.method_23317(), drinker.method_23318(), drinker.method_23321(), class_3417.field_20613, class_3419.field_15248, 0.8f, 0.8f)
    }

    /**
     * Called on fatal damage. Inside an infusion window, the player falls into the
     * transition instead of dying.
     * @return whether death was cancelled.
     */
    fun tryStartTransition(player: class_3222, source: class_1282): Boolean {
        val data = Vampirism.data(player)
        if (data.transition == 1) {
            // Already fallen: only damage that bypasses invulnerability gets through.
            player.method_6033(1f)
            return !source.method_48789(class_8103.field_42242)
        }
        if (Vampirism.isVampire(player) || data.transition != 0) return false
        // The transition needs an open infusion window and a non-vampire player who is not already
        // transitioning.
        if (player.method_37908().method_8510() >= data.infusionUntil || source.method_48789(class_8103.field_42242)) return false

        data.transition = 1
        data.transitionDeadline = player.method_37908().method_8510() + FALLEN_TICKS
        // Closing the window stops the infusion healing and prevents a second transition from the
        // same drink.
        data.infusionUntil = 0

        player.method_6033(1f)
        player.method_6012()
        player.method_5646()
        BloodFeeding.releaseAll(player)
        player.method_43496(class_2561.method_43471("message.tvd-vampires.transition_fallen"))
        return true
    }

    /**
     * Completes the transition once a risen player has fed.
     */
    fun onFed(player: class_3222) {
        // Feeding only matters while risen. Any other state leaves the player unchanged.
        if (Vampirism.data(player).transition != 2) return
        val data = Vampirism.data(player)
        data.transition = 0
        data.sireName = data.infusionSire
        data.turnedAtDay = VampireAge.currentDay(player.field_13995)
        if (data.infusionSireAncient) data.level = 8
        Vampirism.makeVampire(player)
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15203, class_3419.field_15248, 0.6f, 1.4f)
        player.method_43496(class_2561.method_43471("message.tvd-vampires.transition_complete"))
    }

    private fun tick(server: MinecraftServer) {
        val now = server.method_3780()

        // Blood sharing: both must stay alive and in range, or it is interrupted.
        for ((id, share) in shares.entries.toList()) {
            val vampire = server.method_3760().method_14602(id)
            val target = share.target
            // A null vampire means no player with that UUID is on the list. The share is dropped
            // and the blood already spent is not returned.
            if (vampire == null || !vampire.method_5805() || !target.method_5805() || vampire.method_5739(target) > SHARE_RANGE) {
                shares.remove(id); continue
            }
            vampire.method_7322(SHARING_EXHAUSTION)
            // A share started at tick 100 completes at tick 130.
            if (now - share.start >= SHARE_TICKS) {
                shares.remove(id)
                infuse(target, vampire)
                vampire.method_7353(class_2561.method_43469("message.tvd-vampires.shared_blood", target.method_5476()), true)
            }
        }

        for (player in server.method_3760().method_14571()) {
            val data = Vampirism.data(player)

            // Offered wrist: exhaustion and dripping blood particles.
            if (data.offeringUntil > now) {
                player.method_7322(SHARING_EXHAUSTION)
                // Every 5 ticks, so particles appear four times per second.
                if (now % 5 == 0) {
                    player.method_51469().method_14199(class_2390.field_11188, player.method_23317(), player.method_23323(0.55), player.method_23321(), 2, 0.3, 0.05, 0.3, 0.0)
                }
            }

            // The infusion heals once a second.
            if (now % 20 == 0 && player.method_37908().method_8510() < data.infusionUntil) {
                player.method_6025(data.infusionHealPerSecond)
            }

            if (data.transition != 0) tickTransition(player, data)
        }

        // Mob infusions heal once a second until they expire or the mob is gone.
        if (now % 20 == 0 && mobInfusions.isNotEmpty()) {
            // An explicit iterator is used so that entries can be removed safely while looping.
            val iter = mobInfusions.entries.iterator()
            while (iter.hasNext()) {
                val (id, infusion) = iter.next()
                // The mob is looked up in each of the server's worlds until one returns it.
                val mob = server.method_3738().firstNotNullOfOrNull { it.method_14190(id) } as? class_1309
                if (mob == null || !mob.method_5805() || now >= infusion.until) { iter.remove(); continue }
                mob.method_6025(infusion.healPerSecond)
            }
        }
    }

    private fun tickTransition(player: class_3222, data: VampireData) {
        val now = player.method_37908().method_8510()
        when (data.transition) {
            1 -> if (now >= data.transitionDeadline) { // fallen time is over: rise
                data.transition = 2
                data.transitionDeadline = now + RISEN_TICKS
                player.method_6033(player.method_6063())
                player.method_43496(class_2561.method_43471("message.tvd-vampires.transition_risen"))
                player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14905, class_3419.field_15248, 0.6f, 0.6f)
            }
            2 -> { // risen: a reminder every 10 seconds, death when time runs out
                val left = data.transitionDeadline - now
                // left / 20 converts ticks to seconds, so 1000 ticks left shows 50. left > 0
                // reserves the zero case for death.
                if (left % 200 == 0L && left > 0) {
                    player.method_7353(class_2561.method_43469("message.tvd-vampires.transition_hunger", left / 20), true)
                }
                if (left <= 0) {
                    // The state is reset before the damage. If this damage reaches
                    // tryStartTransition, it sees state 0 with the infusion already closed and
                    // does not cancel the death.
                    data.transition = 0
                    player.method_5643(VampireCombat.source(player, VampireCombat.FAILED_TRANSITION), Float.MAX_VALUE)
                }
            }
            // transition == 0 cannot reach here: tick() checks the field before calling tickTransition()
        }
    }

}
