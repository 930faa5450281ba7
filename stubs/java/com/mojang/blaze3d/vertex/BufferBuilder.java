// Stand-in for the host (Minecraft) API, not the real API.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the x, y and colour of each vertex and drops z and UV, where the real builder writes
 * every element of its format.
 */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final List<MeshData.Vertex> vertices = new ArrayList<>();
    private boolean building;
    private float x, y;
    private int color;

    public BufferBuilder(VertexFormat.Mode mode) {
        this.mode = mode;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        endVertex();
        this.x = x;
        this.y = y;
        color = 0xFFFFFFFF;
        building = true;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        color = alpha << 24 | red << 16 | green << 8 | blue;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    private void endVertex() {
        if (building) vertices.add(new MeshData.Vertex(x, y, color));
        building = false;
    }

    public MeshData buildOrThrow() {
        endVertex();
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(mode, List.copyOf(vertices));
    }
}
