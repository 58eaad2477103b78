// Stand-in for Minecraft 1.20.1's entity renderers (EntityRenderer, LivingEntityRenderer and its
// player, mob, biped, skeleton and villager kinds, FeatureRenderer, HeldItemFeatureRenderer,
// EntityRenderDispatcher, ItemRenderer, HeldItemRenderer), under their intermediary names. They
// draw into the vertex consumers of Render.kt; the item renderer keeps the stacks it was asked for.
package net.minecraft

import kotlin.math.sqrt
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback

/** EntityRenderer: draws one kind of entity. */
abstract class class_897<T : class_1297> {
    abstract fun method_3931(entity: T): class_2960
    abstract fun method_3936(entity: T, yaw: Float, tickDelta: Float, matrices: class_4587, vertexConsumers: class_4597, light: Int)
}

/** FeatureRendererContext: the model that features draw over. */
interface class_3883<T : class_1297, M : class_583<T>> {
    fun method_4038(): M
}

/** FeatureRenderer: a layer drawn over an entity's model. */
abstract class class_3887<T : class_1297, M : class_583<T>>(private val field_17155: class_3883<T, M>) {
    fun method_17165(): M = field_17155.method_4038()

    abstract fun method_4199(
        matrices: class_4587, vertexConsumers: class_4597, light: Int, entity: T, limbAngle: Float, limbDistance: Float,
        tickDelta: Float, animationProgress: Float, headYaw: Float, headPitch: Float,
    )
}

/** LivingEntityRenderer: poses the model, draws it with the entity's texture, then every feature. */
abstract class class_922<T : class_1309, M : class_583<T>>(model: M) : class_897<T>(), class_3883<T, M> {
    @JvmField protected val field_4737: M = model
    /** The features, in the order they were added. */
    @JvmField val field_4738 = ArrayList<class_3887<T, M>>()

    fun method_4046(feature: class_3887<T, M>) = field_4738.add(feature)
    override fun method_4038() = field_4737

    /**
     * Turned to the body's yaw. The stand-in keeps no walk animation: the limbs swing by the
     * horizontal speed. An invisible entity shows only its features.
     */
    override fun method_3936(entity: T, yaw: Float, tickDelta: Float, matrices: class_4587, vertexConsumers: class_4597, light: Int) {
        matrices.method_22903()
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180f - entity.field_6283))
        val velocity = entity.method_18798()
        val speed = sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350).toFloat()
        val limbDistance = minOf(1f, speed * 4f)
        val animationProgress = entity.field_6012 + tickDelta
        val limbAngle = animationProgress * limbDistance
        val headYaw = entity.field_6241 - entity.field_6283
        val headPitch = entity.method_36455()
        field_4737.method_2819(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch)
        if (!entity.method_5767()) {
            val buffer = vertexConsumers.getBuffer(class_1921.method_23578(method_3931(entity)))
            field_4737.method_2828(matrices, buffer, light, class_4608.field_21444, 1f, 1f, 1f, 1f)
        }
        for (feature in field_4738) {
            feature.method_4199(matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta, animationProgress, headYaw, headPitch)
        }
        matrices.method_22909()
    }
}

/** MobEntityRenderer. A mob is drawn with the texture named after its type: textures/entity/<type>.png. */
abstract class class_927<T : class_1308, M : class_583<T>>(model: M) : class_922<T, M>(model) {
    override fun method_3931(entity: T): class_2960 {
        val id = class_7923.field_41177.method_10221(entity.method_5864())!!
        return class_2960(id.method_12836(), "textures/entity/${id.method_12832()}.png")
    }
}

/** BipedEntityRenderer: holds items in its hands. */
open class class_909<T : class_1308, M : class_572<T>>(ctx: class_5617.class_5618, model: M) : class_927<T, M>(model) {
    init {
        method_4046(class_989(this, ctx.method_43338()))
    }
}

/** SkeletonEntityRenderer (skeletons and strays). */
class class_946(ctx: class_5617.class_5618) :
    class_909<class_1547, class_606<class_1547>>(ctx, class_606(class_606.method_32047().method_32109()))

/** VillagerEntityRenderer. */
class class_963 : class_927<class_1646, class_620<class_1646>>(class_620(class_5607.method_32110(class_620.method_32064(), 64, 64).method_32109()))

