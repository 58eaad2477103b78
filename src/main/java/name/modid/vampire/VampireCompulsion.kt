package name.modid.vampire

import name.modid.TvdVampires
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1263
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_1646
import net.minecraft.class_1657
import net.minecraft.class_1707
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2709
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3917
import net.minecraft.class_3988
import net.minecraft.class_5134
import net.minecraft.class_747
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer
import java.util.UUID
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Compulsion: a vampire's command over another mind. Orders are enforced
 * mechanically through command tags: not eating, not moving, not speaking,
 * not attacking the compelling vampire, and killing on command.
 */
object VampireCompulsion {

    val MENU_PACKET = TvdVampires.id("compel_menu")
    val COMMAND_PACKET = TvdVampires.id("compel_command")
    val KILL_OPTIONS_REQUEST = TvdVampires.id("compel_kill_options_request")
    val KILL_OPTIONS_PACKET = TvdVampires.id("compel_kill_options")

    // menu buttons ↔ server commands
    const val COMMAND_NO_EAT = 0
    const val COMMAND_CAN_EAT = 1
    const val COMMAND_NO_MOVE = 2
    const val COMMAND_CAN_MOVE = 3
    const val COMMAND_INVENTORY = 4
    const val COMMAND_NO_ATTACK = 5
    const val COMMAND_CAN_ATTACK = 6
    const val COMMAND_KILL = 7
    const val COMMAND_STOP_KILLING = 8
    const val COMMAND_NO_SPEAK = 9
    const val COMMAND_CAN_SPEAK = 10
    const val COMMAND_KILL_SELF = 11

    // state flags synced in the menu
    const val STATE_NO_EAT = 1
    const val STATE_NO_MOVE = 2
    const val STATE_NO_ATTACK = 4
    const val STATE_NO_SPEAK = 8
    const val STATE_KILLING = 16

    // kill-order target kinds
    const val KIND_PLAYER = 0
    const val KIND_TYPE = 1

    // kill count meaning "no limit"
    const val COUNT_ALL = -1

    const val TAG_NO_EAT = "tvd.compel.no_eat"
    const val TAG_NO_MOVE = "tvd.compel.no_move"
    const val TAG_NO_SPEAK = "tvd.compel.no_speak"
    private const val TAG_NO_ATTACK = "tvd.compel.no_attack."
    private const val TAG_LOOT_READY = "tvd.compel.loot_ready"

    private const val RANGE = 6.0
    private const val COMMAND_RANGE = 10.0
    private const val KILL_SEARCH = 32.0

    private val IMMUNE = setOf(
        class_1299.field_6137, class_1299.field_6098, class_1299.field_6076,
        class_1299.field_6119, class_1299.field_6116, class_1299.field_6047,
        class_1299.field_6147
    )
    /**
     * This fixed id is shared by the rooting pass in tick() and COMMAND_CAN_MOVE, so both write
     * the same modifier.
     */
    private val STILL_ID = UUID.fromString("7f2b9d4e-3a6c-4e81-b5d2-0c9a8e7f1b62")

    // vampire uuid → compelled uuid
    private val sessions = HashMap<UUID, UUID>()

    // compelled entity uuid → its kill order
    private val killOrders = HashMap<UUID, KillOrder>()

    // victim uuid → vampire uuid: villagers ordered to stop breathing
    private val suffocating = HashMap<UUID, UUID>()

    /** One compelled kill job: what to kill, how many left, and the current victim. */
    private class KillOrder(
        val kind: Int,          // KIND_PLAYER / KIND_TYPE
        val id: String,         // player uuid or entity-type id
        var remaining: Int,     // victims still to kill
        var current: UUID? = null,
        var idleTicks: Int = 0  // consecutive ticks without finding a target
    )

