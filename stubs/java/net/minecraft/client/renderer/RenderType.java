// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType {
    private static final RenderType LINES = new RenderType(VertexFormat.Mode.LINES);
    private final VertexFormat.Mode mode;

    private RenderType(VertexFormat.Mode mode) {
        this.mode = mode;
    }

    public static RenderType lines() { return LINES; }

    public VertexFormat.Mode mode() { return mode; }
}
