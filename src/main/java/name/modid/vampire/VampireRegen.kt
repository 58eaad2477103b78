/*
 * Heals vampire players and charges exhaustion for it. The handler runs only on ticks divisible by
 * INTERVAL and visits every player. tick skips players who are dead or fail method_7325,
 * non-vampires, staked vampires, players failing method_7317 or with a method_7344 value of zero
 * or less, and players in sunlight without a daylight ring.
 */
package name.modid.vampire

import kotlin.math.min

import name.modid.item.DaylightRingItem

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_3222

object VampireRegen {
    private const val INTERVAL = 10
    private const val EXHAUSTION_PER_HEALTH = 1.0f
    private const val MISSING_HEALTH_COST = 1.5f

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (server.method_3780() % INTERVAL != 0) return@register
            for (player in server.method_3760().method_14571()) tick(player)
        }
    }

    private fun tick(player: class_3222) {
        if (!player.method_5805() || player.method_7325()) return
        // a staked vampire doesn't regenerate
        if (!Vampirism.isVampire(player) || Vampirism.hasState(player, VampireStates.STAKED)) return
        if (!player.method_7317() || player.method_7344().method_7586() <= 0) return
        if (!DaylightRingItem.isWorn(player) && Sunlight.isExposed(player)) return

        // The missing fraction is taken before healing, so the cost reflects the health the player
        // had.
        val missing = 1f - player.method_6032() / player.method_6063()
        // Scales the per-second rate to INTERVAL ticks and caps it at the missing health. A rate
        // of 4 gives 2 per run, but only 1 if just 1 health is missing.
        val heal = min(VampireStats.regenPerSecond(Vampirism.data(player).level, Vampirism.tier(player)) * INTERVAL / 20f, player.method_6063() - player.method_6032())
        player.method_6025(heal)
        // healing costs more exhaustion the more health is missing
        player.method_7322(heal * EXHAUSTION_PER_HEALTH * (0.5f + MISSING_HEALTH_COST * missing))
    }
}
