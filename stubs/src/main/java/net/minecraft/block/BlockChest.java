// Stand-in for Minecraft's BlockChest: a block with a chest tile.
package net.minecraft.block;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.world.World;

public class BlockChest extends Block implements ITileEntityProvider {
    public enum Type { BASIC, TRAP }

    public final Type chestType;

    protected BlockChest(Type type) { this.chestType = type; }

    @Override
    public TileEntity func_149915_a(World world, int meta) { return new TileEntityChest(); }
}
