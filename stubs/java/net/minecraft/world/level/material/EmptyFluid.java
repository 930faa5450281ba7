// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.material;

import net.neoforged.neoforge.fluids.FluidType;

public class EmptyFluid extends Fluid {
    private static final FluidType TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.air"));

    @Override public FluidType getFluidType() { return TYPE; }
}
