/*
 * Draws an animated vampire-age panel, centred on the screen, with the player's age in days,
 * current tier, progress toward the next tier, a list of all tiers and the current tier's perks,
 * all read from ClientVampire and AgeTier. Init computes the panel origin and adds the bottom
 * button, and every render pass then paints the backdrop, the contents, the inherited widgets and
 * finally the tab strip. All animation is derived from the time elapsed since the screen was
 * constructed, so no per-frame state is stored. Closing returns to the inventory.
 */
package name.modid.client

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

import name.modid.vampire.AgeTier

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_490
import net.minecraft.class_5244
import net.minecraft.class_5819

/**
 * Age screen: the player's vampire age, current tier, progress toward the
 * next tier and the perks of each tier, read from [ClientVampire].
 */
@Environment(EnvType.CLIENT)
class AgeScreen : class_437(class_2561.method_43471("screen.tvd-vampires.age_title")) {

  /**
   * Panel origin, recomputed on every init so the panel stays centred; every drawing offset in
   * this class is relative to it.
   */
  private var left = 0
  private var top = 0

  private val openedAt = class_156.method_658()
  private val stars = ArrayList<Star>()

  private class Star(val x: Int, val y: Int, val phase: Float, val bright: Boolean)

  override fun method_25426() {
    // Centres the panel: a screen 400 wide gives left = (400 - 250) / 2 = 75.
    left = (field_22789 - PANEL_WIDTH) / 2
    top = (field_22790 - PANEL_HEIGHT) / 2
    // Full-width button 16 in from each side and 26 above the panel bottom; its action runs the
    // close override below, which returns to the inventory.
    method_37063(
      class_4185.method_46430(class_5244.field_24334) { method_25419() }
        .method_46434(left + 16, top + PANEL_HEIGHT - 26, PANEL_WIDTH - 32, 20).method_46431(),
    )

    // Stars are created once per screen object, because init can run again for the same screen.
    // Their positions are relative to the panel, and the fixed seed gives the same layout every
    // time the screen is opened.
    if (stars.isEmpty()) {
      val random = class_5819.method_43049(1997L)
      repeat(46) {
        stars += Star(
          x = 4 + random.method_43048(PANEL_WIDTH - 8),
          y = 4 + random.method_43048(PANEL_HEIGHT - 40), phase = random.method_43057() * 6.28f,
          bright = random.method_43057() < 0.2f,
        )
      }
    }
  }

  /**
   * Elapsed time since construction divided by 1000; the stars, moon, hourglass and candles are
   * all driven from it.
   */
  private fun seconds() = (class_156.method_658() - openedAt) / 1000f

