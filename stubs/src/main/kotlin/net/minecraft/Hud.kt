// Stand-in for Minecraft 1.20.1's drawing side of the GUI (OrderedText, TextRenderer, DrawContext,
// InGameHud), under their intermediary names. Nothing is drawn: a DrawContext keeps the texts,
// textures and fill colours it was asked to draw, so a run can read what a screen or the HUD shows.
package net.minecraft

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback

/** OrderedText, as the plain string of one line (the stand-in draws no glyphs). */
fun interface class_5481 {
    fun getString(): String
}

/** TextRenderer with plain widths: every character is 6 pixels wide. */
class class_327 {
    fun method_1727(text: String) = text.length * 6
    fun method_27525(text: class_5348) = method_1727(text.getString())

    /** Breaks the text at spaces into lines no wider than [width]; a longer word has a line of its own. */
    fun method_1728(text: class_5348, width: Int): List<class_5481> {
        val lines = ArrayList<String>()
        for (word in text.getString().split(' ')) {
            val joined = lines.lastOrNull()?.let { "$it $word" }
            if (joined != null && method_1727(joined) <= width) lines[lines.size - 1] = joined else lines += word
        }
        return lines.map { line -> class_5481 { line } }
    }
}

/** DrawContext: draws nothing, but keeps what it was asked to draw. */
class class_332(private val field_44656: class_310, private val field_44658: class_4597.class_4598) {
    private val field_44657 = class_4587()
    /** Every text drawn (tooltips too), as plain strings, in order. */
    val texts = ArrayList<String>()
    /** Every texture drawn, in order. */
    val textures = ArrayList<class_2960>()
    /** The drawn textures that have no file at assets/<namespace>/<path> on the class path. */
    val missingTextures = LinkedHashSet<class_2960>()
    /** The colour of every fill and border, and both colours of every gradient, in order. */
    val fills = ArrayList<Int>()
    /** Every plain fill as x1, y1, x2, y2 and colour, in order. */
    val rects = ArrayList<IntArray>()
    /** Where each line of text began (x, y), in order; tooltips aside. */
    val textAt = ArrayList<Pair<Int, Int>>()

    fun method_51448() = field_44657
    fun method_51450() = field_44658
    fun method_51421() = field_44656.method_22683().method_4486()
    fun method_51443() = field_44656.method_22683().method_4502()

    fun method_25294(x1: Int, y1: Int, x2: Int, y2: Int, color: Int) {
        fills += color
        rects += intArrayOf(x1, y1, x2, y2, color)
    }

    fun method_25296(startX: Int, startY: Int, endX: Int, endY: Int, colorStart: Int, colorEnd: Int) {
        fills += colorStart
        fills += colorEnd
    }

    fun method_49601(x: Int, y: Int, width: Int, height: Int, color: Int) {
        fills += color
    }

    private fun texture(id: class_2960) {
        textures += id
        val loader = Thread.currentThread().contextClassLoader ?: javaClass.classLoader
        if (loader.getResource("assets/${id.method_12836()}/${id.method_12832()}") == null) missingTextures += id
    }

    fun method_25302(texture: class_2960, x: Int, y: Int, u: Int, v: Int, width: Int, height: Int) {
        texture(texture)
    }

    fun method_25290(texture: class_2960, x: Int, y: Int, u: Float, v: Float, width: Int, height: Int, textureWidth: Int, textureHeight: Int) {
        texture(texture)
    }

    fun method_25293(
        texture: class_2960, x: Int, y: Int, width: Int, height: Int, u: Float, v: Float,
        regionWidth: Int, regionHeight: Int, textureWidth: Int, textureHeight: Int,
    ) {
        texture(texture)
    }

    /** Returns the x where the text ends. */
    fun method_51433(textRenderer: class_327, text: String, x: Int, y: Int, color: Int, shadow: Boolean): Int {
        texts += text
        textAt += x to y
        return x + textRenderer.method_1727(text)
    }

    fun method_51439(textRenderer: class_327, text: class_2561, x: Int, y: Int, color: Int, shadow: Boolean) =
        method_51433(textRenderer, text.getString(), x, y, color, shadow)

    fun method_25303(textRenderer: class_327, text: String, x: Int, y: Int, color: Int) = method_51433(textRenderer, text, x, y, color, true)
    fun method_27535(textRenderer: class_327, text: class_2561, x: Int, y: Int, color: Int) = method_51439(textRenderer, text, x, y, color, true)

    fun method_27534(textRenderer: class_327, text: class_2561, centerX: Int, y: Int, color: Int) {
        method_27535(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color)
    }

    fun method_35719(textRenderer: class_327, text: class_5481, centerX: Int, y: Int, color: Int) {
        val line = text.getString()
        method_25303(textRenderer, line, centerX - textRenderer.method_1727(line) / 2, y, color)
    }

    fun method_51438(textRenderer: class_327, text: class_2561, x: Int, y: Int) {
        texts += text.getString()
    }

    fun method_51447(textRenderer: class_327, text: List<class_5481>, x: Int, y: Int) {
        text.forEach { texts += it.getString() }
    }
}

/** InGameHud: the status bars and the overlay message, then Fabric's HUD callbacks. */
class class_329(private val field_2035: class_310) {
    /** The last overlay message; it shows for 60 ticks. */
    var field_2018: class_2561? = null
        private set
    private var field_2041 = 0

    fun method_1758(message: class_2561, tinted: Boolean) {
        field_2018 = message
        field_2041 = 60
    }

    fun method_1748() {
        if (field_2041 > 0) field_2041--
    }

    /** The status bars for a player in survival or adventure mode, the overlay message, then the callbacks. */
    fun method_1753(context: class_332, tickDelta: Float) {
        val player = field_2035.field_1724
        if (player != null && !player.method_7337() && !player.method_7325()) method_1760(context)
        val overlay = field_2018
        if (overlay != null && field_2041 > 0) {
            context.method_27534(field_2035.field_1772, overlay, context.method_51421() / 2, context.method_51443() - 68, 0xFFFFFF)
        }
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickDelta)
    }

    /**
     * Right of the hotbar, right to left: ten food icons (an empty background, then a full or half
     * icon by the food level) and, 10 pixels higher while the player's air is below its maximum, one
     * bubble for each tenth of the air, the last one popping when a tenth is only partly left.
     */
    fun method_1760(context: class_332) {
        val player = field_2035.field_1724 ?: return
        val right = context.method_51421() / 2 + 91
        val y = context.method_51443() - 39
        val food = player.method_7344().method_7586()
        for (i in 0 until 10) {
            val x = right - i * 8 - 9
            context.method_25302(field_44654, x, y, 16, 27, 9, 9)
            if (i * 2 + 1 < food) context.method_25302(field_44654, x, y, 52, 27, 9, 9)
            else if (i * 2 + 1 == food) context.method_25302(field_44654, x, y, 61, 27, 9, 9)
        }
        val air = player.method_5669().coerceAtLeast(0)
        val maxAir = player.method_5748()
        if (air < maxAir) {
            val full = air * 10 / maxAir
            val popping = if (air * 10 % maxAir > 0) 1 else 0
            for (i in 0 until full + popping) {
                context.method_25302(field_44654, right - i * 8 - 9, y - 10, if (i < full) 16 else 25, 18, 9, 9)
            }
        }
    }

    companion object {
        @JvmField val field_44654 = class_2960("textures/gui/icons.png")
    }
}
