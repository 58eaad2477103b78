// Stand-in for Fabric API's screen events and helpers (ScreenEvents, Screens): AFTER_INIT fires
// at the end of every screen init; a screen's own events are made anew at each of its inits, as
// its widgets are.
package net.fabricmc.fabric.api.client.screen.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_437

object ScreenEvents {
    @JvmField val AFTER_INIT = Event<AfterInit> { l ->
        AfterInit { client, screen, width, height -> l.forEach { it.afterInit(client, screen, width, height) } }
    }

    /** Fired before [screen] renders, until the screen is initialized again. */
    @JvmStatic fun beforeRender(screen: class_437): Event<BeforeRender> = screen.beforeRenderEvent

    internal fun newBeforeRender() = Event<BeforeRender> { l ->
        BeforeRender { screen, context, mouseX, mouseY, delta -> l.forEach { it.beforeRender(screen, context, mouseX, mouseY, delta) } }
    }

    fun interface AfterInit {
        fun afterInit(client: class_310, screen: class_437, scaledWidth: Int, scaledHeight: Int)
    }

    fun interface BeforeRender {
        fun beforeRender(screen: class_437, drawContext: class_332, mouseX: Int, mouseY: Int, tickDelta: Float)
    }
}

object Screens {
    /** The screen's buttons; adding one adds it to the screen as a drawable child. */
    @JvmStatic fun getButtons(screen: class_437): MutableList<class_339> = object : java.util.AbstractList<class_339>() {
        override val size get() = screen.widgets().size
        override fun get(index: Int) = screen.widgets()[index]
        override fun add(index: Int, element: class_339) { screen.method_37063(element) }
    }
}
