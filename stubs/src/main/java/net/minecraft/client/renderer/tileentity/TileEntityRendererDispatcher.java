// Stand-in for Minecraft's TileEntityRendererDispatcher: rendering prints the tile's class and position.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntity;

import standin.Host;

public class TileEntityRendererDispatcher {
    public static final TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();

    /** render */
    public void func_147549_a(TileEntity te, double x, double y, double z, float partialTicks) {
        Host.print("[gui] render " + te.getClass().getSimpleName() + " at " + x + "," + y + "," + z);
    }
}
