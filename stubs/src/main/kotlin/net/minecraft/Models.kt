// Stand-in for Minecraft 1.20.1's entity models (ModelPart and the data it is built from, Model,
// EntityModel, AnimalModel, BipedEntityModel, PlayerEntityModel, SkeletonEntityModel,
// VillagerResemblingModel), under their intermediary names. Parts keep their pose and whether they
// have cuboids, but no geometry, which nothing reads; drawing a part hands it, with its pose, to
// the vertex consumer.
package net.minecraft

import kotlin.math.sin
import org.joml.Quaternionf

/** ModelPart: cuboids and child parts, turned about a pivot (in sixteenths of a block). */
class class_630(@JvmField val field_3663: List<class_628>, private val field_3661: Map<String, class_630>) {
    @JvmField var field_3657 = 0f
    @JvmField var field_3656 = 0f
    @JvmField var field_3655 = 0f
    @JvmField var field_3654 = 0f
    @JvmField var field_3675 = 0f
    @JvmField var field_3674 = 0f
    private var field_37941 = class_5603.field_27701

    fun method_32086(name: String) = field_3661[name] ?: throw NoSuchElementException("Can't find part $name")

    fun method_32085(transform: class_5603) {
        field_3657 = transform.field_27702; field_3656 = transform.field_27703; field_3655 = transform.field_27704
        field_3654 = transform.field_27705; field_3675 = transform.field_27706; field_3674 = transform.field_27707
    }

    fun method_41918(transform: class_5603) { field_37941 = transform }
    fun method_41923() = method_32085(field_37941)

    fun method_17138(other: class_630) {
        field_3657 = other.field_3657; field_3656 = other.field_3656; field_3655 = other.field_3655
        field_3654 = other.field_3654; field_3675 = other.field_3675; field_3674 = other.field_3674
    }

    /** Moves to the pivot and turns by roll, yaw and pitch. */
    fun method_22703(matrices: class_4587) {
        matrices.method_46416(field_3657 / 16f, field_3656 / 16f, field_3655 / 16f)
        matrices.method_22907(Quaternionf().rotationZYX(field_3674, field_3675, field_3654))
    }

    /** Draws this part (if it has cuboids) and its children, each at its own pose. */
    fun method_22698(matrices: class_4587, vertices: class_4588, light: Int, overlay: Int) {
        matrices.method_22903()
        method_22703(matrices)
        if (field_3663.isNotEmpty()) vertices.drawPart(this, matrices.method_23760())
        field_3661.values.forEach { it.method_22698(matrices, vertices, light, overlay) }
        matrices.method_22909()
    }

    /** Cuboid: a box of the part, kept without its geometry. */
    class class_628
}

/** ModelTransform: a pivot and three angles. */
class class_5603 private constructor(
    @JvmField val field_27702: Float, @JvmField val field_27703: Float, @JvmField val field_27704: Float,
    @JvmField val field_27705: Float, @JvmField val field_27706: Float, @JvmField val field_27707: Float,
) {
    companion object {
        @JvmField val field_27701 = class_5603(0f, 0f, 0f, 0f, 0f, 0f)
        @JvmStatic fun method_32090(x: Float, y: Float, z: Float) = class_5603(x, y, z, 0f, 0f, 0f)
        @JvmStatic fun method_32091(x: Float, y: Float, z: Float, pitch: Float, yaw: Float, roll: Float) = class_5603(x, y, z, pitch, yaw, roll)
    }
}

/** ModelPartBuilder: boxes, each with the texture offset set before it; only their count is kept. */
class class_5606 {
    internal var boxes = 0

    fun method_32101(u: Int, v: Int) = this

    fun method_32097(x: Float, y: Float, z: Float, sizeX: Float, sizeY: Float, sizeZ: Float) = apply { boxes++ }

    companion object {
        @JvmStatic fun method_32108() = class_5606()
    }
}

/** ModelPartData: the boxes, transform and named children of a part to be built. */
class class_5610(private val boxes: Int, private val field_27729: class_5603) {
    private val field_27730 = LinkedHashMap<String, class_5610>()

    fun method_32117(name: String, builder: class_5606, transform: class_5603) =
        class_5610(builder.boxes, transform).also { field_27730[name] = it }

    /** Builds the part at its transform, which is also the one it resets to. */
    fun method_32112(): class_630 = class_630(
        List(boxes) { class_630.class_628() },
        field_27730.mapValues { it.value.method_32112() },
    ).also {
        it.method_41918(field_27729)
        it.method_41923()
    }
}

/** ModelData: the root of a model to be built. */
class class_5609 {
    private val field_27727 = class_5610(0, class_5603.field_27701)

    fun method_32111() = field_27727
}

/** TexturedModelData: model data and the size of the texture it is drawn with, which the stand-in doesn't keep. */
class class_5607 private constructor(private val field_27723: class_5609) {
    fun method_32109() = field_27723.method_32111().method_32112()

    companion object {
        @JvmStatic fun method_32110(data: class_5609, textureWidth: Int, textureHeight: Int) = class_5607(data)
    }
}

/** Adds a part of one box at [pivot]: the stand-in's vanilla models keep no box geometry. */
internal fun class_5610.box(name: String, pivot: class_5603 = class_5603.field_27701) =
    method_32117(name, class_5606.method_32108().method_32097(0f, 0f, 0f, 0f, 0f, 0f), pivot)

/** Humanoid parts: head, body, arms and legs at their pivots. */
internal fun humanoidModelData(): class_5609 {
    val data = class_5609()
    val root = data.method_32111()
    root.box("head")
    root.box("body")
    root.box("right_arm", class_5603.method_32090(-5f, 2f, 0f))
    root.box("left_arm", class_5603.method_32090(5f, 2f, 0f))
    root.box("right_leg", class_5603.method_32090(-1.9f, 12f, 0f))
    root.box("left_leg", class_5603.method_32090(1.9f, 12f, 0f))
    return data
}

