// Stand-in for Minecraft 1.20.1's items and inventories (Item, ItemStack, Items, FoodComponent,
// ItemUsage, ActionResult, TypedActionResult, TooltipContext, EquipmentSlot, Hand, Arm, Inventory,
// SimpleInventory, DefaultedList, PlayerInventory, trade offers, stats and criteria), under their
// intermediary names.
package net.minecraft

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.LinkedHashMultimap
import com.google.common.collect.Multimap
import java.util.UUID

/** Item. */
open class class_1792(settings: class_1793) {
    private val maxCount = settings.maxCount
    private val food = settings.food

    fun method_7882() = maxCount
    fun method_19263() = food != null
    fun method_19264() = food
    fun method_7876() = "item." + class_7923.field_41178.method_10221(this).toString().replace(':', '.')

    /** Food is eaten when the player can eat; anything else passes. */
    open fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = user.method_5998(hand)
        val food = food ?: return class_1271.method_22430(stack)
        if (!user.method_7332(food.method_19233())) return class_1271.method_22431(stack)
        user.method_6019(hand)
        return class_1271.method_22428(stack)
    }

    open fun method_7861(stack: class_1799, world: class_1937, user: class_1309): class_1799 =
        if (food != null) user.method_18866(world, stack) else stack

    open fun method_7853(stack: class_1799) = if (food != null) class_1839.field_8950 else class_1839.field_8952
    /**
     * Food always takes 32 ticks here; vanilla gives 16 to snack foods, a flag this FoodComponent
     * does not carry.
     */
    open fun method_7881(stack: class_1799) = if (food != null) 32 else 0
    open fun method_7844(slot: class_1304): Multimap<class_1320, class_1322> = ImmutableMultimap.of()
    open fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309) = false
    open fun method_7851(stack: class_1799, world: class_1937?, tooltip: MutableList<class_2561>, context: class_1836) {}

    /** Settings. */
    open class class_1793 {
        internal var maxCount = 64
        internal var food: class_4174? = null

        fun method_7889(count: Int) = apply { maxCount = count }
        fun method_19265(food: class_4174) = apply { this.food = food }
    }

    companion object {
        @JvmField val field_8006: UUID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF")
        @JvmField val field_8001: UUID = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3")
    }
}

/** FoodComponent. */
class class_4174(private val hunger: Int, private val saturationModifier: Float, private val alwaysEdible: Boolean) {
    fun method_19230() = hunger
    fun method_19231() = saturationModifier
    fun method_19233() = alwaysEdible
}

/** ItemStack: an item, a count and NBT; attribute modifiers on the stack replace the item's own. */
class class_1799(private val stored: class_1792, private var count: Int) {
    constructor(item: class_1792) : this(item, 1)

    /** Air once the stack is empty, as vanilla's getItem, which every member asks. */
    private val item get() = if (count <= 0) class_1802.field_8162 else stored
    private var nbt: class_2487? = null

    fun method_7909(): class_1792 = item
    fun method_7947() = if (method_7960()) 0 else count
    fun method_7934(amount: Int) { count -= amount }
    fun method_7933(amount: Int) { count += amount }
    fun method_7960() = item === class_1802.field_8162
    fun method_31574(item: class_1792) = method_7909() === item
    fun method_7914() = item.method_7882()
    fun method_19267() = item.method_19263()
    fun method_7969() = nbt
    fun method_7948() = nbt ?: class_2487().also { nbt = it }

    fun method_7972(): class_1799 = if (method_7960()) field_8037 else class_1799(item, count).also { it.nbt = nbt?.method_10707() }
    fun method_7971(amount: Int): class_1799 {
        val taken = minOf(amount, count)
        val split = method_7972().also { it.count = taken }
        count -= taken
        return split
    }

    fun method_7913(world: class_1937, user: class_1657, hand: class_1268) = item.method_7836(world, user, hand)
    fun method_7910(world: class_1937, user: class_1309) = item.method_7861(this, world, user)
    fun method_7935() = item.method_7881(this)
    /**
     * This is always the item's translated name; vanilla's getName first shows a custom name from
     * the stack's display NBT.
     */
    fun method_7964(): class_2561 = class_2561.method_43471(item.method_7876())

    /**
     * This gives only the name and the item's own lines; vanilla's tooltip also lists
     * enchantments, attribute modifiers and other NBT-driven lines.
     */
    fun method_7950(player: class_1657?, context: class_1836): List<class_2561> =
        mutableListOf(method_7964()).also { item.method_7851(this, player?.method_37908(), it, context) }

