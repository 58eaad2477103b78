package name.modid.client

import name.modid.vampire.AgeTier
import name.modid.vampire.VampireData
import name.modid.vampire.Vampirism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_310

/**
 * Client-side mirror of the local player's vampire state, fed by the server
 * sync packet. Also holds the per-entity "eyes glow" and "held arrow" state.
 */
@Environment(EnvType.CLIENT)
object ClientVampire {

  // Local player state.
  var isVampire = false
  /**
   * These defaults must match clear().
   */
  var level = 1
  var xp = 0f
  var glowingEyes = false
  var eyeMask = VampireData.DEFAULT_EYES
  var speedStage = 4
  var ageDays = 0
  var sireName = ""
  /**
   * Recomputed from ageDays on every read, so it always matches the last sync.
   */
  val tier: AgeTier get() = AgeTier.forDays(ageDays)

  // Tracked entities' eye glow, keyed by entity id.
  private val eyes = HashMap<Int, Long>()

  // Tracked entities' held arrows, keyed by entity id.
  private val arrows = HashMap<Int, class_1799>()

  fun onSync(
    vampire: Boolean, level: Int, xp: Float, glowingEyes: Boolean, eyeMask: Long,
    speedStage: Int, ageDays: Int, sireName: String,
  ) {
    this.ageDays = ageDays
    this.sireName = sireName
    isVampire = vampire
    this.level = level
    this.xp = xp
    this.glowingEyes = glowingEyes
    this.eyeMask = eyeMask
    this.speedStage = speedStage
  }

  fun onEyes(entityId: Int, glowing: Boolean, mask: Long) {
    // Only glowing entities are kept. A missing entry makes eyeMaskOf return null.
    if (glowing) eyes[entityId] = mask else eyes.remove(entityId)
  }

  /** Records the arrow an entity holds; an empty stack clears it. */
  fun onHeldArrow(entityId: Int, stack: class_1799) {
    // The stack is kept as given, not copied.
    if (stack.method_7960()) arrows.remove(entityId) else arrows[entityId] = stack
  }

  fun eyeMaskOf(player: class_1657): Long? = eyes[player.method_5628()]

  /** The arrow a player holds, or EMPTY when none is recorded. */
  @JvmStatic
  fun heldArrow(player: class_1657): class_1799 = arrows[player.method_5628()] ?: class_1799.field_8037

  /** Whether the local player holds an arrow. */
  @JvmStatic
  fun localHoldsArrow(): Boolean {
    val player = class_310.method_1551().field_1724 ?: return false
    return !heldArrow(player).method_7960()
  }

  /** Whether the local player is a vampire, by synced state or by the player entity itself. */
  @JvmStatic
  fun localIsVampire(): Boolean {
    // Returns false whenever there is no local player, even if isVampire is set. Otherwise either
    // source alone is enough.
    val player = class_310.method_1551().field_1724 ?: return false
    return isVampire || Vampirism.isVampire(player)
  }

  /**
   * Returns every field to its initial value and forgets all tracked entities.
   */
  fun clear() {
    isVampire = false
    level = 1
    xp = 0f
    glowingEyes = false
    eyeMask = VampireData.DEFAULT_EYES
    speedStage = 4
    ageDays = 0
    sireName = ""
    eyes.clear()
    arrows.clear()
  }
}
