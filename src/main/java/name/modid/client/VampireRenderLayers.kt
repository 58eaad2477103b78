/*
 * Declares three client-only texture ids, made through TvdVampires.id, for vein, bloody-hand and
 * missing-rib overlays.
 */
@file:Environment(EnvType.CLIENT)

package name.modid.client

import name.modid.TvdVampires
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

internal val VEINS = TvdVampires.id("textures/entity/desiccation_veins.png")

internal val BLOODY_HANDS = TvdVampires.id("textures/entity/bloody_hands.png")

internal val MISSING_RIB = TvdVampires.id("textures/entity/skeleton_missing_rib.png")
