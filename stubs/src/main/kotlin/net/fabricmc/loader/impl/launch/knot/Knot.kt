// Stand-in for Fabric Loader's Knot: boots the real Sponge Mixin, applies the mods' mixin configs
// to the classes of the build's output folders and calls the mods' entrypoints.
package net.fabricmc.loader.impl.launch.knot

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.platform.launcher.LauncherSession
import org.junit.platform.launcher.LauncherSessionListener
import org.spongepowered.asm.launch.MixinBootstrap
import org.spongepowered.asm.mixin.MixinEnvironment
import org.spongepowered.asm.mixin.Mixins
import org.spongepowered.asm.mixin.transformer.IMixinTransformer
import org.spongepowered.asm.service.MixinService

/**
 * The loader. Its package is loaded by the application class loader and names game, mod and
 * Fabric API classes only as strings, since those live in the [KnotClassLoader].
 */
object Knot {
    /** The transforming loader, once [boot] has built it. */
    @Volatile
    internal var loader: KnotClassLoader? = null
        private set

    /**
     * Boots Mixin, adds every mod's mixin configs, builds the [KnotClassLoader], makes it the
     * thread's context class loader and calls every "main", then every "client" entrypoint.
     * A second call returns the same loader.
     */
    @Synchronized
    fun boot(): ClassLoader {
        loader?.let { return it }
        val parent = Knot::class.java.classLoader
        MixinBootstrap.init()
        val mods = parent.getResources("fabric.mod.json").toList().map { url ->
            url.openStream().reader().use { JsonParser.parseReader(it).asJsonObject }
        }
        for (mod in mods) mod.getAsJsonArray("mixins")?.forEach { Mixins.addConfiguration(entry(it, "config")) }
        val gotoPhase = MixinEnvironment::class.java
            .getDeclaredMethod("gotoPhase", MixinEnvironment.Phase::class.java).apply { isAccessible = true }
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT)
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT)
        val factory = (MixinService.getService() as KnotMixinService).transformerFactory
            ?: error("Mixin offered no transformer factory")
        val knot = KnotClassLoader(parent, factory.createTransformer())
        loader = knot
        Thread.currentThread().contextClassLoader = knot
        for ((key, method) in listOf("main" to "onInitialize", "client" to "onInitializeClient")) {
            for (mod in mods) mod.getAsJsonObject("entrypoints")?.getAsJsonArray(key)?.forEach {
                val type = Class.forName(entry(it, "value"), true, knot)
                val instance = type.fields.firstOrNull { f -> f.name == "INSTANCE" }?.get(null)
                    ?: type.getDeclaredConstructor().newInstance()
                type.getMethod(method).invoke(instance)
            }
        }
        return knot
    }

    /** A fabric.mod.json list entry: a plain string, or an object holding the string under [key]. */
    private fun entry(element: JsonElement, key: String): String =
        if (element is JsonObject) element.get(key).asString else element.asString
}

/**
 * Child-first for every class whose `.class` file lies in a build output folder (a `file:` URL
 * found through the parent), except the loader's own package: those it defines from Mixin's
 * transformed bytes. Everything else, and every resource, comes from the parent.
 */
class KnotClassLoader(parent: ClassLoader, private val transformer: IMixinTransformer) : ClassLoader("knot", parent) {
    override fun loadClass(name: String, resolve: Boolean): Class<*> = synchronized(getClassLoadingLock(name)) {
        val type = findLoadedClass(name) ?: defineOwn(name) ?: return super.loadClass(name, resolve)
        if (resolve) resolveClass(type)
        type
    }

    private fun defineOwn(name: String): Class<*>? {
        if (name.startsWith(OWN_PACKAGE)) return null
        val url = parent.getResource(name.replace('.', '/') + ".class")
        if (url == null || url.protocol != "file") return null
        val bytes = transformer.transformClassBytes(name, name, url.readBytes())
        return defineClass(name, bytes, 0, bytes.size)
    }

    private companion object {
        val OWN_PACKAGE = KnotClassLoader::class.java.packageName + "."
    }
}

/** The example start: boots the loader, then runs the stand-in game's `net.minecraft.client.main.Main`. */
object KnotClient {
    @JvmStatic
    fun main(args: Array<String>) {
        val knot = Knot.boot()
        Class.forName("net.minecraft.client.main.Main", true, knot)
            .getMethod("main", Array<String>::class.java).invoke(null, args)
    }
}

/** Boots the loader when a JUnit session opens, so that JUnit loads the tests through the Knot loader. */
class KnotTestSession : LauncherSessionListener {
    override fun launcherSessionOpened(session: LauncherSession) {
        Thread.currentThread().contextClassLoader = Knot.boot()
    }
}
