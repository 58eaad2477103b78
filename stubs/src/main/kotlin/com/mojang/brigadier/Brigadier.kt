// Stand-in for Mojang's Brigadier command library: the dispatcher, the command interface and the
// string reader that argument types parse from.
package com.mojang.brigadier

import com.mojang.brigadier.builder.ArgumentBuilder
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException

/** What a command node runs; returns the command's result. */
fun interface Command<S> {
    fun run(context: CommandContext<S>): Int
}

/** Holds the registered command trees and runs input against them. */
class CommandDispatcher<S> {
    private val roots = ArrayList<LiteralArgumentBuilder<S>>()

    fun register(command: LiteralArgumentBuilder<S>) {
        roots += command
    }

    /**
     * Splits [input] on spaces and walks the trees from the root, one node per word: a literal
     * matches its name (literals are tried before arguments), an argument parses the word with
     * its type, and a node counts only if its requirement holds for [source]. The last node's
     * command runs with the parsed arguments.
     */
    fun execute(input: String, source: S): Int {
        val arguments = HashMap<String, Any?>()
        var node: ArgumentBuilder<S, *>? = null
        var children: List<ArgumentBuilder<S, *>> = roots
        for (word in input.split(' ')) {
            node = children.sortedBy { it is RequiredArgumentBuilder<*, *> }
                .firstOrNull { it.requirement.test(source) && it.accept(word, arguments) }
                ?: throw CommandSyntaxException("Unknown or incorrect argument: '$word' in '$input'")
            children = node.arguments
        }
        val command = node?.command ?: throw CommandSyntaxException("Unknown or incomplete command: '$input'")
        return command.run(CommandContext(source, arguments))
    }
}

/** Reads values from one piece of command input. */
class StringReader(private val string: String) {
    private var cursor = 0

    fun canRead(): Boolean = cursor < string.length

    /** The characters up to the first one not allowed in an unquoted string (A-Z a-z 0-9 _ - . +). */
    fun readUnquotedString(): String {
        val start = cursor
        while (canRead() && string[cursor].let { it.isLetterOrDigit() && it.code < 128 || it in "_-.+" }) cursor++
        return string.substring(start, cursor)
    }

    /** An integer from the characters 0-9, '-' and '.' that follow. */
    fun readInt(): Int {
        val start = cursor
        while (canRead() && (string[cursor].isDigit() || string[cursor] in "-.")) cursor++
        val number = string.substring(start, cursor)
        if (number.isEmpty()) throw CommandSyntaxException("Expected integer at '$string'")
        return number.toIntOrNull() ?: throw CommandSyntaxException("Invalid integer '$number'")
    }
}
