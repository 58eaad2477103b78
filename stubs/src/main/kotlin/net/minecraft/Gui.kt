// Stand-in for Minecraft 1.20.1's GUI (Element, Drawable, Widget, Screen, the inventory screens,
// the widgets, Tooltip, ScreenTexts), under their intermediary names. Screens and widgets draw
// through a DrawContext (Hud.kt), which keeps what it was asked to draw.
package net.minecraft

import kotlin.math.atan
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import org.joml.Quaternionf

/** Element: takes mouse input; by default it takes none. */
interface class_364 {
    fun method_25402(mouseX: Double, mouseY: Double, button: Int) = false
    fun method_25403(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double) = false
    fun method_25406(mouseX: Double, mouseY: Double, button: Int) = false
}

/** Drawable. */
interface class_4068 {
    fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float)
}

/** Widget: a rectangle on a screen. */
interface class_8021 {
    fun method_46421(x: Int)
    fun method_46426(): Int
    fun method_46427(): Int
    fun method_25368(): Int
    fun method_25364(): Int
}

/** Screen: a title, the size it was initialized with, and the widgets its init adds. */
open class class_437(@JvmField protected val field_22785: class_2561) : class_364, class_4068 {
    @JvmField protected var field_22787: class_310? = null
    @JvmField var field_22789 = 0
    @JvmField var field_22790 = 0
    protected lateinit var field_22793: class_327
    private val children = ArrayList<class_364>()
    private val drawables = ArrayList<class_4068>()
    /** Fabric's beforeRender event of this screen, made anew at each init. */
    internal var beforeRenderEvent = ScreenEvents.newBeforeRender()
        private set

    /** Clears the widgets, runs init(), then fires Fabric's AFTER_INIT. */
    fun method_25423(client: class_310, width: Int, height: Int) {
        field_22787 = client
        field_22793 = client.field_1772
        field_22789 = width
        field_22790 = height
        children.clear()
        drawables.clear()
        beforeRenderEvent = ScreenEvents.newBeforeRender()
        method_25426()
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height)
    }

    protected open fun method_25426() {}

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        for (drawable in drawables.toList()) drawable.method_25394(context, mouseX, mouseY, delta)
    }

    /** The first child that takes the click has it. */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int) =
        children.toList().any { it.method_25402(mouseX, mouseY, button) }

    open fun method_25419() {
        field_22787?.method_1507(null)
    }

    open fun method_25421() = true

    /** A dark translucent gradient over the whole screen. */
    open fun method_25420(context: class_332) {
        context.method_25296(0, 0, field_22789, field_22790, 0xC0101010.toInt(), 0xD0101010.toInt())
    }

    fun <T> method_37063(child: T): T where T : class_364, T : class_4068 {
        children += child
        drawables += child
        return child
    }

    /** The widgets among the children, for Fabric's Screens.getButtons. */
    internal fun widgets() = children.filterIsInstance<class_339>()
}

/** HandledScreen: the vanilla 176×166 panel, centred; x and y are its top left corner. */
abstract class class_465(title: class_2561) : class_437(title) {
    @JvmField protected var field_2776 = 0
    @JvmField protected var field_2800 = 0

    override fun method_25426() {
        field_2776 = (field_22789 - 176) / 2
        field_2800 = (field_22790 - 166) / 2
    }
}

/** AbstractInventoryScreen. */
abstract class class_485(title: class_2561) : class_465(title)

/** InventoryScreen, opened for a player; the stand-in draws no player figure on its panel. */
class class_490(player: class_1657) : class_485(class_2561.method_43471("container.crafting")) {
    companion object {
        /**
         * Renders [entity] standing at (x, y), [size] pixels to a block, through the entity render
         * dispatcher, turned toward the mouse: [mouseX] and [mouseY] are its offsets from the figure.
         */
        @JvmStatic fun method_2486(context: class_332, x: Int, y: Int, size: Int, mouseX: Float, mouseY: Float, entity: class_1309) {
            val matrices = context.method_51448()
            matrices.method_22903()
            matrices.method_46416(x.toFloat(), y.toFloat(), 50f)
            matrices.method_22905(size.toFloat(), size.toFloat(), -size.toFloat())
            matrices.method_22907(Quaternionf().rotationXYZ(atan(mouseY / 40f), atan(mouseX / 40f), Math.PI.toFloat()))
            class_310.method_1551().method_1561().method_3954(entity, 0.0, 0.0, 0.0, 0f, 1f, matrices, context.method_51450(), 0xF000F0)
            matrices.method_22909()
        }
    }
}

