// Stand-in for Minecraft's InventoryPlayer: 36 slots, 0-8 the hotbar, 9-35 the main grid.
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class InventoryPlayer implements IInventory {
    public final EntityPlayer field_70458_d;
    private final ItemStack[] slots = new ItemStack[36];

    public InventoryPlayer(EntityPlayer player) {
        this.field_70458_d = player;
        java.util.Arrays.fill(slots, ItemStack.field_190927_a);
    }

    @Override
    public ItemStack getStackInSlot(int index) { return slots[index]; }

    @Override
    public void setInventorySlotContents(int index, ItemStack stack) { slots[index] = stack; }

    /** Tops up stacks of the same item first, then fills empty slots; what does not fit stays on the stack. */
    public void addItemStackToInventory(ItemStack stack) {
        for (int i = 0; i < slots.length && !stack.func_190926_b(); i++) {
            if (slots[i].isItemEqual(stack)) {
                int n = Math.min(stack.func_190916_E(), stack.getMaxStackSize() - slots[i].func_190916_E());
                slots[i].grow(Math.max(n, 0));
                stack.shrink(Math.max(n, 0));
            }
        }
        for (int i = 0; i < slots.length && !stack.func_190926_b(); i++) {
            if (slots[i].func_190926_b()) slots[i] = stack.splitStack(stack.getMaxStackSize());
        }
    }
}
