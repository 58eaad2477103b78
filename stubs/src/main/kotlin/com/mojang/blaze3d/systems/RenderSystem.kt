// Stand-in for Blaze3D's RenderSystem: only the blend switch, which the stand-in's drawing, having
// no pixels to blend, doesn't need.
package com.mojang.blaze3d.systems

object RenderSystem {
    @JvmStatic fun enableBlend() {}
    @JvmStatic fun disableBlend() {}
}