/** ClickableWidget: a rectangle with a message and a tooltip, clicked with the left button while active. */
abstract class class_339(x: Int, y: Int, width: Int, height: Int, message: class_2561) : class_4068, class_364, class_8021 {
    @JvmField protected var field_22760 = x
    @JvmField protected var field_22761 = y
    @JvmField protected var field_22758 = width
    @JvmField protected var field_22759 = height
    @JvmField protected var field_22762 = false
    @JvmField var field_22763 = true
    private var field_22754 = message
    private var field_41095: class_7919? = null

    fun method_25369() = field_22754
    fun method_25355(message: class_2561) { field_22754 = message }
    fun method_47400(tooltip: class_7919?) { field_41095 = tooltip }
    override fun method_46421(x: Int) { field_22760 = x }
    override fun method_46426() = field_22760
    override fun method_46427() = field_22761
    override fun method_25368() = field_22758
    override fun method_25364() = field_22759

    private fun isOver(x: Double, y: Double) =
        x >= method_46426() && y >= method_46427() && x < method_46426() + method_25368() && y < method_46427() + method_25364()

    /** Draws the widget, and its tooltip while the mouse is over it. */
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        field_22762 = isOver(mouseX.toDouble(), mouseY.toDouble())
        method_48579(context, mouseX, mouseY, delta)
        val tooltip = field_41095
        if (field_22762 && tooltip != null) context.method_51438(class_310.method_1551().field_1772, tooltip.content, mouseX, mouseY)
    }

    protected abstract fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float)

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (!field_22763 || button != 0 || !isOver(mouseX, mouseY)) return false
        method_25348(mouseX, mouseY)
        return true
    }

    protected abstract fun method_25348(mouseX: Double, mouseY: Double)
}

/** PressableWidget: a click presses it; it shows its message. */
abstract class class_4264(x: Int, y: Int, width: Int, height: Int, message: class_2561) : class_339(x, y, width, height, message) {
    abstract fun method_25306()

    override fun method_25348(mouseX: Double, mouseY: Double) = method_25306()

    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        context.method_27534(class_310.method_1551().field_1772, method_25369(), field_22760 + field_22758 / 2,
            field_22761 + (field_22759 - 8) / 2, if (field_22763) 0xFFFFFF else 0xA0A0A0)
    }
}

/** ButtonWidget: pressing it runs its press action. */
open class class_4185 protected constructor(
    x: Int, y: Int, width: Int, height: Int, message: class_2561, private val field_22767: class_4241,
) : class_4264(x, y, width, height, message) {
    override fun method_25306() = field_22767.onPress(this)

    /** PressAction. */
    fun interface class_4241 {
        fun onPress(button: class_4185)
    }

    /** Builder: 150×20 at (0, 0) unless given dimensions. */
    class class_7840(private val message: class_2561, private val onPress: class_4241) {
        private var x = 0
        private var y = 0
        private var width = 150
        private var height = 20

        fun method_46434(x: Int, y: Int, width: Int, height: Int) = apply {
            this.x = x; this.y = y; this.width = width; this.height = height
        }

        fun method_46431() = class_4185(x, y, width, height, message, onPress)
    }

    companion object {
        @JvmStatic fun method_46430(message: class_2561, onPress: class_4241) = class_7840(message, onPress)
    }
}

/** TexturedButtonWidget: shows its part of a texture, the row [field_19079] lower while hovered. */
class class_344(
    x: Int, y: Int, width: Int, height: Int, private val field_2126: Int, private val field_2125: Int,
    private val field_19079: Int, private val field_2127: class_2960, private val field_2124: Int,
    private val field_19080: Int, pressAction: class_4241,
) : class_4185(x, y, width, height, class_2561.method_43473(), pressAction) {
    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        val v = field_2125 + if (field_22762) field_19079 else 0
        context.method_25290(field_2127, field_22760, field_22761, field_2126.toFloat(), v.toFloat(),
            field_22758, field_22759, field_2124, field_19080)
    }
}

/** Tooltip. */
class class_7919 private constructor(val content: class_2561) {
    companion object {
        @JvmStatic fun method_47407(content: class_2561) = class_7919(content)
    }
}

/** ScreenTexts. */
object class_5244 {
    @JvmField val field_24334: class_2561 = class_2561.method_43471("gui.done")
    @JvmField val field_24335: class_2561 = class_2561.method_43471("gui.cancel")
}
