// Stand-in for Minecraft 1.20.1's client input (InputUtil, KeyBinding, GameOptions, Keyboard,
// Mouse), under their intermediary names. There is no window system: a run presses keys and mouse
// buttons by calling Keyboard.onKey and Mouse.onMouseButton / onMouseScroll as GLFW would.
package net.minecraft


/** InputUtil. */
object class_3675 {
    /** Type: keyboard keys by key code, or mouse buttons. */
    enum class class_307 {
        field_1668, field_1672;

        fun method_1447(code: Int) = class_306("key.${if (this == field_1668) "keyboard" else "mouse"}.$code", this, code)
    }

    /** Key: a key or mouse button; two keys of the same type and code are equal. */
    class class_306(private val translationKey: String, private val type: class_307, private val code: Int) {
        /** A printable key shows its character, any other key its translation key. */
        fun method_27445(): class_2561 =
            if (type == class_307.field_1668 && code in 33..126) class_2561.method_43470(code.toChar().toString())
            else class_2561.method_43471(translationKey)

        override fun equals(other: Any?) = other is class_306 && other.type == type && other.code == code
        override fun hashCode() = type.hashCode() * 31 + code
    }
}

/** KeyBinding: whether its key is held, and how many presses are still to be handled. */
class class_304(translationKey: String, type: class_3675.class_307, code: Int, category: String) {
    private val field_1655 = type.method_1447(code)
    private var field_1653 = false
    private var field_1661 = 0

    init {
        field_1658[field_1655] = this
    }

    fun method_1434() = field_1653

    /** Takes one press off the count; false when none is left. */
    fun method_1436(): Boolean {
        if (field_1661 == 0) return false
        field_1661--
        return true
    }

    fun method_16007() = field_1655.method_27445()

    companion object {
        /** The binding of each key: the last one made for it. */
        private val field_1658 = HashMap<class_3675.class_306, class_304>()

        @JvmStatic fun method_1416(key: class_3675.class_306, pressed: Boolean) {
            field_1658[key]?.field_1653 = pressed
        }

        @JvmStatic fun method_1420(key: class_3675.class_306) {
            field_1658[key]?.let { it.field_1661++ }
        }
    }
}

/** GameOptions: the vanilla bindings the game handles. */
class class_315 {
    @JvmField val field_1886 = class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay")
    @JvmField val field_1904 = class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay")
    /** Keys 1 to 9 (key codes 49 to 57). */
    @JvmField val field_1852 = Array(9) { class_304("key.hotbar.${it + 1}", class_3675.class_307.field_1668, 49 + it, "key.categories.inventory") }
}

/** Keyboard: key events reach the key bindings while no screen is open. */
class class_309(private val field_1678: class_310) {
    /** [action] is 1 for a press, 0 for a release, 2 for a repeat. */
    fun method_1466(window: Long, key: Int, scancode: Int, action: Int, modifiers: Int) {
        if (field_1678.field_1755 != null) return
        val input = class_3675.class_307.field_1668.method_1447(key)
        class_304.method_1416(input, action != 0)
        if (action == 1) class_304.method_1420(input)
    }
}

/** Mouse: the cursor (in GUI units: the stand-in window has a GUI scale of 1), buttons and the wheel. */
class class_312(private val field_1779: class_310) {
    @JvmField var field_1795 = 0.0
    @JvmField var field_1794 = 0.0

    /** With a screen open the click goes to the screen at the cursor, otherwise to the key bindings. */
    fun method_1601(window: Long, button: Int, action: Int, mods: Int) {
        val screen = field_1779.field_1755
        if (screen != null) {
            if (action == 1) screen.method_25402(field_1795, field_1794, button) else screen.method_25406(field_1795, field_1794, button)
            return
        }
        val input = class_3675.class_307.field_1672.method_1447(button)
        class_304.method_1416(input, action == 1)
        if (action == 1) class_304.method_1420(input)
    }

    /** With no screen open the wheel moves the selected hotbar slot. */
    fun method_1598(window: Long, horizontal: Double, vertical: Double) {
        if (field_1779.field_1755 == null) field_1779.field_1724?.method_31548()?.method_7373(vertical)
    }
}
