// Stand-in for the host (Minecraft) API, not the real API.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_B = 66;
    public static final int KEY_V = 86;
    public static final int KEY_ESCAPE = 256;
}
