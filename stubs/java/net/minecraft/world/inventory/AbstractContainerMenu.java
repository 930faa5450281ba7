// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * This stub has no slot listeners or broadcastChanges, so nothing syncs slots or data to a client
 * the way Minecraft's menus do.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) { dataSlots.add(data); }

    public Slot getSlot(int index) { return slots.get(index); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) { return false; }

    // Host-side: the data slots of every addDataSlots call, in registration order.
    public int dataCount() {
        int n = 0;
        for (ContainerData d : dataSlots) n += d.getCount();
        return n;
    }

    public int getDataValue(int index) {
        for (ContainerData d : dataSlots) {
            if (index < d.getCount()) return d.get(index);
            index -= d.getCount();
        }
        throw new IndexOutOfBoundsException("data slot " + index);
    }

    public void setDataValue(int index, int value) {
        for (ContainerData d : dataSlots) {
            if (index < d.getCount()) { d.set(index, value); return; }
            index -= d.getCount();
        }
        throw new IndexOutOfBoundsException("data slot " + index);
    }

    public void removed(Player player) {
        if (carried.isEmpty()) return;
        if (!player.level().isClientSide()) {
            player.getInventory().add(carried);
            if (!carried.isEmpty()) drop(player, carried);
        }
        carried = ItemStack.EMPTY;
    }

    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Only PICKUP, QUICK_MOVE and THROW are handled. Any other click type, such as SWAP,
        // CLONE, PICKUP_ALL or QUICK_CRAFT dragging, falls through and does nothing here, unlike
        // Minecraft.
        switch (type) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> {
                if (slotId < 0) return;
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) return;
                // Repeats while whole steps move and the slot still holds the same item.
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && slot.getItem().is(moved.getItem())) moved = quickMoveStack(player, slotId);
            }
            case THROW -> {
                if (slotId < 0 || !carried.isEmpty()) return;
                Slot slot = slots.get(slotId);
                if (!slot.hasItem() || !slot.mayPickup(player)) return;
                ItemStack thrown = slot.remove(button == 0 ? 1 : slot.getItem().getCount());
                slot.onTake(player, thrown);
                drop(player, thrown);
            }
        }
    }

    private void pickup(int slotId, int button, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (carried.isEmpty()) return;
            drop(player, button == 0 ? carried : carried.split(1));
            if (button == 0 || carried.isEmpty()) carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                ItemStack taken = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
                carried = taken;
                slot.onTake(player, taken);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.setByPlayer(carried);
                    carried = inSlot;
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int n = Math.min(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount());
                if (n > 0) {
                    ItemStack taken = slot.remove(n);
                    carried.grow(taken.getCount());
                    slot.onTake(player, taken);
                }
            }
        }
        slot.setChanged();
    }

    // Merges the stack into the slots [start, end): first onto equal stacks, then into empty slots.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        // Unlike Minecraft, the merge pass also runs for unstackable items, and the empty-slot
        // pass can fill several empty slots where Minecraft stops after the first.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack current = slot.getItem();
                boolean fits = pass == 0 ? !current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack)
                        : current.isEmpty();
                if (!fits || !slot.mayPlace(stack)) continue;
                int n = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - current.getCount());
                if (n <= 0) continue;
                if (current.isEmpty()) {
                    slot.setByPlayer(stack.split(n));
                } else {
                    stack.shrink(n);
                    current.grow(n);
                    slot.setChanged();
                }
                moved = true;
            }
        }
        return moved;
    }

    // Drops on the server as an item entity at the player's feet; the client only lets go.
    private static void drop(Player player, ItemStack stack) {
        // Minecraft has the player throw the stack from eye height with motion; here it appears
        // motionless at the centre of the player's block.
        if (stack.isEmpty() || player.level().isClientSide()) return;
        SimpleContainer box = new SimpleContainer(1);
        box.setItem(0, stack);
        Containers.dropContents(player.level(), player.blockPosition(), box);
    }
}
