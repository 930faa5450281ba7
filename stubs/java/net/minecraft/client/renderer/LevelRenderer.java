// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public class LevelRenderer {
    /** Host-side: the boxes drawn since the host last cleared the list, in world coordinates. */
    public static final List<DrawnBox> drawnBoxes = new ArrayList<>();

    public record DrawnBox(AABB box, float r, float g, float b) { }

    /**
     * Level drawing is relative to the camera: the box goes through the pose and is then moved
     * back by the camera position, so the record holds where the box appears in the world.
     */
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box,
                                     float red, float green, float blue, float alpha) {
        Matrix4f m = poseStack.last().pose();
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        Vec3 a = place(m, box.minX, box.minY, box.minZ, cam), b = place(m, box.maxX, box.maxY, box.maxZ, cam);
        drawnBoxes.add(new DrawnBox(new AABB(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z),
                Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z)),
                red, green, blue));
    }

    private static Vec3 place(Matrix4f m, double x, double y, double z, Vec3 cam) {
        return new Vec3(m.m00() * x + m.m10() * y + m.m20() * z + m.m30() + cam.x,
                m.m01() * x + m.m11() * y + m.m21() * z + m.m31() + cam.y,
                m.m02() * x + m.m12() * y + m.m22() * z + m.m32() + cam.z);
    }
}
