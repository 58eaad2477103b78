package name.modid.vampire

import name.modid.TvdVampires

import net.minecraft.class_1291
import net.minecraft.class_2378
import net.minecraft.class_4081
import net.minecraft.class_7923

object ModEffects {
    /** The visible marker of a blood infusion; VampireTurning does the healing. */
    val VAMPIRE_BLOOD: class_1291 = VampireBloodEffect()

    fun register() {
        class_2378.method_10230(class_7923.field_41174, TvdVampires.id("vampire_blood"), VAMPIRE_BLOOD)
    }

    private class VampireBloodEffect : class_1291(class_4081.field_18271, 0x8A0A14)
}
