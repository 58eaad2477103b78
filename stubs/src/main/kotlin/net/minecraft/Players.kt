// Stand-in for Minecraft 1.20.1's players and their server side (PlayerEntity, ServerPlayerEntity,
// PlayerAbilities, HungerManager, ServerPlayerInteractionManager,
// ServerPlayNetworkHandler, ClientConnection, screen handlers, chat messages), under their
// intermediary names. Server players keep the messages and custom payloads they were sent, so a
// run can read them.
package net.minecraft

import com.mojang.authlib.GameProfile
import java.util.OptionalInt
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.minecraft.server.MinecraftServer

/** PlayerAbilities. */
class class_1656 {
    @JvmField var field_7477 = false
    @JvmField var field_7480 = false
}

/** HungerManager: food level (a vampire's blood, which may pass 20), saturation and exhaustion. */
class class_1702 {
    private var foodLevel = 20
    private var saturation = 5f
    private var exhaustion = 0f

    fun method_7586() = foodLevel
    fun method_7580(level: Int) { foodLevel = level }
    fun method_7587() = foodLevel < 20
    fun method_7585(food: Int, saturationModifier: Float) {
        foodLevel = minOf(food + foodLevel, 20)
        saturation = minOf(saturation + food * saturationModifier * 2f, foodLevel.toFloat())
    }
    fun method_7579(item: class_1792, stack: class_1799) {
        item.method_19264()?.let { method_7585(it.method_19230(), it.method_19231()) }
    }
    fun method_7583(amount: Float) { exhaustion = minOf(exhaustion + amount, 40f) }

    /** Each 4 exhaustion costs a point of saturation, or of food once saturation is gone. */
    fun method_7588(player: class_1657) {
        if (exhaustion <= 4f) return
        exhaustion -= 4f
        if (saturation > 0f) saturation = maxOf(saturation - 1f, 0f) else foodLevel = maxOf(foodLevel - 1, 0)
    }

    fun method_7584(nbt: class_2487) {
        foodLevel = nbt.method_10550("foodLevel")
        saturation = nbt.method_10583("foodSaturationLevel")
        exhaustion = nbt.method_10583("foodExhaustionLevel")
    }

    fun method_7582(nbt: class_2487) {
        nbt.method_10569("foodLevel", foodLevel)
        nbt.method_10548("foodSaturationLevel", saturation)
        nbt.method_10548("foodExhaustionLevel", exhaustion)
    }
}

/** PlayerEntity. */
abstract class class_1657(world: class_1937, private val profile: GameProfile) : class_1309(class_1299.field_6097, world) {
    private val inventory = class_1661(this)
    private val abilities = class_1656()
    private val hunger = class_1702()
    private var mainArm = class_1306.field_6183
    private var lastAttackedTicks = 0
    @JvmField val field_7498 = class_1723()
    @JvmField var field_7512: class_1703 = field_7498

    init {
        method_5826(profile.id)
    }

    fun method_7334() = profile
    fun method_31548() = inventory
    fun method_31549() = abilities
    fun method_7344() = hunger
    fun method_7337() = abilities.field_7477
    fun method_7325() = false
    override fun method_6068() = mainArm
    override fun method_5476(): class_2561 = class_2561.method_43470(profile.name)
    /** Counts a statistic up: the stand-in keeps no statistics, as nothing reads them. */
    fun method_7259(stat: class_3445<*>) {}

    abstract fun method_7353(message: class_2561, overlay: Boolean)

    fun method_7317() = method_6032() > 0f && method_6032() < method_6063()
    fun method_7322(exhaustion: Float) { if (!abilities.field_7480 && !method_37908().field_9236) hunger.method_7583(exhaustion) }
    fun method_7332(ignoreHunger: Boolean) = abilities.field_7480 || ignoreHunger || hunger.method_7587()
    override fun method_5679(source: class_1282) = abilities.field_7480 && !source.method_48789(class_8103.field_42242)

    override fun method_6118(slot: class_1304): class_1799 = when (slot) {
        class_1304.field_6173 -> inventory.method_7391()
        class_1304.field_6171 -> inventory.field_7544[0]
        else -> inventory.field_7548[slot.ordinal - 2]
    }

