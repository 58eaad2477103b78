// Stand-in for Blaze3D's RenderSystem: only the blend switch, kept as a flag.
package com.mojang.blaze3d.systems

object RenderSystem {
    /** Whether blending is on. */
    var blend = false
        private set

    @JvmStatic fun enableBlend() { blend = true }
    @JvmStatic fun disableBlend() { blend = false }
}
