// Stand-in for Fabric Loader's Mixin service: lets the real Sponge Mixin run in a plain JVM,
// reading class bytes from the class path and loading classes through the Knot loader.
package net.fabricmc.loader.impl.launch.knot

import org.objectweb.asm.ClassReader
import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual
import org.spongepowered.asm.launch.platform.container.IContainerHandle
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory
import org.spongepowered.asm.service.IClassBytecodeProvider
import org.spongepowered.asm.service.IClassProvider
import org.spongepowered.asm.service.IClassTracker
import org.spongepowered.asm.service.IGlobalPropertyService
import org.spongepowered.asm.service.IMixinAuditTrail
import org.spongepowered.asm.service.IMixinInternal
import org.spongepowered.asm.service.IMixinServiceBootstrap
import org.spongepowered.asm.service.IPropertyKey
import org.spongepowered.asm.service.ITransformerProvider
import org.spongepowered.asm.service.MixinServiceAbstract
import java.io.InputStream
import java.net.URL

/** The Mixin service: class lookups go through the Knot loader (its parent before it exists). */
class KnotMixinService : MixinServiceAbstract(), IClassProvider, IClassBytecodeProvider {
    private val parent: ClassLoader = KnotMixinService::class.java.classLoader

    /** Kept from [offer] for [Knot.boot]. */
    var transformerFactory: IMixinTransformerFactory? = null
        private set

    override fun getName() = "Knot"
    override fun isValid() = true

    override fun offer(internal: IMixinInternal) {
        if (internal is IMixinTransformerFactory) transformerFactory = internal
        super.offer(internal)
    }

    override fun getClassProvider(): IClassProvider = this
    override fun getBytecodeProvider(): IClassBytecodeProvider = this
    override fun getTransformerProvider(): ITransformerProvider? = null
    override fun getClassTracker(): IClassTracker? = null
    override fun getAuditTrail(): IMixinAuditTrail? = null
    override fun getPlatformAgents(): Collection<String> = listOf(KnotMixinAgent::class.java.name)
    override fun getPrimaryContainer(): IContainerHandle = ContainerHandleVirtual(name)
    override fun getResourceAsStream(name: String): InputStream? = parent.getResourceAsStream(name)

    override fun getClassPath(): Array<URL> = emptyArray()
    override fun findClass(name: String): Class<*> = findClass(name, true)
    override fun findClass(name: String, initialize: Boolean): Class<*> =
        Class.forName(name, initialize, Knot.loader ?: parent)
    override fun findAgentClass(name: String, initialize: Boolean): Class<*> = Class.forName(name, initialize, parent)

    override fun getClassNode(name: String): ClassNode = getClassNode(name, true)
    override fun getClassNode(name: String, runTransformers: Boolean): ClassNode = getClassNode(name, runTransformers, 0)

    /** The untransformed class as found on the class path. */
    override fun getClassNode(name: String, runTransformers: Boolean, readerFlags: Int): ClassNode {
        val bytes = parent.getResourceAsStream(name.replace('.', '/') + ".class")?.use { it.readBytes() }
            ?: throw ClassNotFoundException(name)
        return ClassNode().also { ClassReader(bytes).accept(it, readerFlags) }
    }
}

/** Tells Mixin the side (CLIENT: the stand-in game is the client with its integrated server). */
class KnotMixinAgent : MixinPlatformAgentAbstract(), IMixinPlatformServiceAgent {
    override fun init() = Unit
    override fun getSideName() = "CLIENT"
    override fun getMixinContainers(): Collection<IContainerHandle> = emptyList()
}

/** Names [KnotMixinService] to Mixin; there is no launcher to prepare. */
class KnotMixinBootstrap : IMixinServiceBootstrap {
    override fun getName() = "Knot"
    override fun getServiceClassName(): String = KnotMixinService::class.java.name
    override fun bootstrap() = Unit
}

/** Mixin's global properties: a map. */
class KnotGlobalProperties : IGlobalPropertyService {
    private data class Key(val name: String) : IPropertyKey

    private val values = HashMap<IPropertyKey, Any?>()

    override fun resolveKey(name: String): IPropertyKey = Key(name)

    @Suppress("UNCHECKED_CAST")
    override fun <T> getProperty(key: IPropertyKey): T? = values[key] as T?

    override fun setProperty(key: IPropertyKey, value: Any?) {
        values[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getProperty(key: IPropertyKey, defaultValue: T): T = (values[key] ?: defaultValue) as T

    override fun getPropertyString(key: IPropertyKey, defaultValue: String): String =
        values[key]?.toString() ?: defaultValue
}
