/*
 * Draws the chest's item form by rendering a private vanilla TileEntityChest, which is never
 * placed in a world, through the tile entity renderer dispatcher at the origin, between the two
 * GlStateManager calls. The stack is never read, so every stack draws the same vanilla chest and
 * one instance serves every call.
 */
package com.lansatix.personalchest.client;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.tileentity.TileEntityItemStackRenderer;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class ChestItemTEISR extends TileEntityItemStackRenderer {
    private final TileEntityChest chest = new TileEntityChest();

    @Override
    public void func_179022_a(ItemStack stack) {
        GlStateManager.func_179094_E();
        TileEntityRendererDispatcher.field_147556_a.func_147549_a(chest, 0.0D, 0.0D, 0.0D, 0.0F);
        GlStateManager.func_179121_F();
    }
}
