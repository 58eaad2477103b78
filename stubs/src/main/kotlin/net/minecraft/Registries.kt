// Stand-in for Minecraft 1.20.1's identifiers and registries (Identifier, RegistryKey, Registry,
// DefaultedRegistry, Registries, RegistryEntry, TagKey, DynamicRegistryManager), under their
// intermediary names, plus the reading of data files (damage types, tags, translations) from
// every data/ and assets/ folder on the class path, as the game reads its data packs.
package net.minecraft

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/** Identifier. */
class class_2960(private val namespace: String, private val path: String) {
    constructor(id: String) : this(id.substringBefore(':', "minecraft"), id.substringAfter(':'))

    init {
        require(VALID_NAMESPACE.matches(namespace) && VALID_PATH.matches(path)) { "Non [a-z0-9/._-] character in $namespace:$path" }
    }

    fun method_12836() = namespace
    fun method_12832() = path
    override fun toString() = "$namespace:$path"
    override fun equals(other: Any?) = other is class_2960 && other.namespace == namespace && other.path == path
    override fun hashCode() = toString().hashCode()

    companion object {
        private val VALID_NAMESPACE = Regex("[a-z0-9_.-]+")
        private val VALID_PATH = Regex("[a-z0-9_./-]+")

        @JvmStatic fun method_12829(id: String): class_2960? = runCatching { class_2960(id) }.getOrNull()
    }
}

/** RegistryKey: the id of an entry within the registry of the given id. */
class class_5321<T> private constructor(val registry: class_2960, private val value: class_2960) {
    fun method_29177() = value
    override fun equals(other: Any?) = other is class_5321<*> && other.registry == registry && other.value == value
    override fun hashCode() = 31 * registry.hashCode() + value.hashCode()

    companion object {
        @JvmStatic fun <T> method_29179(registry: class_5321<out class_2378<T>>, value: class_2960) = class_5321<T>(registry.value, value)
        @JvmStatic fun <T> method_29180(registry: class_2960) = class_5321<class_2378<T>>(class_2960("root"), registry)
    }
}

/** RegistryKeys. */
object class_7924 {
    @JvmField val field_42534: class_5321<class_2378<class_8110>> = class_5321.method_29180(class_2960("damage_type"))
}

/** TagKey. */
class class_6862<T> private constructor(val registry: class_5321<out class_2378<T>>, private val id: class_2960) {
    override fun equals(other: Any?) = other is class_6862<*> && other.registry == registry && other.id == id
    override fun hashCode() = 31 * registry.hashCode() + id.hashCode()

    companion object {
        @JvmStatic fun <T> method_40092(registry: class_5321<out class_2378<T>>, id: class_2960) = class_6862(registry, id)
    }
}

/** RegistryEntry, only as the registered Reference. */
interface class_6880<T> {
    fun value(): T
    fun method_40220(tag: class_6862<T>): Boolean

    /** Reference: an entry of a registry, with its key and the tags that hold it. */
    class class_6883<T>(private val key: class_5321<T>, private val value: T, private val tags: () -> Set<class_6862<T>>) : class_6880<T> {
        override fun value() = value
        override fun method_40220(tag: class_6862<T>) = tag in tags()
    }
}

/** Registry: ids to entries, both ways, and the tags over them. */
open class class_2378<T>(val key: class_5321<out class_2378<T>>) : Iterable<T> {
    private val byId = LinkedHashMap<class_2960, T>()
    private val ids = HashMap<T, class_2960>()
    private val tags = HashMap<class_6862<T>, MutableSet<class_2960>>()

    open fun method_10223(id: class_2960?): T? = byId[id]
    fun method_10221(value: T): class_2960? = ids[value]
    override fun iterator() = byId.values.iterator()

    fun method_40290(key: class_5321<T>): class_6880.class_6883<T> {
        val id = key.method_29177()
        val value = byId[id] ?: throw IllegalStateException("Missing key in ${this.key.method_29177()}: $id")
        return class_6880.class_6883(key, value) { tags.filterValues { id in it }.keys }
    }

