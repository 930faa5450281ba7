// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft;

public enum ChatFormatting {
    GREEN(0x55FF55),
    RED(0xFF5555),
    LIGHT_PURPLE(0xFF55FF);

    private final Integer color;

    ChatFormatting(int color) { this.color = color; }

    public Integer getColor() { return color; }
}
