/*
 * Client-side entry point for the vampire mod. It registers key bindings, packet receivers, render
 * layers, HUD and tick hooks, and an inventory button, and it exposes static hooks that mixins
 * call for scrolling and the attack and use keys. Each receiver decodes its packet on the network
 * thread and hands the result to the client thread with client.execute, where ClientVampire,
 * VampireActions, CompelMenu and FeedAnimations keep the state. On each end tick the helpers
 * advance first; then, if a local player exists, feed-key changes are sent, the camera eases
 * toward a feeding victim and ability keys fire. Disconnecting clears those helpers and the
 * held-key flag.
 */
package name.modid.client

import dev.emi.trinkets.api.client.TrinketRendererRegistry

import name.modid.TvdVampires
import name.modid.client.mixin.AbstractContainerScreenAccessor
import name.modid.item.ModItems
import name.modid.vampire.ArrowCatching
import name.modid.vampire.BloodFeeding
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireRip
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.fabricmc.fabric.api.client.screen.v1.Screens
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1007
import net.minecraft.class_124
import net.minecraft.class_1299
import net.minecraft.class_1657
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_344
import net.minecraft.class_3532
import net.minecraft.class_3675
import net.minecraft.class_490
import net.minecraft.class_7919
import net.minecraft.class_946

@Environment(EnvType.CLIENT)
object TvdVampiresClient : ClientModInitializer {

    /** Hold and scroll to change the speed stage. */
    lateinit var speedKey: class_304
        /**
         * Only this object assigns it, in onInitializeClient, and reading it before that throws
         * because it is lateinit.
         */
        private set

    /** The single "feed" action (R): start on your target, hold to keep drinking. */
    private lateinit var feedKey: class_304

    private lateinit var heartRipKey: class_304
    private lateinit var neckSnapKey: class_304
    private lateinit var shareBloodKey: class_304
    /** Compel (G). */
    private lateinit var compelKey: class_304

    /**
     * This is the last feed-key state sent to the server, and sendKeyState compares against it.
     * Without the resets on disconnect and with no player, a key still held at disconnect would
     * hide the first press in the next session.
     */
    private var wasHeld = false
    /** 0..1 — how strongly the camera is pulled toward the feeding victim each tick. */
    private const val CAMERA_PULL = 0.35f
    /**
     * The inventory button reads this as a 20 by 36 sheet with two 18-pixel frames stacked
     * vertically.
     */
    private val MENU_BUTTON = TvdVampires.id("textures/gui/vampire_button.png")

