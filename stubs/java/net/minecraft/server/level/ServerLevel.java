// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource;

    /** A fresh, empty (all air) world with its own vanilla biome and structure registries. */
    public ServerLevel() {
        super(false, RegistryAccess.vanilla());
        chunkSource = new ServerChunkCache(new ChunkGenerator(
                new BiomeSource(registryAccess().registryOrThrow(Registries.BIOME)),
                registryAccess().registryOrThrow(Registries.STRUCTURE)));
    }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public Entity getEntity(UUID id) {
        for (Entity e : entities()) if (e.getUUID().equals(id)) return e;
        return null;
    }
}