    fun method_7916(attribute: class_1320, modifier: class_1322, slot: class_1304) {
        val list = method_7948().method_10554("AttributeModifiers", 10)
        list.add(modifier.method_26860().apply {
            method_10582("AttributeName", class_7923.field_41190.method_10221(attribute).toString())
            method_10582("Slot", slot.slotName)
        })
        method_7948().method_10566("AttributeModifiers", list)
    }

    fun method_7926(slot: class_1304): Multimap<class_1320, class_1322> {
        val nbt = nbt?.takeIf { it.method_10545("AttributeModifiers") } ?: return item.method_7844(slot)
        val modifiers = LinkedHashMultimap.create<class_1320, class_1322>()
        val list = nbt.method_10554("AttributeModifiers", 10)
        for (i in list.indices) {
            val entry = list.method_10602(i)
            if (entry.method_10558("Slot") != slot.slotName) continue
            class_7923.field_41190.method_10223(class_2960(entry.method_10558("AttributeName")))
                ?.let { modifiers.put(it, class_1322.method_26859(entry)) }
        }
        return modifiers
    }

    /**
     * This shows the full id, as "1 minecraft:bread", where vanilla's item prints only the path.
     */
    override fun toString() = "${method_7947()} ${class_7923.field_41178.method_10221(method_7909())}"

    companion object {
        @JvmField val field_8037 = class_1799(class_1802.field_8162, 0)
    }
}

/** Items: the vanilla items the mod and the stand-ins name. */
object class_1802 {
    private fun register(id: String, settings: class_1792.class_1793 = class_1792.class_1793()) =
        class_2378.method_10230(class_7923.field_41178, class_2960(id), class_1792(settings))

    @JvmField val field_8162 = register("air")
    @JvmField val field_8687 = register("emerald")
    @JvmField val field_8469 = register("glass_bottle")
    @JvmField val field_8606 = register("bone")
    @JvmField val field_8815 = register("shulker_shell")
    @JvmField val field_8107 = register("arrow")
    @JvmField val field_8229 = register("bread", class_1792.class_1793().method_19265(class_4174(5, 0.6f, false)))
    @JvmField val field_8288 = register("totem_of_undying", class_1792.class_1793().method_7889(1))
}

/** UseAction. */
enum class class_1839 { field_8952, field_8950, field_8946 }

/** ActionResult. */
enum class class_1269 {
    field_5812, field_21466, field_5811, field_5814
}

/** TypedActionResult. */
class class_1271<T>(private val result: class_1269, private val value: T) {
    fun method_5467() = result
    fun method_5466() = value

    companion object {
        @JvmStatic fun <T> method_22427(value: T) = class_1271(class_1269.field_5812, value)
        @JvmStatic fun <T> method_22428(value: T) = class_1271(class_1269.field_21466, value)
        @JvmStatic fun <T> method_22430(value: T) = class_1271(class_1269.field_5811, value)
        @JvmStatic fun <T> method_22431(value: T) = class_1271(class_1269.field_5814, value)
    }
}

/** ItemUsage. */
object class_5328 {
    @JvmStatic fun method_29282(world: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        player.method_6019(hand)
        return class_1271.method_22428(player.method_5998(hand))
    }
}

/** TooltipContext. */
interface class_1836 {
    companion object {
        @JvmField val field_41070: class_1836 = object : class_1836 {}
    }
}

/** EquipmentSlot. */
enum class class_1304(val slotName: String) {
    field_6173("mainhand"), field_6171("offhand"), field_6166("feet"), field_6172("legs"), field_6174("chest"), field_6169("head")
}

/** Hand. */
enum class class_1268 { field_5808, field_5810 }

/** Arm. */
enum class class_1306 {
    field_6182, field_6183;

    fun method_5928() = if (this == field_6182) field_6183 else field_6182
}

/** Clearable. */
interface class_3829 {
    fun method_5448()
}

/** Inventory. */
interface class_1263 : class_3829 {
    fun method_5439(): Int
    fun method_5442(): Boolean
    fun method_5438(slot: Int): class_1799
    fun method_5434(slot: Int, amount: Int): class_1799
    fun method_5441(slot: Int): class_1799
    fun method_5447(slot: Int, stack: class_1799)
    fun method_5431()
    fun method_5443(player: class_1657): Boolean
    fun method_5437(slot: Int, stack: class_1799): Boolean = true
}

/** DefaultedList: a fixed-size list whose empty places hold the default. */
class class_2371<E> private constructor(private val list: MutableList<E>) : java.util.AbstractList<E>() {
    override val size get() = list.size
    override fun get(index: Int) = list[index]
    override fun set(index: Int, element: E) = list.set(index, element)

