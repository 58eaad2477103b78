// Stand-in for Brigadier's argument types: the parser interface and the bounded integer.
package com.mojang.brigadier.arguments

import com.mojang.brigadier.StringReader
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException

/** Parses one argument from the input. */
interface ArgumentType<T> {
    fun parse(reader: StringReader): T
}

/** An integer within [minimum]..[maximum]. */
class IntegerArgumentType private constructor(private val minimum: Int, private val maximum: Int) :
    ArgumentType<Int> {
    override fun parse(reader: StringReader): Int {
        val value = reader.readInt()
        if (value < minimum) throw CommandSyntaxException("Integer must not be less than $minimum, found $value")
        if (value > maximum) throw CommandSyntaxException("Integer must not be more than $maximum, found $value")
        return value
    }

    companion object {
        @JvmStatic
        fun integer(min: Int, max: Int) = IntegerArgumentType(min, max)

        @JvmStatic
        fun getInteger(context: CommandContext<*>, name: String): Int = context.getArgument(name, Int::class.java)
    }
}