    /**
     * A view over a compelled entity's own items: the first `usable` slots map
     * to real storage, any slots after them stay empty and reject items.
     */
    private class ViewContainer(
        private val size: Int,
        private val getItem: (Int) -> class_1799,
        private val setItem: (Int, class_1799) -> Unit,
        private val isValid: (class_1657) -> Boolean,
        private val usable: Int
    ) : class_1263 {
        override fun method_5439() = size
        // Only the usable slots count, because the padding slots are always empty.
        override fun method_5442() = (0 until usable).all { getItem(it).method_7960() }
        override fun method_5438(slot: Int): class_1799 = if (slot < usable) getItem(slot) else class_1799.field_8037
        // Splits count items off the stored stack and writes the remainder back to the same slot.
        override fun method_5434(slot: Int, count: Int): class_1799 {
            if (slot >= usable) return class_1799.field_8037
            val stack = getItem(slot)
            if (stack.method_7960()) return class_1799.field_8037
            val taken = stack.method_7971(count)
            setItem(slot, stack)
            return taken
        }

        override fun method_5441(slot: Int): class_1799 {
            if (slot >= usable) return class_1799.field_8037
            val stack = getItem(slot)
            setItem(slot, class_1799.field_8037)
            return stack
        }

        override fun method_5447(slot: Int, stack: class_1799) {
            if (slot < usable) setItem(slot, stack)
        }

        // Padding slots refuse every item, so nothing can be placed there.
        override fun method_5437(slot: Int, stack: class_1799) = slot < usable
        override fun method_5431() {}
        override fun method_5443(player: class_1657) = isValid(player)
        // Clearing touches only the usable slots.
        override fun method_5448() {
            for (i in 0 until usable) setItem(i, class_1799.field_8037)
        }
    }

    fun register() {
        // The read order must match the sender: target entity id, then command, then kind, id and
        // count only for COMMAND_KILL.
        ServerPlayNetworking.registerGlobalReceiver(COMMAND_PACKET) { server, player, _, buf, _ ->
            val targetId = buf.method_10816()
            val command = buf.method_10816()
            var kind = KIND_PLAYER
            var id = ""
            var count = 1
            if (command == COMMAND_KILL) {
                kind = buf.method_10816()
                id = buf.method_19772()
                count = buf.method_10816()
            }
            // The command is run on the server thread through execute rather than in the receiver.
            server.execute { applyCommand(player, targetId, command, kind, id, count) }
        }

        ServerPlayNetworking.registerGlobalReceiver(KILL_OPTIONS_REQUEST) { server, player, _, buf, _ ->
            val targetId = buf.method_10816()
            server.execute { sendKillOptions(player, targetId) }
        }

        ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }

        // "can't eat" order: using food is refused
        UseItemCallback.EVENT.register { player, _, hand ->
            val stack = player.method_5998(hand)
            // Only food is refused, and every other item use passes on.
            if (player.method_5752().contains(TAG_NO_EAT) && stack.method_19267()) {
                // The thought is sent only from the server side, so it appears once.
                if (!player.method_37908().field_9236) player.method_7353(compelledThought("cant_eat"), true)
                class_1271.method_22431(stack)
            } else class_1271.method_22430(stack)
        }

