// Stand-in for the host (Minecraft) API, not the real API.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** No GL: keeps the state a draw would use (shader, textures, blending). */
public final class RenderSystem {
    private static ShaderInstance shader;
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static boolean blend;

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTextures[unit] = texture; }

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void defaultBlendFunc() { }
}
