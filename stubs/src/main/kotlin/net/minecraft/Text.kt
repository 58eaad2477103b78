// Stand-in for Minecraft 1.20.1's text classes (Text, MutableText, Formatting, Language and the
// JSON serializer), under their intermediary names. Translations come from every
// assets/<namespace>/lang/en_us.json on the class path; a missing key shows as the key itself.
package net.minecraft

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

/** StringVisitable. */
interface class_5348 {
    fun getString(): String
}

/** Text. */
interface class_2561 : class_5348 {
    /** Serializer: text to and from its JSON form. */
    class class_2562 {
        companion object {
            @JvmStatic fun method_10867(text: class_2561): String = toTree(text).toString()

            @JvmStatic fun method_10877(json: String): class_5250 = fromTree(JsonParser.parseString(json))

            private fun toTree(text: class_2561): JsonObject {
                val t = text as class_5250
                val json = JsonObject()
                if (t.key != null) {
                    json.addProperty("translate", t.key)
                    if (t.args.isNotEmpty()) json.add("with", JsonArray().apply {
                        t.args.forEach { if (it is class_2561) add(toTree(it)) else add(it.toString()) }
                    })
                } else json.addProperty("text", t.literal)
                t.formats.forEach { if (it.color) json.addProperty("color", it.method_537()) else json.addProperty(it.method_537(), true) }
                if (t.siblings.isNotEmpty()) json.add("extra", JsonArray().apply { t.siblings.forEach { add(toTree(it)) } })
                return json
            }

            private fun fromTree(json: JsonElement): class_5250 {
                if (json is JsonPrimitive) return class_2561.method_43470(json.asString)
                val o = json.asJsonObject
                val text = if (o.has("translate"))
                    class_2561.method_43469(o["translate"].asString, *(o.getAsJsonArray("with")?.map { fromTree(it) }?.toTypedArray() ?: arrayOf()))
                else class_2561.method_43470(o["text"].asString)
                class_124.entries.forEach { f ->
                    if (if (f.color) o["color"]?.asString == f.method_537() else o[f.method_537()]?.asBoolean == true) text.formats += f
                }
                o.getAsJsonArray("extra")?.forEach { text.siblings += fromTree(it) }
                return text
            }
        }
    }

    companion object {
        @JvmStatic fun method_43470(text: String) = class_5250(null, text, emptyArray())
        @JvmStatic fun method_43471(key: String) = class_5250(key, "", emptyArray())
        @JvmStatic fun method_43469(key: String, vararg args: Any) = class_5250(key, "", args)
        @JvmStatic fun method_43473() = method_43470("")
    }
}

/** MutableText: a literal or a translation key with its arguments, then its siblings. */
class class_5250(val key: String?, val literal: String, val args: Array<out Any>) : class_2561 {
    val siblings = ArrayList<class_2561>()
    /** The formatting applied to this text (stand-in for its Style). */
    val formats = LinkedHashSet<class_124>()

    override fun getString(): String =
        (if (key == null) literal else class_2477.format(key, args)) + siblings.joinToString("") { it.getString() }
    override fun toString() = getString()

    fun method_10852(text: class_2561) = apply { siblings += text }
    fun method_27693(text: String) = method_10852(class_2561.method_43470(text))
    fun method_27692(formatting: class_124) = apply { formats += formatting }
    fun method_27695(vararg formattings: class_124) = apply { formats += formattings }
}

/** Formatting. */
enum class class_124(private val formatName: String, val color: Boolean) {
    field_1063("dark_gray", true), field_1079("dark_red", true), field_1080("gray", true), field_1056("italic", false);

    fun method_537() = formatName
}

/** Language: the en_us translations of every mod on the class path. */
class class_2477 private constructor(private val map: Map<String, String>) {
    fun method_48307(key: String): String = map[key] ?: key

    companion object {
        private val instance by lazy {
            class_2477(Data.jsons("assets", "lang").filterKeys { it.method_12832() == "en_us" }.values
                .flatMap { it.entrySet() }.associate { it.key to it.value.asString })
        }

        private val PLACEHOLDER = Regex("%(?:(\\d+)\\$)?s|%%")

        /** Fills `%s` and `%1$s` placeholders in order, as the game's translatable text does. */
        fun format(key: String, args: Array<out Any>): String {
            var next = 0
            return PLACEHOLDER.replace(instance.method_48307(key)) { m ->
                if (m.value == "%%") return@replace "%"
                val index = m.groupValues[1].toIntOrNull()?.minus(1) ?: next++
                args.getOrNull(index)?.let { if (it is class_2561) it.getString() else it.toString() } ?: ""
            }
        }
    }
}
