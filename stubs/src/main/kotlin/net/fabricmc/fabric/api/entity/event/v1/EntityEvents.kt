// Stand-in for Fabric API's ServerPlayerEvents (respawn copy and after respawn) and
// ServerLivingEntityEvents (damage may be refused by any listener; deaths are told to all).
package net.fabricmc.fabric.api.entity.event.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_1282
import net.minecraft.class_1309
import net.minecraft.class_3222

object ServerPlayerEvents {
    @JvmField val COPY_FROM = Event<CopyFrom> { l -> CopyFrom { old, new, alive -> l.forEach { it.copyFromPlayer(old, new, alive) } } }
    @JvmField val AFTER_RESPAWN = Event<AfterRespawn> { l -> AfterRespawn { old, new, alive -> l.forEach { it.afterRespawn(old, new, alive) } } }

    fun interface CopyFrom {
        fun copyFromPlayer(oldPlayer: class_3222, newPlayer: class_3222, alive: Boolean)
    }

    fun interface AfterRespawn {
        fun afterRespawn(oldPlayer: class_3222, newPlayer: class_3222, alive: Boolean)
    }
}

/**
 * ServerLivingEntityEvents here has only ALLOW_DAMAGE and AFTER_DEATH, unlike Fabric API's class,
 * which also has ALLOW_DEATH.
 */
object ServerLivingEntityEvents {
    @JvmField val ALLOW_DAMAGE = Event<AllowDamage> { l -> AllowDamage { entity, source, amount -> l.all { it.allowDamage(entity, source, amount) } } }
    @JvmField val AFTER_DEATH = Event<AfterDeath> { l -> AfterDeath { entity, source -> l.forEach { it.afterDeath(entity, source) } } }

    fun interface AllowDamage {
        fun allowDamage(entity: class_1309, source: class_1282, amount: Float): Boolean
    }

    fun interface AfterDeath {
        fun afterDeath(entity: class_1309, damageSource: class_1282)
    }
}
