// Stand-in for the host (Minecraft) API, not the real API.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { LINES, QUADS }
}
