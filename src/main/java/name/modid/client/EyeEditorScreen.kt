/*
 * Lets the player paint a 64-bit eye mask on an 8×8 grid over their skin's face, one bit per cell,
 * beside a preview of their own model. The working mask starts from ClientVampire and is pushed
 * back through ClientVampire.onEyes on every frame, so the preview shows edits live. Cancel, which
 * the close path also uses, restores the mask and glow flag captured at construction. Save sends
 * the mask through VampireScreen.sendEyeSettings. A left click starts a stroke whose paint value
 * is held in painting; drags reuse that value and any release ends the stroke.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem

import name.modid.vampire.VampireData

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_490
import net.minecraft.class_5244

/**
 * Eye painter: an 8×8 grid over the skin's face with a live model preview;
 * click and drag paint the cells.
 */
@Environment(EnvType.CLIENT)
class EyeEditorScreen(private val parent: class_437) :
    class_437(class_2561.method_43471("screen.tvd-vampires.eye_editor")) {

    /**
     * Bit y * 8 + x is set when the cell at column x, row y is lit.
     */
    private var mask = ClientVampire.eyeMask

    private var left = 0
    private var top = 0
    private var gridLeft = 0
    private var gridTop = 0
    /**
     * This is null outside a stroke. During a stroke, true lights cells and false clears them.
     */
    private var painting: Boolean? = null

    /**
     * These values are captured before any edit so that cancel can put the preview back.
     */
    private val originalMask = ClientVampire.eyeMask
    private val originalGlowing = ClientVampire.glowingEyes

    override fun method_25426() {
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        gridLeft = left + 16
        gridTop = top + 30

        val buttonsTop = gridTop + GRID + 10
        // half = (250 - 32 - 4) / 2 = 107, leaving 16 px margins and a 4 px gap. The right column
        // spans left + 127 to left + 234.
        val half = (PANEL_WIDTH - 32 - 4) / 2
        method_37063(
            class_4185.method_46430(class_2561.method_43471("screen.tvd-vampires.eyes_default")) {
                // The preset takes effect in the preview on the next frame, because rendering
                // pushes mask each frame.
                mask = VampireData.DEFAULT_EYES
            }.method_46434(left + 16, buttonsTop, half, 20).method_46431(),
        )
        method_37063(
            class_4185.method_46430(class_2561.method_43471("screen.tvd-vampires.eyes_clear")) {
                // After a clear, save sends glowing as false, because it is derived from a
                // non-empty mask.
                mask = 0L
            }.method_46434(left + 20 + half, buttonsTop, half, 20).method_46431(),
        )
        method_37063(
            class_4185.method_46430(class_5244.field_24335) { cancel() }
                .method_46434(left + 16, buttonsTop + 24, half, 20).method_46431(),
        )
        method_37063(
            class_4185.method_46430(class_2561.method_43471("screen.tvd-vampires.eyes_save")) {
                save()
            }.method_46434(left + 20 + half, buttonsTop + 24, half, 20).method_46431(),
        )
    }

    private fun save() {
        VampireScreen.sendEyeSettings(mask != 0L, mask)
        field_22787?.method_1507(parent)
    }

    private fun cancel() {
        // The live preview must not keep the discarded mask.
        field_22787?.field_1724?.let { ClientVampire.onEyes(it.method_5628(), glowing = originalGlowing, mask = originalMask) }
        field_22787?.method_1507(parent)
    }

    /**
     * Closing discards the edits instead of saving them.
     */
    override fun method_25419() = cancel()
    override fun method_25421() = false

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        method_25420(graphics)
        val player = field_22787?.field_1724 ?: return
        // The working mask is written into the live client state every frame, which is why cancel
        // must restore the originals.
        ClientVampire.onEyes(player.method_5628(), glowing = mask != 0L, mask = mask)

        graphics.method_25296(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xf0260509.toInt(), 0xf00a0103.toInt())
        graphics.method_49601(left - 1, top - 1, PANEL_WIDTH + 2, PANEL_HEIGHT + 2, 0xff7a0f18.toInt())
        graphics.method_27534(field_22793, field_22785, left + PANEL_WIDTH / 2, top + 8, 0xffd8202e.toInt())
        graphics.method_27534(
            field_22793, class_2561.method_43471("screen.tvd-vampires.eye_editor_hint"),
            left + PANEL_WIDTH / 2, top + 18, 0xff9a8a8c.toInt(),
        )

        // Skin front face plus the hat layer drawn over it with blending.
        val skin = player.method_3117()
        RenderSystem.enableBlend()
        // The 8×8 face texels at (8,8) of the 64×64 skin are stretched to 128 px, so each texel
        // fills one 16 px cell. The hat texels at (40,8) are blended on top.
        graphics.method_25293(skin, gridLeft, gridTop, GRID, GRID, 8f, 8f, 8, 8, 64, 64)
        graphics.method_25293(skin, gridLeft, gridTop, GRID, GRID, 40f, 8f, 8, 8, 64, 64)
        RenderSystem.disableBlend()

        val hovered = cellAt(mouseX.toDouble(), mouseY.toDouble())
        for (y in 0 until 8) {
            for (x in 0 until 8) {
                val cx = gridLeft + x * 16
                val cy = gridTop + y * 16
                if (EyeTextures.isLit(mask, x, y)) {
                    // A lit cell gets a faint halo reaching 2 px past its edges and a stronger
                    // fill inset by 1 px.
                    graphics.method_25294(cx - 2, cy - 2, cx + 16 + 2, cy + 16 + 2, 0x40ff1010)
                    graphics.method_25294(cx + 1, cy + 1, cx + 16 - 1, cy + 16 - 1, 0xe0ff2a20.toInt())
                }
                // The comparison is pair equality, and a null hover never matches.
                if (hovered == x to y) {
                    graphics.method_49601(cx, cy, 16, 16, 0xc0ffffff.toInt())
                }
            }
        }
        graphics.method_49601(gridLeft - 1, gridTop - 1, GRID + 2, GRID + 2, 0xff000000.toInt())

        // The preview avatar turns to follow the mouse.
        val previewX = gridLeft + GRID + 45 + 8
        // The preview sits at gridLeft + 128 + 53. The offsets from a point near the grid top to
        // the mouse steer where the model looks.
        class_490.method_2486(
            graphics, previewX, gridTop + GRID - 6, 60,
            (previewX - mouseX).toFloat(), (gridTop + 20 - mouseY).toFloat(), player,
        )
        super.method_25394(graphics, mouseX, mouseY, partialTick)
    }

    private fun cellAt(mouseX: Double, mouseY: Double): Pair<Int, Int>? {
        // toInt truncates toward zero, so a slightly negative offset still gives 0.
        val x = ((mouseX - gridLeft) / 16).toInt()
        val y = ((mouseY - gridTop) / 16).toInt()
        // The explicit edge checks are needed because 5 px left of the grid gives -0.3125, which
        // truncates to column 0 and would wrongly hit that cell.
        return if (mouseX < gridLeft || mouseY < gridTop || x !in 0..7 || y !in 0..7) null else x to y
    }

    private fun paint(cell: Pair<Int, Int>, on: Boolean) {
        // For example, cell (3,2) maps to bit 2 * 8 + 3 = 19.
        val bit = 1L shl (cell.second * 8 + cell.first)
        mask = if (on) mask or bit else mask and bit.inv()
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val cell = cellAt(mouseX, mouseY)
        if (cell != null && button == 0) {
            // The stroke's value is the inverse of the clicked cell, so pressing on a lit cell
            // erases every cell the drag crosses.
            val on = !EyeTextures.isLit(mask, cell.first, cell.second)
            painting = on
            paint(cell, on)
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    // Dragging repaints every cell under the cursor: a continuous brush.
    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean {
        // Without an active stroke, such as after a press outside the grid or with another button,
        // the drag goes to the default handling.
        val on = painting ?: return super.method_25403(mouseX, mouseY, button, dragX, dragY)
        // Drag points off the grid are skipped, but the stroke continues once the cursor
        // re-enters.
        val cell = cellAt(mouseX, mouseY) ?: return super.method_25403(mouseX, mouseY, button, dragX, dragY)
        paint(cell, on)
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // A release of any button ends the stroke.
        painting = null
        return super.method_25406(mouseX, mouseY, button)
    }

    companion object {
        /**
         * GRID is 8 cells of 16 px each.
         */
        private const val GRID = 128
        private const val PANEL_WIDTH = 250
        private const val PANEL_HEIGHT = 222
    }
}
