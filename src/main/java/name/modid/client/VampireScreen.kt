/*
 * Draws a centred, fixed-size panel of the local player's vampire stats, framed by blood beads
 * that grow along the top edge and shed drops into a rippling pool, where each drop leaves a short
 * splash. method_25426 places the panel and its buttons and seeds the beads once. Each
 * method_25394 call then runs animate to advance the drip, drop and splash lists by the frame
 * time, and drawFrame and drawContents paint from those same lists and from ClientVampire. The eye
 * toggle goes through sendEyeSettings, which updates ClientVampire before it sends the packet.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.TvdVampires
import name.modid.item.DaylightRingItem
import name.modid.vampire.VampireStates
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_124
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_490
import net.minecraft.class_5244
import net.minecraft.class_5819

/**
 * The vampire stats sheet: an animated blood frame, a title pulsing with a
 * heartbeat, the XP vial and stat rows, plus the eye toggle and eye editor
 * buttons. The [VampireTabs] are drawn on top of it.
 */
@Environment(EnvType.CLIENT)
class VampireScreen : class_437(class_2561.method_43471("screen.tvd-vampires.title")) {
    /**
     * The panel's top-left corner, recomputed on each init from field_22789 and field_22790; the
     * drawing code and VampireTabs take it as their origin.
     */
    private var left = 0
    private var top = 0
    /**
     * Assigned in method_25426, which toggleEyes relies on having run before any click.
     */
    private lateinit var eyesButton: class_4185
    private val random: class_5819 = class_5819.method_43047()

    /** A bead of blood growing down from the top edge until it lets a drop go. */
    private class Drip(var x: Int, val width: Int, var length: Float, var maxLength: Float, val speed: Float)

    /** A drop peeled off a bead and now falling to the pool. */
    private class Drop(var x: Float, var y: Float, var speed: Float)

    /** The splash where a drop landed. */
    private class Splash(var x: Float, var age: Float)

    /**
     * Each bead lives as long as the screen. A drop is added when its bead reaches maxLength and
     * removed once it lands; a splash is removed after 0.4 s.
     */
    private val drips = ArrayList<Drip>()
    private val drops = ArrayList<Drop>()
    private val splashes = ArrayList<Splash>()
    /**
     * 0 means no frame has been drawn yet, so the first animate call uses dt = 0.
     */
    private var lastFrame = 0L
    /**
     * The heartbeat phase is measured from here, so the pulse starts at t = 0 when the screen
     * opens.
     */
    private val openedAt = class_156.method_658()

    override fun method_25426() {
        // The old corner is kept so that particles already alive can be shifted by the delta. If
        // the width grows by 100, left moves by 50 and every drip x moves by 50.
        val oldLeft = left
        val oldTop = top
        left = (field_22789 - PANEL_WIDTH) / 2
        top = (field_22790 - PANEL_HEIGHT) / 2
        // Drips, drops and splashes kept from an earlier init move with the panel.
        drips.forEach { it.x += left - oldLeft }
        // Drops store an absolute y and so also take the vertical shift. Drips and splashes work
        // out their y from top or the pool at draw time, so only their x moves.
        drops.forEach { it.x += left - oldLeft; it.y += top - oldTop }
        splashes.forEach { it.x += left - oldLeft }
        // Two buttons side by side with 16 px margins and a 4 px gap: (250 - 36) / 2 = 107, so the
        // second spans left+127 to left+234, which is right-16.
        val buttonWidth = (PANEL_WIDTH - 36) / 2
        // The eye row ends at bottom-32, which leaves 4 px above the done button at bottom-28.
        val rowY = top + PANEL_HEIGHT - 52
        eyesButton = method_37063(
            class_4185.method_46430(eyesLabel()) { toggleEyes() }
                .method_46434(left + 16, rowY, buttonWidth, 20)
                .method_46431()
        )
        method_37063(
            class_4185.method_46430(class_2561.method_43471("screen.tvd-vampires.customize_eyes")) {
                field_22787?.method_1507(EyeEditorScreen(this))
            }
                .method_46434(left + 20 + buttonWidth, rowY, buttonWidth, 20)
                .method_46431()
        ).field_22763 = ClientVampire.localIsVampire()
        // Both eye buttons take field_22763 from localIsVampire. This is read only at init, so a
        // change in vampire state shows after the next init.
        eyesButton.field_22763 = ClientVampire.localIsVampire()
        method_37063(
            class_4185.method_46430(class_5244.field_24334) { method_25419() }
                .method_46434(left + 16, top + PANEL_HEIGHT - 28, PANEL_WIDTH - 32, 20)
                .method_46431()
        )

        // Seeded only when empty, so a re-init such as a resize keeps the live beads and shifts
        // them instead.
        if (drips.isEmpty()) {
            var x = left + 6
            // Bead columns start 6 px in and stop before right-8, stepping 9 px plus a random
            // amount. Each bead starts at a random fraction of its own maxLength, so the beads
            // release their first drops at different times.
            while (x < left + PANEL_WIDTH - 8) {
                val maxLength = 4f + random.method_43057() * 16f
                drips.add(Drip(x, 1 + random.method_43048(2), random.method_43057() * maxLength, maxLength, 1.5f + random.method_43057() * 4f))
                x += 9 + random.method_43048(14)
            }
        }
    }

