// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Follows the client player's eyes, as the real camera does after its per-frame setup. */
public class Camera {
    private static final double PLAYER_EYE_HEIGHT = 1.62;

    public Vec3 getPosition() {
        Player p = Minecraft.getInstance().player;
        return p == null ? new Vec3(0, 0, 0) : new Vec3(p.getX(), p.getY() + PLAYER_EYE_HEIGHT, p.getZ());
    }
}
