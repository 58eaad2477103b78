// Stand-in for Minecraft 1.20.1's client (MinecraftClient, Window, IntegratedServer,
// ClientPlayNetworkHandler, ClientWorld and the client players), under their intermediary names.
// The client runs its integrated server in the same thread: what the real game sends as packets
// (entity spawns and updates, movement, attacks, item use) is copied or called across directly.
// Besides the real members, three host helpers do what the real game does through its menus:
// startServer(), join(name) and disconnect().
package net.minecraft

import com.mojang.authlib.GameProfile
import java.util.UUID
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.server.MinecraftServer

/** Window: only its size in GUI units. */
class class_1041(private val scaledWidth: Int, private val scaledHeight: Int) {
    fun method_4486() = scaledWidth
    fun method_4502() = scaledHeight
}

/** IntegratedServer: the server a client runs for itself. */
class class_1132 : MinecraftServer()

/** MinecraftClient: the last one made is the instance. */
class class_310 {
    init {
        instance = this
    }

    /** 854×480 pixels at GUI scale 2. */
    private val field_1704 = class_1041(427, 240)
    @JvmField val field_1690 = class_315()
    @JvmField val field_1772 = class_327()
    @JvmField val field_1705 = class_329(this)
    @JvmField val field_1729 = class_312(this)
    @JvmField val field_1774 = class_309(this)
    private val field_1742 = class_918()
    private val field_1731 = class_898(this)
    @JvmField val field_1773 = class_757(this)
    @JvmField var field_1724: class_746? = null
    @JvmField var field_1687: class_638? = null
    @JvmField var field_1755: class_437? = null
    private var field_1766: class_1132? = null

    fun method_22683() = field_1704
    fun method_1480() = field_1742
    fun method_1561() = field_1731
    fun method_1562(): class_634? = field_1724?.field_3944
    fun method_1576() = field_1766
    fun execute(task: Runnable) = task.run()

    /** Opens [screen] (null closes the open one), initialized with the window's GUI size. */
    fun method_1507(screen: class_437?) {
        field_1755 = screen
        screen?.method_25423(this, field_1704.method_4486(), field_1704.method_4502())
    }

    /** Input (while no screen is open), then the world brought up to date with the server's. */
    fun method_1574() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this)
        field_1705.method_1748()
        if (field_1724 != null && field_1755 == null) method_1508()
        method_1562()?.serverPlayer()?.let { field_1687?.mirror(it.method_51469()) }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this)
    }

    private fun method_1508() {
        val player = field_1724 ?: return
        for (i in 0 until 9) while (field_1690.field_1852[i].method_1436()) player.method_31548().field_7545 = i
        while (field_1690.field_1886.method_1436()) method_1536()
        while (field_1690.field_1904.method_1436()) method_1583()
    }

    /** Swings, and hits the entity the player looks at within 3 blocks, through the server player. */
    fun method_1536(): Boolean {
        val player = field_1724 ?: return false
        val server = method_1562()?.serverPlayer() ?: return false
        server.method_31548().field_7545 = player.method_31548().field_7545
        val target = crosshairTarget(player, 3.0)?.let { server.method_51469().method_8469(it.method_5628()) }
        if (target != null) server.method_7324(target)
        player.method_6104(class_1268.field_5808)
        server.method_6104(class_1268.field_5808)
        return target != null
    }

    /** Uses the main hand's item through the server player, as the use packet does. */
    fun method_1583() {
        val player = field_1724 ?: return
        val server = method_1562()?.serverPlayer() ?: return
        server.method_31548().field_7545 = player.method_31548().field_7545
        server.field_13974.method_14256(server, server.method_37908(), server.method_5998(class_1268.field_5808), class_1268.field_5808)
    }

    fun method_1523(tick: Boolean) = field_1773.method_3192(1f, System.nanoTime(), tick)

    /** The nearest other living entity whose box the player's line of sight enters within [reach]. */
    private fun crosshairTarget(player: class_746, reach: Double): class_1297? {
        val eye = player.method_33571()
        val end = eye.method_1019(player.method_5720().method_1021(reach))
        return player.method_37908().allEntities().filter { it !== player && it.method_5805() }.mapNotNull { entity ->
            entity.method_5829().method_1014(entity.method_5871().toDouble()).method_992(eye, end).orElse(null)?.let { entity to it.method_1025(eye) }
        }.minByOrNull { it.second }?.first
    }

    /** Host: starts the integrated server. */
    fun startServer() = class_1132().also { field_1766 = it }

    /**
     * Host: joins the integrated server's overworld as [name] (an offline UUID from the name): the
     * client world and player come first, with the server player's id, so the mods' JOIN listeners
     * already reach a listening client. Returns the server player.
     */
    fun join(name: String): class_3222 {
        val server = checkNotNull(field_1766) { "No integrated server" }
        val profile = GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray()), name)
        val serverPlayer = class_3222(server, server.method_30002(), profile)
        val connection = class_2535()
        val handler = class_634(this, connection, profile)
        val world = class_638(handler, server.method_30611())
        val player = class_746(world, handler)
        player.method_5838(serverPlayer.method_5628())
        world.method_8649(player)
        field_1687 = world
        field_1724 = player
        world.mirror(server.method_30002())
        connection.receiver = { id, buf ->
            handler.serverPlayer()?.let { world.spawnMissing(it.method_51469()) }
            ClientPlayNetworking.receive(handler, id, buf)
        }
        server.method_3760().method_14570(connection, serverPlayer)
        return serverPlayer
    }

    /** Host: leaves the server (DISCONNECT first, then the server drops the player) and clears the world. */
    fun disconnect() {
        val handler = method_1562() ?: return
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this)
        handler.method_48296().receiver = null
        handler.serverPlayer()?.let { it.field_13995.method_3760().method_14611(it) }
        field_1724 = null
        field_1687 = null
        method_1507(null)
    }

    companion object {
        private lateinit var instance: class_310

        @JvmStatic fun method_1551() = instance
    }
}

