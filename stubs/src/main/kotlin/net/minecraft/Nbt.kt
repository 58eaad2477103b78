// Stand-in for Minecraft 1.20.1's NBT (NbtElement, NbtCompound, NbtList), under their
// intermediary names: plain in-memory maps and lists, no binary form.
package net.minecraft

import java.util.UUID

/** NbtElement. */
interface class_2520 {
    fun method_10707(): class_2520
}

/** NbtCompound over a map of keys to primitives, strings and nested elements. */
class class_2487 : class_2520 {
    private val values = LinkedHashMap<String, Any>()

    fun method_10582(key: String, value: String) { values[key] = value }
    fun method_10569(key: String, value: Int) { values[key] = value }
    fun method_10548(key: String, value: Float) { values[key] = value }
    fun method_10544(key: String, value: Long) { values[key] = value }
    fun method_10556(key: String, value: Boolean) { values[key] = value }
    fun method_10549(key: String, value: Double) { values[key] = value }
    fun method_25927(key: String, value: UUID) { values[key] = value }
    fun method_10566(key: String, value: class_2520): class_2520? = values.put(key, value) as? class_2520

    fun method_10558(key: String) = values[key] as? String ?: ""
    fun method_10550(key: String) = (values[key] as? Number)?.toInt() ?: 0
    fun method_10583(key: String) = (values[key] as? Number)?.toFloat() ?: 0f
    fun method_10537(key: String) = (values[key] as? Number)?.toLong() ?: 0L
    fun method_10577(key: String) = values[key] as? Boolean ?: false
    fun method_10574(key: String) = (values[key] as? Number)?.toDouble() ?: 0.0
    fun method_25926(key: String) = values[key] as UUID
    fun method_10562(key: String) = values[key] as? class_2487 ?: class_2487()
    /**
     * The element type is ignored here, so a list of any type is returned, whereas Minecraft gives
     * an empty list when the stored list's type differs.
     */
    fun method_10554(key: String, type: Int) = values[key] as? class_2499 ?: class_2499()
    fun method_10545(key: String) = key in values
    fun method_10541(): Set<String> = values.keys

    override fun method_10707(): class_2487 = class_2487().also { copy ->
        values.forEach { (k, v) -> copy.values[k] = if (v is class_2520) v.method_10707() else v }
    }
}

/** NbtList. */
class class_2499 : java.util.AbstractList<class_2520>(), class_2520 {
    private val list = ArrayList<class_2520>()

    override val size get() = list.size
    override fun get(index: Int) = list[index]
    /**
     * No element-type check is made here, unlike Minecraft's NbtList, which throws when an
     * element's type differs from the list's.
     */
    override fun add(index: Int, element: class_2520) = list.add(index, element)
    override fun set(index: Int, element: class_2520) = list.set(index, element)
    override fun removeAt(index: Int) = list.removeAt(index)

    /**
     * An index out of range or a non-compound element throws here, unlike Minecraft, which returns
     * an empty compound.
     */
    fun method_10602(index: Int) = list[index] as class_2487
    override fun method_10707() = class_2499().also { copy -> list.forEach { copy.add(it.method_10707()) } }
}
