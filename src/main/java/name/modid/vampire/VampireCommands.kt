/*
 * Registers the operator command that sets a player's vampire level. Brigadier parses a player and
 * a level bounded to 1..MAX_LEVEL, Vampirism.setLevel applies the level, and the command source is
 * told the player's name and new level.
 */
package name.modid.vampire

import com.mojang.brigadier.arguments.IntegerArgumentType

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2561

/** `/vampire level <player> <level>`, for operators (permission level 2). */
object VampireCommands {
    fun register() {
        // Runs on each command registration and adds the literal tree vampire → level → player →
        // level.
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            dispatcher.register(
                class_2170.method_9247("vampire")
                    .requires { it.method_9259(2) }
                    .then(class_2170.method_9247("level")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                            .then(class_2170.method_9244("level", IntegerArgumentType.integer(1, VampireStats.MAX_LEVEL))
                                .executes { context ->
                                    val player = class_2186.method_9315(context, "player")
                                    // Out-of-range values never get here, because the integer
                                    // argument rejects anything outside 1..MAX_LEVEL while the
                                    // command is parsed.
                                    val level = IntegerArgumentType.getInteger(context, "level")
                                    Vampirism.setLevel(player, level)
                                    context.source.method_9226(
                                        { class_2561.method_43469("commands.tvd-vampires.level", player.method_5476(), level) },
                                        true
                                    )
                                    // Brigadier counts this run as one success.
                                    1
                                }
                            )
                        )
                    )
            )
        }
    }
}
