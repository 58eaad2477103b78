package name.modid.vampire

import java.util.UUID

import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322

object Modifiers {
    /**
     * Replaces the modifier [id] on the entity's [attribute]; a value of 0 is still set. An entity
     * without that attribute is left alone.
     */
    fun set(
        entity: class_1309, attribute: class_1320, id: UUID, name: String, value: Double,
        operation: class_1322.class_1323, persistent: Boolean = false,
    ) {
        val instance = entity.method_5996(attribute) ?: return
        instance.method_6200(id)
        val modifier = class_1322(id, name, value, operation)
        if (persistent) instance.method_26837(modifier) else instance.method_26835(modifier)
    }
}
