// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private boolean shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public UUID getUUID() { return uuid; }

    public String getStringUUID() { return uuid.toString(); }

    public Level level() { return level; }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The type's width centred on x/z, its height up from y. */
    public AABB getBoundingBox() {
        // The box is rebuilt from the type's fixed size on each call; Minecraft uses the entity's
        // current dimensions.
        double w = type.getWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public Component getName() { return type.getDescription(); }

    public Component getDisplayName() { return getName(); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean value) { shiftKeyDown = value; }

    /**
     * This is always false here; Minecraft's returns true once the entity has a removal reason.
     */
    public boolean isRemoved() { return false; }
}
