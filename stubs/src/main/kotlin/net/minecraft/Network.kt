// Stand-in for Minecraft 1.20.1's PacketByteBuf (class_2540): a plain growing byte array with a
// read position, holding booleans, bytes, floats, longs, VarInts, strings, texts (as their JSON) and
// item stacks (item id, count and NBT-free), as the mod writes and reads them.
package net.minecraft

import java.nio.ByteBuffer

class class_2540(private var data: ByteArray = ByteArray(0)) {
    private var size = data.size
    private var reader = 0

    /** A fresh buffer over the written bytes, read from the start. */
    fun copy() = class_2540(data.copyOf(size))

    private fun put(vararg bytes: Byte) = apply {
        if (size + bytes.size > data.size) data = data.copyOf(maxOf(size + bytes.size, data.size * 2))
        bytes.copyInto(data, size)
        size += bytes.size
    }

    private fun take(n: Int): ByteArray {
        // Reading past the end throws IllegalStateException here, where Minecraft's buffer throws
        // IndexOutOfBoundsException.
        check(reader + n <= size) { "Read past the end of the packet" }
        return data.copyOfRange(reader, reader + n).also { reader += n }
    }

    fun writeBoolean(value: Boolean) = put(if (value) 1 else 0)
    fun readBoolean() = take(1)[0] != 0.toByte()
    fun writeByte(value: Int) = put(value.toByte())
    fun readByte() = take(1)[0]
    fun writeInt(value: Int) = put(*ByteBuffer.allocate(4).putInt(value).array())
    fun readInt() = ByteBuffer.wrap(take(4)).int
    fun writeFloat(value: Float) = writeInt(value.toRawBits())
    fun readFloat() = Float.fromBits(readInt())
    fun writeLong(value: Long) = put(*ByteBuffer.allocate(8).putLong(value).array())
    fun readLong() = ByteBuffer.wrap(take(8)).long

    fun method_10804(value: Int): class_2540 {
        var v = value
        while (v and 0x7F.inv() != 0) { put(((v and 0x7F) or 0x80).toByte()); v = v ushr 7 }
        return put(v.toByte())
    }

    fun method_10816(): Int {
        var value = 0
        var shift = 0
        while (true) {
            val b = readByte().toInt()
            value = value or ((b and 0x7F) shl shift)
            if (b and 0x80 == 0) return value
            shift += 7
            check(shift < 35) { "VarInt too big" }
        }
    }

    fun method_10814(value: String): class_2540 = value.toByteArray(Charsets.UTF_8).let { method_10804(it.size).put(*it) }
    /**
     * No length limit is checked here, unlike Minecraft, which rejects strings longer than 32767
     * characters.
     */
    fun method_19772() = String(take(method_10816()), Charsets.UTF_8)
    fun method_10805(text: class_2561) = method_10814(class_2561.class_2562.method_10867(text))
    fun method_10808(): class_2561 = class_2561.class_2562.method_10877(method_19772())

    fun method_10793(stack: class_1799): class_2540 {
        writeBoolean(!stack.method_7960())
        if (stack.method_7960()) return this
        // The item goes out as its identifier string here, whereas Minecraft writes the item's raw
        // registry id as a VarInt.
        method_10814(class_7923.field_41178.method_10221(stack.method_7909()).toString())
        return writeByte(stack.method_7947())
    }

    fun method_10819(): class_1799 {
        if (!readBoolean()) return class_1799.field_8037
        return class_1799(class_7923.field_41178.method_10223(class_2960(method_19772())), readByte().toInt())
    }
}