    /**
     * Reads ClientVampire.glowingEyes, so after a toggle it must be called only once that value
     * has been updated.
     */
    private fun eyesLabel() = class_2561.method_43471(
        if (ClientVampire.glowingEyes) "screen.tvd-vampires.eyes_on" else "screen.tvd-vampires.eyes_off"
    )

    private fun toggleEyes() {
        // sendEyeSettings writes glowingEyes first, so eyesLabel on the next line sees the new
        // state; the other order would relabel with the old one.
        sendEyeSettings(!ClientVampire.glowingEyes, ClientVampire.eyeMask)
        eyesButton.method_25355(eyesLabel())
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Layer order: background, animation step, frame, contents, then super draws the widgets
        // over the panel, and the tabs go last on top.
        method_25420(context)
        animate()
        drawFrame(context)
        drawContents(context, mouseX, mouseY)
        super.method_25394(context, mouseX, mouseY, delta)
        VampireTabs.render(context, left, top, VampireTabs.VAMPIRE, mouseX, mouseY)
    }

    /** The tabs get the click before the widgets do. */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean =
        VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.VAMPIRE) || super.method_25402(mouseX, mouseY, button)

    /** Advances drips, drops and splashes by the time since the last frame, capped at 0.1 s. */
    private fun animate() {
        val now = class_156.method_658()
        // The cap stops a stall from jumping the animation. After a 2 s pause dt is 0.1, not 2, so
        // beads grow at most speed × 0.1 and drops move a bounded distance.
        val dt = if (lastFrame == 0L) 0f else ((now - lastFrame) / 1000f).coerceAtMost(0.1f)
        lastFrame = now

        val poolTop = top + PANEL_HEIGHT - POOL_HEIGHT
        for (drip in drips) {
            drip.length += drip.speed * dt
            if (drip.length >= drip.maxLength) {
                // The drop leaves from the bead's centre column (x + width/2) at top + length with
                // a starting speed of 10 px/s. The bead then shrinks to between 1 and 3 and picks
                // a new maxLength.
                drops.add(Drop(drip.x + drip.width / 2f, top + drip.length, 10f))
                drip.length = 1f + random.method_43057() * 2f
                drip.maxLength = 4f + random.method_43057() * 16f
            }
        }
        val landing = poolTop.toFloat()
        val fall = drops.iterator()
        while (fall.hasNext()) {
            val drop = fall.next()
            // Gravity is 240 px/s², and speed is updated before position. With dt 0.05 the speed
            // goes from 10 to 22 and y moves 1.1.
            drop.speed += 240f * dt
            drop.y += drop.speed * dt
            // Drops land on the flat pool line, ignoring the ripple. The iterator's remove drops
            // the landed drop from the list while the loop is still walking it.
            if (drop.y >= landing) {
                splashes.add(Splash(drop.x, 0f))
                fall.remove()
            }
        }
        for (splash in splashes) splash.age += dt
        // The 0.4 s lifetime must match the divisor in drawFrame so the splash rises and settles
        // back to 0 exactly as it expires.
        splashes.removeIf { it.age > 0.4f }
    }

    private fun drawFrame(context: class_332) {
        val right = left + PANEL_WIDTH
        val bottom = top + PANEL_HEIGHT

        // Body gradient with a darker header band and a shaded footer.
        context.method_25296(left, top, right, bottom, BACKGROUND_TOP, BACKGROUND_BOTTOM)
        // A 24 px header band fades from translucent black to clear, and a 30 px footer fades the
        // other way.
        context.method_25296(left, top, right, top + 24, 0xA0000000.toInt(), 0x00000000)
        context.method_25296(left, bottom - 30, right, bottom, 0x00000000, 0xB0000000.toInt())
        // Faint shade along both side edges.
        context.method_25294(left, top, left + 6, bottom, 0x50000000)
        context.method_25294(right - 6, top, right, bottom, 0x50000000)

        // The blood pool the drops fall into, with a ripple that never rests.
        val poolTop = bottom - POOL_HEIGHT
        val time = class_156.method_658() / 1000f
        for (x in left until right) {
            // Two sine waves with different wavelengths and speeds sum to at most 1.4 in size, so
            // after rounding the surface moves by -1, 0 or 1 px per column.
            val wave = (sin(x * 0.25f + time * 2f) * 0.8f + sin(x * 0.11f - time * 1.3f) * 0.6f).roundToInt()
            // Each 1 px column is filled dark from its wavy surface to the bottom, then given a 1
            // px light line at that surface.
            context.method_25294(x, poolTop + wave, x + 1, bottom, BLOOD_DARK)
            context.method_25294(x, poolTop + wave, x + 1, poolTop + wave + 1, BLOOD_LIGHT)
        }
        for (splash in splashes) {
            // The spread grows 22 px/s: 4 px at age 0.2 and 9 px at 0.4. The height follows half a
            // sine, 0 at age 0, 4 at 0.2 and back to 0 at 0.4. Two 2×2 marks sit mirrored about
            // cx.
            val spread = (splash.age * 22f).roundToInt()
            val height = (sin(splash.age / 0.4f * PI.toFloat()) * 4f).roundToInt()
            val y = poolTop - height
            val cx = splash.x.roundToInt()
            context.method_25294(cx - spread - 1, y, cx - spread + 1, y + 2, BLOOD)
            context.method_25294(cx + spread - 1, y, cx + spread + 1, y + 2, BLOOD)
        }
        for (drop in drops) {
            val cx = drop.x.roundToInt()
            val cy = drop.y.roundToInt()
            // A drop is 2 px wide and 3 tall, with a light pixel at its top-left.
            context.method_25294(cx - 1, cy, cx + 1, cy + 3, BLOOD)
            context.method_25294(cx - 1, cy, cx, cy + 1, BLOOD_LIGHT)
        }

        // Outlines, the blood rule along the top and the hanging drips.
        context.method_49601(left - 2, top - 2, PANEL_WIDTH + 4, PANEL_HEIGHT + 4, 0xFF000000.toInt())
        // A black outline sits 2 px out and the border colour 1 px out, both outside the panel's
        // own area.
        context.method_49601(left - 1, top - 1, PANEL_WIDTH + 2, PANEL_HEIGHT + 2, BORDER)
        // A 3 px dark rule with a 1 px light line on top; beads hang from top+3, just under it.
        context.method_25294(left, top, right, top + 3, BLOOD_DARK)
        context.method_25294(left, top, right, top + 1, BLOOD_LIGHT)
        for (drip in drips) {
            val length = drip.length.roundToInt()
            // Each bead has a body width × length, a tip 2 px tall and 1 px wider on each side,
            // and a light streak down its left column.
            context.method_25294(drip.x, top + 3, drip.x + drip.width, top + 3 + length, BLOOD)
            context.method_25294(drip.x - 1, top + 2 + length, drip.x + drip.width + 1, top + 4 + length, BLOOD)
            context.method_25294(drip.x, top + 3, drip.x + 1, top + 3 + length, BLOOD_LIGHT)
        }
    }

    private fun drawContents(context: class_332, mouseX: Int, mouseY: Int) {
        val centerX = left + PANEL_WIDTH / 2
        val right = left + PANEL_WIDTH

        // The scaled title, with a glow and colour pulsing to a heartbeat.
        val seconds = (class_156.method_658() - openedAt) / 1000f
        // beat runs from 0 to 1 and drives both the glow alpha and the title colour.
        val beat = heartbeat(seconds)
        // The push and pop around the title confine the translate and 1.6 scale to it, so each
        // GLOW_OFFSETS step lands 1.6 px away on screen.
        context.method_51448().method_22903()
        context.method_51448().method_46416(centerX.toFloat(), (top + 9).toFloat(), 0f)
        context.method_51448().method_22905(1.6f, 1.6f, 1f)
        // Alpha goes from 0x30 at rest to 0x90 on a full beat; beat 0.5 gives 0x60. The clamp
        // keeps the shl 24 to one byte.
        val glowAlpha = (0x30 + 0x60 * beat).roundToInt().coerceIn(0, 255)
        for ((dx, dy) in GLOW_OFFSETS) {
            context.method_27534(field_22793, field_22785, dx, dy, (glowAlpha shl 24) or 0xC00010)
        }
        // Blended from TITLE towards 0xFFFF5060 by beat, drawn after the four halo copies so it
        // sits on top.
        context.method_27534(field_22793, field_22785, 0, 0, lerpColor(TITLE, 0xFFFF5060.toInt(), beat))
        context.method_51448().method_22909()

        val player = field_22787?.field_1724
        // With no player or no vampirism, only the title and a message are drawn; the return skips
        // the level, vial, rows and tooltip.
        if (player == null || !ClientVampire.localIsVampire()) {
            context.method_27534(field_22793, class_2561.method_43471("screen.tvd-vampires.not_vampire"),
                centerX, top + 50, LABEL)
            return
        }

        val level = ClientVampire.level
        context.method_27534(
            field_22793, class_2561.method_43469("screen.tvd-vampires.level", level, VampireStats.MAX_LEVEL),
            centerX, top + 27, VALUE
        )

        // The XP vial, filled up to the progress towards the next level.
        val vialLeft = left + 20
        val vialRight = right - 20
        val vialTop = top + 39
        val vialBottom = vialTop + 8
        // At the max level the vial shows full and xpToNextLevel is not divided by. Below that the
        // ratio is clamped to 0..1.
        val xpFraction = if (level >= VampireStats.MAX_LEVEL) 1f
            else (ClientVampire.xp / VampireStats.xpToNextLevel(level)).coerceIn(0f, 1f)
        drawVial(context, vialLeft, vialTop, vialRight, vialBottom, xpFraction)
        context.method_27534(
            field_22793,
            if (level >= VampireStats.MAX_LEVEL) class_2561.method_43471("screen.tvd-vampires.max_level")
            else class_2561.method_43469("screen.tvd-vampires.progress", ClientVampire.xp.toInt(), VampireStats.xpToNextLevel(level)),
            centerX, vialBottom + 3, LABEL
        )

        divider(context, top + 62)

        val ring = DaylightRingItem.isWorn(player)
        val stage = ClientVampire.speedStage
        val tier = ClientVampire.tier
        val data = Vampirism.data(player)
        // Shows the value from method_7344().method_7586() over maxBloodPoints(level).
        val bloodText = class_2561.method_43470("${player.method_7344().method_7586()} / ${VampireStats.maxBloodPoints(level)}")
        // DESICCATED is checked first, so it wins when both states are set; the frenzy label shows
        // only otherwise.
        if (data.has(VampireStates.DESICCATED)) {
            bloodText.method_27693(" ").method_10852(
                class_2561.method_43471("screen.tvd-vampires.state.desiccated").method_27692(class_124.field_1080))
        } else if (data.has(VampireStates.LOW_BLOOD)) {
            bloodText.method_27693(" ").method_10852(
                class_2561.method_43471("screen.tvd-vampires.state.frenzy").method_27692(class_124.field_1079))
        }
        // List order is screen order. Each key also builds its label "screen.tvd-vampires.<key>"
        // and its tooltip key "<key>.tooltip". The 11 rows × 10 px run from top+67 to top+177, and
        // the closing divider sits at top+178.
        val rows = listOf(
            "blood" to bloodText,
            "health" to class_2561.method_43470("${player.method_6063().roundToInt()}"),
            "attack" to class_2561.method_43470("+${format(VampireStats.attackBonus(level, tier))}"),
            "speed" to class_2561.method_43469("screen.tvd-vampires.speed_value",
                (VampireStats.speedBonus(level, tier) * VampireStats.stageFraction(stage) * 100).roundToInt(),
                stage + 1, VampireStats.SPEED_STAGES),
            "regen" to class_2561.method_43469("screen.tvd-vampires.regen_value",
                format(VampireStats.regenPerSecond(level, tier))),
            "fall" to class_2561.method_43469("screen.tvd-vampires.fall_value",
                VampireStats.VANILLA_SAFE_FALL + VampireStats.extraSafeFall(level, tier)),
            "bite" to class_2561.method_43470(format(VampireStats.drainPerSip(level, tier))),
            "strength" to class_2561.method_43470(format(VampireStats.feedingStrength(level, tier))),
            "arrows" to if (level >= VampireStats.ARROW_CATCH_LEVEL)
                class_2561.method_43471("screen.tvd-vampires.unlocked")
            else class_2561.method_43469("screen.tvd-vampires.at_level", VampireStats.ARROW_CATCH_LEVEL),
            "sire" to if (ClientVampire.sireName.isNotEmpty()) class_2561.method_43470(ClientVampire.sireName)
            else class_2561.method_43471("screen.tvd-vampires.sire_unknown"),
            "sun" to class_2561.method_43471(
                if (ring) "screen.tvd-vampires.sun_safe" else "screen.tvd-vampires.sun_burns"
            ),
        )
        var y = top + 67
        var tooltip: class_2561? = null
        for ((key, value) in rows) {
            context.method_25290(DROPS, left + 14, y - 1, 9f, 0f, 9, 9, 27, 9)
            context.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.$key"),
                left + 26, y, LABEL, false)
            // Right-aligned: x is right-16 minus the width that field_22793.method_27525 gives for
            // the value.
            context.method_51439(field_22793, value,
                right - 16 - field_22793.method_27525(value), y, VALUE, false)
            // The hover band spans y-1 to y+8, ten rows of pixels, so bands for rows 10 px apart
            // never overlap and at most one tooltip is chosen.
            if (mouseX in (left + 12) until (right - 12) && mouseY in (y - 1)..(y + 8)) {
                tooltip = class_2561.method_43469("screen.tvd-vampires.$key.tooltip",
                    TvdVampiresClient.speedKey.method_16007())
            }
            y += ROW_HEIGHT
        }
        divider(context, y + 1)

        // Drawn last so it overlays the rows, wrapped at 200.
        tooltip?.let { context.method_51447(field_22793, field_22793.method_1728(it, 200), mouseX, mouseY) }
    }

    /**
     * The blood vial: dark glass in a frame, a gradient fill up to [fraction]
     * with a wobbling bright edge, and a thin highlight along the top.
     */
    private fun drawVial(context: class_332, x0: Int, y0: Int, x1: Int, y1: Int, fraction: Float) {
        // Layers: a 2 px black frame, a 1 px grey frame, then the dark glass.
        context.method_25294(x0 - 2, y0 - 2, x1 + 2, y1 + 2, 0xFF000000.toInt())
        context.method_25294(x0 - 1, y0 - 1, x1 + 1, y1 + 1, 0xFF5A4650.toInt())
        context.method_25294(x0, y0, x1, y1, 0xFF140406.toInt())
        // The inner width is 210 px (right-20 minus left+20). At xpFraction 0.25 that gives 52.5,
        // which rounds to 53.
        val fillRight = x0 + ((x1 - x0) * fraction).roundToInt()
        // Skipped when the fill rounds to zero width, so an empty vial shows no edge line.
        if (fillRight > x0) {
            context.method_25296(x0, y0, fillRight, y1, 0xFFD3202E.toInt(), 0xFF5E000C.toInt())
            // A bright line at the fill's edge that wobbles back and forth.
            val wobble = (sin(class_156.method_658() / 180f) * 1.2f).roundToInt()
            // The clamps keep the 1 px line inside the glass even when the vial is full and the
            // wobble is +1.
            context.method_25294((fillRight - 1 + wobble).coerceIn(x0, x1 - 1), y0,
                (fillRight + wobble).coerceIn(x0 + 1, x1), y1, BLOOD_LIGHT)
        }
        context.method_25294(x0, y0 + 1, x1, y0 + 2, 0x40FFFFFF)
    }

    private fun divider(context: class_332, y: Int) {
        val centerX = left + PANEL_WIDTH / 2
        // Two lines with a 12 px gap at the centre, where a 9×9 icon sits from centerX-4 and y-4,
        // straddling the line.
        context.method_25294(left + 16, y, centerX - 6, y + 1, BORDER)
        context.method_25294(centerX + 6, y, left + PANEL_WIDTH - 16, y + 1, BORDER)
        context.method_25290(DROPS, centerX - 4, y - 4, 9f, 0f, 9, 9, 27, 9)
    }

    /** A lub-dub every 1.2 seconds, from 0 (still) to 1 (thumping). */
    private fun heartbeat(seconds: Float): Float {
        // One beat every 1.2 s. Each bump is a narrow bell curve: 0.05 s away from its peak, x =
        // 1.1 and the bump is at exp(-1.21) ≈ 30 %. At t = 0.10 the result is 1, and at t = 0.32
        // it is 0.6.
        val t = seconds % 1.2f
        fun bump(at: Float, height: Float): Float {
            val x = (t - at) * 22f
            return height * exp(-(x * x))
        }
        return (bump(0.10f, 1f) + bump(0.32f, 0.6f)).coerceAtMost(1f)
    }

    /** Linear blend between two colours, returned opaque. */
    private fun lerpColor(a: Int, b: Int, t: Float): Int {
        fun channel(shift: Int): Int {
            val ca = (a shr shift) and 0xFF
            val cb = (b shr shift) and 0xFF
            // Example for the red channel of TITLE towards 0xFF5060 at t = 0.5: 216 + 39 × 0.5 =
            // 235.5, which rounds to 236. Alpha is not blended; it is forced to 0xFF.
            return (ca + (cb - ca) * t).roundToInt() and 0xFF
        }
        return 0xFF000000.toInt() or (channel(16) shl 16) or (channel(8) shl 8) or channel(0)
    }

    /** Whole numbers without decimals, everything else with one. */
    private fun format(value: Double): String =
        if (value == value.roundToInt().toDouble()) value.roundToInt().toString()
        else "%.1f".format(value)

    private fun format(value: Float): String = format(value.toDouble())

    override fun method_25421(): Boolean = false

    override fun method_25419() {
        // Closing returns to the inventory screen for the player. With no player, null is passed.
        field_22787?.method_1507(field_22787?.field_1724?.let { class_490(it) })
    }

    companion object {
        /**
         * Updates ClientVampire before sending, so labels read right away show the new state. The
         * payload is a boolean then a long, and the receiver has to read them in that same order.
         */
        fun sendEyeSettings(glowing: Boolean, mask: Long) {
            ClientVampire.glowingEyes = glowing
            ClientVampire.eyeMask = mask
            val buf = PacketByteBufs.create()
            buf.writeBoolean(glowing); buf.writeLong(mask)
            ClientPlayNetworking.send(Vampirism.EYE_SETTINGS_PACKET, buf)
        }

        private val DROPS = TvdVampires.id("textures/gui/blood_drops.png")
        private const val PANEL_WIDTH = 250
        private const val PANEL_HEIGHT = 232
        private const val ROW_HEIGHT = 10
        private const val POOL_HEIGHT = 4
        /** Offsets of the cheap heartbeat glow halo around the title. */
        private val GLOW_OFFSETS = listOf(-1 to 0, 1 to 0, 0 to -1, 0 to 1)

        /**
         * ARGB values; the 0xF0 alpha leaves the background slightly see-through.
         */
        private const val BORDER = 0xFF7A0F18.toInt()
        private const val BACKGROUND_TOP = 0xF0260509.toInt()
        private const val BACKGROUND_BOTTOM = 0xF00A0103.toInt()
        private const val TITLE = 0xFFD8202E.toInt()
        private const val LABEL = 0xFFB9A9AB.toInt()
        private const val VALUE = 0xFFF05A66.toInt()
        private const val BLOOD = 0xFF8E0A16.toInt()
        private const val BLOOD_DARK = 0xFF5A040C.toInt()
        private const val BLOOD_LIGHT = 0xFFC8303C.toInt()
    }
}
