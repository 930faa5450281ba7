// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.material;

import net.neoforged.neoforge.fluids.FluidType;

/** Host-side concrete: a source or a flowing fluid, linked to its twin by setPair. */
public class FlowingFluid extends Fluid {
    private final FluidType type;
    private final boolean source;
    private FlowingFluid pair;

    public FlowingFluid(FluidType type, boolean source) {
        this.type = type;
        this.source = source;
    }

    /** Host-side: links a source and its flowing form both ways. */
    public void setPair(FlowingFluid other) {
        pair = other;
        other.pair = this;
    }

    public Fluid getSource() { return source ? this : pair; }

    @Override public FluidType getFluidType() { return type; }
}