/** PlayerEntityRenderer: the player model with the player's skin; items in the hands. */
class class_1007(ctx: class_5617.class_5618) :
    class_922<class_742, class_591<class_742>>(class_591(class_5607.method_32110(class_591.modelData(), 64, 64).method_32109())) {
    init {
        method_4046(class_989(this, ctx.method_43338()))
    }

    override fun method_3931(entity: class_742) = entity.method_3117()

    fun method_4220(matrices: class_4587, vertexConsumers: class_4597, light: Int, player: class_742) =
        method_23205(matrices, vertexConsumers, light, player, field_4737.field_3401, field_4737.field_3486)

    fun method_4221(matrices: class_4587, vertexConsumers: class_4597, light: Int, player: class_742) =
        method_23205(matrices, vertexConsumers, light, player, field_4737.field_27433, field_4737.field_3484)

    /** A first-person arm: the model posed at rest, then the arm and its sleeve drawn straight with the skin. */
    private fun method_23205(matrices: class_4587, vertexConsumers: class_4597, light: Int, player: class_742, arm: class_630, sleeve: class_630) {
        field_4737.method_2819(player, 0f, 0f, 0f, 0f, 0f)
        val skin = vertexConsumers.getBuffer(class_1921.method_23578(player.method_3117()))
        arm.field_3654 = 0f
        arm.method_22698(matrices, skin, light, class_4608.field_21444)
        sleeve.field_3654 = 0f
        sleeve.method_22698(matrices, skin, light, class_4608.field_21444)
    }
}

/** HeldItemFeatureRenderer: the stacks in both hands, each following its arm. */
open class class_989<T : class_1309, M : class_572<T>>(context: class_3883<T, M>, private val field_38901: class_759) : class_3887<T, M>(context) {
    /** Draws nothing when both hands are empty, as vanilla does. */
    override fun method_4199(
        matrices: class_4587, vertexConsumers: class_4597, light: Int, entity: T, limbAngle: Float, limbDistance: Float,
        tickDelta: Float, animationProgress: Float, headYaw: Float, headPitch: Float,
    ) {
        val leftHanded = entity.method_6068() == class_1306.field_6182
        val right = if (leftHanded) entity.method_6079() else entity.method_6047()
        val left = if (leftHanded) entity.method_6047() else entity.method_6079()
        if (right.method_7960() && left.method_7960()) return
        method_4192(entity, right, class_811.field_4320, class_1306.field_6183, matrices, vertexConsumers, light)
        method_4192(entity, left, class_811.field_4323, class_1306.field_6182, matrices, vertexConsumers, light)
    }

    /** Draws a non-empty [stack] in the hand of [arm], at that arm's pose. */
    protected open fun method_4192(entity: T, stack: class_1799, mode: class_811, arm: class_1306, matrices: class_4587, vertexConsumers: class_4597, light: Int) {
        if (stack.method_7960()) return
        matrices.method_22903()
        val model = method_17165()
        (if (arm == class_1306.field_6183) model.field_3401 else model.field_27433).method_22703(matrices)
        field_38901.method_3233(entity, stack, mode, arm == class_1306.field_6182, matrices, vertexConsumers, light)
        matrices.method_22909()
    }
}

/** EntityRendererFactory: only its Context, what the renderers are built with, is used. */
interface class_5617 {
    /** Context. */
    class class_5618(private val field_38889: class_759) {
        fun method_43338() = field_38889
    }
}

/**
 * EntityRenderDispatcher: builds a renderer for every living entity type (players by model,
 * "default" or "slim"; a type is living when it has default attributes) and lets Fabric's feature
 * registration run for each, as the game's renderer reload does. Other entities are not drawn.
 */
class class_898(client: class_310) {
    private val field_38887 = class_759(client, this, client.method_1480())
    private val context = class_5617.class_5618(field_38887)
    private val field_4687 = mapOf("default" to class_1007(context), "slim" to class_1007(context))
    private val field_4696: Map<class_1299<*>, class_922<*, *>> = class_7923.field_41177
        .filter { it != class_1299.field_6097 && it.attributes.isNotEmpty() }
        .associateWith { type ->
            when (type) {
                class_1299.field_6137, class_1299.field_6098 -> class_946(context)
                class_1299.field_6077 -> class_963()
                else -> class_909<class_1308, class_572<class_1308>>(context, class_572(class_5607.method_32110(humanoidModelData(), 64, 64).method_32109()))
            }
        }

