// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class ShaderInstance {
    private final String name;
    private final VertexFormat vertexFormat;

    /** Host-side: a named shader program for one vertex format (no GL program behind it). */
    public ShaderInstance(String name, VertexFormat vertexFormat) {
        this.name = name;
        this.vertexFormat = vertexFormat;
    }

    @Override
    public String toString() { return name + " (" + vertexFormat + ")"; }
}
