package name.modid.vampire

/** Bits of the vampire state mask. */
object VampireStates {
    /**
     * Each state is its own bit, so several can be set at once in one mask.
     */
    const val DESICCATED = 1 shl 0
    const val LOW_BLOOD = 1 shl 1
    const val STAKED = 1 shl 2
    const val KNOCKED_OUT = 1 shl 3
    const val OFFERING = 1 shl 4
    const val COMPELLED_STILL = 1 shl 5
    const val TRANSITIONING = 1 shl 6

    /** Staked, knocked out or compelled still. */
    const val HELPLESS = STAKED or KNOCKED_OUT or COMPELLED_STILL
}
