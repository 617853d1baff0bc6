// Stand-in for Minecraft's IInventory.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

/**
 * Declares only slot get and set, a small part of Minecraft's IInventory.
 */
public interface IInventory {
    ItemStack getStackInSlot(int index);

    void setInventorySlotContents(int index, ItemStack stack);
}
