package name.modid.vampire

/**
 * Implemented on every player by PlayerEntityMixin, which holds the player's [VampireData].
 */
interface VampireHolder {
    fun tvdVampireData(): VampireData
}