    /** Puts [ids] into [tag] (the game reads these from data/<ns>/tags/). */
    fun addTag(tag: class_6862<T>, ids: Collection<class_2960>) { tags.getOrPut(tag) { HashSet() } += ids }

    companion object {
        @JvmStatic fun <V, T : V> method_10230(registry: class_2378<V>, id: class_2960, entry: T): T {
            check(id !in registry.byId) { "Duplicate registration of $id in ${registry.key.method_29177()}" }
            registry.byId[id] = entry
            registry.ids[entry] = id
            return entry
        }
    }
}

/** DefaultedRegistry: an unknown id gives the default entry. */
class class_7922<T>(key: class_5321<out class_2378<T>>, private val defaultId: class_2960) : class_2378<T>(key) {
    override fun method_10223(id: class_2960?): T = super.method_10223(id) ?: super.method_10223(defaultId)!!
}

/** Registries: the static registries the mod and the stand-ins register into. */
object class_7923 {
    @JvmField val field_41177 = class_7922<class_1299<*>>(class_5321.method_29180(class_2960("entity_type")), class_2960("pig"))
    @JvmField val field_41178 = class_7922<class_1792>(class_5321.method_29180(class_2960("item")), class_2960("air"))
    @JvmField val field_41174 = class_2378<class_1291>(class_5321.method_29180(class_2960("mob_effect")))
    @JvmField val field_41190 = class_2378<class_1320>(class_5321.method_29180(class_2960("attribute")))
}

/** DynamicRegistryManager: the registries read from data at server start. */
class class_5455 {
    /** Damage types: the vanilla ones the game names, then every data/<ns>/damage_type/<name>.json. */
    val damageTypes = class_2378(class_7924.field_42534).also { registry ->
        class_8111.VANILLA.forEach { (key, type) -> class_2378.method_10230(registry, key.method_29177(), type) }
        Data.jsons("data", "damage_type").forEach { (id, json) ->
            class_2378.method_10230(registry, id, class_8110(json["message_id"].asString))
        }
        registry.addTag(class_8103.field_42242, class_8103.VANILLA_BYPASSES)
        Data.jsons("data", "tags/damage_type").forEach { (id, json) ->
            registry.addTag(class_6862.method_40092(class_7924.field_42534, id), json.getAsJsonArray("values").map { class_2960(it.asString) })
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <E> method_30530(key: class_5321<out class_2378<out E>>): class_2378<E> = when (key) {
        class_7924.field_42534 -> damageTypes as class_2378<E>
        else -> throw IllegalStateException("Missing registry: ${key.method_29177()}")
    }
}

/** Reads the JSON files of every mod's data/ or assets/ folder on the class path. */
internal object Data {
    /** Files `<root>/<namespace>/<dir>/<path>.json`, keyed by `<namespace>:<path>`. */
    fun jsons(root: String, dir: String): Map<class_2960, JsonObject> {
        val found = LinkedHashMap<class_2960, JsonObject>()
        val loader = Thread.currentThread().contextClassLoader ?: Data::class.java.classLoader
        for (url in loader.getResources(root)) {
            val base = if (url.protocol == "jar") FileSystems.newFileSystem(url.toURI(), emptyMap<String, Any>()).getPath(root) else Paths.get(url.toURI())
            Files.list(base).use { namespaces ->
                for (namespace in namespaces.toList()) {
                    val folder = namespace.resolve(dir)
                    if (!Files.isDirectory(folder)) continue
                    Files.walk(folder).use { files ->
                        files.filter { it.toString().endsWith(".json") }.forEach { file ->
                            val path = folder.relativize(file).joinToString("/") { p: Path -> p.toString() }.removeSuffix(".json")
                            found[class_2960(namespace.fileName.toString().trimEnd('/'), path)] =
                                JsonParser.parseString(Files.readString(file)).asJsonObject
                        }
                    }
                }
            }
        }
        return found
    }
}
