/*
 * Acts as the mod's Fabric entry point: on initialization each item, effect and vampire feature
 * object registers itself in the listed order, then a startup line is logged, and id() builds
 * namespaced identifiers under the mod id.
 */
package name.modid

import name.modid.item.ModItems
import name.modid.vampire.ArrowCatching
import name.modid.vampire.BloodFeeding
import name.modid.vampire.ModEffects
import name.modid.vampire.Sunlight
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireCommands
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireKillXp
import name.modid.vampire.VampireNeckSnap
import name.modid.vampire.VampireRegen
import name.modid.vampire.VampireRip
import name.modid.vampire.VampireStakes
import name.modid.vampire.VampireTurning
import name.modid.vampire.Vampirism

import net.fabricmc.api.ModInitializer
import net.minecraft.class_2960

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object TvdVampires : ModInitializer {
	/**
	 * Serves both as the logger name and as the namespace that id() passes with each path.
	 */
	const val MOD_ID = "tvd-vampires"

	private val LOGGER: Logger = LoggerFactory.getLogger(MOD_ID)

	override fun onInitialize() {
		// Items and effects register ahead of every vampire feature.
		ModItems.register()
		ModEffects.register()
		Vampirism.register()
		BloodFeeding.register()
		Sunlight.register()
		VampireRegen.register()
		ArrowCatching.register()
		VampireConditions.register()
		VampireStakes.register()
		VampireTurning.register()
		VampireAbilities.register()
		VampireRip.register()
		VampireNeckSnap.register()
		VampireCompulsion.register()
		VampireKillXp.register()
		VampireCommands.register()

		LOGGER.info("The night belongs to the vampires.")
	}

	/**
	 * For example, id("fang") yields class_2960("tvd-vampires", "fang").
	 */
	fun id(path: String): class_2960 = class_2960(MOD_ID, path)
}
