// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidType;

public interface IClientFluidTypeExtensions {
    ResourceLocation getStillTexture();

    int getTintColor();

    /**
     * The client look of a fluid type: the still texture "<ns>:block/<path>_still" from the
     * type's description id ("<prefix>.<ns>.<path>"); water is tinted blue, other fluids are not.
     */
    static IClientFluidTypeExtensions of(FluidType type) {
        String[] parts = type.getDescriptionId().split("\\.", 3);
        ResourceLocation still = parts.length == 3
                ? ResourceLocation.fromNamespaceAndPath(parts[1], "block/" + parts[2].replace('.', '/') + "_still")
                : ResourceLocation.withDefaultNamespace("block/" + parts[parts.length - 1] + "_still");
        int tint = type == Fluids.WATER.getFluidType() ? 0xFF3F76E4 : 0xFFFFFFFF;
        return new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture() { return still; }

            @Override
            public int getTintColor() { return tint; }
        };
    }
}
