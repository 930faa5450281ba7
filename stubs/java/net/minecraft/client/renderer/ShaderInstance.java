// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
