// Stand-in for Fabric API's ServerMessageEvents: a message goes out only if every listener allows it.
package net.fabricmc.fabric.api.message.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_2168
import net.minecraft.class_2556
import net.minecraft.class_3222
import net.minecraft.class_7471

/**
 * Fabric API's class also has ALLOW_GAME_MESSAGE and the sent-message events, which this stub
 * lacks.
 */
object ServerMessageEvents {
    @JvmField val ALLOW_CHAT_MESSAGE = Event<AllowChatMessage> { l ->
        AllowChatMessage { message, sender, params -> l.all { it.allowChatMessage(message, sender, params) } }
    }
    @JvmField val ALLOW_COMMAND_MESSAGE = Event<AllowCommandMessage> { l ->
        AllowCommandMessage { message, source, params -> l.all { it.allowCommandMessage(message, source, params) } }
    }

    fun interface AllowChatMessage {
        fun allowChatMessage(message: class_7471, sender: class_3222, params: class_2556.class_7602): Boolean
    }

    fun interface AllowCommandMessage {
        fun allowCommandMessage(message: class_7471, source: class_2168, params: class_2556.class_7602): Boolean
    }
}
