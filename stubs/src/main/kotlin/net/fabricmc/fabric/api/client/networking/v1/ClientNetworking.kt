// Stand-in for Fabric API's client networking (ClientPlayNetworking, ClientPlayConnectionEvents)
// over the loopback: a payload the client sends runs the server's receiver for its player at once,
// and payloads the server sends its player reach the receivers registered here.
package net.fabricmc.fabric.api.client.networking.v1

import net.fabricmc.fabric.api.event.Event
import net.fabricmc.fabric.api.networking.v1.PacketSender
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_634

object ClientPlayNetworking {
    private val receivers = HashMap<class_2960, PlayChannelHandler>()

    @JvmStatic fun registerGlobalReceiver(id: class_2960, handler: PlayChannelHandler) = receivers.putIfAbsent(id, handler) == null

    @JvmStatic fun send(id: class_2960, buf: class_2540) {
        val handler = checkNotNull(class_310.method_1551().method_1562()) { "Cannot send packets when not in game" }
        ServerPlayNetworking.receive(checkNotNull(handler.serverPlayer()) { "The server has no player for this client" }, id, buf.copy())
    }

    /** A payload from the server arriving at [handler]'s client. */
    internal fun receive(handler: class_634, id: class_2960, buf: class_2540) {
        receivers[id]?.receive(handler.field_3690, handler, buf) { replyId, reply -> send(replyId, reply) }
    }

    fun interface PlayChannelHandler {
        fun receive(client: class_310, handler: class_634, buf: class_2540, responseSender: PacketSender)
    }
}

object ClientPlayConnectionEvents {
    @JvmField val DISCONNECT = Event<Disconnect> { l -> Disconnect { handler, client -> l.forEach { it.onPlayDisconnect(handler, client) } } }

    fun interface Disconnect {
        fun onPlayDisconnect(handler: class_634, client: class_310)
    }
}
