// Stand-in for Brigadier's syntax exception: thrown when input does not fit a registered command.
package com.mojang.brigadier.exceptions

/** Unknown command, bad or out-of-range argument, or a requirement the source does not meet. */
class CommandSyntaxException(message: String) : Exception(message)
