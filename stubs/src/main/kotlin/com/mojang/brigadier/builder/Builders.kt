// Stand-in for Brigadier's command builders; a built tree is the builders themselves.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command
import com.mojang.brigadier.StringReader
import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.exceptions.CommandSyntaxException
import java.util.function.Predicate

/** A node of a command tree: its children, who may use it, and what it runs. */
abstract class ArgumentBuilder<S, T : ArgumentBuilder<S, T>> {
    internal val arguments = ArrayList<ArgumentBuilder<S, *>>()
    internal var requirement: Predicate<S> = Predicate { true }
        private set
    internal var command: Command<S>? = null
        private set

    protected abstract fun getThis(): T

    /** Takes one word of input; an argument also records its parsed value under its name. */
    internal abstract fun accept(word: String, parsed: MutableMap<String, Any?>): Boolean

    fun then(argument: ArgumentBuilder<S, *>): T {
        arguments += argument
        return getThis()
    }

    fun requires(requirement: Predicate<S>): T {
        this.requirement = requirement
        return getThis()
    }

    fun executes(command: Command<S>): T {
        this.command = command
        return getThis()
    }
}

/** A node matched by one fixed word. */
class LiteralArgumentBuilder<S> private constructor(private val literal: String) :
    ArgumentBuilder<S, LiteralArgumentBuilder<S>>() {
    override fun getThis() = this

    override fun accept(word: String, parsed: MutableMap<String, Any?>) = word == literal

    companion object {
        @JvmStatic
        fun <S> literal(name: String) = LiteralArgumentBuilder<S>(name)
    }
}

/** A node whose word is parsed by an [ArgumentType]; the whole word must be used. */
class RequiredArgumentBuilder<S, T> private constructor(
    private val name: String,
    private val type: ArgumentType<T>,
) : ArgumentBuilder<S, RequiredArgumentBuilder<S, T>>() {
    override fun getThis() = this

    override fun accept(word: String, parsed: MutableMap<String, Any?>): Boolean {
        val reader = StringReader(word)
        parsed[name] = type.parse(reader)
        if (reader.canRead()) throw CommandSyntaxException("Trailing data in argument '$name': '$word'")
        return true
    }

    companion object {
        @JvmStatic
        fun <S, T> argument(name: String, type: ArgumentType<T>) = RequiredArgumentBuilder<S, T>(name, type)
    }
}
