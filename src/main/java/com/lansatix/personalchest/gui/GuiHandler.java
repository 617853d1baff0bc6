/*
 * Builds the container on the server and the screen plus container on the client for GUI ID 1, and
 * returns null for any other ID. The server moves the clicked position to the left half of a
 * double chest before building the container, so the stored chest ID and tile-entity tracking
 * follow that half. The client builds its container directly from the coordinates it receives and
 * takes the row count for the screen from that container.
 */
package com.lansatix.personalchest.gui;

import com.lansatix.personalchest.container.ContainerPersonalChest;
import com.lansatix.personalchest.init.ModBlocks;

import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;

/**
 * Routes server-side and client-side GUI creation by provider 'id'.
 * Only handle ID 1 (Personal Chest).
 */
public class GuiHandler implements IGuiHandler {

    public static final int GUI_PERSONAL_CHEST = 1;

    /** True if the block at pos in the SAME facing as you’re opening is a Personal Chest. */
    private static boolean isSameFacingPersonalChest(World world, BlockPos pos, EnumFacing facing) {
        IBlockState s = world.func_180495_p(pos);
        return s.func_177230_c() == ModBlocks.PERSONAL_CHEST
                && s.func_177229_b(BlockHorizontal.field_185512_D) == facing;
    }

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        if (id == GUI_PERSONAL_CHEST) {
            BlockPos pos = new BlockPos(x, y, z);
            IBlockState st = world.func_180495_p(pos);
            EnumFacing f = st.func_177229_b(BlockHorizontal.field_185512_D);

            // Normalize to anchor = left half if this is the right
            BlockPos left = pos.func_177972_a(f.func_176746_e());
            // The left neighbour becomes the anchor only if the clicked block is itself a personal
            // chest and the left block is a personal chest facing the same way. Otherwise the
            // clicked position is used unchanged.
            BlockPos anchor = st.func_177230_c() == ModBlocks.PERSONAL_CHEST
                    && isSameFacingPersonalChest(world, left, f) ? left : pos;

            return new ContainerPersonalChest(player.field_71071_by, world, anchor);
        }
        return null;
    }

    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        if (id == GUI_PERSONAL_CHEST) {
            // No left-half normalization happens here. The client container works out single or
            // double from the neighbours by itself, so the row count matches what the server
            // built.
            BlockPos anchor = new BlockPos(x, y, z);
            ContainerPersonalChest c = new ContainerPersonalChest(player.field_71071_by, world, anchor);
            return new GuiPersonalChest(player.field_71071_by, world, anchor, c.getRows(), c);
        }
        return null;
    }
}
