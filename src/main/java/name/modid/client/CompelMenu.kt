/*
 * Keeps one client-side compulsion menu for a single targeted entity and turns hotbar number
 * presses into command packets. The state it shares is targetId (-1 while closed), the current
 * page, the target's state bits, the received kill options and the chosen option. open() sets the
 * target, and entries() rebuilds the current page's rows on every call, so choose(), tick() and
 * render() always agree on which number runs which action. Picking "kill" sends a request and
 * waits for onKillOptions to move to the target page. tick() must run every client tick to drain
 * key presses and close the menu when its conditions fail.
 */
package name.modid.client

import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireCompulsion.COMMAND_CAN_ATTACK
import name.modid.vampire.VampireCompulsion.COMMAND_CAN_EAT
import name.modid.vampire.VampireCompulsion.COMMAND_CAN_MOVE
import name.modid.vampire.VampireCompulsion.COMMAND_CAN_SPEAK
import name.modid.vampire.VampireCompulsion.COMMAND_INVENTORY
import name.modid.vampire.VampireCompulsion.COMMAND_KILL
import name.modid.vampire.VampireCompulsion.COMMAND_KILL_SELF
import name.modid.vampire.VampireCompulsion.COMMAND_NO_ATTACK
import name.modid.vampire.VampireCompulsion.COMMAND_NO_EAT
import name.modid.vampire.VampireCompulsion.COMMAND_NO_MOVE
import name.modid.vampire.VampireCompulsion.COMMAND_NO_SPEAK
import name.modid.vampire.VampireCompulsion.COMMAND_STOP_KILLING
import name.modid.vampire.VampireCompulsion.COUNT_ALL
import name.modid.vampire.VampireCompulsion.KIND_PLAYER
import name.modid.vampire.VampireCompulsion.KIND_TYPE
import name.modid.vampire.VampireCompulsion.STATE_KILLING
import name.modid.vampire.VampireCompulsion.STATE_NO_ATTACK
import name.modid.vampire.VampireCompulsion.STATE_NO_EAT
import name.modid.vampire.VampireCompulsion.STATE_NO_MOVE
import name.modid.vampire.VampireCompulsion.STATE_NO_SPEAK
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * The Compel command menu, drawn on the HUD and driven by the hotbar number keys.
 */
@Environment(EnvType.CLIENT)
object CompelMenu {

    /**
     * COMMANDS holds the fixed command slots, KILL_WHO lists the received options, and
     * KILL_HOW_MANY offers counts for the chosen option.
     */
    @Environment(EnvType.CLIENT)
    private enum class Page { COMMANDS, KILL_WHO, KILL_HOW_MANY }

    @Environment(EnvType.CLIENT)
    private class Entry(val label: class_2561, val action: () -> Unit)

    /** A kill target: its kind, id, display name and count. */
    @Environment(EnvType.CLIENT)
    class KillOption(val kind: Int, val id: String, val name: class_2561, val count: Int)

    /**
     * Any value of 0 or more means open; close() puts it back to -1.
     */
    private var targetId = -1
    private var targetName: class_2561 = class_2561.method_43473()
    /**
     * Bit flags tested by has(), which decide which of each pair of commands a slot shows.
     */
    private var state = 0
    private var page = Page.COMMANDS

    /**
     * Replaced only by onKillOptions for the current target; close() does not clear it.
     */
    private var options: List<KillOption> = emptyList()
    /**
     * Set when a KILL_WHO row is picked and read only by the KILL_HOW_MANY page.
     */
    private var chosen: KillOption? = null

    fun isOpen(): Boolean = targetId >= 0

    fun open(targetId: Int, name: class_2561, state: Int) {
        // A different target always starts on the command page, while reopening the same target
        // keeps a kill page the user is already on.
        if (targetId != this.targetId) page = Page.COMMANDS
        this.targetId = targetId
        this.targetName = name
        this.state = state
        if (page != Page.KILL_WHO && page != Page.KILL_HOW_MANY) page = Page.COMMANDS
    }

    fun onKillOptions(targetId: Int, list: List<KillOption>) {
        // A list that arrives for a target other than the current one is dropped, so the page
        // stays as it is.
        if (targetId != this.targetId) return
        this.options = list
        // The kill page opens even for an empty list; render() then shows the "none nearby" notice
        // above the back row.
        page = Page.KILL_WHO
    }

    fun close() {
        targetId = -1
        page = Page.COMMANDS
    }

