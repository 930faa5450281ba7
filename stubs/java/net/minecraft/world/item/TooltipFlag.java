// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.item;

public interface TooltipFlag {
    final class Default implements TooltipFlag {
        public static final Default NORMAL = new Default();

        private Default() {}
    }
}
