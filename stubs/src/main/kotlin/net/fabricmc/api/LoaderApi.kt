// Stand-in for the Fabric Loader API (net.fabricmc.api): the entrypoint interfaces and the
// environment marker that the mod uses.
package net.fabricmc.api

/** A "main" entrypoint, called by the loader at start. */
interface ModInitializer {
    fun onInitialize()
}

/** A "client" entrypoint, called by the loader after every "main" one. */
interface ClientModInitializer {
    fun onInitializeClient()
}

/** The side a piece of code belongs to. */
enum class EnvType { CLIENT, SERVER }

/** Marks code that exists only on the given side. */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.FILE)
annotation class Environment(val value: EnvType)
