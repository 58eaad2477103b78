/*
 * Tests the vampire mod end to end on an in-memory Game, whose player is turned either by drinking
 * a blood bottle or through the vampire() helper. Each test then drives the game with item use,
 * ticks, damage, chat commands, respawn or an NBT round trip. It checks what Vampirism.data keeps
 * for the player, along with attributes, health, chat message keys, the ClientVampire view and
 * sent packets. Tests that need a mortal for comparison add one with join.
 */
package name.modid

import name.modid.client.ClientVampire
import name.modid.item.BrokenOffItem
import name.modid.item.HeartItem
import name.modid.item.ModItems
import name.modid.vampire.AgeTier
import name.modid.vampire.VampireAge
import name.modid.vampire.Vampirism
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1299
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1836
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_5134
import net.minecraft.class_5250
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * True when any message the player has received has this key; every message is cast to class_5250,
 * so a message of another type throws ClassCastException.
 */
fun class_3222.got(key: String) = messages.any { (it as class_5250).key == key }

class VampirismTest {
    @Test
    fun `drinking the blood bottle turns a player`() {
        val g = Game()
        assertEquals(class_1269.field_21466, g.use(g.player, class_1799(ModItems.BLOOD_BOTTLE)))
        // The turn is checked only after 32 ticks have run, not straight after use returns.
        g.tick(32)
        assertTrue(Vampirism.isVampire(g.player))
        // A new vampire is level 1 with 40 max health; the later tests show one more point per
        // level (41 at 2, 46 at 7, 51 at 12).
        assertEquals(40f, g.player.method_6063())
        assertEquals(40f, g.player.method_6032())
        assertTrue(g.player.method_6047().method_31574(class_1802.field_8469))
        assertTrue(g.player.got("message.tvd-vampires.turned"))
        assertTrue(ClientVampire.isVampire)
        assertTrue(g.packets(g.player, Vampirism.EYES_PACKET).isNotEmpty())
        // A second bottle is refused and not drunk.
        assertEquals(class_1269.field_5814, g.use(g.player, class_1799(ModItems.BLOOD_BOTTLE)))
        assertTrue(g.player.got("message.tvd-vampires.already_vampire"))
    }

    @Test
    fun `kills give XP and levels raise health, attack and speed`() {
        val g = Game().apply { vampire() }
        val attack = g.player.method_26825(class_5134.field_23721)
        val speed = g.player.method_26825(class_5134.field_23719)
        // Each zombie takes 100 damage from a player attack source, so it dies and counts as the
        // vampire's kill; two kills lift level 1 to 2.
        repeat(2) { g.spawn(class_1299.field_6051, 2.0).method_5643(g.player.method_48923().method_48802(g.player), 100f) }
        assertEquals(2, Vampirism.data(g.player).level)
        assertEquals(41f, g.player.method_6063())
        assertTrue(g.player.method_26825(class_5134.field_23721) > attack)
        assertTrue(g.player.method_26825(class_5134.field_23719) > speed)
        assertTrue(g.player.got("message.tvd-vampires.level_up"))
    }

    @Test
    fun `XP carries over several levels and stops at the cap`() {
        val g = Game().apply { vampire() }
        // 20 XP covers level 1 to 2 and 30 covers 2 to 3, so 55 ends at level 3 with 5 left over.
        Vampirism.addXp(g.player, 20f + 30f + 5f)
        assertEquals(3, Vampirism.data(g.player).level)
        assertEquals(5f, Vampirism.data(g.player).xp)
        // A huge amount stops at the level-25 cap, and the leftover XP is dropped to 0 rather than
        // stored.
        Vampirism.addXp(g.player, 1.0e6f)
        assertEquals(25, Vampirism.data(g.player).level)
        assertEquals(0f, Vampirism.data(g.player).xp)
        // A mortal's kill gives nothing.
        val mortal = g.join("Alex")
        g.spawn(class_1299.field_6051, 2.0).method_5643(mortal.method_48923().method_48802(mortal), 100f)
        assertEquals(0f, Vampirism.data(mortal).xp)
    }

    @Test
    fun `vampire level command sets a level for operators only`() {
        val g = Game().apply { vampire() }
        val name = g.player.method_7334().name
        val commands = g.server.method_3734()
        val other = g.join("Alex")
        // Alex is not an operator, so the command leaves the level at 1.
        commands.method_44252(other.method_5671(), "/vampire level $name 12")
        assertEquals(1, Vampirism.data(g.player).level)
        // Makes the vampire an operator so its own command goes through.
        g.server.method_3760().method_14582(g.player.method_7334())
        commands.method_44252(g.player.method_5671(), "/vampire level $name 12")
        assertEquals(12, Vampirism.data(g.player).level)
        assertEquals(51f, g.player.method_6063())
        // 26 is above the cap, so the command is rejected and the level stays 12.
        commands.method_44252(g.player.method_5671(), "/vampire level $name 26")
        assertEquals(12, Vampirism.data(g.player).level)
    }

