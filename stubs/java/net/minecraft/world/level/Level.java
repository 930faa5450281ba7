// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;

import net.minecraft.core.*;
import net.minecraft.sounds.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

/** Blocks live in a map (absent = air); entities in a list. */
public abstract class Level {
    public final RandomSource random = RandomSource.create(System.nanoTime());
    public final List<PlayedSound> playedSounds = new ArrayList<>();

    private final boolean clientSide;
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockState> blocks;
    private final List<Entity> entities;
    private final Scoreboard scoreboard;

    protected Level(boolean clientSide, RegistryAccess registryAccess) {
        this(clientSide, registryAccess, new HashMap<>(), new ArrayList<>(), new Scoreboard());
    }

    /** A level showing the same world data as another. */
    protected Level(Level shared, boolean clientSide) {
        this(clientSide, shared.registryAccess, shared.blocks, shared.entities, shared.scoreboard);
    }

    private Level(boolean clientSide, RegistryAccess registryAccess, Map<BlockPos, BlockState> blocks,
            List<Entity> entities, Scoreboard scoreboard) {
        this.clientSide = clientSide;
        this.registryAccess = registryAccess;
        this.blocks = blocks;
        this.entities = entities;
        this.scoreboard = scoreboard;
    }

    public boolean isClientSide() { return clientSide; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /**
     * Ignores the flags and always returns true, where Minecraft returns false outside the build
     * height or when the state does not change, and uses the flags for neighbor updates and client
     * sync.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(sound));
    }

    /** Live entities of the class whose bounding box meets the area and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!type.isInstance(e) || e.isRemoved() || !e.getBoundingBox().intersects(area)) continue;
            T t = type.cast(e);
            if (filter.test(t)) out.add(t);
        }
        return out;
    }

    /**
     * Appends with no check, where a Minecraft server level refuses an entity whose UUID is
     * already present.
     */
    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }

    public RegistryAccess registryAccess() { return registryAccess; }

    public Scoreboard getScoreboard() { return scoreboard; }

    /** Host-side: the level's entity list (live). */
    public List<Entity> entities() { return entities; }

    /** Host-side: a sound played through playSound. */
    public record PlayedSound(SoundEvent sound) {}
}
