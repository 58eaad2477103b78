package name.modid.client

import name.modid.TvdVampires
import name.modid.vampire.VampireStats

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1309
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * Draws blood drops in place of the vanilla icons for vampires.
 *
 * Blood points beyond the first 20 are drawn as an extra row of drops above
 * the regular row, one drop per two blood points.
 */
@Environment(EnvType.CLIENT)
object BloodHud {

  private val DROPS = TvdVampires.id("textures/gui/blood_drops.png")

  /**
   * Returns true if the 9x9 icon at (u, v) was handled here, so the vanilla
   * icon is not drawn as well.
   */
  @JvmStatic
  fun tryDraw(graphics: class_332, x: Int, y: Int, u: Int, v: Int, w: Int, h: Int): Boolean {
    // Only 9×9 icons are considered, and only for vampires. Returning false leaves the vanilla
    // icon to be drawn.
    if (w != 9 || h != 9 || !ClientVampire.localIsVampire()) return false
    return when (v) {
      18 -> when (u) {
        16, 25 -> true // hidden, nothing drawn instead
        else -> false
      }
      27 -> {
        val spriteU = when (u) {
          16, 133 -> 0 // empty drop
          52, 88 -> 9 // full drop
          61, 97 -> 18 // half drop
          else -> return false
        }
        // The sheet is 27×9 and holds three sprites: empty at 0, full at 9 and half at 18.
        graphics.method_25290(DROPS, x, y, spriteU.toFloat(), 0f, 9, 9, 27, 9)
        true
      }
      else -> false
    }
  }

  @JvmStatic
  fun drawExtraBlood(graphics: class_332) {
    val player = class_310.method_1551().field_1724 ?: return
    // Nothing is drawn while riding a living entity.
    if (!ClientVampire.localIsVampire() || player.method_5854() is class_1309) return
    val maxBlood = VampireStats.maxBloodPoints(ClientVampire.level)
    if (maxBlood <= 20) return
    val blood = player.method_7344().method_7586()

    val right = graphics.method_51421() / 2 + 91
    // This is 10 px above the row at height - 39.
    val y = graphics.method_51443() - 39 - 10
    // Rounds up, so maxBlood 25 gives (5 + 1) / 2 = 3 icons.
    val extraRows = (maxBlood - 20 + 1) / 2

    for (i in 0 until extraRows) {
      val x = right - i * 8 - 9
      val drop = 20 + i * 2 // blood points represented by this icon
      graphics.method_25290(DROPS, x, y, 0f, 0f, 9, 9, 27, 9) // background
      // For example, blood 23 makes icon 0 (points 20–21) full and icon 1 (points 22–23) half.
      when {
        blood >= drop + 2 -> graphics.method_25290(DROPS, x, y, 9f, 0f, 9, 9, 27, 9)
        blood == drop + 1 -> graphics.method_25290(DROPS, x, y, 18f, 0f, 9, 9, 27, 9)
      }
    }
  }
}