    override fun method_5673(slot: class_1304, stack: class_1799) {
        when (slot) {
            class_1304.field_6173 -> inventory.field_7547[inventory.field_7545] = stack
            class_1304.field_6171 -> inventory.field_7544[0] = stack
            else -> inventory.field_7548[slot.ordinal - 2] = stack
        }
    }

    override fun method_18866(world: class_1937, stack: class_1799): class_1799 {
        hunger.method_7579(stack.method_7909(), stack)
        if (!abilities.field_7477) stack.method_7934(1)
        return stack
    }

    fun method_7279() = (1.0 / method_26825(class_5134.field_23723) * 20.0).toFloat()
    fun method_7261(baseTime: Float) = ((lastAttackedTicks + baseTime) / method_7279()).coerceIn(0f, 1f)
    fun method_7350() { lastAttackedTicks = 0 }

    /** Hits with the attack damage, weakened while the attack is still recharging. */
    fun method_7324(target: class_1297) {
        val progress = method_7261(0.5f)
        val damage = method_26825(class_5134.field_23721).toFloat() * (0.2f + progress * progress * 0.8f)
        method_7350()
        if (target.method_5643(method_48923().method_48802(this), damage) && target is class_1309) {
            method_6047().let { it.method_7909().method_7873(it, target, this) }
        }
    }

    /** Uses an entity: the Fabric callback first, as the game's interaction handling does. */
    fun method_7287(entity: class_1297, hand: class_1268): class_1269 {
        val result = UseEntityCallback.EVENT.invoker().interact(this, method_37908(), hand, entity, null)
        return if (result != class_1269.field_5811) result else entity.method_5688(this, hand)
    }

    fun method_7328(stack: class_1799, retainOwnership: Boolean): class_1542? {
        if (stack.method_7960()) return null
        return class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack).also { method_37908().method_8649(it) }
    }

    open fun method_17355(factory: class_3908?): OptionalInt = OptionalInt.empty()

    override fun method_5773() {
        super.method_5773()
        if (!method_37908().field_9236) hunger.method_7588(this)
        lastAttackedTicks++
    }

    override fun method_5652(nbt: class_2487) {
        super.method_5652(nbt)
        hunger.method_7582(nbt)
    }

    override fun method_5749(nbt: class_2487) {
        super.method_5749(nbt)
        hunger.method_7584(nbt)
    }
}

/** CommandOutput. */
interface class_2165 {
    fun method_43496(message: class_2561)
}

/** ServerPlayerEntity: keeps what it was sent. */
open class class_3222(@JvmField val field_13995: MinecraftServer, world: class_3218, profile: GameProfile) : class_1657(world, profile), class_2165 {
    @JvmField val field_13974 = class_3225(this)
    @JvmField var field_13987: class_3244 = class_3244(field_13995, class_2535(), this)
    /** Every message the player was sent (chat, system and overlay). */
    val messages = ArrayList<class_2561>()
    /** Every custom payload the player was sent, by channel. */
    val packets = ArrayList<Pair<class_2960, class_2540>>()
    private var syncId = 0

    fun method_51469() = method_37908() as class_3218
    override fun method_5682() = field_13995
    override fun method_7353(message: class_2561, overlay: Boolean) { messages += message }
    override fun method_43496(message: class_2561) { messages += message }

    fun method_5671() = class_2168(field_13995, this, if (field_13995.method_3760().method_14569(method_7334())) 4 else 0)

    override fun method_17355(factory: class_3908?): OptionalInt {
        val handler = factory?.createMenu(++syncId, method_31548(), this) ?: return OptionalInt.empty()
        field_7512 = handler
        return OptionalInt.of(syncId)
    }

    /** Takes over the old player's state on respawn (all of it when [alive]), then tells the mods. */
    fun method_14203(old: class_3222, alive: Boolean) {
        if (alive) {
            for (i in 0 until old.method_31548().method_5439()) method_31548().method_5447(i, old.method_31548().method_5438(i))
            method_6033(old.method_6032())
            method_7344().method_7580(old.method_7344().method_7586())
        }
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(old, this, alive)
    }

