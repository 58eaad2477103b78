/*
 * Runs the vampire abilities end to end through the Game harness. Each case sets up a vampire
 * player, spawns or joins targets, and sends ability, feed or compulsion packets. It then advances
 * server ticks and checks life, state flags, inventory items and the translation keys that players
 * received. The ability numbers follow VampireAbilities: 0 heart rip, 1 neck snap, 2 share blood,
 * 3 compel.
 */
package name.modid

import name.modid.client.CompelMenu
import name.modid.client.VampireActions
import name.modid.item.ModItems
import name.modid.vampire.BloodFeeding
import name.modid.vampire.ModEffects
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireRip
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1707
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_3222
import net.minecraft.class_5134
import net.minecraft.class_7471
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AbilitiesTest {
    /**
     * Sends a compulsion command with the target's network id. Only COMMAND_KILL carries the extra
     * kind, id string and count, written in that order.
     */
    private fun Game.compel(target: class_1297, command: Int, kind: Int = 0, id: String = "", count: Int = 1) =
        send(VampireCompulsion.COMMAND_PACKET) {
            it.method_10804(target.method_5628()); it.method_10804(command)
            if (command == VampireCompulsion.COMMAND_KILL) { it.method_10804(kind); it.method_10814(id); it.method_10804(count) }
        }

    /**
     * Looks through the 36 inventory slots, 0 to 35, for a stack of the item.
     */
    private fun Game.has(p: class_3222, item: class_1792) =
        (0 until 36).any { p.method_31548().method_5438(it).method_31574(item) }

    @Test
    fun `neck snap kills a mortal and knocks out a vampire`() {
        val g = Game().apply { vampire(level = 20) }
        val villager = g.spawn(class_1299.field_6077, 1.5)
        g.tick()
        g.face(g.player, villager)
        g.press(78)
        g.tick(13)
        assertFalse(villager.method_5805())

        val vlad = g.vampire(g.join("Vlad").apply { method_5814(0.0, 0.0, 1.5) })
        g.ability(1, vlad)
        g.tick(8)
        assertTrue(vlad.method_5805())
        // KNOCKED_OUT comes from stateFlags, which VampireConditions fills at the end of a tick,
        // so the flag shows only once ticks have run.
        assertTrue(Vampirism.data(vlad).has(VampireStates.KNOCKED_OUT))
        assertTrue(vlad.got("message.tvd-vampires.neck_snapped_vampire"))
    }

    @Test
    fun `neck snap refuses golems, the unsnappable and the too strong`() {
        val g = Game().apply { vampire(level = 5) }
        val golem = g.spawn(class_1299.field_6147, 1.5)
        g.ability(1, golem)
        assertTrue(g.player.got("message.tvd-vampires.golem_neck"))
        golem.method_31472()
        g.ability(1, g.spawn(class_1299.field_6119, 1.5))
        assertTrue(g.player.got("message.tvd-vampires.cant_snap"))
        // Vlad is a vampire of the same level, 5, and that already counts as too strong.
        g.ability(1, g.vampire(g.join("Vlad").apply { method_5814(0.0, 0.0, 1.5) }, level = 5))
        assertTrue(g.player.got("message.tvd-vampires.too_strong_to_snap"))
        // With no target, use() answers no_target for every ability except sharing blood.
        g.ability(1, null)
        assertTrue(g.player.got("message.tvd-vampires.no_target"))
    }

    @Test
    fun `heart rip gives a heart, a rib, an iron chunk or a kill by type, and strong victims repel`() {
        val g = Game().apply { vampire(level = 19) }
        val villager = g.spawn(class_1299.field_6077, 1.5)
        g.ability(0, villager)
        // At level 19 the rip is refused with heart_rip_level, and level 20 lets the later rips go
        // through.
        assertTrue(g.player.got("message.tvd-vampires.heart_rip_level"))
        Vampirism.setLevel(g.player, 20)
        fun rip(type: class_1299<*>): class_1297 {
            val victim = (if (type == class_1299.field_6077) villager else g.spawn(type, 1.5))
            g.ability(0, victim)
            g.tick(16)
            return victim
        }
        assertFalse(rip(class_1299.field_6077).method_5805())
        assertTrue(g.has(g.player, ModItems.HEART))
        val skeleton = rip(class_1299.field_6137)
        assertTrue(g.has(g.player, ModItems.RIB))
        // A skeleton lives on after losing a rib but is marked twice: by the tvd.ribless entry and
        // by its network id in VampireActions.ribless.
        assertTrue("tvd.ribless" in skeleton.method_5752())
        assertTrue(skeleton.method_5628() in VampireActions.ribless)
        skeleton.method_31472()
        rip(class_1299.field_6147).method_31472()
        assertTrue(g.has(g.player, ModItems.IRON_CHUNK))
        assertFalse(rip(class_1299.field_6109).method_5805())

        // A level 25 vampire repels the level 20 attacker: the attacker gets the message and an
        // effect, and no rip is left running.
        val elder = g.vampire(g.join("Vlad").apply { method_5814(1.5, 0.0, 0.0) }, level = 25)
        g.ability(0, elder)
        assertTrue(g.player.got("message.tvd-vampires.rip_repelled"))
        assertTrue(g.player.method_6059(class_1294.field_5909))
        assertFalse(VampireRip.isActive(g.player))
    }

    @Test
    fun `sharing blood infuses, a fatal blow falls into the transition, the risen player feeds to turn`() {
        val g = Game().apply { vampire(level = 3) }
        // Day 60 of overworld time (currentDay divides by 24000) is ELDER's minDays. ELDER is a
        // knowledgeable tier, and the level 8 checked at the end relies on that.
        g.world.time = 60 * 24000L
        val alex = g.join("Alex").apply { method_5814(1.5, 0.0, 0.0) }
        g.ability(2, alex)
        g.tick(31)
        assertTrue(alex.method_6059(ModEffects.VAMPIRE_BLOOD))
        assertEquals(17, g.player.method_7344().method_7586())

        // A fatal 100 damage to an infused player leaves it alive in transition 1, fallen, and 200
        // ticks later it is in transition 2, risen.
        alex.method_5643(g.world.method_48963().method_48830(), 100f)
        assertTrue(alex.method_5805())
        assertEquals(1, Vampirism.data(alex).transition)
        g.tick(200)
        assertEquals(2, Vampirism.data(alex).transition)
        val villager = g.spawn(class_1299.field_6077, 1.5, 1.0)
        // Sent as alex in the layout the feed receiver reads: the pressed flag true, then the
        // villager's network id.
        g.send(BloodFeeding.FEED_PACKET, alex) { it.writeBoolean(true); it.method_10804(villager.method_5628()) }
        // SIP_TICKS is 10, so the first sip lands within these ticks, and a risen player's first
        // sip turns it through onFed.
        g.tick(10)
        assertTrue(Vampirism.isVampire(alex))
        assertEquals(8, Vampirism.data(alex).level)
        assertEquals(g.player.method_7334().name, Vampirism.data(alex).sireName)
    }

    @Test
    fun `an offered wrist infuses one drinker, a risen player who doesn't feed dies, no infusion no transition`() {
        val g = Game().apply { vampire() }
        // Sharing with no target offers the wrist instead.
        g.ability(2, null)
        val bob = g.join("Bob").apply { method_5814(1.0, 0.0, 0.0) }
        assertEquals(class_1269.field_5812, bob.method_7287(g.player, class_1268.field_5808))
        assertTrue(g.player.got("message.tvd-vampires.wrist_drunk"))
        // Only one drinker is served, so a second player using the same wrist gets the other
        // result.
        assertEquals(class_1269.field_5811, g.join("Cid").method_7287(g.player, class_1268.field_5808))

        bob.method_5643(g.world.method_48963().method_48830(), 100f)
        g.tick(200)
        // transitionDeadline is in world time, so one more world tick passes it, and the risen
        // player who never fed dies.
        Vampirism.data(bob).transitionDeadline = g.world.method_8510() + 1
        g.tick(2)
        assertFalse(bob.method_5805())
        assertTrue(bob.got("death.attack.tvd-vampires.failed_transition"))

        val cid = g.join("Dan")
        cid.method_5643(g.world.method_48963().method_48830(), 100f)
        assertFalse(cid.method_5805())
    }

    @Test
    fun `compel a mob, the menu, orders, its inventory, a kill order and kill self`() {
        val g = Game().apply { vampire(level = 5) }
        // The pig's offset of 7.0 is past findTarget's LOOK_REACH of 6, so nothing is targeted,
        // while the villager at 5.0 is inside that reach.
        val pig = g.spawn(class_1299.field_6093, 0.0, 7.0)
        val villager = g.spawn(class_1299.field_6077, 5.0)
        g.tick()
        g.face(g.player, pig)
        g.press(71)
        g.tick()
        assertTrue(g.player.got("message.tvd-vampires.no_target"))
        g.face(g.player, villager)
        g.press(71)
        g.tick()
        assertTrue(CompelMenu.isOpen())
        g.compel(villager, VampireCompulsion.COMMAND_NO_MOVE)
        g.tick(5)
        assertTrue(VampireCompulsion.isStill(villager))
        // The attribute read here is 0 while the villager is held still, and back at 0.5 after
        // COMMAND_CAN_MOVE.
        assertEquals(0.0, villager.method_26825(class_5134.field_23719))
        g.compel(villager, VampireCompulsion.COMMAND_CAN_MOVE)
        assertEquals(0.5, villager.method_26825(class_5134.field_23719))
        g.compel(villager, VampireCompulsion.COMMAND_INVENTORY)
        // The inventory command opens a container view for the player, and the expected item shows
        // in one of its first 9 slots.
        val view = (g.player.field_7512 as class_1707).method_7629()
        assertTrue((0 until 9).any { view.method_5438(it).method_31574(class_1802.field_8687) })

        val zombie = g.spawn(class_1299.field_6051, 0.0, 1.5)
        val cow = g.spawn(class_1299.field_6085, 3.0, 1.5)
        g.compel(zombie, VampireCompulsion.COMMAND_NO_ATTACK)
        // A mob that is not compelled yet ignores commands, and the vampire hears compel_lost.
        // Compelling it first with ability 3 makes the next command count.
        assertTrue(g.player.got("message.tvd-vampires.compel_lost"))
        g.ability(3, zombie)
        g.compel(zombie, VampireCompulsion.COMMAND_NO_ATTACK)
        assertFalse(zombie.method_6121(g.player))
        // A kill order by type, for one cow. The 100 ticks give the zombie time to kill the cow
        // placed 3.0 away.
        g.compel(zombie, VampireCompulsion.COMMAND_KILL, VampireCompulsion.KIND_TYPE, "minecraft:cow", 1)
        g.tick(100)
        assertFalse(cow.method_5805())

        g.ability(3, villager)
        g.compel(villager, VampireCompulsion.COMMAND_KILL_SELF)
        g.tick(200)
        assertFalse(villager.method_5805())
    }

    @Test
    fun `compel a player by eye contact, then no eating, no speaking, a kill order, kill self`() {
        val g = Game().apply { vampire(level = 5) }
        val alex = g.join("Alex").apply { method_5814(2.0, 0.0, 0.0) }
        val bob = g.join("Bob").apply { method_5814(5.0, 0.0, 0.0) }
        g.face(alex, bob)
        g.ability(3, alex)
        // Compelling a player needs eye contact, so while alex faces bob instead of the vampire
        // the answer is no_eye_contact.
        assertTrue(g.player.got("message.tvd-vampires.no_eye_contact"))
        g.face(alex, g.player)
        g.ability(3, alex)
        assertTrue(alex.got("message.tvd-vampires.being_compelled"))

        g.compel(alex, VampireCompulsion.COMMAND_NO_EAT)
        alex.method_7344().method_7580(10)
        g.use(alex, class_1799(class_1802.field_8229))
        assertTrue(alex.got("message.tvd-vampires.cant_eat"))
        g.compel(alex, VampireCompulsion.COMMAND_NO_SPEAK)
        alex.field_13987.method_44155(class_7471.method_45041("help"))
        assertFalse(bob.messages.any { it.getString() == "help" })

        // A player kill order names bob by his string id. After 60 ticks bob's health is below the
        // full 20.
        g.compel(alex, VampireCompulsion.COMMAND_KILL, VampireCompulsion.KIND_PLAYER, bob.method_5845(), 1)
        g.tick(60)
        assertTrue(bob.method_6032() < 20f)
        alex.method_31548().method_5447(3, class_1799(ModItems.IRON_CHUNK).apply { method_7934(1) })
        g.compel(alex, VampireCompulsion.COMMAND_KILL_SELF)
        // Kill self takes effect without a tick, and the death message bob receives uses the
        // self_neck_snap damage type.
        assertFalse(alex.method_5805())
        assertTrue(bob.got("death.attack.tvd-vampires.self_neck_snap"))
    }
}
