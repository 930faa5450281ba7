// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.material.FlowingFluid;

/** Its default state holds the fluid's source. */
public class LiquidBlock extends Block {
    public LiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(new BlockState(this, fluid.getSource().defaultFluidState()));
    }
}