    override fun method_6078(source: class_1282) {
        field_13995.method_3760().method_43514(source.method_5506(this), false)
        super.method_6078(source)
    }
}

/** ServerPlayerInteractionManager: using the item in a hand. */
class class_3225(player: class_3222) {
    /** The Fabric callback first, then the item's own use; the hand gets the stack the use gives back. */
    fun method_14256(player: class_3222, world: class_1937, stack: class_1799, hand: class_1268): class_1269 {
        val callback = UseItemCallback.EVENT.invoker().interact(player, world, hand)
        if (callback.method_5467() != class_1269.field_5811) return callback.method_5467()
        val result = stack.method_7913(world, player, hand)
        player.method_6122(hand, result.method_5466())
        return result.method_5467()
    }
}

/** ClientConnection: hands custom payloads to the client joined on the other end, if any. */
class class_2535 {
    var receiver: ((class_2960, class_2540) -> Unit)? = null
}

/** PositionFlag. */
enum class class_2709 { field_12400, field_12398, field_12403 }

/** ServerPlayNetworkHandler. */
class class_3244(private val server: MinecraftServer, val connection: class_2535, @JvmField var field_14140: class_3222) {
    /** Sends a vanilla packet: the stand-in's client handles none of them, so it goes nowhere. */
    fun method_14364(packet: class_2596<*>) {}

    /** Moves the player; coordinates whose flag is given are relative to where it stands. */
    fun method_14360(x: Double, y: Double, z: Double, yaw: Float, pitch: Float, relative: Set<class_2709>) {
        val p = field_14140
        p.method_5808(
            if (class_2709.field_12400 in relative) p.method_23317() + x else x,
            if (class_2709.field_12398 in relative) p.method_23318() + y else y,
            if (class_2709.field_12403 in relative) p.method_23321() + z else z, yaw, pitch,
        )
    }

    /** A chat message from this player, broadcast through the player manager. */
    fun method_44155(message: class_7471) =
        server.method_3760().method_43673(message, field_14140, class_2556.method_44835(field_14140.method_5476()))

    fun method_45170(message: class_7471, params: class_2556.class_7602) { field_14140.messages += message.method_46291() }
}

/** SignedMessage, without signatures. */
class class_7471(private val content: class_2561) {
    fun method_46291() = content

    companion object {
        @JvmStatic fun method_45041(content: String) = class_7471(class_2561.method_43470(content))
    }
}

/** MessageType. */
class class_2556 {
    /** Parameters: who a message is from. */
    class class_7602(val name: class_2561)

    companion object {
        @JvmStatic fun method_44835(name: class_2561) = class_7602(name)
    }
}

/** ScreenHandler. */
open class class_1703(type: class_3917?, syncId: Int) {
    /** Sends the slots' changes: the stand-in's screens read the handler itself, so there is nothing to send. */
    fun method_7623() {}
}

/** PlayerScreenHandler. */
class class_1723 : class_1703(null, 0)

/** ScreenHandlerType. */
class class_3917 {
    companion object {
        @JvmField val field_18664 = class_3917()
        @JvmField val field_18667 = class_3917()
    }
}

/** GenericContainerScreenHandler: a chest screen over an inventory. */
class class_1707(type: class_3917, syncId: Int, playerInventory: class_1661, private val inventory: class_1263, rows: Int) : class_1703(type, syncId) {
    fun method_7629() = inventory
}

/** ScreenHandlerFactory. */
fun interface class_1270 {
    fun createMenu(syncId: Int, inventory: class_1661, player: class_1657): class_1703?
}

/** NamedScreenHandlerFactory. */
interface class_3908 : class_1270, class_1275

/** SimpleNamedScreenHandlerFactory. */
class class_747(private val base: class_1270, private val name: class_2561) : class_3908 {
    override fun createMenu(syncId: Int, inventory: class_1661, player: class_1657) = base.createMenu(syncId, inventory, player)
    override fun method_5476() = name
}
