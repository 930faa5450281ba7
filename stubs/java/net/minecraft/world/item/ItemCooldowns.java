// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.item;

import java.util.*;

/** Cooldowns counted in ticks of this object's own clock, advanced by tick(). */
public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public void addCooldown(Item item, int ticks) {
        endTicks.put(item, tickCount + ticks);
        onCooldownStarted(item, ticks);
    }

    /** Host-side: the server player's cooldowns send each started one to that player's client. */
    protected void onCooldownStarted(Item item, int ticks) { }

    public boolean isOnCooldown(Item item) {
        Integer end = endTicks.get(item);
        return end != null && end > tickCount;
    }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