    override fun onInitializeClient() {
        // The feed and speed keys are built inline. The other four go through key(), which uses
        // the same translation prefix and category.
        feedKey = KeyBindingHelper.registerKeyBinding(class_304(
            "key.tvd-vampires.feed", class_3675.class_307.field_1668, 82 /* R */, "key.categories.tvd-vampires",
        ))
        speedKey = KeyBindingHelper.registerKeyBinding(class_304(
            "key.tvd-vampires.speed", class_3675.class_307.field_1668, 342 /* left alt */, "key.categories.tvd-vampires",
        ))
        heartRipKey = key("heart_rip", 72) // H
        neckSnapKey = key("neck_snap", 78) // N
        shareBloodKey = key("share_blood", 66) // B
        compelKey = key("compel", 71) // G

        registerPackets()
        registerInventoryButton()

        // Called once per living entity renderer. Player-type renderers get the eye and state
        // layers, and the two listed entity types get the rib layer only when their renderer is
        // the expected class.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register { type, renderer, helper, _ ->
            if (renderer is class_1007) {
                helper.register(VampireEyesLayer(renderer))
                helper.register(VampireStateLayer(renderer))
            }
            // Skeleton-type renderers get the rib layer.
            if ((type == class_1299.field_6137 || type == class_1299.field_6098) && renderer is class_946) {
                helper.register(SkeletonRibLayer(renderer))
            }
        }
        // Overlays draw first, so the compel menu is painted over them.
        HudRenderCallback.EVENT.register { graphics, partialTick ->
            VampireOverlays.render(graphics, partialTick)
            CompelMenu.render(graphics)
        }
        ClientTickEvents.START_CLIENT_TICK.register { client ->
            CompelMenu.tick(client)
        }
        // Daylight ring is rendered as a trinket.
        TrinketRendererRegistry.registerRenderer(ModItems.DAYLIGHT_RING, DaylightRingRenderer)
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            FeedAnimations.clear()
            VampireActions.clear()
            CompelMenu.close()
            ClientVampire.clear()
            VampireVision.reset()
            wasHeld = false
        }

        // The visual helpers tick even with no player so their timers keep running. Only the input
        // and camera work below needs a player.
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            FeedAnimations.tick()
            VampireVision.tick(client)
            VampireActions.tick(client)
            VampireOverlays.tick(client)
            CameraShake.tick()
            // With no player the held flag is cleared, so a key held while a world loads is
            // reported once the player appears.
            if (client.field_1724 == null) {
                wasHeld = false
                return@register
            }
            sendKeyState(client)
            pullCamera(client)
            useAbilityKeys(client)
        }
    }

    /**
     * Each receiver reads fields in exactly the order the server wrote them, and any mismatch
     * shifts every later value. The state change is deferred through client.execute so game
     * objects are only touched on the client thread.
     */
    private fun registerPackets() {
        ClientPlayNetworking.registerGlobalReceiver(Vampirism.SYNC_PACKET) { client, _, buf, _ ->
            val vampire = buf.readBoolean(); val level = buf.method_10816(); val xp = buf.readFloat()
            val eyes = buf.readBoolean(); val eyeMask = buf.readLong()
            val speedStage = buf.method_10816(); val ageDays = buf.method_10816()
            val sire = buf.method_19772()
            client.execute { ClientVampire.onSync(vampire, level, xp, eyes, eyeMask, speedStage, ageDays, sire) }
        }
        ClientPlayNetworking.registerGlobalReceiver(Vampirism.EYES_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816(); val eyes = buf.readBoolean(); val mask = buf.readLong()
            client.execute { ClientVampire.onEyes(id, eyes, mask) }
        }
        ClientPlayNetworking.registerGlobalReceiver(ArrowCatching.HELD_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816(); val arrow = buf.method_10819()
            client.execute { ClientVampire.onHeldArrow(id, arrow) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireConditions.STATE_PACKET) { client, _, buf, _ ->
            val id = buf.method_10816(); val flags = buf.method_10816()
            // The entity is looked up when the task runs. If the world is gone or the id is not a
            // player, the flags are dropped.
            client.execute {
                (client.field_1687?.method_8469(id) as? class_1657)?.let { Vampirism.data(it).setStateFlags(flags) }
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireAbilities.ACTION_PACKET) { client, _, buf, _ ->
            val actor = buf.method_10816(); val target = buf.method_10816()
            val ability = buf.readByte().toInt(); val outcome = buf.readByte().toInt()
            val style = buf.readByte().toInt()
            client.execute { VampireActions.handle(actor, target, ability, outcome, style) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireRip.RIBLESS_PACKET) { client, _, buf, _ ->
            val entityId = buf.method_10816()
            client.execute { VampireActions.ribless.add(entityId) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireCompulsion.MENU_PACKET) { client, _, buf, _ ->
            val victimId = buf.method_10816(); val name = buf.method_10808(); val state = buf.method_10816()
            client.execute { CompelMenu.open(victimId, name, state) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireCompulsion.KILL_OPTIONS_PACKET) { client, _, buf, _ ->
            val victimId = buf.method_10816()
            // The count is read first, then that many four-field records are read in order. A
            // count of zero still passes an empty list on.
            val options = List(buf.method_10816()) {
                CompelMenu.KillOption(
                    buf.method_10816(), buf.method_19772(), buf.method_10808(), buf.method_10816(),
                )
            }
            client.execute { CompelMenu.onKillOptions(victimId, options) }
        }
        ClientPlayNetworking.registerGlobalReceiver(BloodFeeding.ANIM_PACKET) { client, _, buf, _ ->
            val vampireId = buf.method_10816(); val victimId = buf.method_10816()
            val phase = buf.readByte().toInt(); val flags = buf.readByte().toInt()
            client.execute { FeedAnimations.handle(vampireId, victimId, phase, flags) }
        }
    }

    /** Adds a vampire menu button to the player inventory screen when the local player is a vampire. */
    private fun registerInventoryButton() {
        // This runs after any screen initializes, including re-inits on resize. It acts only on
        // the player inventory screen and only while the local player is a vampire.
        ScreenEvents.AFTER_INIT.register { client, screen, _, scaledHeight ->
            if (screen !is class_490 || !ClientVampire.localIsVampire()) return@register
            val acc = screen as AbstractContainerScreenAccessor
            // The button sits 126 pixels right of the container's left edge and 22 above the
            // vertical centre. Clicking it replaces the current screen with a new VampireScreen.
            val button = class_344(
                acc.`tvd$getLeftPos`() + 126, scaledHeight / 2 - 22, 20, 18, 0, 0, 18,
                MENU_BUTTON, 20, 36,
            ) { client.method_1507(VampireScreen()) }
            button.method_47400(class_7919.method_47407(
                class_2561.method_43471("gui.tvd-vampires.open_menu"),
            ))
            Screens.getButtons(screen).add(button)
            // keep it tracking the shifting inventory panel while recipe book etc. toggle
            ScreenEvents.beforeRender(screen).register { _, _, _, _, _ ->
                button.method_46421(acc.`tvd$getLeftPos`() + 126)
            }
        }
    }

    /**
     * Registers key.tvd-vampires.<name> in the mod's category with the given default key code.
     */
    private fun key(name: String, defaultKey: Int): class_304 = KeyBindingHelper.registerKeyBinding(
        class_304("key.tvd-vampires.$name", class_3675.class_307.field_1668, defaultKey,
            "key.categories.tvd-vampires"))

    /** Vampire abilities, fired at whoever you're looking at. */
    private fun useAbilityKeys(client: class_310) {
        val player = client.field_1724 ?: return
        // Each loop drains every press queued since the last tick, so quick taps each send a
        // packet. Ability ids 0 to 3 belong to heart rip, neck snap, share blood and compel, in
        // that order.
        while (heartRipKey.method_1436()) sendAbility(player, 0)
        while (neckSnapKey.method_1436()) sendAbility(player, 1)
        while (shareBloodKey.method_1436()) sendAbility(player, 2)
        while (compelKey.method_1436()) {
            // a second press closes the menu
            if (CompelMenu.isOpen()) CompelMenu.close() else sendAbility(player, 3)
        }
    }

    /** Display name of the compel key binding. */
    fun compelKeyName(): class_2561 = compelKey.method_16007()

    /**
     * The ability id goes first, then the target's entity id, or -1 when findTarget returns null.
     * The server gets a request even with nothing targeted.
     */
    private fun sendAbility(player: class_1657, ability: Int) {
        val target = BloodFeeding.findTarget(player)
        val buf = PacketByteBufs.create()
        buf.method_10804(ability)
        buf.method_10804(target?.method_5628() ?: -1)
        ClientPlayNetworking.send(VampireAbilities.ABILITY_PACKET, buf)
    }

    /** Whether the local player is currently barred from attacking. */
    @JvmStatic
    fun cannotAttack(): Boolean {
        // With no local player this returns false, so callers never block attacks then; otherwise
        // it defers to Vampirism.hasState with flag 13.
        val player = class_310.method_1551().field_1724 ?: return false
        return Vampirism.hasState(player, 13)
    }

    /** Called from the mouse-scroll mixin: hold the speed key and scroll to set the speed stage. */
    @JvmStatic
    fun onScroll(amount: Double): Boolean {
        val mc = class_310.method_1551()
        // Returning false leaves the scroll to the game. That happens when a screen is open, no
        // player exists, the amount is zero, the speed key is up or the player is not a vampire.
        if (mc.field_1755 != null || mc.field_1724 == null || amount == 0.0) return false
        if (!speedKey.method_1434() || !ClientVampire.localIsVampire()) return false
        // Only the sign of the scroll counts, so one notch moves one stage, clamped to 0..4. At
        // stage 4 a further up-scroll keeps 4 and sends nothing, but still shows the message and
        // consumes the scroll.
        val next = (ClientVampire.speedStage + Math.signum(amount).toInt()).coerceIn(0, 4)
        if (next != ClientVampire.speedStage) {
            // The local stage changes at once, without waiting for the server to confirm it.
            ClientVampire.speedStage = next
            val buf = PacketByteBufs.create(); buf.method_10804(next)
            ClientPlayNetworking.send(Vampirism.SPEED_STAGE_PACKET, buf)
        }
        mc.field_1705.method_1758(speedStageMessage(next), false)
        return true
    }

    private fun speedStageMessage(stage: Int): class_2561 {
        // Five squares are drawn, stage + 1 in one colour and 4 - stage in another. At stage 2
        // that is three and two.
        val filled = class_2561.method_43470("■".repeat(stage + 1))
            .method_27692(class_124.field_1079)
            .method_10852(class_2561.method_43470("■".repeat(4 - stage))
                .method_27692(class_124.field_1063))
        // The full speed bonus for the player's level and tier is scaled by the stage fraction,
        // multiplied by 100 and truncated. A bonus of 0.5 with fraction 0.5 shows 25.
        val bonus = (VampireStats.speedBonus(ClientVampire.level, ClientVampire.tier)
                * VampireStats.stageFraction(stage) * 100).toInt()
        return class_2561.method_43469("message.tvd-vampires.speed_stage", filled, bonus)
    }

    /** Whether the local player is holding a caught arrow. */
    @JvmStatic
    fun holdingArrow(): Boolean = ClientVampire.localHoldsArrow()

    /** Attack key with a held arrow. Returning true cancels the vanilla action. */
    @JvmStatic
    fun onAttackKey(): Boolean = arrowAction(1)

    /** Use key with a held arrow. Same cancellation contract. */
    @JvmStatic
    fun onUseKey(): Boolean = arrowAction(0)

    /**
     * Attack sends 1 and use sends 0. Without a held arrow nothing is sent and false lets the
     * vanilla action run.
     */
    private fun arrowAction(action: Int): Boolean {
        if (!ClientVampire.localHoldsArrow()) return false
        val buf = PacketByteBufs.create()
        buf.writeByte(action)
        ClientPlayNetworking.send(ArrowCatching.ACTION_PACKET, buf)
        return true
    }

    private fun sendKeyState(client: class_310) {
        val held = feedKey.method_1434()
        // Only changes are sent: one packet on press and one on release, not one per tick.
        if (held == wasHeld) return
        wasHeld = held

        // A target is searched only on press, so a release always carries -1.
        val target = if (held) client.field_1724?.let { BloodFeeding.findTarget(it) } else null
        val buf = PacketByteBufs.create()
        buf.writeBoolean(held)
        buf.method_10804(target?.method_5628() ?: -1)
        ClientPlayNetworking.send(BloodFeeding.FEED_PACKET, buf)
    }

    /** Mid-feed, the camera eases toward the victim's neck (or body, if the victim is sleeping). */
    private fun pullCamera(client: class_310) {
        // The pull runs only while FeedAnimations has an entry under the local player's entity id
        // and the victim still exists in the world.
        val player = client.field_1724 ?: return
        val feed = FeedAnimations.byVampire[player.method_5628()] ?: return
        val victim = client.field_1687?.method_8469(feed.victimId) ?: return

        val lookAt = if (feed.sleeping) {
            victim.method_19538().method_1031(0.0, 0.3, 0.0)
        } else {
            // the edge of the victim facing the vampire, at neck height
            val toward = class_243(player.method_23317() - victim.method_23317(), 0.0,
                player.method_23321() - victim.method_23321())
            // The victim-to-vampire direction is normalised and scaled to 45 percent of the
            // victim's width. When the two stand almost on the same spot, the zero vector is used
            // instead of normalising a near-zero length.
            val spot = if (toward.method_1027() > 1e-4)
                toward.method_1029().method_1021(victim.method_17681() * 0.45)
            else class_243.field_1353
            // The aim height is 0.8 of the victim's height when feeding from behind and 0.6
            // otherwise.
            class_243(victim.method_23317() + spot.field_1352,
                victim.method_23323(if (feed.behind) 0.8 else 0.6), victim.method_23321() + spot.field_1350)
        }

        // Vertical offset is measured from the player's eye height, horizontal offsets from the
        // player's position.
        val dx = lookAt.field_1352 - player.method_23317()
        val dy = lookAt.field_1351 - player.method_23320()
        val dz = lookAt.field_1350 - player.method_23321()
        // Subtracting 90 makes yaw 0 face +Z. A target straight along +Z gives atan2(1, 0) = 90,
        // minus 90 is 0.
        val targetYaw = (Math.toDegrees(Math.atan2(dz, dx)) - 90.0).toFloat()
        // A target above the eye (dy > 0) gives a negative pitch, since looking up is negative
        // pitch.
        val targetPitch = -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))).toFloat()

        // The yaw gap is wrapped into -180..180 before scaling, so the turn takes the short way.
        // With CAMERA_PULL 0.35, a 100 degree gap closes by 35 this tick, leaving 65, and each
        // later tick removes 35 percent of what remains.
        player.method_36456(player.method_36454()
            + class_3532.method_15393(targetYaw - player.method_36454()) * CAMERA_PULL)
        // Pitch eases the same way without wrapping and is clamped to -90..90.
        player.method_36457(class_3532.method_15363(
            player.method_36455() + (targetPitch - player.method_36455()) * CAMERA_PULL, -90f, 90f))
    }
}
