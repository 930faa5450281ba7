// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    /** The block's own id. */
    @Override public String getDescriptionId() { return block.getDescriptionId(); }
}
