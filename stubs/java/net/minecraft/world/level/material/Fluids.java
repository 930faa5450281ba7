// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.fluids.FluidType;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new FlowingFluid(type("block.minecraft.water"), false));
    public static final FlowingFluid WATER = register("water", sourceOf(FLOWING_WATER));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new FlowingFluid(type("block.minecraft.lava"), false));
    public static final FlowingFluid LAVA = register("lava", sourceOf(FLOWING_LAVA));

    private static FluidType type(String descriptionId) {
        return new FluidType(FluidType.Properties.create().descriptionId(descriptionId));
    }

    /**
     * Links the source and flowing forms when built, where Minecraft's water and lava classes
     * return their twin from Fluids directly.
     */
    private static FlowingFluid sourceOf(FlowingFluid flowing) {
        FlowingFluid source = new FlowingFluid(flowing.getFluidType(), true);
        source.setPair(flowing);
        return source;
    }

    private static <T extends Fluid> T register(String id, T fluid) { return Registry.register(BuiltInRegistries.FLUID, id, fluid); }
}