  /**
   * Order matters: the backdrop is painted first, the contents over it, then the inherited
   * widgets, and the tab strip last so it sits on top.
   */
  override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTicks: Float) {
    method_25420(graphics)
    drawBackdrop(graphics)
    drawContents(graphics, mouseX, mouseY)
    super.method_25394(graphics, mouseX, mouseY, partialTicks)
    VampireTabs.render(graphics, left, top, VampireTabs.AGE, mouseX, mouseY)
  }

  // ---- Backdrop: a starry night sky ----

  private fun drawBackdrop(graphics: class_332) {
    val right = left + PANEL_WIDTH
    val bottom = top + PANEL_HEIGHT
    graphics.method_25296(left, top, right, bottom, 0xF0_160B24.toInt(), 0xF0_050208.toInt())

    val t = seconds()
    for (star in stars) {
      // Twinkle runs from 0 to 1. Bright stars range in alpha from 120 to 255 and dim ones from 40
      // to 120; at twinkle 0.5 a bright star gets 187.5, rounded to 188 and shifted into the top
      // byte of the colour.
      val twinkle = 0.5f + 0.5f * sin(t * 1.7f + star.phase)
      val alpha = if (star.bright) 120 + (135 * twinkle) else 40 + (80 * twinkle)
      graphics.method_25294(left + star.x, top + star.y, left + star.x + 1, top + star.y + 1,
        (alpha.roundToInt() shl 24) or 0x00EDE6FF)
    }

    // The ever-present moon, waxing slowly; a faint spiderweb over one corner.
    drawMoon(graphics, right - 30, top + 30, 11, (t / 10f) % 1f)
    val webColor = 0x50C8C8D8
    for (i in 0..20 step 5) {
      graphics.method_25294(left + 1, top + 1 + i, left + 1 + (20 - i), top + 2 + i, webColor)
    }
    // Diagonal strand of the web, twenty one-pixel steps down and to the right from the corner.
    for (i in 0 until 20) graphics.method_25294(left + 1 + i, top + 1 + i, left + 2 + i, top + 2 + i, webColor)

    drawHourglass(graphics, left + 18, top + 96)
    drawCandle(graphics, left + 12, bottom - 46, 0f)
    drawCandle(graphics, right - 16, bottom - 46, 1.7f)

    // Gilded frame.
    graphics.method_49601(left - 2, top - 2, PANEL_WIDTH + 4, PANEL_HEIGHT + 4, 0xFF000000.toInt())
    // Second border one pixel inside the outer one, with a single gold line across the top edge.
    graphics.method_49601(left - 1, top - 1, PANEL_WIDTH + 2, PANEL_HEIGHT + 2, GOLD_DARK)
    graphics.method_25294(left, top, right, top + 1, GOLD)
  }

  private fun drawMoon(graphics: class_332, cx: Int, cy: Int, r: Int, phase: Float) {
    // A pixel-art crescent: the lit disc, a soft halo, and a phase-dependent
    // shadow sweeping across so the moon visibly waxes.
    val halo = 0x18F0E8C0
    graphics.method_25294(cx - r - 4, cy - r - 4, cx + r + 5, cy + r + 5, halo)
    graphics.method_25294(cx - r - 2, cy - r - 2, cx + r + 3, cy + r + 3, halo)
    // The shadow disc sits up to 2r from the lit disc's centre, and the moon's phase advances on a
    // ten-second cycle. At phase 0 the shift is 22 for r = 11, so only the single edge pixel at dx
    // = 11 is shadowed; at phase 0.25 the shift is 0 and the whole disc is dark.
    val shadowShift = cos(phase * 2f * PI.toFloat()) * r * 2f
    for (dy in -r..r) for (dx in -r..r) {
      // Skips pixels outside the disc: for r = 11, only pixels with dx² + dy² ≤ 121 are drawn.
      if (dx * dx + dy * dy > r * r) continue
      val shadowed = ((dx - shadowShift) * (dx - shadowShift) + dy * dy) <= r * r
      val crater = (dx + 3) * (dx + 3) + (dy - 2) * (dy - 2) <= 5 ||
        (dx - 4) * (dx - 4) + (dy + 4) * (dy + 4) <= 3
      // Shadow is tested before the craters, so the shadow covers craters as it passes.
      val color = when {
        shadowed -> 0xFF221A30.toInt()
        crater -> 0xFFC9C0A0.toInt()
        else -> 0xFFEDE4C4.toInt()
      }
      graphics.method_25294(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color)
    }
  }

  private fun drawHourglass(graphics: class_332, x: Int, y: Int) {
    val frame = 0xFF8A6A3A.toInt()
    val glass = 0x40C8D8E8
    val sand = 0xFFD9B26A.toInt()
    // Frame.
    graphics.method_25294(x - 7, y, x + 8, y + 2, frame)
    graphics.method_25294(x - 7, y + 30, x + 8, y + 32, frame)
    graphics.method_25294(x - 6, y + 2, x - 5, y + 30, frame)
    graphics.method_25294(x + 6, y + 2, x + 7, y + 30, frame)
    // Hourglass bulbs.
    val fill = (seconds() / 8f) % 1f
    for (row in 0 until 28) {
      // Bulb width narrows toward the neck. Row 0 has dist 14 and a half-width of 5, while rows 13
      // and 14 have dist 1, whose half-width of 0 is raised to 1.
      val dist = if (row < 14) 14 - row else row - 13
      val half = (dist * 5 / 14).coerceAtLeast(1)
      // Glass.
      graphics.method_25294(x - half, y + 2 + row, x + half + 1, y + 2 + row + 1, glass)
      // Sand draining from the top bulb and piling up in the bottom one.
      val topSand = row >= 2 + (fill * 11).toInt()
      val bottomSand = row >= 27 - (fill * 11).toInt()
      // Here && binds tighter than ||, which limits only the top sand to rows above the neck.
      if (topSand && row < 13 || bottomSand) {
        graphics.method_25294(x - half, y + 2 + row, x + half + 1, y + 2 + row + 1, sand)
      }
    }
    // Falling grain.
    if ((seconds() * 20).toInt() % 2 == 0) graphics.method_25294(x, y + 15, x + 1, y + 29, sand)
  }

  private fun drawCandle(graphics: class_332, x: Int, y: Int, seedOffset: Float) {
    // The offset shifts the time, so the two candles flicker out of step with each other.
    val t = seconds() + seedOffset
    val flicker = sin(t * 9f) * 0.5f + sin(t * 13.7f) * 0.5f
    // Warm halo, wax, wick and flame.
    graphics.method_25294(x - 9, y - 12, x + 11, y + 6, 0x14FFB040)
    graphics.method_25294(x - 5, y - 8, x + 7, y + 2, 0x18FFB040)
    graphics.method_25294(x - 1, y, x + 3, y + 14, 0xFFE8DCC0.toInt())
    graphics.method_25294(x - 1, y, x, y + 14, 0xFFC8B898.toInt())
    graphics.method_25294(x + 2, y + 2, x + 3, y + 6, 0xFFF4ECD8.toInt())
    graphics.method_25294(x - 3, y + 14, x + 5, y + 16, 0xFF6A5030.toInt())
    // Flicker lies between -1 and 1, so the flame height stays between 3 and 6.
    val flameHeight = 4 + (flicker * 1.5f).roundToInt()
    graphics.method_25294(x, y - flameHeight, x + 2, y, 0xFFFFC040.toInt())
    graphics.method_25294(x, y - 2, x + 2, y, 0xFFFF7020.toInt())
    graphics.method_25294(x, y - flameHeight - 1, x + 1, y - flameHeight, 0xC0FFF0A0.toInt())
  }

  // ---- Contents ----

  private fun drawContents(graphics: class_332, mouseX: Int, mouseY: Int) {
    val cx = left + PANEL_WIDTH / 2
    val days = ClientVampire.ageDays
    val tier = AgeTier.forDays(days)

    // Title.
    val pose = graphics.method_51448()
    // The pose calls move the origin to the title centre and scale it by 1.5. The title is then
    // drawn at (1, 1) in a dark shade and at (0, 0) in gold, so its drop shadow scales with it,
    // and the last pose call undoes this before anything else is drawn.
    pose.method_22903()
    pose.method_46416(cx.toFloat(), (top + 9).toFloat(), 0f)
    pose.method_22905(1.5f, 1.5f, 1f)
    graphics.method_27534(field_22793, field_22785, 1, 1, 0x80_301000.toInt())
    graphics.method_27534(field_22793, field_22785, 0, 0, GOLD)
    pose.method_22909()

    if (!ClientVampire.localIsVampire()) {
      graphics.method_27534(field_22793,
        class_2561.method_43471("screen.tvd-vampires.not_vampire"), cx, top + 50, LABEL)
      // Non-vampires see only the title and this message; the bar, the tier list and the tooltips
      // are skipped.
      return
    }

    // Headline age.
    graphics.method_27534(field_22793,
      class_2561.method_43469("screen.tvd-vampires.age_days", days), cx, top + 28, 0xFF_E8E0F0.toInt())

    // Tier name.
    pose.method_22903()
    pose.method_46416(cx.toFloat(), (top + 41).toFloat(), 0f)
    pose.method_22905(1.2f, 1.2f, 1f)
    graphics.method_27534(field_22793,
      class_2561.method_43471("screen.tvd-vampires.age." + tier.key), 0, 0, tierColor(tier))
    pose.method_22909()

    // Progress toward the next tier.
    val barLeft = left + 40
    val barRight = left + PANEL_WIDTH - 40
    val barY = top + 57
    graphics.method_25294(barLeft - 1, barY - 1, barRight + 1, barY + 5, 0xFF000000.toInt())
    graphics.method_25294(barLeft, barY, barRight, barY + 4, 0xFF1E1028.toInt())
    val next = tier.next
    // With no next tier the bar is drawn full. If tier.minDays were 10 with the next tier at 30
    // and days at 15, the fraction would be 5 / 20 = 0.25, and 170 × 0.25 = 42.5 rounds to a
    // filled width of 43.
    val progressText = if (next == null) {
      graphics.method_25294(barLeft, barY, barRight, barY + 4, GOLD)
      class_2561.method_43471("screen.tvd-vampires.age_max")
    } else {
      val span = (next.minDays - tier.minDays).toFloat()
      // Clamping keeps the bar inside its track even if days falls outside the tier's range.
      val fraction = ((days - tier.minDays).toFloat() / span).coerceIn(0f, 1f)
      graphics.method_25296(barLeft, barY, barLeft + ((barRight - barLeft) * fraction).roundToInt(), barY + 4,
        GOLD, GOLD_DARK)
      class_2561.method_43469("screen.tvd-vampires.age_next",
        next.minDays - days, class_2561.method_43471("screen.tvd-vampires.age.${next.key}"))
    }
    graphics.method_27534(field_22793, progressText, cx, barY + 8, LABEL)

    // All tiers, with each tier's perks shown on hover.
    divider(graphics, top + 78)
    var y = top + 84
    var hoverTip: class_2561? = null
    // A filled marker shows the current tier, a hollow one a tier already passed, and a dot a tier
    // not yet reached. Rows are 11 apart.
    for (step in AgeTier.entries) {
      val reached = days >= step.minDays
      val marker = when {
        step == tier -> "◆"
        reached -> "◇"
        else -> "·"
      }
      val color = if (reached) tierColor(step) else 0xFF5A5466.toInt()
      graphics.method_51433(field_22793, marker, left + 46, y, color, false)
      graphics.method_51439(field_22793, class_2561.method_43471("screen.tvd-vampires.age.${step.key}"),
        left + 56, y, color, false)
      val range = class_2561.method_43469("screen.tvd-vampires.age.days_range", step.minDays)
      // Right-aligns the day count so it ends 40 in from the panel's right edge.
      graphics.method_51439(field_22793, range,
        left + PANEL_WIDTH - 40 - field_22793.method_27525(range), y, if (reached) LABEL else 0xFF5A5466.toInt(),
        false)
      // Each hover band covers y - 1 to y + 9, which is 11 rows matching the spacing, so at most
      // one tier can match.
      if (mouseX in (left + 40) until (left + PANEL_WIDTH - 36) && mouseY in (y - 1)..(y + 9)) {
        hoverTip = class_2561.method_43471("screen.tvd-vampires.age.${step.key}.perks")
      }
      y += 11
    }

    // Perk card for the current tier.
    divider(graphics, y + 3)
    val perkTitle = class_2561.method_43471("screen.tvd-vampires.age.${tier.key}.perks")
    // Wraps the perk text to 170 wide and shows at most five lines, each 10 apart.
    val lines = field_22793.method_1728(perkTitle, PANEL_WIDTH - 80)
    y += 9
    for (line in lines.take(5)) {
      graphics.method_35719(field_22793, line, cx, y, 0xFF_D8CCE8.toInt())
      y += 10
    }

    // The tooltip is drawn after the perk card so it covers the contents, but the widgets and tabs
    // are still painted over it afterwards.
    hoverTip?.let { tip -> graphics.method_51447(field_22793, field_22793.method_1728(tip, 200), mouseX, mouseY) }
  }

  /**
   * There is no else branch, so adding an AgeTier entry will not compile until a colour is added
   * here.
   */
  private fun tierColor(tier: AgeTier) = when (tier) {
    AgeTier.FRESHLY_TURNED -> 0xFFC8B8C8.toInt()
    AgeTier.EXPERIENCED -> 0xFFE07070.toInt()
    AgeTier.VETERAN -> 0xFFE03040.toInt()
    AgeTier.ELDER -> 0xFFB070E0.toInt()
    AgeTier.ANCIENT -> GOLD
  }

  private fun divider(graphics: class_332, y: Int) {
    val cx = left + PANEL_WIDTH / 2
    // Leaves a 12-wide gap around the centre, where the crescent is drawn.
    graphics.method_25294(left + 40, y, cx - 6, y + 1, GOLD_DARK)
    graphics.method_25294(cx + 6, y, left + PANEL_WIDTH - 40, y + 1, GOLD_DARK)
    VampireTabs.crescent(graphics, cx, y, GOLD)
  }

  override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
    // Tab clicks are checked first; one that is handled is not passed on to the button.
    if (VampireTabs.click(mouseX, mouseY, left, top, VampireTabs.AGE)) return true
    return super.method_25402(mouseX, mouseY, button)
  }

  override fun method_25419() {
    // Reopens the inventory screen for the local player. With no player, null is passed and no
    // screen is left open.
    field_22787?.method_1507(field_22787?.field_1724?.let { class_490(it) })
  }

  override fun method_25421() = false

  companion object {
    /**
     * With these sizes the progress bar is 250 − 80 = 170 wide.
     */
    private const val PANEL_WIDTH = 250
    private const val PANEL_HEIGHT = 232

    private const val GOLD = 0xFFE0B860.toInt()
    private const val GOLD_DARK = 0xFF7A5A28.toInt()
    private const val LABEL = 0xFFB0A6BC.toInt()
  }
}
