// Stand-in for the host (Minecraft) API, not the real API.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public class BufferUploader {
    /** Host-side: every mesh drawn, in order. */
    public static final List<MeshData> DRAWN = new ArrayList<>();

    /** Records the mesh and paints it into the GUI image being drawn, if any. */
    public static void drawWithShader(MeshData mesh) {
        DRAWN.add(mesh);
        GuiGraphics.drawMesh(mesh);
    }
}
