// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Host-side concrete: the entity class of every non-boss mob type. */
public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
}