    @Test
    fun `age tiers by days since turning change the stats`() {
        val g = Game().apply { vampire(level = 5) }
        val attack = g.player.method_26825(class_5134.field_23721)
        // Sets the world time to 30 days of 24000 ticks; refreshStats and sync must then run so
        // the attribute and ClientVampire.ageDays pick up the new tier.
        g.world.time = 30 * 24000L
        Vampirism.refreshStats(g.player)
        Vampirism.sync(g.player)
        assertEquals(AgeTier.VETERAN, VampireAge.tier(g.player))
        assertEquals(30, ClientVampire.ageDays)
        assertTrue(g.player.method_26825(class_5134.field_23721) > attack)
    }

    @Test
    fun `vampirism survives respawn and a save and reload`() {
        val g = Game().apply { vampire(level = 7) }
        Vampirism.data(g.player).sireName = "Elena"
        Vampirism.data(g.player).eyeMask = 0x42L
        // Kills the player before the respawn; 46 health afterwards is full health at level 7.
        g.player.method_5643(g.world.method_48963().method_51847(), 1000f)
        val respawned = g.server.method_3760().method_14556(g.player, false)
        assertTrue(Vampirism.isVampire(respawned))
        assertEquals(7, Vampirism.data(respawned).level)
        assertEquals(46f, respawned.method_6032())

        // A fresh player object reads the NBT the respawned one writes, standing in for a save and
        // reload.
        val loaded = class_3222(g.server, g.world, respawned.method_7334())
        loaded.method_5651(respawned.method_5647(class_2487()))
        assertTrue(Vampirism.isVampire(loaded))
        assertEquals(7, Vampirism.data(loaded).level)
        assertEquals("Elena", Vampirism.data(loaded).sireName)
        assertEquals(0x42L, Vampirism.data(loaded).eyeMask)
    }

    @Test
    fun `undead mobs don't target vampire players`() {
        val g = Game().apply { vampire() }
        // This zombie is 3 blocks from the vampire and gets no target.
        val zombie = g.spawn(class_1299.field_6051, 3.0)
        g.tick(2)
        assertNull(zombie.method_5968())
        // The second zombie stands 3 blocks from the mortal at x=40, far from the vampire, so it
        // targets the mortal.
        val mortal = g.join("Alex").apply { method_5814(40.0, 0.0, 0.0) }
        val other = g.spawn(class_1299.field_6051, 43.0)
        g.tick(2)
        assertSame(mortal, other.method_5968())
    }

    @Test
    fun `vampires fall farther without damage`() {
        val g = Game().apply { vampire() }
        val mortal = g.join("Alex")
        val fall = g.world.method_48963().method_48827()
        assertFalse(g.player.method_5747(6f, 1f, fall))
        assertEquals(40f, g.player.method_6032())
        assertTrue(mortal.method_5747(6f, 1f, fall))
        // For the mortal, 6 blocks of fall minus 3 free blocks is 3 damage, taking 20 to 17; the
        // vampire takes none.
        assertEquals(17f, mortal.method_6032())
    }

    @Test
    fun `ribs break on the first hit, hearts feed their blood, tooltips name the victim`() {
        val g = Game().apply { vampire() }
        val zombie = g.spawn(class_1299.field_6051, 1.5)
        val rib = BrokenOffItem.rib(zombie)
        g.player.method_6122(class_1268.field_5808, rib)
        // The attack is made only after 20 ticks have run.
        g.tick(20)
        g.player.method_7324(zombie)
        // One hit uses up the whole rib stack while still damaging the zombie.
        assertTrue(rib.method_7960())
        assertTrue(zombie.method_6032() < 20f)
        val tooltip = BrokenOffItem.rib(zombie).method_7950(g.player, class_1836.field_41070).map { it.getString() }
        assertTrue(tooltip.any { "entity.minecraft.zombie" in it })

        // Food is set to 5; eating the heart made with 7 gives 5 + 7 = 12.
        g.player.method_7344().method_7580(5)
        val heart = HeartItem.create(7f, 0L, class_2561.method_43470("Bob"))
        assertTrue(heart.method_7950(g.player, class_1836.field_41070).any { "Bob" in it.getString() })
        assertEquals(class_1269.field_21466, g.use(g.player, heart))
        g.tick(32)
        assertEquals(12, g.player.method_7344().method_7586())
    }
}
