/*
 * Drives the client side of the vampire mod through Game, which pairs a client with its integrated
 * server. Each test builds a fresh Game, turns players into vampires or joins others, and then
 * presses keys, scrolls, clicks at screen coordinates or sends packets. It ticks both sides and
 * draws frames. Assertions read back what a frame recorded (texts, textures, fills, rects, render
 * layers and drawn items) next to the server's VampireData and the client's ClientVampire view.
 * Game.tick runs the server before the client, so a server change needs a tick before the client
 * can show it.
 */
package name.modid

import name.modid.client.CameraShake
import name.modid.client.ClientVampire
import name.modid.client.EyeEditorScreen
import name.modid.client.FeedAnimations
import name.modid.client.VampireScreen
import name.modid.item.ModItems
import name.modid.vampire.BloodFeeding
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireData
import name.modid.vampire.VampireRip
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism
import net.minecraft.class_1299
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1921
import net.minecraft.class_2390
import net.minecraft.class_2561
import net.minecraft.class_329
import net.minecraft.class_3417
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_490
import net.minecraft.class_5250
import net.minecraft.class_572
import net.minecraft.class_630
import net.minecraft.class_742
import net.minecraft.class_922
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ClientTest {
    /**
     * Texture that the HUD test counts to tell blood drops apart from every other sprite drawn.
     */
    private val drops = TvdVampires.id("textures/gui/blood_drops.png")

    /**
     * Moves the cursor to (x, y) and makes the two button calls in press-then-release order, so an
     * open screen gets a whole click at that spot.
     */
    private fun Game.click(x: Double, y: Double) = client.field_1729.run {
        field_1795 = x; field_1794 = y
        method_1601(0, 0, 1, 0); method_1601(0, 0, 0, 0)
    }

    /**
     * Render layers of the last frame's vertex buffers; these are only meaningful after g.frame()
     * has drawn.
     */
    private fun Game.layers() = client.field_1773.lastVertexConsumers.buffers.keys

    /**
     * Resolves a translation key and its arguments to a plain string, so assertions compare
     * against the same text the screen renders.
     */
    private fun text(key: String, vararg args: Any) = class_2561.method_43469(key, *args).getString()

    @Test
    fun `alt and scroll set the speed stage`() {
        val g = Game().apply { vampire() }
        // Key 342 stays down across the scroll and is released after it; one scroll step must set
        // the speed stage to 3 while the hotbar slot stays 0.
        g.key(342, true)
        g.client.field_1729.method_1598(0, 0.0, -1.0)
        g.key(342, false)
        assertEquals(3, Vampirism.data(g.player).speedStage)
        assertEquals(0, g.local.method_31548().field_7545)
        assertEquals("message.tvd-vampires.speed_stage", (g.client.field_1705.field_2018 as class_5250).key)
        // The same scroll with the key up reaches the hotbar instead and moves the selected slot
        // from 0 to 1.
        g.client.field_1729.method_1598(0, 0.0, -1.0)
        assertEquals(1, g.local.method_31548().field_7545)
    }

    @Test
    fun `the eye toggle and the eye editor reach the server and other players`() {
        val g = Game().apply { vampire() }
        val alex = g.join("Alex")
        g.tick()
        g.client.method_1507(VampireScreen())
        g.click(110.0, 190.0)
        assertTrue(Vampirism.data(g.player).glowingEyes)
        // Each payload is a fresh copy read from its start. The && reads the boolean only after
        // the varint matched the player's entity id, so the payload order is entity id, then the
        // eyes flag.
        assertTrue(g.packets(alex, Vampirism.EYES_PACKET).any { it.method_10816() == g.player.method_5628() && it.readBoolean() })
        g.click(220.0, 190.0)
        assertTrue(g.client.field_1755 is EyeEditorScreen)
        // The two editor clicks must together leave the default mask with bit 0 added, both on the
        // server and in what the client holds for the local player.
        g.click(110.0, 45.0)
        g.click(220.0, 205.0)
        assertEquals(VampireData.DEFAULT_EYES or 1L, Vampirism.data(g.player).eyeMask)
        assertEquals(VampireData.DEFAULT_EYES or 1L, ClientVampire.eyeMaskOf(g.local))
    }

    @Test
    fun `the inventory button opens the vampire screen, its tabs the age screen`() {
        val mortal = Game()
        mortal.client.method_1507(class_490(mortal.local))
        // The same click on a mortal's inventory must leave the inventory screen open.
        mortal.click(255.0, 100.0)
        assertTrue(mortal.client.field_1755 is class_490)

        val g = Game().apply { vampire(level = 7) }
        g.client.method_1507(class_490(g.local))
        g.click(255.0, 100.0)
        assertTrue(g.client.field_1755 is VampireScreen)
        var frame = g.frame()
        // The level text is checked with 7 as its first argument and 25 as its second.
        assertTrue(text("screen.tvd-vampires.level", 7, 25) in frame.texts)
        // An empty missingTextures means every texture the screen bound was found.
        assertTrue(frame.missingTextures.isEmpty())
        // Clicking this tab on a level-7 vampire must show the freshly turned age text.
        g.click(70.0, 50.0)
        frame = g.frame()
        assertTrue(text("screen.tvd-vampires.age.freshly_turned") in frame.texts)
        assertTrue(frame.missingTextures.isEmpty())
        // A wider window runs init again; the drips move with the panel, whose left edge is now 188.
        val screen = VampireScreen().also { g.client.method_1507(it) }
        screen.method_25423(g.client, 627, 240)
        val blood = g.frame().rects.filter { it[4] == 0xFF8E0A16.toInt() }
        // Every rect in the blood colour must start no more than 4 pixels left of the moved panel
        // edge at 188, so no drip stays at the old position.
        assertTrue(blood.isNotEmpty() && blood.all { it[0] >= 188 - 4 })
    }

    @Test
    fun `the HUD draws blood drops for a vampire, no air bubbles, an extra row above 20 blood`() {
        val mortal = Game()
        // The same value set on both players makes the mortal HUD draw class_329.field_44654, the
        // sprite the vampire HUD must leave out.
        mortal.player.method_5855(150)
        mortal.tick()
        val plain = mortal.frame().textures
        assertTrue(class_329.field_44654 in plain)
        assertFalse(drops in plain)

        val g = Game().apply { vampire(level = 3) }
        g.player.method_5855(150)
        // Blood 21 is one past the 20 that the test name gives for the extra row; the expected
        // count below is kept as a sum of its parts.
        g.player.method_7344().method_7580(21)
        g.tick()
        val hud = g.frame().textures
        assertFalse(class_329.field_44654 in hud)
        assertEquals(10 + 10 + 1 + 1, hud.count { it == drops })
    }

    @Test
    fun `the compel menu is drawn on the HUD and chosen with the number keys`() {
        val g = Game().apply { vampire(level = 5) }
        val villager = g.spawn(class_1299.field_6077, 1.5)
        g.tick()
        // Ability 3 on the villager opens the compel menu, whose title carries the villager's
        // name.
        g.ability(3, villager)
        assertTrue(text("compel.tvd-vampires.menu.title", villager.method_5476()) in g.frame().texts)
        // Key 49 picks an entry that, after a tick, must tag the villager with TAG_NO_EAT on the
        // server.
        g.press(49)
        g.tick()
        assertTrue(VampireCompulsion.TAG_NO_EAT in villager.method_5752())
        g.press(53)
        g.tick()
        val nobody = g.frame()
        assertTrue(text("compel.tvd-vampires.menu.none_nearby") in nobody.texts)
        // No two texts may share a draw position: a repeated entry in textAt makes its set
        // smaller, and the check fails.
        assertEquals(nobody.textAt.size, nobody.textAt.toSet().size)
        g.press(49)
        // A second mob is spawned before the menu is reopened. Key 49 then walks from kill_who to
        // count_all, and the last pick must leave a kill order on the villager.
        g.spawn(class_1299.field_6085, 3.0)
        g.press(53)
        g.tick()
        assertTrue(text("compel.tvd-vampires.menu.kill_who") in g.frame().texts)
        g.press(49)
        g.tick()
        assertTrue(text("compel.tvd-vampires.menu.count_all") in g.frame().texts)
        g.press(49)
        g.tick()
        assertTrue(VampireCompulsion.hasKillOrder(villager))
    }

    @Test
    fun `frenzy whispers with a heartbeat, desiccation greys the screen`() {
        val g = Game().apply { vampire(level = 5) }
        // Blood 2 is the frenzy case; 120 ticks, each followed by a frame, give the whispers time
        // to be drawn at least once.
        g.player.method_7344().method_7580(2)
        val whispers = (0 until 12).map { text("hallucination.tvd-vampires.$it") }.toSet()
        val drawn = (1..120).flatMap { g.tick(); g.frame().texts }
        assertTrue(drawn.any { it in whispers })
        // The heartbeat is looked for among the sounds the client world recorded.
        assertTrue(class_3417.field_38068 in g.local.method_37908().sounds)
        // Blood 0 desiccates, and the grey fill must show on the next frame.
        g.player.method_7344().method_7580(0)
        g.tick()
        assertTrue(0x38464646 in g.frame().fills)
    }

    @Test
    fun `render layers show eyes, veins, bloody hands, the stake, the ribless skeleton and the ring`() {
        val g = Game()
        // Vlad stands 2 blocks away, so the client's frame draws his layers.
        val vlad = g.vampire(g.join("Vlad").apply { method_5814(0.0, 0.0, 2.0) })
        Vampirism.data(vlad).glowingEyes = true
        // broadcastEyes sends the flag set above, so the client can draw Vlad's eye layer.
        Vampirism.broadcastEyes(vlad)
        // Blood 0 and the two deadlines 100 ticks ahead keep these states active through the tick
        // and the frame below.
        vlad.method_7344().method_7580(0)
        Vampirism.data(vlad).offeringUntil = g.server.method_3780() + 100
        Vampirism.data(vlad).stakedDeadline = g.server.method_3780() + 100
        g.use(vlad, class_1799(ModItems.DAYLIGHT_RING))
        val skeleton = g.spawn(class_1299.field_6137, 2.0)
        g.tick()
        // The ribless state goes to this player after the tick that brought the skeleton to the
        // client.
        VampireRip.sendRibless(g.player, skeleton)
        g.frame()
        val layers = g.layers()
        fun drawn(path: String) = layers.any { it.texture == TvdVampires.id("textures/entity/$path.png") }
        assertTrue(class_1921.method_23026(TvdVampires.id("textures/entity/vampire_eyes.png")) in layers)
        assertTrue(drawn("desiccation_veins"))
        assertTrue(drawn("bloody_hands"))
        assertTrue(drawn("skeleton_missing_rib"))
        assertTrue(drawn("daylight_ring_worn"))
        // The stake is looked for among the items the item renderer drew, not among the render
        // layers.
        assertTrue(g.client.method_1480().drawn.any { it.stack.method_31574(ModItems.STAKE) })
    }

    @Test
    fun `action poses, the feed's camera pull, camera shake, dripping hands and the trophy`() {
        val g = Game().apply { vampire(level = 20) }
        // True when any model part in the last frame's buffers has the chosen angle at exactly
        // value.
        fun posed(angle: (class_630) -> Float, value: Float) =
            g.client.field_1773.lastVertexConsumers.buffers.values.flatMap { it.parts }.any { angle(it.part) == value }
        val villager = g.spawn(class_1299.field_6077, 1.5)
        g.tick()
        // Played moments are forgotten past 64, but not those of the player's running action.
        repeat(33) {
            VampireAbilities.sendAction(g.player, villager, 1, 2)
            g.tick(9)
            assertEquals(0f, CameraShake.yaw())
            g.tick(6)
        }
        // Ability 0 on the villager starts the player's own action; 6 ticks in, some model part
        // must be posed at -0.8.
        g.ability(0, villager)
        g.tick(6)
        g.frame()
        assertTrue(posed({ it.field_3654 }, -0.8f))
        g.tick(5)
        g.frame()
        // Five ticks later the camera yaw must differ from the player's, and the heart must be
        // drawn in the player's hand.
        assertNotEquals(g.local.method_36454(), g.client.field_1773.method_19418().method_19330())
        assertTrue(g.client.method_1480().drawn.any { it.entity === g.local && it.stack.method_31574(ModItems.HEART) })
        g.tick(3)
        // Three more ticks must add class_2390 particles to the client world.
        assertTrue(g.local.method_37908().particles.any { it is class_2390 })
        g.tick(5)

        val vlad = g.vampire(g.join("Vlad").apply { method_5814(0.0, 0.0, 1.5) })
        g.tick()
        // Ability 1 on Vlad; 8 ticks later, the setup of the model for Vlad's client copy is run
        // again and one part's angle is read.
        g.ability(1, vlad)
        g.tick(8)
        val copy = g.local.method_37908().method_8469(vlad.method_5628()) as class_742
        @Suppress("UNCHECKED_CAST")
        val model = (g.client.method_1561().method_3953(copy) as class_922<*, *>).method_4038() as class_572<class_742>
        model.method_2819(copy, 0f, 0f, 0f, 0f, 0f)
        assertEquals(2.6f, model.field_3398.field_3675)
        g.tick(5)

        // The victim is 1.5 blocks along negative z. With the player's yaw set to 90, the camera
        // pull must turn the player past 150 within 5 ticks of the feed packet.
        val victim = g.spawn(class_1299.field_6085, 0.0, -1.5)
        g.local.method_36456(90f)
        g.tick()
        g.send(BloodFeeding.FEED_PACKET) { it.writeBoolean(true); it.method_10804(victim.method_5628()) }
        assertTrue(FeedAnimations.byVampire.containsKey(g.local.method_5628()))
        g.tick(5)
        assertTrue(g.local.method_36454() > 150f)
    }

    @Test
    fun `the first-person hand shows the action's arm, blood, the ring and a held arrow`() {
        val g = Game().apply { vampire(level = 20) }
        g.use(g.player, class_1799(ModItems.DAYLIGHT_RING))
        val villager = g.spawn(class_1299.field_6077, 1.5)
        g.tick()
        // Each call renders the first-person hand into a new buffer source, so layers from an
        // earlier call don't carry over.
        fun hand() = class_4597.class_4598().also { g.client.field_1773.field_4012.method_22976(1f, class_4587(), it, g.local, 0xF000F0) }
        fun drawn(hand: class_4597.class_4598, path: String) = hand.buffers.keys.any { it.texture == TvdVampires.id("textures/entity/$path.png") }
        // Pose of the first part drawn on the player's skin layer; getValue throws if that layer
        // wasn't drawn.
        fun armPose(hand: class_4597.class_4598) = hand.buffers.getValue(class_1921.method_23578(g.local.method_3117())).parts.first().pose
        val rest = hand()
        assertTrue(drawn(rest, "daylight_ring_worn"))
        assertFalse(drawn(rest, "bloody_hands"))
        g.ability(0, villager)
        g.tick(6)
        val ripping = hand()
        assertTrue(drawn(ripping, "bloody_hands"))
        // The ripping action must move the arm and add bloody hands, with the ring drawn at rest.
        assertNotEquals(armPose(rest), armPose(ripping))
        g.tick(10)
        // Tells the client that the player holds an arrow; the next hand render must take that
        // stack as its first-person stack.
        ClientVampire.onHeldArrow(g.local.method_5628(), class_1799(class_1802.field_8107))
        hand()
        assertTrue(g.client.field_1773.field_4012.lastFirstPersonStack.method_31574(class_1802.field_8107))
    }

    @Test
    fun `vampires see in the dark`() {
        val g = Game().apply { vampire() }
        // Twenty ticks let vampirism reach the client before the frame's night vision value is
        // read.
        g.tick(20)
        g.frame()
        assertEquals(1f, g.client.field_1773.method_22974().nightVision)
        val mortal = Game()
        mortal.tick()
        mortal.frame()
        assertEquals(0f, mortal.client.field_1773.method_22974().nightVision)
    }

    @Test
    fun `helpless players can't attack`() {
        val g = Game().apply { vampire() }
        val zombie = g.spawn(class_1299.field_6051, 1.5)
        g.tick(20)
        g.face(g.player, zombie)
        // Knocked out for 100 ticks; a tick lets the state reach the client before the click is
        // tried.
        Vampirism.data(g.player).knockedOutUntil = g.server.method_3780() + 100
        g.tick()
        assertTrue(Vampirism.data(g.local).has(VampireStates.KNOCKED_OUT))
        g.click(0.0, 0.0)
        g.tick()
        // The zombie keeps its full 20 health while the player is knocked out. Setting
        // knockedOutUntil back to 0 lets the next click hurt it.
        assertEquals(20f, zombie.method_6032())
        Vampirism.data(g.player).knockedOutUntil = 0
        g.tick()
        g.click(0.0, 0.0)
        g.tick()
        assertTrue(zombie.method_6032() < 20f)
    }
}
