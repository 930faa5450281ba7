// Stand-in for the host (Minecraft) API, not the real API.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** Host-side record form of a built mesh: its mode and finished vertices. */
public record MeshData(VertexFormat.Mode mode, List<Vertex> vertices) {
    public record Vertex(float x, float y, int color) { }
}
