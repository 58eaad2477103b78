package name.modid

import com.mojang.authlib.GameProfile
import java.util.UUID
import kotlin.math.atan2
import kotlin.math.sqrt
import name.modid.vampire.VampireAbilities
import name.modid.vampire.Vampirism
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1799
import net.minecraft.class_2535
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3222
import net.minecraft.class_332

/**
 * The game as a test plays it: a client joined to its integrated server, and more players that
 * join the server alone. Each game has players of its own names, so the mod's per-player state
 * of an earlier game stays apart.
 */
class Game {
    val client = run {
        runCatching { class_310.method_1551().disconnect() }
        class_310()
    }
    val server = client.startServer()
    val world = server.method_30002()
    /** The server side of the client's player. */
    val player: class_3222 = client.join("Steve${++count}")
    val local get() = client.field_1724!!

    fun join(name: String): class_3222 =
        class_3222(server, world, GameProfile(UUID.randomUUID(), name)).also { server.method_3760().method_14570(class_2535(), it) }

    fun <T : class_1297> spawn(type: class_1299<T>, x: Double, z: Double = 0.0): T =
        type.method_5883(world)!!.also { it.method_5814(x, 0.0, z); world.method_8649(it) }

    /** Server tick, then client tick. */
    fun tick(times: Int = 1) = repeat(times) { server.method_3748 { true }; client.method_1574() }

    fun vampire(p: class_3222 = player, level: Int = 1) = p.also { Vampirism.makeVampire(it); Vampirism.setLevel(it, level) }

    /** Uses [stack] from the main hand, as the use packet does. */
    fun use(p: class_3222, stack: class_1799): class_1269 {
        p.method_6122(class_1268.field_5808, stack)
        return p.field_13974.method_14256(p, world, stack, class_1268.field_5808)
    }

    /** The payloads [p] was sent on [id], each read from its start. */
    fun packets(p: class_3222, id: class_2960): List<class_2540> = p.packets.filter { it.first == id }.map { it.second.copy() }

    /** Turns [p] (and, for the client's player, the client's copy) to look at [target]'s middle. */
    fun face(p: class_3222, target: class_1297) {
        val d = target.method_19538().method_1031(0.0, target.method_17682() / 2.0, 0.0).method_1020(p.method_33571())
        val yaw = (Math.toDegrees(atan2(d.field_1350, d.field_1352)) - 90.0).toFloat()
        val pitch = (-Math.toDegrees(atan2(d.field_1351, sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350)))).toFloat()
        val copies = if (p === player) listOf(p, local) else listOf(p)
        copies.forEach { it.method_36456(yaw); it.method_36457(pitch); it.field_6283 = yaw }
    }

    fun key(code: Int, down: Boolean) = client.field_1774.method_1466(0, code, 0, if (down) 1 else 0, 0)

    fun press(code: Int) { key(code, true); key(code, false) }

    /** A payload from [from]'s client to the server. */
    fun send(id: class_2960, from: class_3222 = player, write: (class_2540) -> Unit) = PacketByteBufs.create().also(write).let {
        if (from === player) ClientPlayNetworking.send(id, it) else ServerPlayNetworking.receive(from, id, it)
    }

    /** The client's ability key packet: [ability] on [target] (none: -1). */
    fun ability(ability: Int, target: class_1297?, from: class_3222 = player) =
        send(VampireAbilities.ABILITY_PACKET, from) { it.method_10804(ability); it.method_10804(target?.method_5628() ?: -1) }

    /** Draws a frame and gives what it drew. */
    fun frame(): class_332 {
        client.method_1523(false)
        return client.field_1773.lastContext
    }

    companion object {
        private var count = 0
    }
}
