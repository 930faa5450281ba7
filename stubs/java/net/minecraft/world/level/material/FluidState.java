// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean isEmpty() { return fluid instanceof EmptyFluid; }

    public Fluid getType() { return fluid; }

    public boolean is(Fluid other) { return fluid == other; }
}
