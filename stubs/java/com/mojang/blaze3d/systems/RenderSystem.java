// Stand-in for the host (Minecraft) API, not the real API.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** No GL: the calls change nothing. */
public final class RenderSystem {
    public static void setShader(Supplier<ShaderInstance> supplier) { }

    public static void setShaderTexture(int unit, ResourceLocation texture) { }

    public static void enableBlend() { }

    public static void disableBlend() { }

    public static void defaultBlendFunc() { }
}
