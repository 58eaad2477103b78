// Stand-in for Minecraft 1.20.1's rendering basics (MatrixStack over JOML, RotationAxis, RenderLayer,
// OverlayTexture, VertexConsumer, VertexConsumerProvider with its Immediate, ModelTransformationMode,
// Camera, LightmapTextureManager), under their intermediary names. Nothing is drawn: the Immediate
// keeps every layer it was asked for and each model part drawn into it, with the pose it was drawn
// at; the camera keeps its place and turn, the lightmap its night vision strength.
package net.minecraft

import org.joml.Matrix4f
import org.joml.Quaternionf

/** MatrixStack: a stack of poses, each a position matrix. */
class class_4587 {
    private val stack = ArrayDeque(listOf(class_4665(Matrix4f())))

    fun method_22903() = stack.addLast(class_4665(Matrix4f(method_23760().method_23761())))
    fun method_22909() { stack.removeLast() }
    fun method_23760() = stack.last()
    fun method_22904(x: Double, y: Double, z: Double) = method_46416(x.toFloat(), y.toFloat(), z.toFloat())
    fun method_46416(x: Float, y: Float, z: Float) { method_23760().method_23761().translate(x, y, z) }
    fun method_22905(x: Float, y: Float, z: Float) { method_23760().method_23761().scale(x, y, z) }
    fun method_22907(rotation: Quaternionf) { method_23760().method_23761().rotate(rotation) }

    /** Entry: one pose. */
    class class_4665(private val field_21327: Matrix4f) {
        fun method_23761() = field_21327
    }
}

/** RotationAxis: a rotation about one axis, by radians or degrees. */
fun interface class_7833 {
    fun rotation(radians: Float): Quaternionf

    fun rotationDegrees(degrees: Float) = rotation(Math.toRadians(degrees.toDouble()).toFloat())

    companion object {
        @JvmField val field_40716 = class_7833 { Quaternionf().rotationY(it) }
        @JvmField val field_40718 = class_7833 { Quaternionf().rotationZ(it) }
    }
}

/** RenderLayer: how a texture is drawn; one instance per kind and texture, as the game caches them. */
class class_1921 private constructor(val name: String, val texture: class_2960) {
    override fun toString() = "$name[$texture]"

    companion object {
        private val layers = HashMap<Pair<String, class_2960>, class_1921>()
        private fun of(name: String, texture: class_2960) = layers.getOrPut(name to texture) { class_1921(name, texture) }

        @JvmStatic fun method_23578(texture: class_2960) = of("entity_cutout_no_cull", texture)
        @JvmStatic fun method_23580(texture: class_2960) = of("entity_translucent", texture)
        @JvmStatic fun method_23026(texture: class_2960) = of("eyes", texture)
    }
}

/** OverlayTexture. */
class class_4608 {
    companion object {
        /** The overlay of an entity neither hurt nor flashing: u 0, v 10, packed as u | v << 16. */
        const val field_21444 = 10 shl 16
    }
}

/** VertexConsumer. The stand-in takes whole model parts where the game takes their vertices. */
interface class_4588 {
    /** Takes the cuboids of [part], drawn at [pose]. */
    fun drawPart(part: class_630, pose: class_4587.class_4665)
}

/** VertexConsumerProvider: the consumer that draws a layer. */
interface class_4597 {
    fun getBuffer(layer: class_1921): class_4588

    /** Immediate: keeps every layer asked for, in the order first asked, with the parts drawn into each. */
    class class_4598 : class_4597 {
        val buffers = LinkedHashMap<class_1921, Buffer>()

        override fun getBuffer(layer: class_1921): Buffer = buffers.getOrPut(layer) { Buffer() }

        /** A layer's consumer: the parts drawn into it, in order. */
        class Buffer : class_4588 {
            val parts = ArrayList<Drawn>()

            override fun drawPart(part: class_630, pose: class_4587.class_4665) {
                parts += Drawn(part, Matrix4f(pose.method_23761()))
            }
        }

        /** One drawn part and the position matrix it was drawn with. */
        class Drawn(val part: class_630, val pose: Matrix4f)
    }
}

/** ModelTransformationMode: where an item is shown (hands in third and first person, fixed). */
enum class class_811 { field_4323, field_4320, field_4321, field_4322, field_4319 }

/** Camera: placed at the focused entity's eyes and turned as it looks. */
open class class_4184 {
    private var field_18712 = class_243.field_1353
    private var field_18718 = 0f
    private var field_18717 = 0f
    private var field_18719 = false

    /** Follows [focused]; the front view of the third person ([inverseView]) looks back at it. */
    fun method_19321(area: class_1922, focused: class_1297, thirdPerson: Boolean, inverseView: Boolean, tickDelta: Float) {
        field_18719 = thirdPerson
        field_18712 = focused.method_33571()
        if (thirdPerson && inverseView) method_19325(focused.method_36454() + 180f, -focused.method_36455())
        else method_19325(focused.method_36454(), focused.method_36455())
    }

    protected fun method_19325(yaw: Float, pitch: Float) {
        field_18718 = yaw
        field_18717 = pitch
    }

    fun method_19330() = field_18718
    fun method_19329() = field_18717
}

/** LightmapTextureManager: no texture, only the night vision strength the lightmap is lit with. */
class class_765(renderer: class_757, private val field_4137: class_310) {
    /** The strength of the last update, 0 to 1. */
    var nightVision = 0f
        private set

    /** The local player's night vision: the effect's strength, or none without the effect. */
    fun method_3313(delta: Float) {
        val player = field_4137.field_1724 ?: return
        nightVision = if (player.method_6059(class_1294.field_5925)) class_757.method_3174(player, delta) else 0f
    }

    companion object {
        /** Full block and sky light (15 each, 240 as u and v), packed as u | v << 16. */
        const val field_32767 = 240 or (240 shl 16)
    }
}
