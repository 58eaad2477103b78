// Stand-in for Fabric API's KeyBindingHelper: a binding answers its key once made (KeyBinding keeps
// the binding of each key), so registering only hands it back.
package net.fabricmc.fabric.api.client.keybinding.v1

import net.minecraft.class_304

object KeyBindingHelper {
    @JvmStatic fun registerKeyBinding(keyBinding: class_304): class_304 = keyBinding
}
