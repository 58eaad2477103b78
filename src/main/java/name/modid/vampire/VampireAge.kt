package name.modid.vampire

import net.minecraft.class_1657
import net.minecraft.server.MinecraftServer

/** A vampire's age: whole days of overworld time since turning. */
object VampireAge {
    fun currentDay(server: MinecraftServer): Long = server.method_30002().method_8510() / 24000

    /** Days since turning; 0 with no turning day or no server, never negative. */
    fun days(player: class_1657): Int {
        val turned = Vampirism.data(player).turnedAtDay
        val server = player.method_5682() ?: return 0
        if (turned == Long.MIN_VALUE) return 0
        return (currentDay(server) - turned).coerceAtLeast(0).toInt()
    }

    fun tier(player: class_1657): AgeTier = AgeTier.forDays(days(player))
}

/**
 * Age tiers; each multiplies the level stats and adds its own bonuses. FRESHLY_TURNED is
 * neutral. Sires of a knowledgeable tier start their fledglings at level 8.
 */
enum class AgeTier(
    val key: String,
    val minDays: Int,
    val statMultiplier: Double,
    val attackBonus: Double,
    val healthBonus: Double,
    val extraRegen: Float,
    val knowledgeable: Boolean,
) {
    FRESHLY_TURNED("freshly_turned", 0, 1.0, 0.0, 0.0, 0f, false),
    EXPERIENCED("experienced", 10, 1.1, 0.5, 2.0, 0.1f, false),
    VETERAN("veteran", 30, 1.2, 1.0, 4.0, 0.2f, false),
    ELDER("elder", 60, 1.3, 1.5, 6.0, 0.3f, true),
    ANCIENT("ancient", 100, 1.4, 2.0, 8.0, 0.4f, true);

    /** The following tier, null for the last. */
    val next: AgeTier? get() = entries.getOrNull(ordinal + 1)

    companion object {
        /** The highest tier whose minDays is at most [days]. */
        fun forDays(days: Int): AgeTier = entries.last { it.minDays <= days }
    }
}