    init {
        val callback = LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker()
        for (renderer in field_4687.values) callback.registerRenderers(class_1299.field_6097, renderer, helper(renderer), context)
        @Suppress("UNCHECKED_CAST")
        for ((type, renderer) in field_4696) callback.registerRenderers(type as class_1299<out class_1309>, renderer, helper(renderer), context)
    }

    private fun helper(renderer: class_922<*, *>) = object : LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper {
        @Suppress("UNCHECKED_CAST")
        override fun <T : class_1309> register(featureRenderer: class_3887<T, out class_583<T>>) {
            (renderer as class_922<T, class_583<T>>).method_4046(featureRenderer as class_3887<T, class_583<T>>)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : class_1297> method_3953(entity: T): class_897<in T>? =
        (if (entity is class_742) field_4687[entity.method_3121()] ?: field_4687.getValue("default") else field_4696[entity.method_5864()]) as class_897<in T>?

    fun <E : class_1297> method_3954(
        entity: E, x: Double, y: Double, z: Double, yaw: Float, tickDelta: Float, matrices: class_4587, vertexConsumers: class_4597, light: Int,
    ) {
        val renderer = method_3953(entity) ?: return
        matrices.method_22903()
        matrices.method_22904(x, y, z)
        renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light)
        matrices.method_22909()
    }
}

/** ItemRenderer: keeps every non-empty stack it was asked to draw, in order. */
class class_918 {
    val drawn = ArrayList<Drawn>()

    fun method_23177(
        entity: class_1309?, stack: class_1799, mode: class_811, leftHanded: Boolean, matrices: class_4587,
        vertexConsumers: class_4597, world: class_1937?, light: Int, overlay: Int, seed: Int,
    ) {
        if (!stack.method_7960()) drawn += Drawn(entity, stack.method_7972(), mode)
    }

    /** A drawn stack (a copy), who held it and where it was shown. */
    class Drawn(val entity: class_1309?, val stack: class_1799, val mode: class_811)
}

/** HeldItemRenderer: the first-person main hand, its stack or, with none, the bare arm. */
class class_759(private val field_4050: class_310, private val field_4046: class_898, private val field_4044: class_918) {
    /** The stack drawn in first person last; empty when the bare arm was drawn. */
    var lastFirstPersonStack: class_1799 = class_1799.field_8037
        private set

    /** The main hand at the player's pitch. The stand-in has no swing or equip animation: both are 0. */
    fun method_22976(tickDelta: Float, matrices: class_4587, vertexConsumers: class_4597.class_4598, player: class_746, light: Int) {
        method_3228(player, tickDelta, player.method_36455(), class_1268.field_5808, 0f, player.method_6047(), 0f, matrices, vertexConsumers, light)
    }

    private fun method_3228(
        player: class_742, tickDelta: Float, pitch: Float, hand: class_1268, swingProgress: Float, item: class_1799,
        equipProgress: Float, matrices: class_4587, vertexConsumers: class_4597, light: Int,
    ) {
        val arm = if (hand == class_1268.field_5808) player.method_6068() else player.method_6068().method_5928()
        matrices.method_22903()
        if (!item.method_7960()) {
            val mode = if (arm == class_1306.field_6183) class_811.field_4322 else class_811.field_4321
            method_3233(player, item, mode, arm == class_1306.field_6182, matrices, vertexConsumers, light)
        } else if (hand == class_1268.field_5808 && !player.method_5767()) {
            method_3219(matrices, vertexConsumers, light, equipProgress, swingProgress, arm)
        }
        lastFirstPersonStack = item
        matrices.method_22909()
    }

    /** The local player's bare arm, drawn by its player renderer. */
    private fun method_3219(matrices: class_4587, vertexConsumers: class_4597, light: Int, equipProgress: Float, swingProgress: Float, arm: class_1306) {
        val player = field_4050.field_1724 ?: return
        val renderer = field_4046.method_3953(player) as class_1007
        if (arm == class_1306.field_6183) renderer.method_4220(matrices, vertexConsumers, light, player)
        else renderer.method_4221(matrices, vertexConsumers, light, player)
    }

    fun method_3233(entity: class_1309, stack: class_1799, mode: class_811, leftHanded: Boolean, matrices: class_4587, vertexConsumers: class_4597, light: Int) {
        if (stack.method_7960()) return
        field_4044.method_23177(entity, stack, mode, leftHanded, matrices, vertexConsumers, entity.method_37908(), light,
            class_4608.field_21444, entity.method_5628() + mode.ordinal)
    }
}
