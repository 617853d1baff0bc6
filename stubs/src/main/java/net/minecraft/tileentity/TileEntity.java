// Stand-in for Minecraft's TileEntity: world, position, its own NBT ("id" and position) and the sync hooks.
package net.minecraft.tileentity;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.GameRegistry;

public abstract class TileEntity {
    protected World field_145850_b;
    protected BlockPos field_174879_c = new BlockPos(0, 0, 0);

    public void setWorld(World world) { this.field_145850_b = world; }

    public void setPos(BlockPos pos) { this.field_174879_c = pos; }

    /** getPos */
    public BlockPos func_174877_v() { return field_174879_c; }

    /** getBlockType */
    public Block func_145838_q() { return field_145850_b.func_180495_p(field_174879_c).func_177230_c(); }

    /** markDirty: the world is written whole when saved. */
    public void func_70296_d() {}

    /** writeToNBT */
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        tag.func_74778_a("id", String.valueOf(GameRegistry.getTileEntityId(getClass())));
        tag.setInteger("x", field_174879_c.func_177958_n());
        tag.setInteger("y", field_174879_c.func_177956_o());
        tag.setInteger("z", field_174879_c.func_177952_p());
        return tag;
    }

    /** readFromNBT */
    public void func_145839_a(NBTTagCompound tag) {
        field_174879_c = new BlockPos(tag.getInteger("x"), tag.getInteger("y"), tag.getInteger("z"));
    }

    /** getUpdateTag */
    public NBTTagCompound func_189517_E_() { return func_189515_b(new NBTTagCompound()); }

    /** getUpdatePacket: none unless the tile sends one. */
    public SPacketUpdateTileEntity func_189518_D_() { return null; }

    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {}

    public void onLoad() {}

    /**
     * Always the cube of this one block here; Forge's default instead uses the block's collision
     * box at this position, or an infinite box when it has none.
     */
    public AxisAlignedBB getRenderBoundingBox() { return new AxisAlignedBB(field_174879_c); }
}