    /**
     * Infix and binds tighter than !=, so this is true when any bit of flag is set in state.
     */
    private fun has(flag: Int) = state and flag != 0

    /**
     * Builds the label key from the numeric command, so every command code needs a matching
     * translation.
     */
    private fun say(command: Int) = class_2561.method_43471("compel.tvd-vampires.say.$command")

    private fun entries(): List<Entry> = when (page) {
        // Each slot shows one of two commands depending on a state bit, so the numbers keep their
        // positions. The inventory and kill-self commands also close the menu.
        Page.COMMANDS -> listOf(
            if (has(STATE_NO_EAT)) Entry(say(COMMAND_CAN_EAT)) { send(COMMAND_CAN_EAT) }
            else Entry(say(COMMAND_NO_EAT)) { send(COMMAND_NO_EAT) },
            if (has(STATE_NO_MOVE)) Entry(say(COMMAND_CAN_MOVE)) { send(COMMAND_CAN_MOVE) }
            else Entry(say(COMMAND_NO_MOVE)) { send(COMMAND_NO_MOVE) },
            Entry(say(COMMAND_INVENTORY)) { send(COMMAND_INVENTORY); close() },
            if (has(STATE_NO_ATTACK)) Entry(say(COMMAND_CAN_ATTACK)) { send(COMMAND_CAN_ATTACK) }
            else Entry(say(COMMAND_NO_ATTACK)) { send(COMMAND_NO_ATTACK) },
            if (has(STATE_KILLING)) Entry(say(COMMAND_STOP_KILLING)) { send(COMMAND_STOP_KILLING) }
            else Entry(class_2561.method_43471("compel.tvd-vampires.menu.kill")) { requestKillOptions() },
            if (has(STATE_NO_SPEAK)) Entry(say(COMMAND_CAN_SPEAK)) { send(COMMAND_CAN_SPEAK) }
            else Entry(say(COMMAND_NO_SPEAK)) { send(COMMAND_NO_SPEAK) },
            Entry(say(COMMAND_KILL_SELF)) { send(COMMAND_KILL_SELF); close() },
        )
        // Type options show the name with their count, and other kinds show only the name; back is
        // appended so it is always the last number.
        Page.KILL_WHO -> options.map { option ->
            val label: class_2561 = if (option.kind == KIND_TYPE)
                class_2561.method_43469("compel.tvd-vampires.menu.option_type", option.name, option.count)
            else option.name
            Entry(label) { chosen = option; page = Page.KILL_HOW_MANY }
        } + Entry(class_2561.method_43471("compel.tvd-vampires.menu.back")) { page = Page.COMMANDS }
        Page.KILL_HOW_MANY -> {
            val option = chosen
            val counts = if (option == null || option.kind == KIND_PLAYER)
                // COUNT_ALL means all, and it is always offered. Counts above the option's count
                // are dropped: a count of 4 gives 1, 3 and all. A player gets only 1.
                listOf(1) else listOf(1, 3, 5, COUNT_ALL).filter { it == COUNT_ALL || it <= option.count }.distinct()
            // Only 1, 3 and 5 have their own labels; any other count falls through to the "all"
            // label.
            counts.map { count ->
                val key = when (count) { 1 -> "count_one"; 3 -> "count_three"; 5 -> "count_five"; else -> "count_all" }
                Entry(class_2561.method_43471("compel.tvd-vampires.menu.$key")) {
                    if (option != null) sendKill(option, count)
                    // After a kill is sent the menu goes back to the command page, and options are
                    // kept.
                    page = Page.COMMANDS
                }
            } + Entry(class_2561.method_43471("compel.tvd-vampires.menu.back")) { page = Page.KILL_WHO }
        }
    }

    /** Activates entry [number] (1-based) of the current page, if it exists. */
    fun choose(number: Int) {
        // getOrNull ignores numbers past the last row as well as 0 or less, so a stray key press
        // does nothing.
        entries().getOrNull(number - 1)?.action?.invoke()
    }

    /**
     * The packet carries the target id followed by the command code, both written with
     * method_10804.
     */
    private fun send(command: Int) {
        val buf = PacketByteBufs.create()
        buf.method_10804(targetId)
        buf.method_10804(command)
        ClientPlayNetworking.send(VampireCompulsion.COMMAND_PACKET, buf)
    }