/** Model: draws its parts into a vertex consumer. The stand-in draws no colours, so the tint is not kept. */
abstract class class_3879 {
    abstract fun method_2828(matrices: class_4587, vertices: class_4588, light: Int, overlay: Int, red: Float, green: Float, blue: Float, alpha: Float)
}

/** EntityModel: posed from an entity before each draw. */
abstract class class_583<T : class_1297> : class_3879() {
    abstract fun method_2819(entity: T, limbAngle: Float, limbDistance: Float, animationProgress: Float, headYaw: Float, headPitch: Float)
}

/** AnimalModel: draws its head parts, then its body parts. */
abstract class class_4592<T : class_1297> : class_583<T>() {
    protected abstract fun method_22946(): Iterable<class_630>
    protected abstract fun method_22948(): Iterable<class_630>

    override fun method_2828(matrices: class_4587, vertices: class_4588, light: Int, overlay: Int, red: Float, green: Float, blue: Float, alpha: Float) {
        (method_22946() + method_22948()).forEach { it.method_22698(matrices, vertices, light, overlay) }
    }
}

/** BipedEntityModel: head, body, two arms, two legs. */
open class class_572<T : class_1309>(root: class_630) : class_4592<T>() {
    @JvmField val field_3398 = root.method_32086("head")
    @JvmField val field_3391 = root.method_32086("body")
    @JvmField val field_3401 = root.method_32086("right_arm")
    @JvmField val field_27433 = root.method_32086("left_arm")
    @JvmField val field_3392 = root.method_32086("right_leg")
    @JvmField val field_3397 = root.method_32086("left_leg")

    override fun method_22946(): Iterable<class_630> = listOf(field_3398)
    override fun method_22948(): Iterable<class_630> = listOf(field_3391, field_3401, field_27433, field_3392, field_3397)

    /** From rest each time: the head looks by [headYaw] and [headPitch]; arms and legs swing in opposite pairs. */
    override fun method_2819(entity: T, limbAngle: Float, limbDistance: Float, animationProgress: Float, headYaw: Float, headPitch: Float) {
        (method_22946() + method_22948()).forEach { it.method_41923() }
        field_3398.field_3675 = Math.toRadians(headYaw.toDouble()).toFloat()
        field_3398.field_3654 = Math.toRadians(headPitch.toDouble()).toFloat()
        val swing = sin(limbAngle * 0.6f) * limbDistance
        field_3401.field_3654 = swing
        field_27433.field_3654 = -swing
        field_3392.field_3654 = -swing
        field_3397.field_3654 = swing
    }
}

/** PlayerEntityModel: a biped with sleeves over its arms. */
class class_591<T : class_1309>(root: class_630) : class_572<T>(root) {
    @JvmField val field_3484 = root.method_32086("left_sleeve")
    @JvmField val field_3486 = root.method_32086("right_sleeve")

    override fun method_22948(): Iterable<class_630> = super.method_22948() + listOf(field_3484, field_3486)

    /** The biped pose, then the sleeves take their arms' pose. */
    override fun method_2819(entity: T, limbAngle: Float, limbDistance: Float, animationProgress: Float, headYaw: Float, headPitch: Float) {
        super.method_2819(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch)
        field_3484.method_17138(field_27433)
        field_3486.method_17138(field_3401)
    }

    companion object {
        /** A player's parts: a humanoid's, with a sleeve on each arm. */
        internal fun modelData(): class_5609 {
            val data = humanoidModelData()
            data.method_32111().box("right_sleeve", class_5603.method_32090(-5f, 2f, 0f))
            data.method_32111().box("left_sleeve", class_5603.method_32090(5f, 2f, 0f))
            return data
        }
    }
}

/** SkeletonEntityModel: a biped with thin arms and legs. */
class class_606<T : class_1308>(root: class_630) : class_572<T>(root) {
    companion object {
        @JvmStatic fun method_32047(): class_5607 = class_5607.method_32110(humanoidModelData(), 64, 32)
    }
}

/** VillagerResemblingModel: head, body, folded arms ("arms") and legs under one root. */
class class_620<T : class_1297>(root: class_630) : class_583<T>() {
    private val field_27526 = root
    private val field_27527 = root.method_32086("head")

    /** From rest each time: the head looks by [headYaw] and [headPitch]; the arms stay folded. */
    override fun method_2819(entity: T, limbAngle: Float, limbDistance: Float, animationProgress: Float, headYaw: Float, headPitch: Float) {
        field_27527.method_41923()
        field_27526.method_32086("arms").method_41923()
        field_27527.field_3675 = Math.toRadians(headYaw.toDouble()).toFloat()
        field_27527.field_3654 = Math.toRadians(headPitch.toDouble()).toFloat()
    }

    override fun method_2828(matrices: class_4587, vertices: class_4588, light: Int, overlay: Int, red: Float, green: Float, blue: Float, alpha: Float) {
        field_27526.method_22698(matrices, vertices, light, overlay)
    }

    companion object {
        @JvmStatic fun method_32064(): class_5609 {
            val data = class_5609()
            val root = data.method_32111()
            root.box("head")
            root.box("body")
            root.box("arms", class_5603.method_32091(0f, 3f, -1f, -0.75f, 0f, 0f))
            root.box("right_leg", class_5603.method_32090(-2f, 12f, 0f))
            root.box("left_leg", class_5603.method_32090(2f, 12f, 0f))
            return data
        }
    }
}
