package name.modid.vampire

import java.util.UUID

import net.minecraft.class_2487

/**
 * One player's vampire state. Fields ending in Until/Deadline are absolute times: server ticks
 * for Int fields, world time for Long fields.
 */
class VampireData {
    var level: Int = 1
    var xp: Float = 0f
    var glowingEyes: Boolean = false
    /** Lit cells of the 8×8 face; cell (x, y) is bit y*8+x. */
    var eyeMask: Long = DEFAULT_EYES
    var speedStage: Int = 4
    var sireName: String = ""
    /** Day of turning, Long.MIN_VALUE while there is none. */
    var turnedAtDay: Long = Long.MIN_VALUE

    /** Bits of [VampireStates]. */
    @set:JvmName("assignStateFlags")
    var stateFlags: Int = 0
    var offeringUntil: Int = 0
    var infusionUntil: Long = 0
    var infusionSire: String = ""
    var infusionSireAncient: Boolean = false
    var infusionHealPerSecond: Float = 0f
    /** 0 none, 1 fallen, 2 risen. */
    var transition: Int = 0
    var transitionDeadline: Long = 0
    var knockedOutUntil: Int = 0
    /** 0 when not staked. */
    var stakedDeadline: Int = 0
    var stakedBy: UUID? = null

    /** True when any bit of [flag] is set. */
    fun has(flag: Int): Boolean = (stateFlags and flag) != 0

    /** The client's way to store the flags the server sent. */
    fun setStateFlags(flags: Int) {
        stateFlags = flags
    }

    /** Copies the lasting fields, the ones that survive death and a save. */
    fun copyFrom(other: VampireData) {
        level = other.level
        xp = other.xp
        glowingEyes = other.glowingEyes
        eyeMask = other.eyeMask
        speedStage = other.speedStage
        sireName = other.sireName
        turnedAtDay = other.turnedAtDay
    }

    /** Writes the lasting fields into one sub-compound under [KEY]. */
    fun writeNbt(nbt: class_2487) {
        val tag = class_2487()
        tag.method_10569("Level", level)
        tag.method_10548("Xp", xp)
        tag.method_10556("GlowingEyes", glowingEyes)
        tag.method_10544("EyeMask", eyeMask)
        tag.method_10569("SpeedStage", speedStage)
        tag.method_10582("Sire", sireName)
        tag.method_10544("TurnedAtDay", turnedAtDay)
        nbt.method_10566(KEY, tag)
    }

    /** Reads the lasting fields back; without the sub-compound the defaults stay. */
    fun readNbt(nbt: class_2487) {
        if (!nbt.method_10545(KEY)) return
        val tag = nbt.method_10562(KEY)
        level = tag.method_10550("Level")
        xp = tag.method_10583("Xp")
        glowingEyes = tag.method_10577("GlowingEyes")
        eyeMask = tag.method_10537("EyeMask")
        speedStage = tag.method_10550("SpeedStage")
        sireName = tag.method_10558("Sire")
        turnedAtDay = tag.method_10537("TurnedAtDay")
    }

    companion object {
        private const val KEY = "tvd-vampires"

        /** The default skin's two pupils: row 4 of the face, cells x = 2 and x = 5. */
        const val DEFAULT_EYES: Long = (1L shl (4 * 8 + 2)) or (1L shl (4 * 8 + 5))
    }
}
