// Stand-in for Fabric API's ClientTickEvents: the start and end of every client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_310

object ClientTickEvents {
    @JvmField val START_CLIENT_TICK = Event<StartTick> { l -> StartTick { client -> l.forEach { it.onStartTick(client) } } }
    @JvmField val END_CLIENT_TICK = Event<EndTick> { l -> EndTick { client -> l.forEach { it.onEndTick(client) } } }

    fun interface StartTick {
        fun onStartTick(client: class_310)
    }

    fun interface EndTick {
        fun onEndTick(client: class_310)
    }
}
