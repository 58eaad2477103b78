package name.modid.vampire

import java.util.UUID

import name.modid.TvdVampires

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1667
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_3222

/**
 * Vampires of ARROW_CATCH_LEVEL and up catch arrows that would hit them, hold them, and throw
 * them back with the attack key or put them away with the use key.
 */
object ArrowCatching {
    val HELD_PACKET: class_2960 = TvdVampires.id("held_arrow")
    val ACTION_PACKET: class_2960 = TvdVampires.id("arrow_action")

    private const val THROW = 1

    /** The arrow each player holds, keyed by UUID so it stays with the player across respawn. */
    private val held = HashMap<UUID, class_1799>()

    /** Sends the arrow [tracked] holds (EMPTY for none) to [viewer]. */
    fun sendTo(viewer: class_3222, tracked: class_3222) {
        val buf = PacketByteBufs.create()
        write(buf, tracked)
        ServerPlayNetworking.send(viewer, HELD_PACKET, buf)
    }

    private fun write(buf: class_2540, player: class_3222) {
        buf.method_10804(player.method_5628())
        buf.method_10793(held[player.method_5667()] ?: class_1799.field_8037)
    }

    private fun broadcast(player: class_3222) {
        VampireAbilities.broadcast(player, HELD_PACKET) { write(it, player) }
    }

    /** Drops the held arrow as an item at the player. */
    fun dropHeld(player: class_3222) {
        val stack = held.remove(player.method_5667()) ?: return
        player.method_7328(stack, false)
        broadcast(player)
    }

    private fun canCatch(player: class_3222): Boolean =
        Vampirism.isVampire(player) &&
            Vampirism.data(player).level >= VampireStats.ARROW_CATCH_LEVEL &&
            !VampireConditions.cannotAct(player) &&
            !held.containsKey(player.method_5667())

    fun register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, _ ->
            val arrow = source.method_5526()
            if (entity !is class_3222 || arrow !is class_1667 || !canCatch(entity)) return@register true
            arrow.method_31472()
            held[entity.method_5667()] = class_1799(class_1802.field_8107)
            broadcast(entity)
            false
        }

        // One byte: THROW throws the arrow, anything else puts it away.
        ServerPlayNetworking.registerGlobalReceiver(ACTION_PACKET) { server, player, _, buf, _ ->
            val action = buf.readByte().toInt()
            server.execute {
                val stack = held.remove(player.method_5667()) ?: return@execute
                if (action == THROW) throwArrow(player) else putAway(player, stack)
                broadcast(player)
            }
        }
    }

    /** Into the inventory, or dropped when it doesn't fit. */
    private fun putAway(player: class_3222, stack: class_1799) {
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false)
    }

    /** A new arrow from the player's eyes along its look, with the level's speed and damage. */
    private fun throwArrow(player: class_3222) {
        val level = Vampirism.data(player).level
        val world = player.method_37908()
        val arrow = class_1667(world, player)
        arrow.method_24919(player, player.method_36455(), player.method_36454(), 0f, VampireStats.arrowThrowSpeed(level), 0f)
        arrow.method_7438(VampireStats.arrowThrowDamage(level))
        world.method_8649(arrow)
    }
}
