// Stand-in for Minecraft 1.20.1's server-side player list and commands (PlayerManager,
// CommandManager, ServerCommandSource, EntityArgumentType, EntitySelector, CommandRegistryAccess,
// Bootstrap), under their intermediary names.
package net.minecraft

import com.mojang.authlib.GameProfile
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.StringReader
import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException
import java.util.UUID
import java.util.function.Supplier
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents
import net.fabricmc.fabric.api.networking.v1.PacketSender
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.server.MinecraftServer

/** Bootstrap: makes sure the vanilla registry entries exist. */
object class_2966 {
    @JvmStatic fun method_12851() {
        listOf(class_5134.field_23716, class_1294.field_5909, class_1802.field_8162, class_1299.field_6097)
    }
}

/** PlayerManager: the players on the server. */
class class_3324(private val server: MinecraftServer) {
    private val players = ArrayList<class_3222>()
    private val operators = HashSet<UUID>()

    fun method_14571(): List<class_3222> = players.toList()
    fun method_14602(uuid: UUID) = players.firstOrNull { it.method_5667() == uuid }
    fun method_14566(name: String) = players.firstOrNull { it.method_7334().name.equals(name, ignoreCase = true) }
    fun method_14569(profile: GameProfile) = profile.id in operators
    fun method_14582(profile: GameProfile) { operators += profile.id }

    /** Joins [player] over [connection] and fires JOIN, as the game does once the player can play. */
    fun method_14570(connection: class_2535, player: class_3222) {
        val handler = class_3244(server, connection, player)
        player.field_13987 = handler
        players += player
        player.method_51469().method_8649(player)
        val sender = PacketSender { id, buf -> ServerPlayNetworking.send(handler.field_14140, id, buf) }
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, sender, server)
    }

    fun method_14611(player: class_3222) {
        players -= player
        player.method_31472()
    }

    /** A new player object for [old], with its id, connection and (when [alive]) its state. */
    fun method_14556(old: class_3222, alive: Boolean): class_3222 {
        val player = class_3222(server, old.method_51469(), old.method_7334())
        player.method_5838(old.method_5628())
        player.field_13987 = old.field_13987
        player.field_13987.field_14140 = player
        player.method_14203(old, alive)
        if (alive) player.method_5814(old.method_23317(), old.method_23318(), old.method_23321())
        old.method_31472()
        players[players.indexOf(old)] = player
        player.method_51469().method_8649(player)
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, alive)
        return player
    }

    fun method_43514(message: class_2561, overlay: Boolean) = players.forEach { it.method_7353(message, overlay) }

    /** A player's chat message, to every player, unless a mod refuses it. */
    fun method_43673(message: class_7471, sender: class_3222, params: class_2556.class_7602) {
        if (!ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(message, sender, params)) return
        players.forEach { it.field_13987.method_45170(message, params) }
    }
}

/** CommandRegistryAccess. */
class class_7157

/** CommandManager: the command tree, filled by the mods when the server starts. */
class class_2170(environment: class_5364, registryAccess: class_7157) {
    private val dispatcher = CommandDispatcher<class_2168>()

    init {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment)
    }

    /** Runs a command line (a leading slash is allowed); a bad one is reported to the source. */
    fun method_44252(source: class_2168, command: String): Int = try {
        dispatcher.execute(command.removePrefix("/"), source)
    } catch (e: CommandSyntaxException) {
        source.method_9213(class_2561.method_43470(e.message ?: command))
        0
    }

    /** RegistrationEnvironment. */
    enum class class_5364 { field_25419, field_25420, field_25421 }

    companion object {
        @JvmStatic fun method_9247(name: String) = LiteralArgumentBuilder.literal<class_2168>(name)
        @JvmStatic fun <T> method_9244(name: String, type: ArgumentType<T>) = RequiredArgumentBuilder.argument<class_2168, T>(name, type)
    }
}

/** ServerCommandSource: who runs a command, and with which permission level. */
class class_2168(private val server: MinecraftServer, private val player: class_3222?, private val level: Int) {
    fun method_9211() = server
    fun method_44023() = player
    fun method_9259(level: Int) = this.level >= level
    fun method_9226(feedback: Supplier<class_2561>, broadcastToOps: Boolean) = (player ?: server).method_43496(feedback.get())
    fun method_9213(message: class_2561) = (player ?: server).method_43496(message)
}

/** EntitySelector, by player name only. */
class class_2300(private val name: String) {
    fun method_9811(source: class_2168) =
        source.method_9211().method_3760().method_14566(name) ?: throw CommandSyntaxException("No player was found")
}

/** EntityArgumentType. */
class class_2186 private constructor() : ArgumentType<class_2300> {
    override fun parse(reader: StringReader) = class_2300(reader.readUnquotedString())

    companion object {
        @JvmStatic fun method_9305() = class_2186()
        @JvmStatic fun method_9315(context: CommandContext<class_2168>, name: String) =
            context.getArgument(name, class_2300::class.java).method_9811(context.source)
    }
}