    private fun sendKill(option: KillOption, count: Int) {
        val buf = PacketByteBufs.create()
        buf.method_10804(targetId)
        // The kill command is followed by kind, id and count.
        buf.method_10804(COMMAND_KILL)
        buf.method_10804(option.kind)
        buf.method_10814(option.id)
        buf.method_10804(count)
        ClientPlayNetworking.send(VampireCompulsion.COMMAND_PACKET, buf)
    }

    /**
     * Sends only the target id; the page does not change until onKillOptions accepts a reply for
     * this target.
     */
    private fun requestKillOptions() {
        val buf = PacketByteBufs.create()
        buf.method_10804(targetId)
        ClientPlayNetworking.send(VampireCompulsion.KILL_OPTIONS_REQUEST, buf)
    }

    /** Closes the menu if the target is gone or dead, more than 10 blocks away,
     *  or a screen is open; otherwise watches the hotbar number keys for a choice. */
    fun tick(mc: class_310) {
        if (!isOpen()) return
        val player = mc.field_1724
        val world = mc.field_1687
        val target = world?.method_8469(targetId)
        // The menu closes if the player or world is missing, the entity is gone or not alive, the
        // distance is above 10, or any screen is open.
        if (player == null || target == null || !target.method_5805()
            || player.method_5739(target) > 10.0f
            || mc.field_1755 != null
        ) {
            close()
            return
        }
        // Hotbar key i picks row i + 1. The while loop drains every queued press, and since a
        // choice can change the page, a later press in the same tick acts on the new page.
        for (i in 0 until 9) {
            while (mc.field_1690.field_1852[i].method_1436()) choose(i + 1)
        }
    }

    fun render(graphics: class_332) {
        if (!isOpen()) return
        val mc = class_310.method_1551()
        val font = mc.field_1772
        val items = entries()

        val heading = when (page) {
            Page.COMMANDS -> class_2561.method_43469("compel.tvd-vampires.menu.title", targetName)
            Page.KILL_WHO -> class_2561.method_43471("compel.tvd-vampires.menu.kill_who")
            Page.KILL_HOW_MANY -> class_2561.method_43471("compel.tvd-vampires.menu.kill_how_many")
        }

        // Each label gets 16 extra for the number column, since labels start at x + 22 against the
        // heading at x + 8, and then 16 more is added as padding.
        val width = maxOf(
            font.method_27525(heading),
            items.maxOfOrNull { font.method_27525(it.label) + 16 } ?: 0
        ) + 16
        // The notice that nobody is nearby takes a row of its own, above the back entry.
        val noticeRows = if (page == Page.KILL_WHO && options.isEmpty()) 1 else 0
        // That is 22 for the heading, 11 per row and 12 for the hint; the seven command rows give
        // 22 + 77 + 12 = 111.
        val height = 22 + (items.size + noticeRows) * 11 + 12
        val x = 8
        // The menu sits one sixth down the screen, kept at least height + 60 above the bottom and
        // at least 4 from the top. With a screen height of 240 and a height of 111, 240 / 6 = 40
        // stays under 240 - 111 - 60 = 69, so y = 40.
        val y = (graphics.method_51443() / 6).coerceAtMost(graphics.method_51443() - height - 60).coerceAtLeast(4)

        graphics.method_25294(x, y, x + width, y + height, 0xC0100306.toInt())
        graphics.method_49601(x, y, width, height, 0xFF7A0F18.toInt())
        graphics.method_27535(font, heading, x + 8, y + 6, 0xFFE0303C.toInt())

        if (noticeRows == 1) {
            graphics.method_27535(
                font, class_2561.method_43471("compel.tvd-vampires.menu.none_nearby").method_27692(class_124.field_1080),
                x + 8, y + 22, 0xFFAAAAAA.toInt()
            )
        }
        items.forEachIndexed { i, entry ->
            val rowY = y + 22 + (i + noticeRows) * 11
            graphics.method_25303(font, "${i + 1}.", x + 8, rowY, 0xFFB01020.toInt())
            graphics.method_27535(font, entry.label, x + 22, rowY, 0xFFE8DCDC.toInt())
        }
        // The hint line sits 10 above the bottom edge, inside the 12 reserved in height.
        graphics.method_27535(
            font,
            class_2561.method_43469("compel.tvd-vampires.menu.hint", TvdVampiresClient.compelKeyName())
                .method_27692(class_124.field_1063),
            x + 8, y + height - 10, 0xFF777777.toInt()
        )
    }
}
