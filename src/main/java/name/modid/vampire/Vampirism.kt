/*
 * Tracks and applies the vampire state of players. A max-health modifier with a fixed UUID marks a
 * player as a vampire, and per-player VampireData (level, xp, state flags, speed stage, eye
 * settings, sire name) drives three more modifiers that refreshStats rebuilds. Turning, levelling
 * and setting a level all go through refreshStats and then sync, which sends the owner a full
 * state packet. broadcastEyes sends eye data to the owner and to trackers. register hooks these
 * into player copy, respawn, join and tracking events, and handles two client packets on the
 * server thread.
 */
package name.modid.vampire

import java.util.UUID

import name.modid.TvdVampires

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1309
import net.minecraft.class_1310
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5134

object Vampirism {

    /**
     * Fixed UUIDs let Modifiers.set and isVampire find the same modifier again on later calls;
     * HEALTH_MODIFIER_ID is also the vampire marker.
     */
    val HEALTH_MODIFIER_ID: UUID = UUID.fromString("5f1f3b7e-9c1a-4d0e-8a57-6d2f0c8b1e42")
    val SPEED_MODIFIER_ID: UUID = UUID.fromString("2c7e9a41-6b3d-4f58-9e0a-1d4b7c3e5f60")
    val ATTACK_MODIFIER_ID: UUID = UUID.fromString("8d1f4b2a-3e6c-4a97-b5d0-7c2e9f1a6b34")
    val LEVEL_HEALTH_MODIFIER_ID: UUID = UUID.fromString("e3a7c1f9-5d28-4b6e-a0c4-9f2b8d71e365")

    /**
     * SYNC_PACKET and EYES_PACKET are sent to clients; EYE_SETTINGS_PACKET and SPEED_STAGE_PACKET
     * are read from clients in register.
     */
    val SYNC_PACKET: class_2960 = TvdVampires.id("vampire_sync")
    val EYES_PACKET: class_2960 = TvdVampires.id("vampire_eyes")
    val EYE_SETTINGS_PACKET: class_2960 = TvdVampires.id("eye_settings")
    val SPEED_STAGE_PACKET: class_2960 = TvdVampires.id("speed_stage")

    // Extra max health (10 hearts) granted on turning.
    const val BONUS_HEALTH: Double = 20.0

    // A vampire is marked by the base vitality modifier on max health.
    @JvmStatic
    fun isVampire(entity: class_1309): Boolean =
        entity.method_5996(class_5134.field_23716)
            ?.method_6199(HEALTH_MODIFIER_ID) != null

    /**
     * True only for a player target that is a vampire while the attacker's method_6046() equals
     * class_1310.field_6289; a null target gives false.
     */
    @JvmStatic
    fun undeadIgnores(attacker: class_1309, target: class_1309?): Boolean =
        target is class_1657 &&
            attacker.method_6046() == class_1310.field_6289 &&
            isVampire(target)

    /**
     * Casts to VampireHolder, so a player object that does not implement it throws
     * ClassCastException here.
     */
    @JvmStatic
    fun data(player: class_1657): VampireData = (player as VampireHolder).tvdVampireData()

    fun tier(player: class_1657): AgeTier = VampireAge.tier(player)

    /**
     * Makes no isVampire check, so non-vampires also get the level and tier bonus.
     */
    @JvmStatic
    fun safeFallBonus(player: class_1657): Int = VampireStats.extraSafeFall(data(player).level, tier(player))

    /**
     * True if any requested bit is set, e.g. stateFlags 0b0101 with flags 0b0100 gives true; flags
     * 0 always gives false.
     */
    @JvmStatic
    fun hasState(player: class_1657, flags: Int): Boolean = (data(player).stateFlags and flags) != 0

