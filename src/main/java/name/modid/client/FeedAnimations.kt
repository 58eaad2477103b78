package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * The client's animation clock and the feeds the server announces with BloodFeeding.ANIM_PACKET.
 */
@Environment(EnvType.CLIENT)
object FeedAnimations {

    /** A live feed: whom the vampire drinks from and how the victim is held. */
    @Environment(EnvType.CLIENT)
    class Feed(val victimId: Int, val sleeping: Boolean, val behind: Boolean)

    /** Client ticks counted since the game started. */
    private var ticks = 0f

    /** Live feeds keyed by the vampire's entity id. */
    val byVampire = HashMap<Int, Feed>()

    /** The clock every action age is measured against, in ticks. */
    @JvmStatic
    fun now(): Float = ticks

    /** Phase 0 starts a feed, any other phase ends it; flag bit 0 is "behind", bit 1 "sleeping". */
    fun handle(vampireId: Int, victimId: Int, phase: Int, flags: Int) {
        if (phase == 0) byVampire[vampireId] = Feed(victimId, flags and 2 != 0, flags and 1 != 0)
        else byVampire.remove(vampireId)
    }

    fun tick() {
        ticks += 1f
    }

    /** Forgets every feed; the clock keeps running so ages stay monotonic. */
    fun clear() {
        byVampire.clear()
    }
}