/** ClientPlayNetworkHandler: the client's end of its connection. */
class class_634(val field_3690: class_310, private val field_3689: class_2535, private val field_3697: GameProfile) {
    fun method_2879() = field_3697
    fun method_48296() = field_3689

    /** The server player on the other end of the connection (it survives a respawn). */
    fun serverPlayer(): class_3222? =
        field_3690.method_1576()?.method_3760()?.method_14571()?.firstOrNull { it.field_13987.connection === field_3689 }
}

/** ClientWorld: copies of the server world's entities, by id, as the real game's packets keep them. */
class class_638(private val field_3727: class_634, registries: class_5455) : class_1937(true, registries) {
    /** Gives each server entity without a copy here one, with its id, UUID and state (the spawn packets). */
    fun spawnMissing(server: class_3218) {
        for (from in server.allEntities()) {
            if (entities.containsKey(from.method_5628())) continue
            val copy = (if (from is class_1657) class_745(this, from.method_7334()) else from.method_5864().method_5883(this)) ?: continue
            copy.method_5838(from.method_5628())
            copy.method_5826(from.method_5667())
            method_8649(copy)
            copyState(from, copy)
        }
    }

    /**
     * The world's clock, new entities, then every copy's state from the server; copies of entities
     * gone from the server are removed. The local player gets its state too, but its rotation goes
     * to the server (the movement packets), unless the server turned it since (a teleport).
     */
    fun mirror(server: class_3218) {
        time = server.time
        timeOfDay = server.timeOfDay
        spawnMissing(server)
        val local = field_3727.field_3690.field_1724
        for (copy in allEntities()) {
            val from = server.method_8469(copy.method_5628())
            when {
                from == null -> if (copy !== local) copy.method_31472()
                copy === local && from is class_3222 -> copyLocal(from, copy)
                else -> copyState(from, copy)
            }
        }
    }

    private fun copyState(from: class_1297, to: class_1297) {
        to.method_5814(from.method_23317(), from.method_23318(), from.method_23321())
        to.method_36456(from.method_36454())
        to.method_36457(from.method_36455())
        to.method_18799(from.method_18798())
        to.method_5648(from.method_5767())
        to.method_5855(from.method_5669())
        if (from !is class_1309 || to !is class_1309) return
        to.field_6241 = from.field_6241
        to.field_6283 = from.field_6283
        val maxHealth = to.method_5996(class_5134.field_23716)
        val source = from.method_5996(class_5134.field_23716)
        if (maxHealth != null && source != null) {
            maxHealth.method_6195().forEach { maxHealth.method_6200(it.method_6189()) }
            maxHealth.method_26833(source.method_26839())
        }
        to.method_6033(from.method_6032())
        if (from.method_6113()) to.method_18403(class_2338.method_49638(from.method_19538())) else to.method_18400()
    }

    /** As copyState, plus the food level and creative flag the game sends its own player; slot and rotation go back. */
    private fun copyLocal(from: class_3222, to: class_746) {
        val turned = from.method_36454() != to.sentYaw || from.method_36455() != to.sentPitch
        val yaw = if (turned) from.method_36454() else to.method_36454()
        val pitch = if (turned) from.method_36455() else to.method_36455()
        copyState(from, to)
        to.method_7344().method_7580(from.method_7344().method_7586())
        to.method_31549().field_7477 = from.method_31549().field_7477
        from.method_31548().field_7545 = to.method_31548().field_7545
        for (player in listOf(from, to)) {
            player.method_36456(yaw)
            player.method_36457(pitch)
        }
        to.sentYaw = to.method_36454()
        to.sentPitch = to.method_36455()
    }
}

/** AbstractClientPlayerEntity: a player as the client sees it, with the model of its skin. */
abstract class class_742(world: class_638, profile: GameProfile) : class_1657(world, profile) {
    /** The skin model: "default" or "slim". */
    var skinModel = "default"

    /** The default skin of the model. */
    fun method_3117() = class_2960("textures/entity/player/${if (skinModel == "slim") "slim/alex" else "wide/steve"}.png")
    fun method_3121() = skinModel

    /** Overlay messages go to the HUD's overlay line; the stand-in has no chat to show others in. */
    override fun method_7353(message: class_2561, overlay: Boolean) {
        if (overlay) class_310.method_1551().field_1705.method_1758(message, false)
    }
}

/** ClientPlayerEntity: the client's own player. */
class class_746(world: class_638, @JvmField val field_3944: class_634) : class_742(world, field_3944.method_2879()) {
    /** The rotation last sent to the server (NaN before the first). */
    internal var sentYaw = Float.NaN
    internal var sentPitch = Float.NaN
}

/** OtherClientPlayerEntity: another player, as this client sees it. */
class class_745(world: class_638, profile: GameProfile) : class_742(world, profile)
