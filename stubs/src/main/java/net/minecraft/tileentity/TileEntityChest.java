// Stand-in for Minecraft's TileEntityChest: counts the players that have it open.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;

public class TileEntityChest extends TileEntity {
    public int numPlayersUsing;

    /** openInventory */
    public void func_174889_b(EntityPlayer player) { numPlayersUsing++; }

    /** closeInventory */
    public void func_174886_c(EntityPlayer player) { numPlayersUsing--; }
}
