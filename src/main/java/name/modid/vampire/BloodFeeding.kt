package name.modid.vampire

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.roundToInt

import name.modid.TvdVampires

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Feeding: while the feed key is held on a victim, the vampire drinks it sip by sip. Also holds
 * the frozen victims of every ability (feed, rip, snap).
 */
object BloodFeeding {
    val FEED_PACKET: class_2960 = TvdVampires.id("feed")
    val ANIM_PACKET: class_2960 = TvdVampires.id("feed_anim")

    /** Reach from the eyes to the victim's box, for starting a feed and every ability but compel. */
    const val REACH = 3.0
    /** How far the look-up reaches: as far as compulsion may start; the server checks each ability's reach. */
    private const val LOOK_REACH = 6.0
    /** A feed ends once the victim is this much farther than REACH. */
    private const val LEEWAY = 1.5
    /** Server ticks between two sips. */
    private const val SIP_TICKS = 10

    /** start is the server tick the feed began; flags are the ANIM_PACKET flags. */
    private class Feed(val victim: class_1309, val start: Int, val flags: Int)

    /** Keyed by the vampire's UUID, so each vampire feeds on at most one victim. */
    private val feeds = HashMap<UUID, Feed>()

    /** UUIDs of held victims; concurrent because the client thread's travel check reads it too. */
    private val held: MutableSet<UUID> = ConcurrentHashMap.newKeySet()

    /**
     * The nearest living entity whose box, grown by its targeting margin, the ray from the eyes
     * along the look crosses within LOOK_REACH. Uses only world and entity members, so it runs on the
     * client too.
     */
    fun findTarget(player: class_1657): class_1309? {
        val eye = player.method_33571()
        val ray = player.method_5720().method_1021(LOOK_REACH)
        val end = eye.method_1019(ray)
        val area = player.method_5829().method_18804(ray).method_1014(1.0)
        var best: class_1309? = null
        var bestDistance = Double.MAX_VALUE
        for (entity in player.method_37908().method_8333(player, area) { it is class_1309 && it.method_5805() }) {
            val box = entity.method_5829().method_1014(entity.method_5871().toDouble())
            // An entity whose box holds the eyes is hit right at the eyes.
            val hit = if (box.method_1006(eye)) eye else box.method_992(eye, end).orElse(null) ?: continue
            val distance = eye.method_1025(hit)
            if (distance < bestDistance) {
                best = entity as class_1309
                bestDistance = distance
            }
        }
        return best
    }

    /** True when the nearest point of the target's box lies within [reach] of the player's eyes. */
    fun inReach(player: class_1657, target: class_1309, reach: Double = REACH): Boolean {
        val eye = player.method_33571()
        val box = target.method_5829()
        val dx = maxOf(box.field_1323 - eye.field_1352, 0.0, eye.field_1352 - box.field_1320)
        val dy = maxOf(box.field_1322 - eye.field_1351, 0.0, eye.field_1351 - box.field_1325)
        val dz = maxOf(box.field_1321 - eye.field_1350, 0.0, eye.field_1350 - box.field_1324)
        return dx * dx + dy * dy + dz * dz <= reach * reach
    }

    /** Holds the victim still; a mob also stops its navigation. */
    fun freeze(victim: class_1309) {
        held.add(victim.method_5667())
        if (victim is class_1308) victim.method_5942().method_6340()
    }

    fun unfreeze(victim: class_1309) {
        held.remove(victim.method_5667())
    }

    @JvmStatic
    fun isHeld(victim: class_1309): Boolean = held.contains(victim.method_5667())

    /** Ends the player's feed, if any: the victim is let go and the end is sent. */
    fun releaseAll(player: class_1657) {
        val feed = feeds.remove(player.method_5667()) ?: return
        unfreeze(feed.victim)
        if (player is class_3222) sendAnim(player, feed.victim, 1, feed.flags)
    }

    fun register() {
        // Held flag, then the target id (-1 on release), read here before the hand-off.
        ServerPlayNetworking.registerGlobalReceiver(FEED_PACKET) { server, player, _, buf, _ ->
            val pressed = buf.readBoolean()
            val targetId = buf.method_10816()
            server.execute {
                // A press first ends any feed still going, so no victim stays frozen.
                releaseAll(player)
                if (pressed) start(player, targetId)
            }
        }
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
    }

    private fun start(player: class_3222, targetId: Int) {
        if (!Vampirism.isVampire(player) && !VampireTurning.isRisen(player)) return
        if (VampireConditions.cannotAct(player) || VampireRip.isActive(player) ||
            VampireNeckSnap.isActive(player) || VampireTurning.isSharing(player)) return
        val victim = player.method_37908().method_8469(targetId) as? class_1309 ?: return
        if (victim === player || !victim.method_5805() || !inReach(player, victim)) return
        if (isHeld(victim)) { VampireAbilities.message(player, "cannot_feed"); return }
        if (VampirePower.ratio(player, victim) > 1f) {
            VampireAbilities.message(player, "too_strong_to_feed", victim.method_5476()); return
        }
        if (Blood.get(victim) <= 0f) { VampireAbilities.message(player, "no_blood"); return }

        val flags = (if (VampireAbilities.isBehind(player, victim)) 1 else 0) or (if (victim.method_6113()) 2 else 0)
        feeds[player.method_5667()] = Feed(victim, player.field_13995.method_3780(), flags)
        freeze(victim)
        ArrowCatching.dropHeld(player)
        sendAnim(player, victim, 0, flags)
    }

    private fun tick(server: MinecraftServer) {
        if (feeds.isEmpty()) return
        val now = server.method_3780()
        // A copy, because ending a feed removes its entry.
        for ((id, feed) in feeds.entries.toList()) {
            val vampire = server.method_3760().method_14602(id)
            val victim = feed.victim
            if (vampire == null || !vampire.method_5805() || VampireConditions.cannotAct(vampire) ||
                !victim.method_5805() || !inReach(vampire, victim, REACH + LEEWAY) || Blood.get(victim) <= 0f) {
                feeds.remove(id)
                unfreeze(victim)
                if (vampire != null) sendAnim(vampire, victim, 1, feed.flags)
                continue
            }
            val elapsed = now - feed.start
            if (elapsed > 0 && elapsed % SIP_TICKS == 0) sip(vampire, victim)
        }
    }

    /**
     * One sip: the drained blood times BLOOD_GAIN, rounded, goes into the food level up to
     * maxBloodPoints; a food level already above that cap is left alone.
     */
    private fun sip(vampire: class_3222, victim: class_1309) {
        val data = Vampirism.data(vampire)
        val drained = Blood.drain(victim, VampireStats.drainPerSip(data.level, Vampirism.tier(vampire)))
        val hunger = vampire.method_7344()
        val food = hunger.method_7586()
        val cap = VampireStats.maxBloodPoints(data.level)
        if (food < cap) hunger.method_7580(minOf(food + (drained * VampireStats.BLOOD_GAIN).roundToInt(), cap))
        // onFed turns a risen player, so only its first sip gets here.
        if (VampireTurning.isRisen(vampire)) VampireTurning.onFed(vampire)
    }

    /** Phase 0 starts a feed, 1 ends it; to the vampire and every player tracking it. */
    private fun sendAnim(vampire: class_3222, victim: class_1309, phase: Int, flags: Int) {
        VampireAbilities.broadcast(vampire, ANIM_PACKET) { buf ->
            buf.method_10804(vampire.method_5628())
            buf.method_10804(victim.method_5628())
            buf.writeByte(phase)
            buf.writeByte(flags)
        }
    }
}