    /**
     * The marker is added before refreshStats so isVampire is already true while the stats are
     * computed, then health is filled to the new max. A second call returns early at the marker
     * check and changes nothing.
     */
    fun makeVampire(player: class_1657, notify: Boolean = true) {
        val maxHealth = player.method_5996(class_5134.field_23716) ?: return
        if (maxHealth.method_6199(HEALTH_MODIFIER_ID) != null) return

        maxHealth.method_26837(
            class_1322(
                HEALTH_MODIFIER_ID,
                "Vampire vitality",
                BONUS_HEALTH,
                class_1322.class_1323.field_6328
            )
        )
        // Long.MIN_VALUE means no turning day is stored, so turning again keeps the first day;
        // nothing is stored when the player has no server.
        player.method_5682()?.let { if (data(player).turnedAtDay == Long.MIN_VALUE) data(player).turnedAtDay = VampireAge.currentDay(it) }
        refreshStats(player)
        player.method_6033(player.method_6063())
        if (notify && player is class_3222) {
            sync(player)
            broadcastEyes(player)
        }
    }

    /**
     * Non-vampires get 0.0 on each modifier, so losing the marker removes the bonuses on the next
     * call.
     */
    fun refreshStats(player: class_1657) {
        val vampire = isVampire(player)
        val data = data(player)
        val level = data.level
        val tier = tier(player)
        // Desiccation turns the speed bonus off; otherwise the bonus is scaled by the current speed
        // stage.
        val speed = if (vampire && !data.has(VampireStates.DESICCATED))
            VampireStats.speedBonus(level, tier) * VampireStats.stageFraction(data.speedStage) else 0.0
        Modifiers.set(
            player, class_5134.field_23719, SPEED_MODIFIER_ID, "Vampire speed",
            speed,
            class_1322.class_1323.field_6331
        )
        // Level vitality sits on its own modifier, separate from the base vitality.
        Modifiers.set(
            player, class_5134.field_23716, LEVEL_HEALTH_MODIFIER_ID, "Vampire level vitality",
            if (vampire) VampireStats.healthBonus(level, tier) else 0.0,
            class_1322.class_1323.field_6328,
            true
        )
        // Clamp current health to the max, which may have dropped.
        if (player.method_6032() > player.method_6063()) player.method_6033(player.method_6063())
        // Unlike speed, the attack bonus is not switched off by desiccation.
        Modifiers.set(
            player, class_5134.field_23721, ATTACK_MODIFIER_ID, "Vampire strength",
            if (vampire) VampireStats.attackBonus(level, tier) else 0.0,
            class_1322.class_1323.field_6328
        )
    }

    /**
     * Example with made-up costs: level 3, xp 5, gain 18 gives xp 23. If xpToNextLevel(3) is 10,
     * xp becomes 13 at level 4. If xpToNextLevel(4) is 20, the loop stops there. One call can gain
     * several levels.
     */
    fun addXp(player: class_3222, amount: Float) {
        val data = data(player)
        // Players already at the max level gain nothing and get no sync.
        if (data.level >= VampireStats.MAX_LEVEL) return
        data.xp += amount
        var levelled = false
        // The level check comes first, so xpToNextLevel is never asked for MAX_LEVEL or higher.
        while (data.level < VampireStats.MAX_LEVEL && data.xp >= VampireStats.xpToNextLevel(data.level)) {
            data.xp -= VampireStats.xpToNextLevel(data.level)
            data.level += 1
            levelled = true
        }
        // At the level cap the leftover xp is cleared, so it never builds up.
        if (data.level >= VampireStats.MAX_LEVEL) data.xp = 0f
        // Level-up feedback runs once per call, however many levels were gained.
        if (levelled) {
            refreshStats(player)
            player.method_6025(1.0f)
            player.method_43496(class_2561.method_43469("message.tvd-vampires.level_up", data.level))
            player.method_37908().method_43128(
                null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14709, class_3419.field_15248, 0.8f, 0.5f
            )
        }
        // Sync runs even without a level-up, so the client sees the new xp.
        sync(player)
    }

    fun setLevel(player: class_3222, level: Int) {
        val data = data(player)
        // Setting a level clamps it to 1 to the max level and clears the xp.
        data.level = level.coerceIn(1, VampireStats.MAX_LEVEL)
        data.xp = 0f
        refreshStats(player)
        sync(player)
    }

