// Stand-in for the host (Curios) API, not the real API.
package top.theillusivec4.curios.api.type.capability;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

/** The items one entity wears, by slot identifier and index. */
public interface ICuriosItemHandler {

    Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter);

    /** Puts the stack in the slot if the entity has it and the slot's item tag lists the item (empty clears it). */
    void setEquippedCurio(String identifier, int index, ItemStack stack);
}
