package name.modid.client

import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3417
import net.minecraft.class_5819
import kotlin.math.exp
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The screen for the two vampiric states.
 *
 * Desiccation tints the screen grey under a dark vignette.
 *
 * Low blood (frenzy) adds a throbbing red vignette, a sound every 24 ticks, and
 * floating whisper texts that fade in and out.
 */
@Environment(EnvType.CLIENT)
object VampireOverlays {

    @Environment(EnvType.CLIENT)
    private class Whisper(
        val key: Int, val x: Float, val y: Float,
        val born: Int, val life: Int, val scale: Float,
    )

    /**
     * Also used while drawing, so jitter and flicker change every frame.
     */
    private val random = class_5819.method_43047()
    private val whispers = ArrayList<Whisper>()
    /**
     * Counts every tick, even with no player, and drives the pulse phase.
     */
    private var ticks = 0
    private var nextWhisper = 0
    private const val PHRASES = 12

    fun tick(mc: class_310) {
        ticks++
        val player = mc.field_1724 ?: return

        if (!Vampirism.hasState(player, VampireStates.LOW_BLOOD)) {
            // Leaving low blood drops every whisper at once.
            whispers.clear()
            return
        }
        whispers.removeIf { ticks - it.born > it.life }
        if (ticks >= nextWhisper) {
            // The next whisper comes 25 to 74 ticks later.
            nextWhisper = ticks + 25 + random.method_43048(50)
            // Positions are fractions of the screen: x from 0.08 to 0.92, y from 0.10 to 0.85.
            // Life is 50 to 89 ticks, scale 1.0 to 1.8.
            whispers += Whisper(
                random.method_43048(PHRASES),
                0.08f + random.method_43057() * 0.84f,
                0.10f + random.method_43057() * 0.75f,
                ticks, 50 + random.method_43048(40),
                1.0f + random.method_43057() * 0.8f,
            )
        }
        // A sound every 24 ticks, in step with the red pulse.
        if (ticks % 24 == 0) player.method_5783(class_3417.field_38068, 0.35f, 0.8f)
    }

    fun render(graphics: class_332, partialTick: Float) {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return
        val w = graphics.method_51421()
        val h = graphics.method_51443()

        if (Vampirism.hasState(player, VampireStates.DESICCATED)) {
            graphics.method_25294(0, 0, w, h, 0x38464646)
            vignette(graphics, w, h, 0x9A2A2A2A.toInt())
        }

        // Low blood draws over desiccation when both hold.
        if (!Vampirism.hasState(player, VampireStates.LOW_BLOOD)) return

        // The red throbs in a double pulse every 24 ticks.
        val phase = ((ticks + partialTick) % 24f) / 24f
        // Two bell peaks, at phase 0.08 and 0.28, the second 0.6 as strong. At phase 0.08 the
        // alpha is about 176; away from both peaks it is 80.
        val d1 = (phase - 0.08f) * 18f
        val d2 = (phase - 0.28f) * 18f
        val beat = exp(-d1 * d1) + 0.6f * exp(-d2 * d2)
        val a = (80 + 96 * beat).roundToInt().coerceIn(0, 255)
        vignette(graphics, w, h, (a shl 24) or 0x6A0008)

        // Whispers: red, jittering, flickering text that fades in and out.
        val font = mc.field_1772
        for (wh in whispers) {
            val age = ticks - wh.born + partialTick
            // Fades in over 12 ticks and out over the last 15. With a life of 60, age 6 gives 0.5.
            val fade = min(age / 12f, (wh.life - age) / 15f).coerceIn(0f, 1f)
            if (fade <= 0.02f) continue
            val line = class_2561.method_43471("hallucination.tvd-vampires.${wh.key}")
            val jx = (random.method_43057() - 0.5f) * 1.6f
            val jy = (random.method_43057() - 0.5f) * 1.6f
            graphics.method_51448().method_22903()
            graphics.method_51448().method_46416(wh.x * w + jx, wh.y * h + jy, 0f)
            graphics.method_51448().method_22905(wh.scale, wh.scale, 1f)
            val flicker = if (random.method_43057() < 0.08f) 0.4f else 1f
            val alpha = (fade * flicker * 230).roundToInt().coerceIn(4, 255)
            // The offset by key keeps different phrases swaying out of step.
            val sway = sin((ticks + partialTick) * 0.15f + wh.key) * 3f
            graphics.method_27534(font, line, sway.roundToInt(), 0, (alpha shl 24) or 0xC81020)
            graphics.method_51448().method_22909()
        }
    }

    /** Four cheap bands: from a color, to that color with no alpha. */
    private fun vignette(graphics: class_332, w: Int, h: Int, color: Int) {
        // Gradients run to the same RGB with zero alpha, so they fade out rather than to black.
        val clear = color and 0x00FFFFFF
        val edge = h / 4
        graphics.method_25296(0, 0, w, edge, color, clear)
        graphics.method_25296(0, h - edge, w, h, clear, color)
        val side = w / 6
        // Strips 2 pixels wide, with alpha falling linearly to zero at w/6. If w is 600, the strip
        // at x=50 has half alpha.
        for (x in 0 until side step 2) {
            val f = 1f - x.toFloat() / side
            val c = ((color ushr 24) * f).roundToInt() shl 24 or (color and 0x00FFFFFF)
            graphics.method_25294(x, 0, x + 2, h, c)
            graphics.method_25294(w - x - 2, 0, w - x, h, c)
        }
    }
}
