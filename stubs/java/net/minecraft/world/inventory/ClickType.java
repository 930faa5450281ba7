// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE, SWAP, THROW }
