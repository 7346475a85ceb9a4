// Stand-in for the game's container menu (net.minecraft.world.inventory.AbstractContainerMenu):
// slots, synced numbers, the carried stack, clicks and shift-click moves.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    /** Told (index, value) of each synced number that changed; the client end of a connection listens here. */
    private BiConsumer<Integer, Integer> dataListener = (index, value) -> {};

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot data) {
        dataSlots.add(data);
        remoteData.add(0);
        return data;
    }

    /** The 27 main inventory slots in three rows, then the 9 hotbar slots 58 pixels below the top. */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, left + col * 18, top + 58));
    }

    public Slot getSlot(int index) { return slots.get(index); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack value) { carried = value; }
    public void setData(int index, int value) { dataSlots.get(index).set(value); }
    public void onDataChanged(BiConsumer<Integer, Integer> listener) { dataListener = listener; }

    public abstract boolean stillValid(Player player);
    public abstract ItemStack quickMoveStack(Player player, int index);
    public boolean clickMenuButton(Player player, int id) { return false; }

    /** Sends each synced number that changed since the last call. */
    public void broadcastChanges() {
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (remoteData.get(i) != value) {
                remoteData.set(i, value);
                dataListener.accept(i, value);
            }
        }
    }

    /** A left click (PICKUP) swaps or merges the carried stack with the slot; QUICK_MOVE shift-clicks it. */
    public void clicked(int index, int button, ClickType type, Player player) {
        Slot slot = slots.get(index);
        if (type == ClickType.QUICK_MOVE) {
            ItemStack moved = quickMoveStack(player, index);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, index);
            return;
        }
        ItemStack here = slot.getItem();
        if (carried.isEmpty()) {
            if (!here.isEmpty() && slot.mayPickup(player)) {
                carried = slot.remove(here.getCount());
                slot.onTake(player, carried);
            }
        } else if (slot.mayPlace(carried)) {
            if (here.isEmpty()) {
                slot.set(carried.split(Math.min(carried.getCount(), slot.getMaxStackSize(carried))));
            } else if (ItemStack.isSameItem(here, carried)) {
                int move = Math.min(carried.getCount(), slot.getMaxStackSize(here) - here.getCount());
                if (move > 0) { here.grow(move); carried.shrink(move); slot.setChanged(); }
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** Moves as much of the stack as fits into slots start..end-1: onto matching stacks first, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.getItem();
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItem(here, stack)) {
                    int move = Math.min(stack.getCount(), slot.getMaxStackSize(here) - here.getCount());
                    if (move > 0) { here.grow(move); stack.shrink(move); slot.setChanged(); moved = true; }
                } else if (pass == 1 && here.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** Called when the menu closes: the carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Gives each stack left in the container back to the player (or drops it if the player is gone). */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (stack.isEmpty()) continue;
            if (player.isAlive() && !player.isRemoved()) player.getInventory().placeItemBackInInventory(stack);
            else player.drop(stack, false);
        }
    }
}
