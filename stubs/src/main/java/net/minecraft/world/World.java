// Stand-in for Minecraft's World: blocks with their facing and tiles at positions, no ticks.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.fml.common.registry.GameRegistry;

import standin.Host;

public class World {
    public static final IBlockState AIR = IBlockState.of(Block.AIR, null);

    public final boolean field_72995_K;
    public final List<TileEntity> field_147482_g = new ArrayList<>();
    public final Map<BlockPos, IBlockState> blocks = new LinkedHashMap<>();
    private final Map<BlockPos, TileEntity> tiles = new LinkedHashMap<>();
    private final MinecraftServer server;
    protected MapStorage mapStorage;
    /** The client's copy of this world, kept in step in client mode. */
    public World clientWorld;

    public World(MinecraftServer server, boolean isRemote) {
        this.server = server;
        this.field_72995_K = isRemote;
    }

    /** getBlockState: air where nothing is set. */
    public IBlockState func_180495_p(BlockPos pos) { return blocks.getOrDefault(pos, AIR); }

    /** getTileEntity */
    public TileEntity func_175625_s(BlockPos pos) { return tiles.get(pos); }

    /** getMinecraftServer: null on the client. */
    public MinecraftServer func_73046_m() { return server; }

    /** getMapStorage */
    public MapStorage func_175693_T() { return mapStorage; }

    /**
     * Sets a block. Its tile comes from the saved tag when one is given, else from the block's
     * createNewTileEntity; then onLoad runs. The client's copy gets the block and the tile's update tag.
     */
    public void setBlockState(BlockPos pos, IBlockState state, NBTTagCompound tileTag) throws ReflectiveOperationException {
        if (blocks.containsKey(pos)) removeBlock(pos);
        blocks.put(pos, state);
        TileEntity te = null;
        if (tileTag != null) {
            te = GameRegistry.getTileEntityClass(tileTag.func_74779_i("id")).newInstance();
        } else if (state.func_177230_c() instanceof ITileEntityProvider) {
            te = ((ITileEntityProvider) state.func_177230_c()).func_149915_a(this, 0);
        }
        if (te != null) {
            te.setWorld(this);
            te.setPos(pos);
            if (tileTag != null) te.func_145839_a(tileTag);
            tiles.put(pos, te);
            field_147482_g.add(te);
            te.onLoad();
        }
        if (clientWorld != null) {
            clientWorld.setBlockState(pos, state, null);
            TileEntity clientTe = clientWorld.func_175625_s(pos);
            if (te != null && clientTe != null) clientTe.func_145839_a(te.func_189517_E_());
        }
    }

    /** Removes a block and its tile. */
    public void removeBlock(BlockPos pos) {
        IBlockState old = blocks.remove(pos);
        if (old == null) return;
        TileEntity te = tiles.remove(pos);
        if (te != null) field_147482_g.remove(te);
        if (!field_72995_K) {
            Host.print("[world] removed " + old.func_177230_c().getRegistryName() + " at "
                + pos.func_177958_n() + "," + pos.func_177956_o() + "," + pos.func_177952_p());
        }
        if (clientWorld != null) clientWorld.removeBlock(pos);
    }

    /** notifyBlockUpdate: on the server, sends the tile's update packet to the client's tile. */
    public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
        TileEntity te = tiles.get(pos);
        if (clientWorld == null || te == null) return;
        SPacketUpdateTileEntity packet = te.func_189518_D_();
        TileEntity clientTe = clientWorld.func_175625_s(pos);
        if (packet != null && clientTe != null) clientTe.onDataPacket(null, packet);
    }

    /** destroyBlock: removes the block; false when there was none. */
    public boolean func_175655_b(BlockPos pos, boolean dropBlock) {
        if (!blocks.containsKey(pos)) return false;
        removeBlock(pos);
        return true;
    }

    /** spawnEntity: an item is printed where it lands. */
    public boolean func_72838_d(Entity entity) {
        if (entity instanceof EntityItem) {
            Host.print("[world] item " + ((EntityItem) entity).getItem() + " at "
                + entity.posX + "," + entity.posY + "," + entity.posZ);
        }
        return true;
    }

    /** rayTraceBlocks: steps along the segment; the first solid block is hit, else a MISS. */
    public RayTraceResult func_147447_a(Vec3d start, Vec3d end, boolean stopOnLiquid,
                                         boolean ignoreBlockWithoutBoundingBox, boolean returnLastUncollidableBlock) {
        double dx = end.field_72450_a - start.field_72450_a;
        double dy = end.field_72448_b - start.field_72448_b;
        double dz = end.field_72449_c - start.field_72449_c;
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) / 0.01);
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : (double) i / steps;
            BlockPos pos = new BlockPos(start.field_72450_a + dx * t, start.field_72448_b + dy * t, start.field_72449_c + dz * t);
            if (blocks.containsKey(pos)) return new RayTraceResult(RayTraceResult.Type.BLOCK, pos);
        }
        return new RayTraceResult(RayTraceResult.Type.MISS, new BlockPos(end.field_72450_a, end.field_72448_b, end.field_72449_c));
    }
}
