/*
 * Draws the daylight ring as a band with a stone on a player's arm, both through the trinket
 * render hook and on the first-person hand. Four model parts are baked lazily, one per side and
 * arm width, and draw picks one and renders it inside the arm's own transform. The side comes from
 * the slot group: offhand-group slots map to the arm opposite the main arm, and all others map to
 * the main arm. In first person, ringArms scans every equipped trinket so that a hand is drawn
 * only when a ring's slot maps to its side.
 */
package name.modid.client

import dev.emi.trinkets.api.SlotReference
import dev.emi.trinkets.api.TrinketsApi
import dev.emi.trinkets.api.client.TrinketRenderer

import java.util.HashSet

import name.modid.TvdVampires
import name.modid.item.ModItems

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1007
import net.minecraft.class_1306
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_5603
import net.minecraft.class_5606
import net.minecraft.class_5607
import net.minecraft.class_5609
import net.minecraft.class_583
import net.minecraft.class_591
import net.minecraft.class_630
import net.minecraft.class_742

/**
 * Draws the daylight ring onto the arm it is worn on, with one baked part per
 * arm side and arm width.
 */
@Environment(EnvType.CLIENT)
object DaylightRingRenderer : TrinketRenderer {

    private val TEXTURE = TvdVampires.id("textures/entity/daylight_ring_worn.png")

    /**
     * Each part is built only on first use. The band spans 0.3 past both arm edges, so for
     * rightWide it runs from x -3.3 to 1.3, which is 4.6 wide.
     */
    private val rightWide by lazy { bake(armX = -3f, armWidth = 4f, class_1306.field_6183) }
    private val leftWide by lazy { bake(armX = -1f, armWidth = 4f, class_1306.field_6182) }
    private val rightSlim by lazy { bake(armX = -2f, armWidth = 3f, class_1306.field_6183) }
    private val leftSlim by lazy { bake(armX = -1f, armWidth = 3f, class_1306.field_6182) }

    /** Builds a band around the arm plus a stone on its outer side. */
    private fun bake(armX: Float, armWidth: Float, side: class_1306): class_630 {
        // The stone sits flush against the band's outer face. For the right side the stone spans
        // -3.9 to -3.3 against a band starting at -3.3. For leftWide the stone starts at -1 + 4 +
        // 0.3 = 3.3, where the band ends.
        val gemX = if (side == class_1306.field_6183) armX - 0.9f else armX + armWidth + 0.3f
        val mesh = class_5609()
        mesh.method_32111().method_32117(
            "ring",
            class_5606.method_32108()
                .method_32101(0, 0).method_32097(armX - 0.3f, 7.6f, -2.3f, armWidth + 0.6f, 1f, 4.6f)
                .method_32101(0, 8).method_32097(gemX, 7.4f, -0.7f, 0.6f, 1.4f, 1.4f),
            class_5603.field_27701,
        )
        // The texture sheet is 32×16, with the band at UV (0,0) and the stone at UV (0,8).
        return class_5607.method_32110(mesh, 32, 16).method_32109()
    }

    override fun render(
        stack: class_1799, slotReference: SlotReference, contextModel: class_583<out class_1309>,
        poseStack: class_4587, buffer: class_4597, light: Int, entity: class_1309,
        limbAngle: Float, limbDistance: Float, tickDelta: Float, animationProgress: Float,
        headYaw: Float, headPitch: Float,
    ) {
        // Only client players on a player model get a ring drawn; everything else draws
        // nothing.
        if (entity !is class_742 || contextModel !is class_591<*>) return
        // The worn slot decides the side, and the side picks the model arm: field_6183 maps to
        // field_3401, and anything else maps to field_27433.
        val side = armFor(slotReference, entity)
        val arm = if (side == class_1306.field_6183) contextModel.field_3401 else contextModel.field_27433
        // A "slim" skin model picks the 3-wide parts, and every other model string picks the
        // 4-wide ones.
        draw(poseStack, buffer, light, arm, side, entity.method_3121() == "slim")
    }

    /** Draws the ring on the first-person hand when that arm wears one. */
    @JvmStatic
    fun renderFirstPerson(
        renderer: class_1007, poseStack: class_4587, buffer: class_4597, light: Int,
        player: class_742, arm: class_630,
    ) {
        // Any arm that is not the model's right arm is treated as the left side.
        val side = if (arm == (renderer.method_4038() as class_591<*>).field_3401) class_1306.field_6183 else class_1306.field_6182
        // A bare hand draws nothing, and so does a hand whose side no worn ring maps to.
        if (side !in ringArms(player)) return
        draw(poseStack, buffer, light, arm, side, player.method_3121() == "slim")
    }

    private fun draw(poseStack: class_4587, buffer: class_4597, light: Int, arm: class_630, side: class_1306, slim: Boolean) {
        // The four cases pair side and width, so each baked part is reached by exactly one
        // combination.
        val ring = when {
            side == class_1306.field_6183 && slim -> rightSlim
            side == class_1306.field_6183 -> rightWide
            slim -> leftSlim
            else -> leftWide
        }
        // Push and pop bracket the arm transform so that it does not leak into later rendering.
        poseStack.method_22903()
        // Applying the arm's own pose first makes the ring follow the arm's position and rotation.
        arm.method_22703(poseStack)
        ring.method_22698(poseStack, buffer.getBuffer(class_1921.method_23578(TEXTURE)), light, class_4608.field_21444)
        poseStack.method_22909()
    }

    /** Offhand-group slots sit on the arm opposite the main arm. */
    private fun armFor(slot: SlotReference, player: class_1657): class_1306 {
        val group = slot.inventory().slotType.group
        // Only a group named exactly "offhand" flips to the opposite arm.
        return if (group == "offhand") player.method_6068().method_5928() else player.method_6068()
    }

    private fun ringArms(player: class_1657): Set<class_1306> {
        // A set counts two rings on the same side once. If the player has no trinket component,
        // the set stays empty and nothing is drawn.
        val arms = HashSet<class_1306>()
        TrinketsApi.getTrinketComponent(player).ifPresent { component ->
            component.forEach { slot, stack ->
                if (stack.method_31574(ModItems.DAYLIGHT_RING)) arms += armFor(slot, player)
            }
        }
        return arms
    }
}
