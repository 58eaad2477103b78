package name.modid.vampire

import name.modid.TvdVampires

import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.class_8110

/** The mod's damage types; each ships as data/tvd-vampires/damage_type/<id>.json. */
object VampireCombat {
    val NECK_SNAP = key("neck_snap")
    val HEART_RIP = key("heart_rip")
    val STAKED = key("staked")
    val FAILED_TRANSITION = key("failed_transition")
    val SELF_STAB = key("self_stab")
    val SELF_NECK_SNAP = key("self_neck_snap")
    val STOPPED_BREATHING = key("stopped_breathing")

    private fun key(id: String): class_5321<class_8110> =
        class_5321.method_29179(class_7924.field_42534, TvdVampires.id(id))

    /** A damage source of type [key] from the victim world's damage type registry. */
    fun source(victim: class_1297, key: class_5321<class_8110>, attacker: class_1297? = null): class_1282 =
        class_1282(victim.method_37908().method_30349().method_30530(class_7924.field_42534).method_40290(key), attacker)
}
