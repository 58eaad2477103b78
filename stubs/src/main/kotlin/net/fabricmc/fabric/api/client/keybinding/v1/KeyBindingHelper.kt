// Stand-in for Fabric API's KeyBindingHelper: the mods' key bindings, which GameOptions lists
// after the vanilla ones.
package net.fabricmc.fabric.api.client.keybinding.v1

import net.minecraft.class_304

object KeyBindingHelper {
    /** Every binding registered so far, in order. */
    internal val registered = ArrayList<class_304>()

    @JvmStatic fun registerKeyBinding(keyBinding: class_304): class_304 {
        registered += keyBinding
        return keyBinding
    }
}
