/*
 * Presents two item handlers as one continuous slot range, with the left handler's slots first and
 * the right handler's slots after them. Every slot operation is routed by comparing the index with
 * the left size. For right-side slots, that size is subtracted before the call is passed on.
 */
package com.lansatix.personalchest.storage;

import net.minecraft.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class CombinedPlayerHandler implements IItemHandlerModifiable {

    private final IItemHandlerModifiable left;
    private final IItemHandlerModifiable right;

    private final int leftSize;

    public CombinedPlayerHandler(IItemHandlerModifiable left, IItemHandlerModifiable right) {
        this.left = left;
        this.right = right;
        // The left size is captured once here, so routing assumes the left handler's slot count
        // never changes afterwards, while getSlots asks both handlers live each time.
        this.leftSize = left.getSlots();
    }

    private IItemHandlerModifiable side(int slot) {
        return slot < leftSize ? left : right;
    }

    private int localSlot(int slot) {
        // For example, with 27 left slots, combined slot 30 maps to right slot 3 and slot 26 stays
        // left slot 26.
        return slot < leftSize ? slot : slot - leftSize;
    }

    @Override
    public int getSlots() {
        return left.getSlots() + right.getSlots();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return side(slot).getStackInSlot(localSlot(slot));
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return side(slot).insertItem(localSlot(slot), stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return side(slot).extractItem(localSlot(slot), amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        return side(slot).getSlotLimit(localSlot(slot));
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        side(slot).setStackInSlot(localSlot(slot), stack);
    }
}
