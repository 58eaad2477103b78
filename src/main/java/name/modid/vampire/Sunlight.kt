package name.modid.vampire

import name.modid.item.DaylightRingItem

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_3222

/** The sun burns vampires who don't wear the daylight ring. */
object Sunlight {
    /** Checked once a second (20 server ticks). */
    private const val INTERVAL = 20
    /** Seconds of fire per check, so an exposed vampire keeps burning between checks. */
    private const val BURN_SECONDS = 3

    /** Daytime, open sky at the eyes, no rain, and not touching water. */
    fun isExposed(player: class_1657): Boolean {
        val world = player.method_37908()
        return world.method_8530() &&
            world.method_8311(class_2338.method_49638(player.method_33571())) &&
            !world.method_8419() &&
            !player.method_5799()
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (server.method_3780() % INTERVAL != 0) return@register
            for (player in server.method_3760().method_14571()) burn(player)
        }
    }

    /** Sets the vampire on fire; the game's fire does the damage. */
    private fun burn(player: class_3222) {
        if (!player.method_5805() || player.method_7337() || player.method_7325()) return
        if (!Vampirism.isVampire(player) || DaylightRingItem.isWorn(player) || !isExposed(player)) return
        player.method_5639(BURN_SECONDS)
    }
}
