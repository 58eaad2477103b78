/*
 * Each server tick, works out every player's state flags from the game and stores them in the
 * player's VampireData. Only when a bit changes are the new flags broadcast to the player and to
 * every player tracking it, while sendTo sends the current flags to a single viewer. cannotAct
 * reads the stored flags, so it answers with what the last tick computed.
 */
package name.modid.vampire

import name.modid.TvdVampires

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1657
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_3222

/** Works out each player's [VampireStates] flags from the game and sends them to the clients. */
object VampireConditions {
    val STATE_PACKET: class_2960 = TvdVampires.id("state")

    /** Sends [tracked]'s flags to [viewer]. */
    fun sendTo(viewer: class_3222, tracked: class_3222) {
        val buf = PacketByteBufs.create()
        write(buf, tracked)
        ServerPlayNetworking.send(viewer, STATE_PACKET, buf)
    }

    /**
     * The packet layout both senders share: the entity's network id, then the flags, each as a
     * varint.
     */
    private fun write(buf: class_2540, player: class_3222) {
        buf.method_10804(player.method_5628())
        buf.method_10804(Vampirism.data(player).stateFlags)
    }

    /** Staked, knocked out or compelled still: the player can't act. */
    @JvmStatic
    fun cannotAct(player: class_1657): Boolean = Vampirism.hasState(player, VampireStates.HELPLESS)

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            val now = server.method_3780()
            for (player in server.method_3760().method_14571()) update(player, now)
        }
    }

    private fun update(player: class_3222, now: Int) {
        val data = Vampirism.data(player)
        val flags = compute(player, data, now)
        // xor keeps only the bits that differ. For example, old DESICCATED|LOW_BLOOD and new
        // LOW_BLOOD give changed = DESICCATED, so the packet goes out and the stats are refreshed.
        val changed = flags xor data.stateFlags
        if (changed == 0) return
        data.stateFlags = flags
        VampireAbilities.broadcast(player, STATE_PACKET) { write(it, player) }
        // The speed bonus is off while desiccated.
        if (changed and VampireStates.DESICCATED != 0) Vampirism.refreshStats(player)
    }

    private fun compute(player: class_3222, data: VampireData, now: Int): Int {
        val vampire = Vampirism.isVampire(player)
        val blood = player.method_7344().method_7586()
        var flags = 0
        if (vampire && blood <= 0) flags = flags or VampireStates.DESICCATED
        // Both blood flags can be set at once, and LOW_BLOOD applies only from LOW_BLOOD_MIN_LEVEL
        // up.
        if (vampire && data.level >= VampireStats.LOW_BLOOD_MIN_LEVEL && blood <= VampireStats.LOW_BLOOD_POINTS) {
            flags = flags or VampireStates.LOW_BLOOD
        }
        if (VampireStakes.isStaked(player)) flags = flags or VampireStates.STAKED
        // The check is strictly greater, so on the tick equal to knockedOutUntil the flag is
        // already clear. This flag and the ones below do not need the player to be a vampire.
        if (data.knockedOutUntil > now) flags = flags or VampireStates.KNOCKED_OUT
        if (data.offeringUntil > now) flags = flags or VampireStates.OFFERING
        if (VampireCompulsion.isStill(player)) flags = flags or VampireStates.COMPELLED_STILL
        if (data.transition != 0) flags = flags or VampireStates.TRANSITIONING
        return flags
    }
}
