/*
 * Lets a player finish a weakened vampire player with a stake, and gives other players a window to
 * save them. register sends main-hand right-clicks by one server player on another to
 * onRightClick, and runs tick at the end of every server tick. Staking writes stakedDeadline and
 * stakedBy into the target's Vampirism data. Pulling the stake out, or the deadline passing,
 * clears both fields, and tick kills the vampire when the deadline is reached. A stakedDeadline
 * above zero is the only staked marker, read by onRightClick, tick and isStaked.
 */
package name.modid.vampire

import name.modid.item.ModItems

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_2246
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

/**
 * Staking: a vampire player at or below FINISHER_HEALTH_FRACTION of max health
 * can be staked by another player holding a stake. Another player pulling it
 * out before the deadline gets the stake back; once the deadline passes, the
 * vampire dies.
 */
object VampireStakes {
    private const val FINISHER_HEALTH_FRACTION = 0.25f
    /**
     * Added to the current server tick in stake; the 4 s in the comment assumes 20 ticks per
     * second.
     */
    private const val DEADLINE_TICKS = 80 // 4 s to be pulled out

    fun register() {
        // Client worlds, non-player targets and the off hand return field_5811, the same result
        // onRightClick gives for clicks without a stake, so those clicks are left to other
        // handling.
        UseEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            if (world.field_9236 || player !is class_3222 || entity !is class_3222 ||
                hand != class_1268.field_5808) return@register class_1269.field_5811
            onRightClick(player, entity)
        }
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
    }

    private fun onRightClick(player: class_3222, target: class_3222): class_1269 {
        val data = Vampirism.data(target)
        // The staked check comes first, so a click with a stake in hand pulls the existing stake
        // out instead of staking again.
        if (data.stakedDeadline > 0) {
            // Already staked: anyone else who can act pulls the stake out.
            return if (player == target || VampireConditions.cannotAct(player)) class_1269.field_5814
            else { pullOut(player, target); class_1269.field_5812 }
        }
        // A click without a stake, or on a target that is not a vampire, returns field_5811 with
        // no message.
        if (!player.method_6047().method_31574(ModItems.STAKE) || !Vampirism.isVampire(target))
            return class_1269.field_5811
        // Must be at or below a quarter of max health. For example, with 20 it means 5 or less.
        if (target.method_6032() > target.method_6063() * FINISHER_HEALTH_FRACTION) {
            VampireAbilities.message(player, "stake_not_weak")
            return class_1269.field_5814
        }
        stake(player, target, player.method_6047())
        return class_1269.field_5812
    }

    private fun stake(staker: class_3222, vampire: class_3222, stack: class_1799) {
        val data = Vampirism.data(vampire)
        // The deadline is absolute, the server tick plus 80; for example, a vampire staked at tick
        // 500 is killed by tick at 580 unless the stake is pulled first.
        data.stakedDeadline = vampire.field_13995.method_3780() + DEADLINE_TICKS
        data.stakedBy = staker.method_5667()
        // The stake is used up unless method_31549().field_7477 is true for the staker.
        if (!staker.method_31549().field_7477) stack.method_7934(1)
        BloodFeeding.releaseAll(vampire) // any hold-down lets go
        staker.method_23667(class_1268.field_5808, true)
        VampireAbilities.sendAction(staker, vampire, 3)
        val world = vampire.method_51469()
        world.method_43128(null, vampire.method_23317(), vampire.method_23318(), vampire.method_23321(), class_3417.field_15213, class_3419.field_15248, 1.2f, 0.6f)
        world.method_43128(null, vampire.method_23317(), vampire.method_23318(), vampire.method_23321(), class_3417.field_15115, class_3419.field_15248, 1.0f, 0.7f)
        world.method_14199(
            class_2388(class_2398.field_11217, class_2246.field_10002.method_9564()),
            vampire.method_23317(), vampire.method_23323(0.65), vampire.method_23321(), 30, 0.2, 0.2, 0.2, 0.15
        )
        vampire.method_43496(class_2561.method_43471("message.tvd-vampires.staked_victim"))
        staker.method_7353(class_2561.method_43469("message.tvd-vampires.staked", vampire.method_5476()), true)
    }

    /**
     * Clears both fields, so tick no longer sees a deadline, then gives the rescuer a new stake
     * rather than the stack used up in stake.
     */
    private fun pullOut(rescuer: class_3222, vampire: class_3222) {
        val data = Vampirism.data(vampire)
        data.stakedDeadline = 0
        data.stakedBy = null
        val stake = class_1799(ModItems.STAKE)
        if (!rescuer.method_31548().method_7394(stake)) rescuer.method_7328(stake, false)
        vampire.method_37908().method_43128(null, vampire.method_23317(), vampire.method_23318(), vampire.method_23321(), class_3417.field_14698, class_3419.field_15248, 1.0f, 0.5f)
        vampire.method_7353(class_2561.method_43469("message.tvd-vampires.stake_pulled_victim", rescuer.method_5476()), true)
        rescuer.method_7353(class_2561.method_43469("message.tvd-vampires.stake_pulled", vampire.method_5476()), true)
    }

    private fun tick(server: MinecraftServer) {
        val now = server.method_3780()
        // Only players currently in the server's player list are checked.
        for (player in server.method_3760().method_14571()) {
            val data = Vampirism.data(player)
            if (data.stakedDeadline <= 0) continue
            // A vampire who dies some other way only has the deadline cleared.
            if (!player.method_5805()) { data.stakedDeadline = 0; continue }
            if (now >= data.stakedDeadline) {
                // The staker is looked up before the fields are cleared; if they are not in the
                // player list this is null and the STAKED source gets a null attacker.
                val staker = data.stakedBy?.let { server.method_3760().method_14602(it) }
                // Clearing first means the next tick skips this player even if the damage does not
                // kill.
                data.stakedDeadline = 0
                data.stakedBy = null
                // The stake drops with the body.
                player.method_5775(class_1799(ModItems.STAKE))
                player.method_5643(VampireCombat.source(player, VampireCombat.STAKED, staker), Float.MAX_VALUE)
            }
        }
    }

    /**
     * True exactly while a deadline is set; pullOut and tick both reset it to 0.
     */
    fun isStaked(player: class_1657) = Vampirism.data(player).stakedDeadline > 0

}