    companion object {
        @JvmStatic fun <E> method_10213(size: Int, default: E) = class_2371(MutableList(size) { default })
    }
}

/** Slots of stacks, shared by SimpleInventory and PlayerInventory. */
abstract class StackSlots(size: Int) : class_1263 {
    protected val stacks: MutableList<class_1799> = class_2371.method_10213(size, class_1799.field_8037)

    override fun method_5439() = stacks.size
    override fun method_5442() = stacks.all { it.method_7960() }
    override fun method_5438(slot: Int) = stacks[slot]
    override fun method_5447(slot: Int, stack: class_1799) { stacks[slot] = stack }
    override fun method_5434(slot: Int, amount: Int): class_1799 = stacks[slot].method_7971(amount)
    override fun method_5441(slot: Int) = stacks[slot].also { stacks[slot] = class_1799.field_8037 }
    override fun method_5431() {}
    override fun method_5443(player: class_1657) = true
    override fun method_5448() { stacks.indices.forEach { stacks[it] = class_1799.field_8037 } }

    /** Moves as much of [stack] as fits into the first [limit] slots: onto equal stacks, then into empty ones. */
    protected fun insert(stack: class_1799, limit: Int = stacks.size) {
        for (i in 0 until limit) {
            val here = stacks[i]
            if (stack.method_7960()) return
            // Stacks merge only when neither has any NBT, whereas vanilla also merges stacks whose
            // NBT is equal.
            if (!here.method_7960() && here.method_7909() === stack.method_7909() && here.method_7969() == null && stack.method_7969() == null) {
                val moved = minOf(stack.method_7947(), here.method_7914() - here.method_7947())
                here.method_7933(moved); stack.method_7934(moved)
            }
        }
        for (i in 0 until limit) {
            if (stack.method_7960()) return
            if (stacks[i].method_7960()) stacks[i] = stack.method_7971(stack.method_7914())
        }
    }
}

/** SimpleInventory. */
class class_1277(size: Int) : StackSlots(size) {
    /** What does not fit comes back. */
    fun method_5491(stack: class_1799): class_1799 {
        val rest = stack.method_7972()
        insert(rest)
        return if (rest.method_7960()) class_1799.field_8037 else rest
    }
}

/** PlayerInventory: 36 main slots (the first 9 the hotbar), then 4 armor slots and the off hand. */
class class_1661(player: class_1657) : StackSlots(41) {
    private fun view(from: Int, size: Int): MutableList<class_1799> = object : java.util.AbstractList<class_1799>() {
        override val size get() = size
        override fun get(index: Int) = stacks[from + index]
        override fun set(index: Int, element: class_1799) = stacks.set(from + index, element)
    }

    @JvmField val field_7547 = view(0, 36)
    @JvmField val field_7548 = view(36, 4)
    @JvmField val field_7544 = view(40, 1)
    @JvmField var field_7545 = 0

    fun method_7391(): class_1799 = stacks[field_7545]

    /** True when the whole stack went in; what did not fit stays in [stack]. */
    fun method_7394(stack: class_1799): Boolean {
        // This fills main slots 0 to 35 in order, whereas vanilla first tops up the selected
        // hotbar stack and the off hand, and puts a damaged item whole into an empty slot.
        insert(stack, 36)
        return stack.method_7960()
    }

    fun method_7373(scroll: Double) {
        field_7545 = Math.floorMod(field_7545 - Math.signum(scroll).toInt(), 9)
    }
}

/** Merchant. */
interface class_1915 {
    fun method_8264(): class_1916
}

/** TradeOffer. */
class class_1914(buyItem: class_1799, private val sellItem: class_1799, maxUses: Int, merchantExperience: Int, priceMultiplier: Float) {
    /**
     * Only the sell item is kept here; the other constructor arguments are dropped, whereas
     * vanilla's offer keeps and reports them all.
     */
    fun method_8250() = sellItem
}

/** TradeOfferList. */
class class_1916 : ArrayList<class_1914>()

/** StatType: a stat per value. */
class class_3448<T> {
    /**
     * This makes a new Stat on each call, whereas vanilla's StatType hands back the same Stat for
     * the same value.
     */
    fun method_14956(value: T) = class_3445<T>()
}

/** Stat: the stand-in counts no statistics, so a stat holds nothing. */
class class_3445<T>

/** Stats. */
object class_3468 {
    @JvmField val field_15372 = class_3448<class_1792>()
}

/** ConsumeItemCriterion: advancements are not part of the stand-in, so triggering it grants nothing. */
class class_2010 {
    fun method_8821(player: class_3222, stack: class_1799) {}
}

/** Criteria. */
object class_174 {
    @JvmField val field_1198 = class_2010()
}