    /**
     * The write order is the wire format: vampire flag, level, xp, glow, eye mask, speed stage,
     * days, sire name. The client must read fields in the same order.
     */
    fun sync(player: class_3222) {
        val data = data(player)
        val buf = PacketByteBufs.create()
        buf.writeBoolean(isVampire(player))
        buf.method_10804(data.level)
        buf.writeFloat(data.xp)
        buf.writeBoolean(data.glowingEyes)
        buf.writeLong(data.eyeMask)
        buf.method_10804(data.speedStage)
        buf.method_10804(VampireAge.days(player))
        buf.method_10814(data.sireName)
        ServerPlayNetworking.send(player, SYNC_PACKET, buf)
    }

    /**
     * Glow is reported only for vampires, so a non-vampire with glowingEyes still set shows no
     * glow.
     */
    private fun eyesGlow(player: class_3222): Boolean =
        isVampire(player) && data(player).glowingEyes

    /**
     * The subject's method_5628() goes first so the receiver can tell whose eyes the packet is
     * about.
     */
    private fun sendEyes(receiver: class_3222, player: class_3222) {
        val buf = PacketByteBufs.create()
        buf.method_10804(player.method_5628())
        buf.writeBoolean(eyesGlow(player))
        buf.writeLong(data(player).eyeMask)
        ServerPlayNetworking.send(receiver, EYES_PACKET, buf)
    }

    /**
     * The owner is included because PlayerLookup.tracking does not cover the player itself.
     * Viewers that start tracking later are served by START_TRACKING.
     */
    fun broadcastEyes(player: class_3222) {
        sendEyes(player, player)
        PlayerLookup.tracking(player).forEach { sendEyes(it, player) }
    }

    fun register() {
        // Data is copied on every copy. Vampire status is rebuilt by re-adding the marker without
        // notifying. Only when alive is the old health kept, capped at the new max.
        ServerPlayerEvents.COPY_FROM.register { oldPlayer, newPlayer, alive ->
            data(newPlayer).copyFrom(data(oldPlayer))
            if (isVampire(oldPlayer)) {
                makeVampire(newPlayer, notify = false)
                if (alive) newPlayer.method_6033(oldPlayer.method_6032().coerceAtMost(newPlayer.method_6063()))
            }
        }

        ServerPlayerEvents.AFTER_RESPAWN.register { _, newPlayer, _ ->
            data(newPlayer).stateFlags = 0
            refreshStats(newPlayer)
            sync(newPlayer)
            broadcastEyes(newPlayer)
        }

        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            if (isVampire(handler.field_14140)) {
                // Backfill the turning day for vampires that have none yet.
                data(handler.field_14140).let {
                    if (it.turnedAtDay == Long.MIN_VALUE) it.turnedAtDay = VampireAge.currentDay(handler.field_14140.field_13995)
                }
            }
            // This runs for every joining player, so non-vampires get their modifiers set to 0.0
            // and a sync.
            refreshStats(handler.field_14140)
            sync(handler.field_14140)
            broadcastEyes(handler.field_14140)
        }

        // Sends the tracked entity's data to the new viewer only.
        EntityTrackingEvents.START_TRACKING.register { tracked, viewer ->
            if (tracked is class_3222) {
                sendEyes(viewer, tracked)
                ArrowCatching.sendTo(viewer, tracked)
                VampireConditions.sendTo(viewer, tracked)
            } else if (tracked is class_1309 && tracked.method_5752().contains("tvd.ribless")) {
                VampireRip.sendRibless(viewer, tracked)
            }
        }

        ServerPlayNetworking.registerGlobalReceiver(EYE_SETTINGS_PACKET) { server, player, _, buf, _ ->
            val glowing = buf.readBoolean()
            val mask = buf.readLong()
            server.execute {
                // Requests from non-vampires are ignored.
                if (!isVampire(player)) return@execute
                data(player).glowingEyes = glowing
                data(player).eyeMask = mask
                sync(player)
                broadcastEyes(player)
            }
        }

        ServerPlayNetworking.registerGlobalReceiver(SPEED_STAGE_PACKET) { server, player, _, buf, _ ->
            val stage = buf.method_10816()
            server.execute {
                if (!isVampire(player)) return@execute
                // Client values are clamped, e.g. 7 becomes 4 and -1 becomes 0.
                data(player).speedStage = stage.coerceIn(0, 4)
                refreshStats(player)
                sync(player)
            }
        }
    }

}
