// Stand-in for Minecraft 1.20.1's GameRenderer (class_757): one frame is the camera, the
// lightmap, every entity of the client world, the first-person hand, then the HUD and the open
// screen on a new DrawContext. Written in Java so that getNightVisionStrength is a true static
// method: Kotlin calls a companion function through its companion object, and the lightmap
// mixin's @Redirect names a static call.
package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_757 {
    /** Full block and sky light: the stand-in world has no lighting. */
    private static final int LIGHT = 0xF000F0;

    private final class_310 field_4015;
    private final class_4184 field_18765 = new class_4184();
    private final class_765 field_4028;
    public final class_759 field_4012;
    /** The last frame's DrawContext, for a run to read. */
    public class_332 lastContext;
    /** The last frame's vertex consumers, for a run to read. */
    public class_4597.class_4598 lastVertexConsumers;

    public class_757(class_310 client) {
        field_4015 = client;
        field_4028 = new class_765(this, client);
        field_4012 = new class_759(client, client.method_1561(), client.method_1480());
    }

    public class_4184 method_19418() {
        return field_18765;
    }

    public class_765 method_22974() {
        return field_4028;
    }

    /** Full strength, fading out linearly over the last 200 ticks of the effect; 0 without it. */
    public static float method_3174(class_1309 entity, float tickDelta) {
        class_1293 effect = entity.method_6112(class_1294.field_5925);
        if (effect == null) return 0f;
        return Math.max(0f, Math.min(1f, (effect.method_5584() - tickDelta) / 200f));
    }

    public void method_3192(float tickDelta, long startTime, boolean tick) {
        class_746 player = field_4015.field_1724;
        class_638 world = field_4015.field_1687;
        class_4597.class_4598 vertexConsumers = new class_4597.class_4598();
        if (player != null && world != null) {
            field_18765.method_19321(world, player, false, false, tickDelta);
            field_4028.method_3313(tickDelta);
            class_4587 matrices = new class_4587();
            class_243 eye = player.method_33571();
            for (class_1297 entity : world.allEntities()) {
                field_4015.method_1561().method_3954(entity, entity.method_23317() - eye.field_1352,
                    entity.method_23318() - eye.field_1351, entity.method_23321() - eye.field_1350,
                    entity.method_36454(), tickDelta, matrices, vertexConsumers, LIGHT);
            }
            field_4012.method_22976(tickDelta, new class_4587(), vertexConsumers, player, LIGHT);
        }
        class_332 context = new class_332(field_4015, vertexConsumers);
        int mouseX = (int) field_4015.field_1729.field_1795;
        int mouseY = (int) field_4015.field_1729.field_1794;
        if (world != null) field_4015.field_1705.method_1753(context, tickDelta);
        class_437 screen = field_4015.field_1755;
        if (screen != null) {
            ScreenEvents.beforeRender(screen).invoker().beforeRender(screen, context, mouseX, mouseY, tickDelta);
            screen.method_25394(context, mouseX, mouseY, tickDelta);
        }
        lastContext = context;
        lastVertexConsumers = vertexConsumers;
    }
}
