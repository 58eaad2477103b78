// Stand-in for Minecraft 1.20.1's math helpers (Vec3d, Box, BlockPos, MathHelper, Random, Util),
// under their intermediary names, with only the members the mod and the other stand-ins call.
package net.minecraft

import java.util.Optional
import kotlin.math.sqrt
import org.joml.Vector3f

/** Position. */
interface class_2374

/** Vec3d. */
class class_243(@JvmField val field_1352: Double, @JvmField val field_1351: Double, @JvmField val field_1350: Double) : class_2374 {
    fun method_1019(o: class_243) = class_243(field_1352 + o.field_1352, field_1351 + o.field_1351, field_1350 + o.field_1350)
    fun method_1031(x: Double, y: Double, z: Double) = class_243(field_1352 + x, field_1351 + y, field_1350 + z)
    fun method_1020(o: class_243) = class_243(field_1352 - o.field_1352, field_1351 - o.field_1351, field_1350 - o.field_1350)
    fun method_1021(f: Double) = class_243(field_1352 * f, field_1351 * f, field_1350 * f)
    fun method_1026(o: class_243) = field_1352 * o.field_1352 + field_1351 * o.field_1351 + field_1350 * o.field_1350
    fun method_1027() = method_1026(this)
    fun method_1033() = sqrt(method_1027())
    fun method_1025(o: class_243) = method_1020(o).method_1027()
    fun method_1029(): class_243 = method_1033().let { if (it < 1.0E-4) field_1353 else method_1021(1.0 / it) }
    fun method_46409() = Vector3f(field_1352.toFloat(), field_1351.toFloat(), field_1350.toFloat())
    /**
     * Coordinates compare with ==, so 0.0 and -0.0 count as equal here and a NaN coordinate is
     * never equal to itself, unlike Minecraft's Vec3d, which compares each coordinate with
     * Double.compare.
     */
    override fun equals(other: Any?) = other is class_243 && other.field_1352 == field_1352 && other.field_1351 == field_1351 && other.field_1350 == field_1350
    override fun hashCode() = listOf(field_1352, field_1351, field_1350).hashCode()
    override fun toString() = "($field_1352, $field_1351, $field_1350)"

    companion object {
        @JvmField val field_1353 = class_243(0.0, 0.0, 0.0)
    }
}

/** Box. */
class class_238(
    @JvmField val field_1323: Double, @JvmField val field_1322: Double, @JvmField val field_1321: Double,
    @JvmField val field_1320: Double, @JvmField val field_1325: Double, @JvmField val field_1324: Double,
) {
    fun method_1014(d: Double) = class_238(field_1323 - d, field_1322 - d, field_1321 - d, field_1320 + d, field_1325 + d, field_1324 + d)

    fun method_18804(v: class_243) = class_238(
        minOf(field_1323, field_1323 + v.field_1352), minOf(field_1322, field_1322 + v.field_1351), minOf(field_1321, field_1321 + v.field_1350),
        maxOf(field_1320, field_1320 + v.field_1352), maxOf(field_1325, field_1325 + v.field_1351), maxOf(field_1324, field_1324 + v.field_1350),
    )

    fun method_994(o: class_238) = field_1323 < o.field_1320 && field_1320 > o.field_1323 &&
        field_1322 < o.field_1325 && field_1325 > o.field_1322 && field_1321 < o.field_1324 && field_1324 > o.field_1321

    fun method_1006(p: class_243) = p.field_1352 >= field_1323 && p.field_1352 < field_1320 &&
        p.field_1351 >= field_1322 && p.field_1351 < field_1325 && p.field_1350 >= field_1321 && p.field_1350 < field_1324

    /** The first point where the segment from [from] to [to] enters the box (slab test). */
    fun method_992(from: class_243, to: class_243): Optional<class_243> {
        var enter = 0.0
        var exit = 1.0
        val start = doubleArrayOf(from.field_1352, from.field_1351, from.field_1350)
        val delta = doubleArrayOf(to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350)
        val min = doubleArrayOf(field_1323, field_1322, field_1321)
        val max = doubleArrayOf(field_1320, field_1325, field_1324)
        for (i in 0..2) {
            if (delta[i] == 0.0) {
                if (start[i] < min[i] || start[i] > max[i]) return Optional.empty()
                continue
            }
            val a = (min[i] - start[i]) / delta[i]
            val b = (max[i] - start[i]) / delta[i]
            enter = maxOf(enter, minOf(a, b))
            exit = minOf(exit, maxOf(a, b))
        }
        // A segment that starts inside the box, or on its entry face, gives its start point here,
        // since enter stays 0, whereas Minecraft's raycast finds no entering face and gives empty.
        return if (enter <= exit) Optional.of(from.method_1019(class_243(delta[0], delta[1], delta[2]).method_1021(enter))) else Optional.empty()
    }
}

/** BlockPos. */
class class_2338(val x: Int, val y: Int, val z: Int) {
    companion object {
        @JvmStatic fun method_49638(p: class_2374): class_2338 {
            // Any Position other than a Vec3d fails this cast with a ClassCastException, unlike
            // Minecraft, which floors the coordinates of any Position.
            val v = p as class_243
            return class_2338(kotlin.math.floor(v.field_1352).toInt(), kotlin.math.floor(v.field_1351).toInt(), kotlin.math.floor(v.field_1350).toInt())
        }
    }
}

/** MathHelper. */
object class_3532 {
    @JvmStatic fun method_15363(value: Float, min: Float, max: Float) = value.coerceIn(min, max)

    @JvmStatic fun method_15393(degrees: Float): Float {
        var d = degrees % 360f
        if (d >= 180f) d -= 360f
        if (d < -180f) d += 360f
        return d
    }
}

/** Random, over java.util.Random. */
interface class_5819 {
    fun method_43048(bound: Int): Int
    fun method_43057(): Float

    companion object {
        @JvmStatic fun method_43047(): class_5819 = method_43049(System.nanoTime())

        @JvmStatic fun method_43049(seed: Long): class_5819 = object : class_5819 {
            private val random = java.util.Random(seed)
            override fun method_43048(bound: Int) = random.nextInt(bound)
            override fun method_43057() = random.nextFloat()
        }
    }
}

/** Util. */
object class_156 {
    @JvmStatic fun method_658(): Long = System.nanoTime() / 1_000_000L
}
