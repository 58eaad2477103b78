// Stand-in for Fabric API's HudRenderCallback: fired at the end of every HUD render.
package net.fabricmc.fabric.api.client.rendering.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_332

fun interface HudRenderCallback {
    fun onHudRender(drawContext: class_332, tickDelta: Float)

    companion object {
        @JvmField val EVENT = Event<HudRenderCallback> { l -> HudRenderCallback { context, delta -> l.forEach { it.onHudRender(context, delta) } } }
    }
}
