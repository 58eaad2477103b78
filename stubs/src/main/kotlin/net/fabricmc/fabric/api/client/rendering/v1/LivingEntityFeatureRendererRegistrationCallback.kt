// Stand-in for Fabric API's LivingEntityFeatureRendererRegistrationCallback: fired for each living
// entity renderer as it is built; every listener may add feature renderers to it.
package net.fabricmc.fabric.api.client.rendering.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_3887
import net.minecraft.class_583
import net.minecraft.class_5617
import net.minecraft.class_922

fun interface LivingEntityFeatureRendererRegistrationCallback {
    fun registerRenderers(
        entityType: class_1299<out class_1309>, entityRenderer: class_922<*, *>,
        registrationHelper: RegistrationHelper, context: class_5617.class_5618,
    )

    /** Adds a feature renderer to the renderer being registered. */
    interface RegistrationHelper {
        fun <T : class_1309> register(featureRenderer: class_3887<T, out class_583<T>>)
    }

    companion object {
        @JvmField val EVENT = Event<LivingEntityFeatureRendererRegistrationCallback> { listeners ->
            LivingEntityFeatureRendererRegistrationCallback { type, renderer, helper, context ->
                listeners.forEach { it.registerRenderers(type, renderer, helper, context) }
            }
        }
    }
}
