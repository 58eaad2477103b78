// Stand-in for Fabric API's server networking (PacketByteBufs, PacketSender, PlayerLookup,
// ServerPlayNetworking, ServerPlayConnectionEvents, EntityTrackingEvents) over a loopback: a
// payload sent to a player is kept on the player and handed to the client joined as that player.
package net.fabricmc.fabric.api.networking.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_1297
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3244
import net.minecraft.server.MinecraftServer

object PacketByteBufs {
    @JvmStatic fun create() = class_2540()
}

fun interface PacketSender {
    fun sendPacket(id: class_2960, buf: class_2540)
}

object PlayerLookup {
    /** The players tracking [entity], not counting itself. */
    @JvmStatic fun tracking(entity: class_1297): Collection<class_3222> = (entity.method_37908() as class_3218).trackers(entity)
}

object ServerPlayNetworking {
    private val receivers = HashMap<class_2960, PlayChannelHandler>()

    @JvmStatic fun registerGlobalReceiver(id: class_2960, handler: PlayChannelHandler) = receivers.putIfAbsent(id, handler) == null

    @JvmStatic fun send(player: class_3222, id: class_2960, buf: class_2540) {
        player.packets += id to buf.copy()
        player.field_13987.connection.receiver?.invoke(id, buf.copy())
    }

    /** A payload from the client of [player] arriving at the server. */
    fun receive(player: class_3222, id: class_2960, buf: class_2540) {
        receivers[id]?.receive(player.field_13995, player, player.field_13987, buf) { replyId, reply -> send(player, replyId, reply) }
    }

    fun interface PlayChannelHandler {
        fun receive(server: MinecraftServer, player: class_3222, handler: class_3244, buf: class_2540, responseSender: PacketSender)
    }
}

object ServerPlayConnectionEvents {
    @JvmField val JOIN = Event<Join> { l -> Join { handler, sender, server -> l.forEach { it.onPlayReady(handler, sender, server) } } }

    fun interface Join {
        fun onPlayReady(handler: class_3244, sender: PacketSender, server: MinecraftServer)
    }
}

object EntityTrackingEvents {
    @JvmField val START_TRACKING = Event<StartTracking> { l -> StartTracking { entity, player -> l.forEach { it.onStartTracking(entity, player) } } }

    fun interface StartTracking {
        fun onStartTracking(trackedEntity: class_1297, player: class_3222)
    }
}
