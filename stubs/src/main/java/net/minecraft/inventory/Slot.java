// Stand-in for Minecraft's Slot: one slot of an inventory at a screen position.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public class Slot {
    public final IInventory inventory;
    private final int slotIndex;
    public final int xPos, yPos;
    public int slotNumber;

    public Slot(IInventory inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.slotIndex = index;
        this.xPos = x;
        this.yPos = y;
    }

    public int getSlotIndex() { return slotIndex; }

    /** getHasStack */
    public boolean func_75216_d() { return !func_75211_c().func_190926_b(); }

    /** getStack */
    public ItemStack func_75211_c() { return inventory.getStackInSlot(slotIndex); }

    /** putStack */
    public void func_75215_d(ItemStack stack) {
        inventory.setInventorySlotContents(slotIndex, stack);
        func_75218_e();
    }

    /** onSlotChanged */
    public void func_75218_e() {}

    /**
     * Fixed at 64, where Minecraft's asks the inventory for its stack limit.
     */
    public int getSlotStackLimit() { return 64; }
}
