// Stand-in for the Trinkets client API (TrinketRenderer, TrinketRendererRegistry) and for the
// feature renderer the Trinkets mod adds to players, which draws every equipped trinket that has a
// registered renderer.
package dev.emi.trinkets.api.client

import dev.emi.trinkets.api.SlotReference
import dev.emi.trinkets.api.TrinketsApi
import java.util.Optional
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback
import net.minecraft.class_1007
import net.minecraft.class_1309
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_583

/** Draws an equipped trinket on its wearer. */
interface TrinketRenderer {
    fun render(
        stack: class_1799, slotReference: SlotReference, contextModel: class_583<out class_1309>,
        matrices: class_4587, vertexConsumers: class_4597, light: Int, entity: class_1309,
        limbAngle: Float, limbDistance: Float, tickDelta: Float, animationProgress: Float, headYaw: Float, headPitch: Float,
    )
}

/**
 * The renderers by item. Once in use it adds the trinket feature to player renderers when they are
 * built, as the Trinkets client does at start.
 */
object TrinketRendererRegistry {
    private val renderers = HashMap<class_1792, TrinketRenderer>()

    init {
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register { _, renderer, helper, _ ->
            if (renderer is class_1007) helper.register(TrinketFeatureRenderer(renderer))
        }
    }

    @JvmStatic fun registerRenderer(item: class_1792, renderer: TrinketRenderer) { renderers[item] = renderer }

    @JvmStatic fun getRenderer(item: class_1792): Optional<TrinketRenderer> = Optional.ofNullable(renderers[item])
}

/** Each equipped trinket with a renderer, drawn over the wearer's model. */
class TrinketFeatureRenderer<T : class_1309, M : class_583<T>>(context: class_3883<T, M>) : class_3887<T, M>(context) {
    override fun method_4199(
        matrices: class_4587, vertexConsumers: class_4597, light: Int, entity: T, limbAngle: Float, limbDistance: Float,
        tickDelta: Float, animationProgress: Float, headYaw: Float, headPitch: Float,
    ) {
        TrinketsApi.getTrinketComponent(entity).ifPresent { component ->
            component.forEach { slot, stack ->
                TrinketRendererRegistry.getRenderer(stack.method_7909()).ifPresent {
                    matrices.method_22903()
                    it.render(stack, slot, method_17165(), matrices, vertexConsumers, light, entity,
                        limbAngle, limbDistance, tickDelta, animationProgress, headYaw, headPitch)
                    matrices.method_22909()
                }
            }
        }
    }
}
