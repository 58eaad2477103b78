package name.modid.vampire

import kotlin.math.cos
import kotlin.math.sin

import name.modid.TvdVampires

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1309
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222

/** The ability keys' packet, the action packet, and what the abilities share. */
object VampireAbilities {
    val ABILITY_PACKET: class_2960 = TvdVampires.id("ability")
    val ACTION_PACKET: class_2960 = TvdVampires.id("action")

    private const val HEART_RIP = 0
    private const val NECK_SNAP = 1
    private const val SHARE_BLOOD = 2
    private const val COMPEL = 3

    /** Tells the actor's client and every client tracking the actor what the actor does to [target]. */
    fun sendAction(actor: class_3222, target: class_1309, type: Int, outcome: Int = 0, style: Int = 0) {
        broadcast(actor, ACTION_PACKET) { buf ->
            buf.method_10804(actor.method_5628())
            buf.method_10804(target.method_5628())
            buf.writeByte(type)
            buf.writeByte(outcome)
            buf.writeByte(style)
        }
    }

    /** Sends a packet to [player] and to every player tracking it, each with a buffer of its own. */
    fun broadcast(player: class_3222, id: class_2960, write: (class_2540) -> Unit) {
        for (receiver in listOf(player) + PlayerLookup.tracking(player)) {
            val buf = PacketByteBufs.create()
            write(buf)
            ServerPlayNetworking.send(receiver, id, buf)
        }
    }

    /** The overlay message message.tvd-vampires.[key]. */
    fun message(player: class_3222, key: String, vararg args: Any) {
        player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
    }

    /** True when the vampire stands in the half behind the victim's body facing. */
    fun isBehind(vampire: class_1309, victim: class_1309): Boolean {
        val yaw = Math.toRadians(victim.field_6283.toDouble())
        val dx = vampire.method_23317() - victim.method_23317()
        val dz = vampire.method_23321() - victim.method_23321()
        // Yaw 0 faces +Z, so the facing is (-sin, cos).
        return -sin(yaw) * dx + cos(yaw) * dz < 0.0
    }

    /**
     * Puts the victim just in front of the vampire along its look, facing the vampire (or facing
     * away when [behind]), with no velocity. A player victim is moved through its connection.
     */
    fun pin(vampire: class_1309, victim: class_1309, behind: Boolean) {
        val yaw = vampire.method_36454()
        val rad = Math.toRadians(yaw.toDouble())
        val gap = (vampire.method_17681() + victim.method_17681()) * 0.5 + 0.1
        val x = vampire.method_23317() - sin(rad) * gap
        val y = vampire.method_23318()
        val z = vampire.method_23321() + cos(rad) * gap
        val facing = if (behind) yaw else yaw + 180f
        if (victim is class_3222) victim.field_13987.method_14360(x, y, z, facing, victim.method_36455(), emptySet())
        else victim.method_5808(x, y, z, facing, victim.method_36455())
        victim.field_6283 = facing
        victim.field_6241 = facing
        victim.method_18799(class_243.field_1353)
    }

    fun register() {
        // Ability, then the target id (-1 for none), read here before the hand-off.
        ServerPlayNetworking.registerGlobalReceiver(ABILITY_PACKET) { server, player, _, buf, _ ->
            val ability = buf.method_10816()
            val targetId = buf.method_10816()
            server.execute { use(player, ability, targetId) }
        }
    }

    private fun use(player: class_3222, ability: Int, targetId: Int) {
        if (ability !in HEART_RIP..COMPEL || !Vampirism.isVampire(player)) return
        if (VampireConditions.cannotAct(player)) { message(player, "cannot_act"); return }
        if (VampireRip.isActive(player) || VampireNeckSnap.isActive(player) || VampireTurning.isSharing(player)) return
        // Compulsion checks its own, longer range.
        val target = (player.method_37908().method_8469(targetId) as? class_1309)
            ?.takeIf { it !== player && it.method_5805() && (ability == COMPEL || BloodFeeding.inReach(player, it)) }
        // Sharing blood needs no target: without one the wrist is offered.
        if (ability == SHARE_BLOOD) { VampireTurning.shareBlood(player, target); return }
        if (target == null) { message(player, "no_target"); return }
        when (ability) {
            HEART_RIP -> VampireRip.use(player, target)
            NECK_SNAP -> VampireNeckSnap.use(player, target)
            COMPEL -> VampireCompulsion.start(player, target)
        }
    }
}
