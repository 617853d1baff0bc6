// Stand-in for Minecraft's ItemStack: an item and a count.
package net.minecraft.item;

import net.minecraft.nbt.NBTTagCompound;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Item item) { this(item, 1); }

    /** Reads "id" and "Count" as writeToNBT writes them. */
    public ItemStack(NBTTagCompound tag) {
        this(Item.byName(tag.func_74779_i("id")), tag.getInteger("Count"));
    }

    public NBTTagCompound writeToNBT(NBTTagCompound tag) {
        tag.func_74778_a("id", item.getRegistryName().toString());
        // Count is written as an int, where Minecraft writes a byte and also a Damage short.
        tag.setInteger("Count", count);
        return tag;
    }

    public Item getItem() { return item; }

    /** isEmpty */
    public boolean func_190926_b() { return this == field_190927_a || item == null || count <= 0; }

    /** getCount */
    public int func_190916_E() { return func_190926_b() ? 0 : count; }

    public void grow(int n) { count += n; }

    public void shrink(int n) { count -= n; }

    /**
     * Fixed at 64, where Minecraft's asks the item.
     */
    public int getMaxStackSize() { return 64; }

    /** copy */
    public ItemStack func_77946_l() { return func_190926_b() ? field_190927_a : new ItemStack(item, count); }

    /** Takes up to n items off this stack into a new one. */
    public ItemStack splitStack(int n) {
        int taken = Math.min(n, func_190916_E());
        ItemStack out = new ItemStack(item, taken);
        shrink(taken);
        return taken > 0 ? out : field_190927_a;
    }

    public boolean isItemEqual(ItemStack other) { return !other.func_190926_b() && item == other.item; }

    @Override
    public String toString() {
        return func_190926_b() ? "empty" : count + "x " + item.getRegistryName();
    }
}
