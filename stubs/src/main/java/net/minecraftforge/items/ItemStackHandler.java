// Stand-in for Forge's ItemStackHandler: a list of stacks, saved as "Items" (with "Slot") and "Size".
package net.minecraftforge.items;

import java.util.Arrays;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected ItemStack[] stacks;

    public ItemStackHandler() { this(1); }

    public ItemStackHandler(int size) { setSize(size); }

    public void setSize(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.field_190927_a);
    }

    @Override
    public int getSlots() { return stacks.length; }

    @Override
    public ItemStack getStackInSlot(int slot) {
        validateSlotIndex(slot);
        return stacks[slot];
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        validateSlotIndex(slot);
        stacks[slot] = stack;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.func_190926_b()) return ItemStack.field_190927_a;
        validateSlotIndex(slot);
        ItemStack there = stacks[slot];
        if (!there.func_190926_b() && !there.isItemEqual(stack)) return stack;
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - there.func_190916_E();
        if (limit <= 0) return stack;
        int n = Math.min(limit, stack.func_190916_E());
        if (!simulate) {
            if (there.func_190926_b()) stacks[slot] = new ItemStack(stack.getItem(), n);
            else there.grow(n);
        }
        return n == stack.func_190916_E() ? ItemStack.field_190927_a : new ItemStack(stack.getItem(), stack.func_190916_E() - n);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        validateSlotIndex(slot);
        ItemStack there = stacks[slot];
        int n = Math.min(amount, there.func_190916_E());
        if (n <= 0) return ItemStack.field_190927_a;
        if (!simulate) there.shrink(n);
        return new ItemStack(there.getItem(), n);
    }

    @Override
    public int getSlotLimit(int slot) { return 64; }

    public NBTTagCompound serializeNBT() {
        NBTTagList items = new NBTTagList();
        for (int i = 0; i < stacks.length; i++) {
            if (!stacks[i].func_190926_b()) {
                NBTTagCompound tag = new NBTTagCompound();
                tag.setInteger("Slot", i);
                items.func_74742_a(stacks[i].writeToNBT(tag));
            }
        }
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74782_a("Items", items);
        nbt.setInteger("Size", stacks.length);
        return nbt;
    }

    /** The size comes from "Size" when present, else stays as it is. */
    public void deserializeNBT(NBTTagCompound nbt) {
        setSize(nbt.func_150297_b("Size", 3) ? nbt.getInteger("Size") : stacks.length);
        NBTTagList items = nbt.func_150295_c("Items", 10);
        for (int i = 0; i < items.func_74745_c(); i++) {
            NBTTagCompound tag = items.func_150305_b(i);
            int slot = tag.getInteger("Slot");
            if (slot >= 0 && slot < stacks.length) stacks[slot] = new ItemStack(tag);
        }
    }

    protected void validateSlotIndex(int slot) {
        if (slot < 0 || slot >= stacks.length) {
            throw new RuntimeException("Slot " + slot + " not in valid range - [0," + stacks.length + ")");
        }
    }
}
