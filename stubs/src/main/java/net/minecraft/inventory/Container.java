// Stand-in for Minecraft's Container: numbered slots, closing, shift-click and stack merging.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public abstract class Container {
    public List<Slot> field_75151_b = new ArrayList<>();

    /** addSlotToContainer: slots are numbered as added. */
    protected Slot func_75146_a(Slot slot) {
        slot.slotNumber = field_75151_b.size();
        field_75151_b.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return field_75151_b.get(index); }

    /** canInteractWith */
    public abstract boolean func_75145_c(EntityPlayer player);

    /** onContainerClosed */
    public void func_75134_a(EntityPlayer player) {}

    /** transferStackInSlot */
    public ItemStack func_82846_b(EntityPlayer player, int index) { return ItemStack.field_190927_a; }

    /**
     * mergeItemStack: moves the stack into slots start..end-1, topping up stacks of the same item
     * first, then filling the first empty slot; walks from the end when reverse. True when anything moved.
     */
    protected boolean func_75135_a(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int n = 0; n < end - start && !stack.func_190926_b(); n++) {
            Slot slot = field_75151_b.get(reverse ? end - 1 - n : start + n);
            ItemStack there = slot.func_75211_c();
            int limit = Math.min(slot.getSlotStackLimit(), stack.getMaxStackSize());
            if (there.isItemEqual(stack) && there.func_190916_E() < limit) {
                int take = Math.min(stack.func_190916_E(), limit - there.func_190916_E());
                there.grow(take);
                stack.shrink(take);
                slot.func_75218_e();
                moved = true;
            }
        }
        for (int n = 0; n < end - start && !stack.func_190926_b(); n++) {
            Slot slot = field_75151_b.get(reverse ? end - 1 - n : start + n);
            if (!slot.func_75216_d()) {
                slot.func_75215_d(stack.splitStack(Math.min(slot.getSlotStackLimit(), stack.getMaxStackSize())));
                moved = true;
                break;
            }
        }
        return moved;
    }
}
