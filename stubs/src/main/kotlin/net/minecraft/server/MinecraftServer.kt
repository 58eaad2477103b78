// Stand-in for Minecraft 1.20.1's MinecraftServer: one overworld, a player manager, the command
// manager, a tick counter and a tick() that ticks the world and fires the Fabric tick events.
// Tasks handed to execute() run at once on the calling thread.
package net.minecraft.server

import java.util.function.BooleanSupplier
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_2165
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561
import net.minecraft.class_2966
import net.minecraft.class_3218
import net.minecraft.class_3324
import net.minecraft.class_5455
import net.minecraft.class_7157
import org.slf4j.LoggerFactory

open class MinecraftServer : class_2165 {
    init {
        class_2966.method_12851()
    }

    private val registries = class_5455()
    private val overworld = class_3218(this)
    private val playerManager = class_3324(this)
    private val commandManager = class_2170(class_2170.class_5364.field_25419, class_7157())
    private var ticks = 0

    fun method_30611() = registries
    fun method_3780() = ticks
    fun method_3760() = playerManager
    fun method_30002() = overworld
    fun method_3738(): Iterable<class_3218> = listOf(overworld)
    fun method_3734() = commandManager
    fun execute(task: Runnable) = task.run()

    override fun method_43496(message: class_2561) = LOGGER.info(message.getString())

    fun method_3748(shouldKeepTicking: BooleanSupplier) {
        ticks++
        for (world in method_3738()) world.method_18765(shouldKeepTicking)
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this)
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger("Minecraft")
    }
}
