package name.modid.vampire

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.minecraft.class_3222

/** Vampire players gain XP for their kills. */
object VampireKillXp {
    /** A kill is worth half the victim's max health in XP. */
    fun register() {
        ServerLivingEntityEvents.AFTER_DEATH.register { entity, source ->
            val killer = source.method_5529() as? class_3222 ?: return@register
            if (killer === entity || !Vampirism.isVampire(killer)) return@register
            Vampirism.addXp(killer, entity.method_6063() / 2f)
        }
    }
}
