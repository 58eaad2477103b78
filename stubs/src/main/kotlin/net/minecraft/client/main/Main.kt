// Stand-in for Minecraft 1.20.1's client start (net.minecraft.client.main.Main): the example run.
// The loader (KnotClient) has booted and run the mods' entrypoints; this does the host's part:
// a client with its integrated server, one player joined, some ticks and a frame, then leaving.
package net.minecraft.client.main

import net.minecraft.class_310
import org.slf4j.LoggerFactory

object Main {
    private val LOGGER = LoggerFactory.getLogger("Minecraft")

    /** The first argument, if any, is the player's name. */
    @JvmStatic
    fun main(args: Array<String>) {
        val client = class_310()
        val server = client.startServer()
        val player = client.join(args.firstOrNull() ?: "Player")
        LOGGER.info("{} joined the integrated server", player.method_7334().name)
        repeat(20) {
            server.method_3748 { true }
            client.method_1574()
        }
        client.method_1523(true)
        LOGGER.info("{} was sent {} payloads, each handed to its client: {}", player.method_7334().name,
            player.packets.size, player.packets.map { it.first }.distinct())
        LOGGER.info("The last frame drew {} texts and {} textures", client.field_1773.lastContext.texts.size,
            client.field_1773.lastContext.textures.size)
        client.disconnect()
        LOGGER.info("Stopping after {} server ticks", server.method_3780())
    }
}
