/*
 * Checks the server-side rules of vampirism through Game: feeding on held victims, sunlight
 * exposure and the daylight ring, regeneration, blood-level states, arrow catching and staking.
 * Tests set blood, health, time or world flags directly and act through packets, keys or
 * interactions. They then tick both sides and read the result on the server player, the mob, the
 * client's copy or the messages a player got. Where one setup could disturb another, a test builds
 * a second Game instead of resetting state.
 */
package name.modid

import name.modid.client.ClientVampire
import name.modid.client.FeedAnimations
import name.modid.item.ModItems
import name.modid.vampire.Blood
import name.modid.vampire.BloodFeeding
import name.modid.vampire.Sunlight
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1299
import net.minecraft.class_1665
import net.minecraft.class_1667
import net.minecraft.class_1799
import net.minecraft.class_1802
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SurvivalTest {
    /**
     * Sends the feed packet from the client's player, writing the held flag and then the target's
     * entity id.
     */
    private fun Game.feed(targetId: Int, held: Boolean = true) =
        send(BloodFeeding.FEED_PACKET) { it.writeBoolean(held); it.method_10804(targetId) }

    @Test
    fun `holding the feed key on a target drinks its blood into the blood bar`() {
        val g = Game().apply { vampire(level = 5) }
        // Blood starts at 10 so the gain shows. 21 ticks of holding the feed key add 2 blood, and
        // the zombie loses 2.4 per point: 20 - 2 * 2.4 = 15.2.
        g.player.method_7344().method_7580(10)
        val zombie = g.spawn(class_1299.field_6051, 1.5)
        g.tick()
        g.face(g.player, zombie)
        g.key(82, true)
        g.tick(21)
        assertEquals(12, g.player.method_7344().method_7586())
        assertEquals(20f - 2 * 2.4f, Blood.get(zombie), 1e-4f)
        // The victim stays held and the feed animation runs on the client while the key is down;
        // one tick after release, both have ended.
        assertTrue(BloodFeeding.isHeld(zombie))
        assertTrue(FeedAnimations.byVampire.containsKey(g.local.method_5628()))
        g.key(82, false)
        g.tick()
        assertFalse(BloodFeeding.isHeld(zombie))
        assertFalse(FeedAnimations.byVampire.containsKey(g.local.method_5628()))
    }

    @Test
    fun `feeding is refused for mortals, strong victims and held ones, and ends when drained`() {
        val g = Game()
        val villager = g.spawn(class_1299.field_6077, 1.5)
        // The player is not a vampire yet, so the villager is never held.
        g.feed(villager.method_5628())
        assertFalse(BloodFeeding.isHeld(villager))
        g.vampire()
        val zombie = g.spawn(class_1299.field_6051, 1.5, 0.5)
        // At level 1 the zombie is too strong. Once it is frozen and the level is 10, the refusal
        // becomes cannot_feed instead.
        g.feed(zombie.method_5628())
        assertTrue(g.player.got("message.tvd-vampires.too_strong_to_feed"))
        BloodFeeding.freeze(zombie)
        Vampirism.setLevel(g.player, 10)
        g.feed(zombie.method_5628())
        assertTrue(g.player.got("message.tvd-vampires.cannot_feed"))
        BloodFeeding.unfreeze(zombie)
        // With 19 drained, the villager has little blood left, so a feed that starts must stop
        // holding it within 11 ticks.
        Blood.drain(villager, 19f)
        g.feed(villager.method_5628())
        g.tick(11)
        assertFalse(BloodFeeding.isHeld(villager))
    }

    @Test
    fun `sunlight burns a vampire and a worn daylight ring protects`() {
        val g = Game().apply { vampire() }
        // At time 6000, 40 ticks must take the vampire's health below 40.
        g.world.method_29199(6000)
        g.tick(40)
        assertTrue(g.player.method_6032() < 40f)

        // A second Game keeps this case apart from the burn above. Using the ring must return
        // class_1269.field_5812, and afterwards the vampire must be unlit and still at 40 health.
        val h = Game().apply { vampire() }
        assertEquals(class_1269.field_5812, h.use(h.player, class_1799(ModItems.DAYLIGHT_RING)))
        h.world.method_29199(6000)
        h.tick(40)
        assertFalse(h.player.method_5809())
        assertEquals(40f, h.player.method_6032())
    }

    @Test
    fun `exposure needs daytime, open sky, no rain and no water`() {
        val g = Game()
        g.world.method_29199(6000)
        // Each condition is flipped alone and restored before the next, so each false exposure has
        // a single cause; time 18000 is the last case.
        assertTrue(Sunlight.isExposed(g.player))
        g.player.touchingWater = true
        assertFalse(Sunlight.isExposed(g.player))
        g.player.touchingWater = false
        g.world.raining = true
        assertFalse(Sunlight.isExposed(g.player))
        g.world.raining = false
        g.world.skyVisible = false
        assertFalse(Sunlight.isExposed(g.player))
        g.world.skyVisible = true
        g.world.method_29199(18000)
        assertFalse(Sunlight.isExposed(g.player))
    }

    @Test
    fun `a fed vampire out of the sun regenerates, a starved one doesn't`() {
        val g = Game().apply { vampire() }
        g.world.method_29199(18000)
        // Health 20 at time 18000: 20 ticks of regeneration reach 20.5, and after blood is set to
        // 0, another 20 ticks leave it there.
        g.player.method_6033(20f)
        g.tick(20)
        assertEquals(20.5f, g.player.method_6032(), 1e-4f)
        g.player.method_7344().method_7580(0)
        g.tick(20)
        assertEquals(20.5f, g.player.method_6032(), 1e-4f)
    }

    @Test
    fun `no blood desiccates, low blood frenzies, states reach the clients, helpless can't act`() {
        val g = Game().apply { vampire(level = 5) }
        val watcher = g.join("Alex")
        g.tick()
        // Blood 3 sets LOW_BLOOD without DESICCATED, and 0 sets DESICCATED. Both are read from the
        // client's data, so the state must have been sent.
        g.player.method_7344().method_7580(3)
        g.tick()
        assertTrue(Vampirism.data(g.local).has(VampireStates.LOW_BLOOD))
        assertFalse(Vampirism.data(g.local).has(VampireStates.DESICCATED))
        g.player.method_7344().method_7580(0)
        g.tick()
        assertTrue(Vampirism.data(g.local).has(VampireStates.DESICCATED))
        // The watcher's STATE_PACKET payloads must include one that starts with the vampire's
        // entity id.
        assertTrue(g.packets(watcher, VampireConditions.STATE_PACKET).any { it.method_10816() == g.player.method_5628() })

        Vampirism.data(g.player).knockedOutUntil = g.server.method_3780() + 100
        g.tick()
        assertTrue(VampireConditions.cannotAct(g.player))
        // An ability packet sent while knocked out is refused with cannot_act.
        g.send(VampireAbilities.ABILITY_PACKET) { it.method_10804(1); it.method_10804(watcher.method_5628()) }
        assertTrue(g.player.got("message.tvd-vampires.cannot_act"))
        // Forward input held for 5 ticks must leave the coordinate read below at 0.0, within 1e-9.
        g.player.field_6250 = 1f
        g.tick(5)
        assertEquals(0.0, g.player.method_23321(), 1e-9)
    }

    @Test
    fun `level 10 vampires catch arrows and throw them back, lower ones and those holding one are hit`() {
        val g = Game().apply { vampire(level = 9) }
        val zombie = g.spawn(class_1299.field_6051, 6.0)
        // Each shot is an arrow owned by the zombie 6 blocks away, fired along negative x at speed
        // 1.5 with no spread.
        fun shoot() = class_1667(g.world, zombie).apply { method_7485(-1.0, 0.0, 0.0, 1.5f, 0f); g.world.method_8649(this) }
        shoot(); g.tick(5)
        assertTrue(g.player.method_6032() < 40f)
        // At level 10 with health reset, the arrow must be removed with no damage and must show as
        // held on the client; a third shot while one is held hits.
        Vampirism.setLevel(g.player, 10)
        g.player.method_6033(40f)
        val arrow = shoot()
        g.tick(5)
        assertTrue(arrow.method_31481())
        assertEquals(40f, g.player.method_6032())
        assertTrue(ClientVampire.heldArrow(g.local).method_31574(class_1802.field_8107))
        shoot(); g.tick(5)
        assertTrue(g.player.method_6032() < 40f)

        // Facing the zombie and clicking throws the held arrow back: after 6 ticks the zombie is
        // hurt and the held stack is empty.
        g.face(g.player, zombie)
        g.client.field_1729.method_1601(0, 0, 1, 0)
        g.client.field_1729.method_1601(0, 0, 0, 0)
        g.tick(6)
        assertTrue(zombie.method_6032() < 20f)
        assertTrue(ClientVampire.heldArrow(g.local).method_7960())
        // Any other projectile, such as a trident, is not caught.
        g.player.method_6033(40f)
        g.world.method_8649(object : class_1665(class_1299.field_6122, g.world) {}.apply {
            method_7432(zombie); method_5814(6.0, 1.5, 0.0); method_7485(-1.0, 0.0, 0.0, 1.5f, 0f)
        })
        g.tick(5)
        assertTrue(g.player.method_6032() < 40f)
    }

    @Test
    fun `a weakened vampire is staked, the stake pulled out, or the vampire dies at the deadline`() {
        val g = Game()
        val vlad = g.vampire(g.join("Vlad")).apply { method_5814(1.0, 0.0, 0.0) }
        // Two stakes: one for the first staking and one for the final staking after the rescue.
        g.player.method_6122(class_1268.field_5808, class_1799(ModItems.STAKE, 2))
        // At full health Vlad can't be staked (class_1269.field_5814, stake_not_weak); at health 5
        // the same interaction succeeds.
        assertEquals(class_1269.field_5814, g.player.method_7287(vlad, class_1268.field_5808))
        assertTrue(g.player.got("message.tvd-vampires.stake_not_weak"))
        vlad.method_6033(5f)
        assertEquals(class_1269.field_5812, g.player.method_7287(vlad, class_1268.field_5808))
        g.tick()
        assertTrue(VampireConditions.cannotAct(vlad))
        val rescuer = g.join("Ana")
        // Another player's interaction pulls the stake out into that player's inventory, and Vlad
        // can act again after a tick.
        assertEquals(class_1269.field_5812, rescuer.method_7287(vlad, class_1268.field_5808))
        assertTrue(rescuer.method_31548().method_7391().method_31574(ModItems.STAKE))
        g.tick()
        assertFalse(VampireConditions.cannotAct(vlad))

        // Staked again and left for 80 ticks, Vlad dies with the staked death message.
        g.player.method_7287(vlad, class_1268.field_5808)
        g.tick(80)
        assertFalse(vlad.method_5805())
        assertTrue(g.player.got("death.attack.tvd-vampires.staked"))
    }
}