        // "can't speak" order: chat and command messages are blocked server-side
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register { _, sender, _ -> allowSpeech(sender) }
        // Messages whose source is not a player are always allowed.
        ServerMessageEvents.ALLOW_COMMAND_MESSAGE.register { _, source, _ ->
            val player = source.method_44023() ?: return@register true
            allowSpeech(player)
        }
    }

    /** Lets the message through, unless [player] is under a "can't speak" order. */
    private fun allowSpeech(player: class_3222): Boolean = when {
        !player.method_5752().contains(TAG_NO_SPEAK) -> true
        else -> {
            player.method_7353(compelledThought("cant_speak"), true)
            false
        }
    }

    /** Styled inner thought shown to a compelled player. */
    private fun compelledThought(key: String): class_2561 =
        class_2561.method_43471("message.tvd-vampires.$key").method_27695(class_124.field_1056, class_124.field_1080)

    /** True if [attacker] is forbidden from hitting [target] by the vampire's order. */
    @JvmStatic
    fun forbidsAttack(attacker: class_1309, target: class_1309): Boolean =
        attacker.method_5752().contains(TAG_NO_ATTACK + target.method_5845())

    /** True if [player] is under the "can't eat" order. */
    @JvmStatic
    fun forbidsEating(player: class_1657): Boolean = player.method_5752().contains(TAG_NO_EAT)

    /** True if [entity] is under the "can't move" order. */
    @JvmStatic
    fun isStill(entity: class_1309): Boolean = entity.method_5752().contains(TAG_NO_MOVE)

    /** True while a vampire drives [mob] with a "kill" order. */
    @JvmStatic
    fun hasKillOrder(mob: class_1308): Boolean = killOrders.containsKey(mob.method_5667())

    /** Immune entity types, vampires and players in creative or spectator mode can't be compelled. */
    fun canBeCompelled(target: class_1309) =
        target.method_5864() !in IMMUNE && (target !is class_1657
            || (!Vampirism.isVampire(target) && !target.method_7337() && !target.method_7325()))

    fun start(vampire: class_3222, target: class_1309) {
        if (!canBeCompelled(target)) {
            VampireAbilities.message(vampire, if (target is class_1657) "cant_compel_vampire" else "cant_compel")
            return
        }
        // Starting needs 6 blocks and line of sight. Later commands accept up to COMMAND_RANGE
        // (10) in compelledTarget.
        if (vampire.method_5739(target) > RANGE || !vampire.method_6057(target)) {
            VampireAbilities.message(vampire, "no_target")
            return
        }

        if (target is class_1657) {
            // compulsion needs eye contact: the target must be roughly facing the vampire
            val toVampire = vampire.method_33571().method_1020(target.method_33571()).method_1029()
            // The look vector dotted with the unit vector toward the vampire must be at least 0.6,
            // which means facing within about 53 degrees of the vampire.
            if (target.method_5720().method_1026(toVampire) < 0.6) {
                VampireAbilities.message(vampire, "no_eye_contact", target.method_5476())
                return
            }
            target.method_7353(
                class_2561.method_43469("message.tvd-vampires.being_compelled", vampire.method_5476())
                    .method_27695(class_124.field_1056, class_124.field_1080), true
            )
        } else if (target is class_1308) {
            target.method_5988().method_6226(vampire, 90.0f, 90.0f)
        }

        // There is one session per vampire, so compelling someone new replaces the previous
        // target. A session is removed only when the vampire is no longer online. Range and the
        // target's death are checked per command instead.
        sessions[vampire.method_5667()] = target.method_5667()
        vampire.method_37908().method_43128(
            null, vampire.method_23317(), vampire.method_23318(), vampire.method_23321(),
            class_3417.field_14738, class_3419.field_15248, 0.5f, 1.6f
        )
        sendMenu(vampire, target)
    }

    /** Current command flags, as shown on the vampire's menu. */
    private fun state(target: class_1309, vampire: class_1657): Int {
        var flags = 0
        if (target.method_5752().contains(TAG_NO_EAT)) flags = flags or STATE_NO_EAT
        if (target.method_5752().contains(TAG_NO_MOVE)) flags = flags or STATE_NO_MOVE
        // The no-attack tag carries this vampire's uuid, so this bit reports only this vampire's
        // protection. For example, no eat plus no speak gives 1 | 8 = 9.
        if (target.method_5752().contains(TAG_NO_ATTACK + vampire.method_5845())) flags = flags or STATE_NO_ATTACK
        if (target.method_5752().contains(TAG_NO_SPEAK)) flags = flags or STATE_NO_SPEAK
        if (killOrders.containsKey(target.method_5667())) flags = flags or STATE_KILLING
        return flags
    }

    private fun sendMenu(vampire: class_3222, target: class_1309) {
        val buf = PacketByteBufs.create()
        buf.method_10804(target.method_5628())
        buf.method_10805(target.method_5476())
        buf.method_10804(state(target, vampire))
        ServerPlayNetworking.send(vampire, MENU_PACKET, buf)
    }

    /** Resolves a compelled target by entity id for [vampire], or null if the session is gone. */
    private fun compelledTarget(vampire: class_3222, targetId: Int): class_1309? {
        val target = vampire.method_37908().method_8469(targetId) as? class_1309 ?: return null
        if (sessions[vampire.method_5667()] != target.method_5667() || !target.method_5805() ||
            vampire.method_5739(target) > COMMAND_RANGE
        ) return null
        return target
    }

    private fun applyCommand(vampire: class_3222, targetId: Int, command: Int, kind: Int, id: String, count: Int) {
        // Any player can send this packet, so vampire status and a live, in-range session are
        // checked here before anything changes.
        if (!Vampirism.isVampire(vampire)) return
        val target = compelledTarget(vampire, targetId)
        if (target == null) {
            VampireAbilities.message(vampire, "compel_lost")
            return
        }

        // Each command number needs a matching "compel.tvd-vampires.say.N" translation key.
        val spokenOrder = class_2561.method_43471("compel.tvd-vampires.say.$command")
        // Unknown command numbers reach the else branch and return with no message and no menu
        // refresh.
        when (command) {
            COMMAND_NO_EAT -> target.method_5780(TAG_NO_EAT)
            COMMAND_CAN_EAT -> target.method_5738(TAG_NO_EAT)
            COMMAND_NO_MOVE -> target.method_5780(TAG_NO_MOVE)
            COMMAND_CAN_MOVE -> {
                target.method_5738(TAG_NO_MOVE)
                // clear the rooting modifier right away instead of waiting for the periodic refresh
                Modifiers.set(
                    target, class_5134.field_23719, STILL_ID, "Compelled", 0.0,
                    class_1322.class_1323.field_6331
                )
            }
            COMMAND_NO_SPEAK -> {
                target.method_5780(TAG_NO_SPEAK)
                // Only non-players are silenced here. Players are stopped by allowSpeech.
                if (target !is class_1657) target.method_5803(true) // non-players are muted
            }
            COMMAND_CAN_SPEAK -> {
                target.method_5738(TAG_NO_SPEAK)
                if (target !is class_1657) target.method_5803(false)
            }
            COMMAND_KILL_SELF -> killSelf(target, vampire)
            COMMAND_INVENTORY -> openInventory(vampire, target)
            COMMAND_NO_ATTACK -> {
                // The tag ends with the vampire's uuid string, so one target can spare several
                // vampires independently. forbidsAttack checks the same suffix.
                target.method_5780(TAG_NO_ATTACK + vampire.method_5845())
                // a mob already targeting the vampire must drop that target
                if (target is class_1308 && target.method_5968() === vampire) target.method_5980(null)
            }
            COMMAND_CAN_ATTACK -> target.method_5738(TAG_NO_ATTACK + vampire.method_5845())
            COMMAND_KILL -> startKillOrder(target, kind, id, count)
            COMMAND_STOP_KILLING -> {
                killOrders.remove(target.method_5667())
                if (target is class_1308) target.method_5980(null)
            }
            else -> return
        }

        vampire.method_7353(
            class_2561.method_43469("message.tvd-vampires.you_compel", target.method_5476(), spokenOrder)
                .method_27692(class_124.field_1079),
            true
        )
        if (target is class_3222) {
            target.method_7353(
                class_2561.method_43470("\"").method_10852(spokenOrder).method_27693("\"")
                    .method_27695(class_124.field_1056, class_124.field_1080), true
            )
        }
        // There is no menu refresh after opening the inventory screen, after a kill-self order, or
        // once the target has died.
        if (command != COMMAND_INVENTORY && command != COMMAND_KILL_SELF && target.method_5805()) sendMenu(vampire, target)
    }

    /**
     * Opens a chest screen over the compelled entity's items: a player's whole
     * inventory, a villager's own inventory, or any other entity's equipment
     * slots. It stays usable while the target lives and is within 10 blocks.
     */
    private fun openInventory(vampire: class_3222, target: class_1309) {
        val canSee: (class_1657) -> Boolean = { p -> target.method_5805() && p.method_5739(target) < COMMAND_RANGE }
        val title = class_2561.method_43469("container.tvd-vampires.compelled_inventory", target.method_5476())

        val (container, rows) = when (target) {
            is class_1657 -> {
                // the player's own inventory, five rows
                val inventory = target.method_31548()
                // 45 slots give five full rows. Slots beyond the player's inventory size are
                // padding.
                ViewContainer(45, inventory::method_5438, inventory::method_5447, canSee, inventory.method_5439()) to 5
            }
            is class_3988 -> {
                // seeded with loot on first open
                fillVillagerLoot(target)
                val inventory = target.method_35199()
                ViewContainer(9, inventory::method_5438, inventory::method_5447, canSee, inventory.method_5439()) to 1
            }
            else -> {
                // the equipment slots in a single row
                val slots = listOf(
                    class_1304.field_6173, class_1304.field_6171, class_1304.field_6169, class_1304.field_6174,
                    class_1304.field_6172, class_1304.field_6166
                )
                // The six equipment slots fill slots 0-5 of a 9-wide row, and slots 6-8 are
                // padding.
                ViewContainer(
                    9, { i -> target.method_6118(slots[i]) },
                    { i, s -> target.method_5673(slots[i], s) }, canSee, slots.size
                ) to 1
            }
        }
        // The menu type must match the container size: 5 rows for 45 slots, 1 row for 9.
        val type = if (rows == 5) class_3917.field_18667 else class_3917.field_18664
        vampire.method_17355(class_747({ syncId, inv, _ ->
            class_1707(type, syncId, inv, container, rows)
        }, title))
    }

    /** Seeds a villager's inventory once: a random stack of one item plus a copy of every trade result. */
    private fun fillVillagerLoot(villager: class_3988) {
        // The tag is added before filling, so loot is seeded only once per villager, however often
        // the screen is opened.
        if (villager.method_5752().contains(TAG_LOOT_READY)) return
        villager.method_5780(TAG_LOOT_READY)
        val inventory = villager.method_35199()
        // This gives between 3 and 16 items, since nextInt(14) yields 0 to 13.
        inventory.method_5491(class_1799(class_1802.field_8687, 3 + villager.method_6051().method_43048(14)))
        for (offer in villager.method_8264()) {
            val result = offer.method_8250().method_7972()
            // Empty results and results of that same item are skipped.
            if (!result.method_7960() && !result.method_31574(class_1802.field_8687)) inventory.method_5491(result)
        }
    }

    private fun startKillOrder(target: class_1309, kind: Int, id: String, count: Int) {
        if (!isKillIdValid(kind, id)) return
        // A count of COUNT_ALL becomes Int.MAX_VALUE, so that order ends only by STOP_KILLING,
        // kill-self or idling out. Any other count below 1 is raised to 1, so 0 or -5 both mean
        // one victim.
        killOrders[target.method_5667()] = KillOrder(kind, id, if (count == COUNT_ALL) Int.MAX_VALUE else count.coerceAtLeast(1))
        if (target is class_3222) equipBestWeapon(target)
    }

    /** True if [id] parses as a player uuid or an entity-type id, as [kind] requires. */
    private fun isKillIdValid(kind: Int, id: String): Boolean =
        if (kind == KIND_PLAYER) runCatching { UUID.fromString(id) }.isSuccess
        else class_2960.method_12829(id) != null

    // ---- kill options for the vampire's menu ------------------

    /** Sends up to 8 kill options around the compelled target: single players and mob types, nearest first. */
    private fun sendKillOptions(vampire: class_3222, targetId: Int) {
        val target = compelledTarget(vampire, targetId) ?: return
        val world = target.method_37908()

        // one read of the surroundings; both the player and the mob list derive from it
        val nearby = world.method_8390(
            class_1309::class.java, target.method_5829().method_1014(KILL_SEARCH)
        ) { it.method_5805() && it !== target && it !== vampire &&
                !(it is class_1657 && (it.method_7337() || it.method_7325())) }

        // The shared list already excludes the target, the vampire and players in creative or
        // spectator mode.
        val options = mutableListOf<Option>()

        // every nearby player, each individually targetable
        for (player in nearby.filterIsInstance<class_1657>()) {
            // Distances are squared, which sorts in the same order as real distances.
            val distance = player.method_5858(target)
            options += Option(KIND_PLAYER, player.method_5845(), player.method_5476(), 1, distance)
        }

        // nearby mobs grouped by type
        for ((type, group) in nearby.filterNot { it is class_1657 }.groupBy { it.method_5864() }) {
            val id = class_7923.field_41177.method_10221(type).toString()
            // A mob type is placed by its nearest member and reports the whole group's size as its
            // count.
            val distance = group.minOf { it.method_5858(target) }
            options += Option(KIND_TYPE, id, type.method_5897(), group.size, distance)
        }

        options.sortBy { it.distance }
        // Only the 8 nearest options are sent, with players and mob types mixed.
        val chosen = options.take(8)

        // Layout: target id, option count, then kind, id, name and count for each option.
        val buf = PacketByteBufs.create()
        buf.method_10804(targetId)
        buf.method_10804(chosen.size)
        for (o in chosen) {
            buf.method_10804(o.kind)
            buf.method_10814(o.id)
            buf.method_10805(o.name)
            buf.method_10804(o.count)
        }
        ServerPlayNetworking.send(vampire, KILL_OPTIONS_PACKET, buf)
    }

    private class Option(val kind: Int, val id: String, val name: class_2561, val count: Int, val distance: Double)

    // ---- carrying out kill orders ----

    /**
     * The next living target for an order, or null when it is finished. Player
     * orders follow one named player; mob orders seek the nearest of their type
     * and move straight on to the next once one dies.
     */
    private fun findKillTarget(killer: class_1309, order: KillOrder): class_1309? {
        val world = killer.method_37908() as class_3218
        order.current?.let { id ->
            val alive = world.method_14190(id) as? class_1309
            if (alive != null && alive.method_5805()) return alive
            // A victim counts as done as soon as it can no longer be found alive in the killer's
            // world, whoever killed it. remaining drops by one per victim lost, not only per kill
            // by this killer.
            order.remaining--
            order.current = null
        }
        if (order.remaining <= 0) return null

        val next: class_1309? = if (order.kind == KIND_PLAYER) {
            // order.id passed isKillIdValid before the order was stored, so this parse does not
            // throw. The player must be alive, in the killer's world and not in creative or
            // spectator mode.
            world.method_8503().method_3760().method_14602(UUID.fromString(order.id))
                ?.takeIf { it.method_37908() == world && it.method_5805() && !it.method_7337() && !it.method_7325() }
        } else {
            // Here too the id already passed tryParse in isKillIdValid, so building the
            // identifier succeeds.
            val type = class_7923.field_41177.method_10223(class_2960(order.id))
            world.method_8390(
                class_1309::class.java, killer.method_5829().method_1014(KILL_SEARCH)
            ) { it.method_5864() == type && it.method_5805() && it !== killer }
                .minByOrNull { it.method_5858(killer) }
        }
        order.current = next?.method_5667()
        return next
    }

    /** A compelled mob steers toward its target and hits it when close. */
    @JvmStatic
    fun driveMob(mob: class_1308) {
        val order = killOrders[mob.method_5667()] ?: return
        val target = findKillTarget(mob, order)
        // Up to 200 consecutive empty searches are tolerated while kills remain. Once remaining
        // reaches 0, the order is dropped on the first empty search.
        if (target == null) {
            // nothing found right now: keep hunting while kills remain, give up after a while
            if (order.remaining > 0 && ++order.idleTicks <= 200) return
            killOrders.remove(mob.method_5667())
            return
        }
        order.idleTicks = 0

        // Rooted mobs still turn and strike, but they get no path.
        if (!isStill(mob)) mob.method_5942().method_6335(target, 1.3)
        mob.method_5988().method_6226(target, 30.0f, 30.0f)
        // tick navigation and controls right away so the order takes effect this tick
        mob.method_5942().method_6360()
        mob.method_5962().method_6240()
        mob.method_5988().method_6231()
        mob.method_5993().method_6234()

        // Reach grows with both widths. A 0.6-wide mob against a 0.6-wide target gives 0.6*2 + 0.6
        // + 0.5 = 2.3, compared squared (5.29) with the squared distance.
        val reach = mob.method_17681() * 2.0 + target.method_17681() + 0.5
        // Hits land only on ticks where the mob's age is a multiple of 20, so there is at most one
        // hit per 20 of those ticks.
        if (mob.method_5858(target) <= reach * reach && mob.field_6012 % 20 == 0) {
            mob.method_6104(class_1268.field_5808)
            // mobs with an attack damage attribute hit normally; others deal a flat 2 damage
            if (mob.method_5996(class_5134.field_23721) != null) mob.method_6121(target)
            else target.method_5643(mob.method_48923().method_48812(mob), 2.0f)
        }
    }

    /** A compelled player is turned toward its victim, pushed closer and made to attack. */
    private fun drivePlayer(player: class_3222, order: KillOrder) {
        val target = findKillTarget(player, order)
        if (target == null) {
            if (order.remaining > 0 && ++order.idleTicks <= 200) return
            killOrders.remove(player.method_5667())
            return
        }
        order.idleTicks = 0

        // turn the player's view to the target every other tick
        val dx = target.method_23317() - player.method_23317()
        val dz = target.method_23321() - player.method_23321()
        val dy = target.method_23323(0.5) - player.method_23320()
        // Yaw is counted from +Z. A target straight along +Z gives atan2(1, 0) = 90 degrees, minus
        // 90 = yaw 0. Pitch is negative when the target is above.
        val yaw = (Math.toDegrees(atan2(dz, dx)) - 90.0).toFloat()
        val pitch = (-Math.toDegrees(atan2(dy, sqrt(dx * dx + dz * dz)))).toFloat()
        if (player.field_6012 % 2 == 0) {
            // The position arguments are zero and the flag set marks them relative, so the player
            // stays in place and only yaw and pitch are applied.
            player.field_13987.method_14360(
                0.0, 0.0, 0.0, yaw, pitch,
                setOf(class_2709.field_12400, class_2709.field_12398, class_2709.field_12403)
            )
        }

        // push toward the target unless rooted or already close
        val horizontal = sqrt(dx * dx + dz * dz)
        if (horizontal > 2.2 && !isStill(player)) {
            // This is a horizontal push of 0.32 toward the target. The current vertical velocity
            // is kept, so jumping and falling are untouched.
            val push = class_243(dx, 0.0, dz).method_1029().method_1021(0.32)
            player.method_18799(class_243(push.field_1352, player.method_18798().field_1351, push.field_1350))
            // Flags the changed velocity so it reaches the player's client.
            player.field_6037 = true
        }

        // attack when in reach and the weapon is recharged
        if (player.method_5739(target) < 3.2 && player.method_7261(0.5f) >= 0.95f) {
            // Attacks only happen within 3.2 blocks and once the attack cooldown reaches 0.95, so
            // hits are spaced by the weapon's recharge.
            player.method_7324(target)
            player.method_23667(class_1268.field_5808, true)
        }
    }

    private fun weaponDamage(stack: class_1799): Double =
        stack.method_7926(class_1304.field_6173).get(class_5134.field_23721).sumOf { it.method_6186() }

    /** Moves the strongest weapon in the compelled player's inventory into their selected slot. */
    private fun equipBestWeapon(player: class_3222): Boolean {
        val inventory = player.method_31548()
        // Empty and non-weapon stacks score 0, and on ties the first slot wins. The method returns
        // false when no slot scores above 0, which killSelf treats as unarmed.
        val best = (0 until inventory.field_7547.size).maxByOrNull { weaponDamage(inventory.field_7547[it]) } ?: return false
        if (weaponDamage(inventory.field_7547[best]) <= 0.0) return false
        // The best weapon swaps places with the selected slot's stack, so no item is lost or
        // duplicated.
        if (best != inventory.field_7545) {
            val held = inventory.field_7547[inventory.field_7545]
            inventory.field_7547[inventory.field_7545] = inventory.field_7547[best]
            inventory.field_7547[best] = held
            player.field_7498.method_7623()
        }
        return true
    }

    /**
     * Orders the target to kill itself: a player stabs itself with its best
     * weapon or snaps its own neck, a villager stops breathing, anything else
     * snaps its own neck.
     */
    private fun killSelf(target: class_1309, vampire: class_3222) {
        // The kill order is dropped first, so drivePlayer or driveMob stops steering a target that
        // is about to die.
        killOrders.remove(target.method_5667())

        if (target is class_3222) {
            if (equipBestWeapon(target)) {
                target.method_23667(class_1268.field_5808, true)
                target.method_37908().method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_14840, class_3419.field_15248, 1.0f, 0.7f)
                target.method_5643(VampireCombat.source(target, VampireCombat.SELF_STAB, vampire), Float.MAX_VALUE)
            } else {
                // unarmed: snap their own neck instead
                snapOwnNeck(target, vampire)
            }
        } else if (target is class_1646) {
            // stops breathing: held in place and damaged periodically in tick() until dead
            suffocating[target.method_5667()] = vampire.method_5667()
            // TAG_NO_MOVE lets the rooting pass in tick() hold the villager. The damage itself
            // comes every 20 ticks from the suffocating map.
            target.method_5780(TAG_NO_MOVE)
        } else {
            // neck-snap kill
            snapOwnNeck(target, vampire)
        }
    }

    /** The target snaps its own neck: a crack sound, a twisted head, then death. */
    private fun snapOwnNeck(target: class_1309, vampire: class_3222) {
        target.method_37908().method_43128(null, target.method_23317(), target.method_23320(), target.method_23321(), class_3417.field_15069, class_3419.field_15248, 1.2f, 0.5f)
        VampireNeckSnap.twistHead(target)
        target.method_5643(VampireCombat.source(target, VampireCombat.SELF_NECK_SNAP, vampire), Float.MAX_VALUE)
    }

    private fun tick(server: MinecraftServer) {
        // drive every ordered player's own movement and attack
        for (player in server.method_3760().method_14571()) {
            val order = killOrders[player.method_5667()] ?: continue
            drivePlayer(player, order)
        }

        // villagers that stopped breathing: particles and damage every second until dead
        if (server.method_3780() % 20 == 0) {
            // Entries are removed through the iterator while looping, which a plain for loop over
            // the map would not allow.
            val iterator = suffocating.entries.iterator()
            while (iterator.hasNext()) {
                val (targetId, vampireId) = iterator.next()
                var entity: class_1297? = null
                // The victim's world is unknown, so every world is searched and the first match
                // wins. A victim found in no world is dropped from the map like a dead one.
                for (world in server.method_3738()) {
                    entity = world.method_14190(targetId) ?: continue
                    break
                }
                val victim = entity as? class_1309
                if (victim == null || !victim.method_5805()) {
                    iterator.remove()
                    continue
                }
                val world = victim.method_37908() as class_3218
                world.method_14199(
                    class_2398.field_11241,
                    victim.method_23317(), victim.method_23320(), victim.method_23321(), 4, 0.2, 0.1, 0.2, 0.0
                )
                // strangler is null when the vampire is offline, and the villager still takes the
                // damage.
                val strangler = server.method_3760().method_14602(vampireId)
                // The villager takes 3 damage every 20 server ticks until it dies.
                victim.method_5643(
                    VampireCombat.source(victim, VampireCombat.STOPPED_BREATHING, strangler), 3.0f
                )
            }
        }

        // movement rooting: mobs under a "can't move" order lose their speed and
        // their path; for the rest the modifier is reset to no effect
        if (server.method_3780() % 5 == 0) {
            for (world in server.method_3738()) for (entity in world.method_27909()) {
                // Only mobs with at least one command tag can carry TAG_NO_MOVE, so untagged mobs
                // are skipped and their modifier is left as it is.
                if (entity !is class_1308 || entity.method_5752().isEmpty()) continue
                val still = isStill(entity)
                // Every tagged mob gets -1.0 when rooted and 0.0 otherwise, refreshed every 5
                // server ticks.
                Modifiers.set(
                    entity, class_5134.field_23719, STILL_ID, "Compelled",
                    if (still) -1.0 else 0.0, class_1322.class_1323.field_6331
                )
                if (still) {
                    entity.method_5942().method_6340()
                }
            }
        }

        // compel sessions end when the vampire logs out
        sessions.entries.removeIf { server.method_3760().method_14602(it.key) == null }
    }
}
