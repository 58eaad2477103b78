/*
 * Draws and hit-tests two square tab buttons that hang off the left edge of a screen panel, one
 * above the other. render and click both work out each tab's rectangle from the same left and top,
 * so callers must pass the same panel origin to both or clicks will miss what is drawn. render
 * fills and outlines each tab and draws its icon, then shows the hovered tab's translated tooltip.
 * click switches to the other tab's screen and tells the caller whether any tab took the click.
 */
package name.modid.client

import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** Vertical tab bar on the left edge of [VampireScreen] and [AgeScreen]. */
@Environment(EnvType.CLIENT)
object VampireTabs {
    const val VAMPIRE = 0
    const val AGE = 1

    private const val SIZE = 24
    private val DROPS: class_2960 = TvdVampires.id("textures/gui/blood_drops.png") // 27 wide, 9 tall

    /**
     * Tabs are SIZE tall with a 4-pixel gap; top=50 puts tab 0 at y=58 and tab 1 at y=86.
     */
    private fun tabY(top: Int, tab: Int): Int = top + 8 + tab * (SIZE + 4)

    fun render(graphics: class_332, left: Int, top: Int, active: Int, mouseX: Int, mouseY: Int) {
        var hovered: Int? = null
        for (tab in listOf(VAMPIRE, AGE)) {
            // The right edge of the square sits 2 pixels short of the panel; with left=100, x is
            // 74 and the square ends at 98.
            val x = left - SIZE - 2
            val y = tabY(top, tab)
            val on = tab == active
            // The active tab is drawn 3 pixels wider so it bridges the gap into the panel, but
            // hover and click still use only the SIZE square.
            val w = SIZE + if (on) 3 else 0
            graphics.method_25294(x, y, x + w, y + SIZE, if (on) 0xFF2A_0810.toInt() else 0xFF12_0406.toInt())
            graphics.method_49601(x, y, w, SIZE, if (on) 0xFFB0_1020.toInt() else 0xFF5A_0A12.toInt())
            if (tab == VAMPIRE) {
                // second 9x9 frame of the drop strip
                graphics.method_25290(DROPS, x + 7, y + 7, 9f, 0f, 9, 9, 27, 9)
            } else {
                crescent(graphics, x + 12, y + 12, if (on) 0xFFE8_D9A0.toInt() else 0xFFA8_9C70.toInt())
            }
            if (mouseX in x until (x + SIZE) && mouseY in y until (y + SIZE)) hovered = tab
        }
        // The tooltip is drawn after the loop so that neither tab is painted over it.
        hovered?.let {
            val key = if (it == VAMPIRE) "screen.tvd-vampires.tab.vampire"
                      else "screen.tvd-vampires.tab.age"
            graphics.method_51438(class_310.method_1551().field_1772, class_2561.method_43471(key), mouseX, mouseY)
        }
    }

    fun crescent(graphics: class_332, cx: Int, cy: Int, color: Int) {
        val r = 6
        // Each pixel inside a radius-6 disk is filled unless it also lies in an equal disk shifted
        // 3 right and 1 up, which leaves a crescent opening to the right.
        for (dy in -r..r) for (dx in -r..r) {
            val inMoon = dx * dx + dy * dy <= r * r
            val inShadow = (dx - 3) * (dx - 3) + (dy + 1) * (dy + 1) <= r * r
            if (inMoon && !inShadow) graphics.method_25294(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color)
        }
    }

    /** Returns true if a tab was clicked; switches screens unless it is the active tab. */
    fun click(mouseX: Double, mouseY: Double, left: Int, top: Int, active: Int): Boolean {
        for (tab in listOf(VAMPIRE, AGE)) {
            val x = left - SIZE - 2
            val y = tabY(top, tab)
            if (mouseX < x || mouseX >= x + SIZE ||
                mouseY < y || mouseY >= y + SIZE) continue
            // Clicking the active tab still returns true, which takes the click without reopening
            // the screen.
            if (tab != active) {
                val screen: class_437 = if (tab == VAMPIRE) VampireScreen() else AgeScreen()
                class_310.method_1551().method_1507(screen)
            }
            return true
        }
        return false
    }
}
