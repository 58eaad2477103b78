package name.modid.client

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_5603
import net.minecraft.class_5606
import net.minecraft.class_5607
import net.minecraft.class_5609
import net.minecraft.class_630

/**
 * The glowing eye cells: an 8×8 mask over the face, cell (x, y) at bit y*8+x, as the eye editor
 * paints it on the skin's front face.
 */
@Environment(EnvType.CLIENT)
object EyeTextures {

    /** One glowing colour: every cell samples the texture's top-left corner (16×16). */
    val TEXTURE = TvdVampires.id("textures/entity/vampire_eyes.png")

    /** Baked parts, one per mask seen. */
    private val models = HashMap<Long, class_630>()

    fun isLit(mask: Long, x: Int, y: Int): Boolean = (mask ushr (y * 8 + x)) and 1L != 0L

    /**
     * A part in head space holding one 1×1 cell per lit bit, just in front of the head's face
     * (the head cuboid spans -4..4 on x, -8..0 on y, and its face is at z = -4).
     */
    fun model(mask: Long): class_630 = models.getOrPut(mask) {
        val cells = class_5606.method_32108().method_32101(0, 0)
        for (y in 0 until 8) {
            for (x in 0 until 8) {
                // The skin's face texture is seen from the front, so its left column is the
                // head's -x side. The cell is 0.1 deep and ends on the face.
                if (isLit(mask, x, y)) cells.method_32097(x - 4f, y - 8f, -4.1f, 1f, 1f, 0.1f)
            }
        }
        val mesh = class_5609()
        mesh.method_32111().method_32117("eyes", cells, class_5603.field_27701)
        class_5607.method_32110(mesh, 16, 16).method_32109()
    }
}
