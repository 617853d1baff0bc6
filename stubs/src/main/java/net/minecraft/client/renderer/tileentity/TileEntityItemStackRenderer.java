// Stand-in for Minecraft's TileEntityItemStackRenderer.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.item.ItemStack;

public class TileEntityItemStackRenderer {
    /** renderByItem */
    public void func_179022_a(ItemStack stack) {}
}
