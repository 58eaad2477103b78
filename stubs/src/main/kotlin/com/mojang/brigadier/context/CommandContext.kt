// Stand-in for Brigadier's command context: the source and the parsed arguments of one run.
package com.mojang.brigadier.context

/** What a running command sees: who runs it ([source]) and its arguments by name. */
class CommandContext<S> internal constructor(val source: S, private val arguments: Map<String, Any?>) {
    fun <V : Any> getArgument(name: String, clazz: Class<V>): V {
        val value = arguments[name] ?: throw IllegalArgumentException("No such argument '$name'")
        return clazz.kotlin.javaObjectType.cast(value)
    }
}
