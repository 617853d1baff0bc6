/*
 * Defines a chest block whose tile entity records an owner and a chest id, with config switches
 * that limit opening and breaking to that owner. Two same-facing neighbours act as a double chest.
 * Placing one beside another copies a single chest id onto both, and a click on the right half
 * resolves to the block the code calls left, so both halves open through one tile. Placement by a
 * player also writes the owner into the PersonalChestData ledger under that chest id.
 */
package com.lansatix.personalchest.block;

import com.lansatix.personalchest.PersonalChestMod;
import com.lansatix.personalchest.config.ModConfig;
import com.lansatix.personalchest.gui.GuiHandler;
import com.lansatix.personalchest.init.ModBlocks;
import com.lansatix.personalchest.storage.PersonalChestData;
import com.lansatix.personalchest.tile.TileEntityPersonalChest;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.BlockChest;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

public class BlockPersonalChest extends BlockChest {

    public BlockPersonalChest() {
        super(Type.BASIC);
        func_149711_c(2.5f);
        func_149647_a(CreativeTabs.field_78031_c);
    }

    /**
     * True only when the block at pos is this mod's chest and has the same facing, so a chest
     * turned another way is never treated as the other half of a pair.
     */
    private static boolean isSameFacingPersonalChest(World world, BlockPos pos, EnumFacing facing) {
        IBlockState s = world.func_180495_p(pos);
        return s.func_177230_c() == ModBlocks.PERSONAL_CHEST
            && s.func_177229_b(BlockHorizontal.field_185512_D) == facing;
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                                    EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        if (world.field_72995_K) return true;

        EnumFacing f = state.func_177229_b(BlockHorizontal.field_185512_D);
        BlockPos left = pos.func_177972_a(f.func_176746_e());
        // If the block at left is a same-facing personal chest, this click is on the right half
        // and the left half's tile is used; otherwise the clicked block is its own anchor.
        BlockPos anchor = isSameFacingPersonalChest(world, left, f) ? left : pos;

        TileEntity te = world.func_175625_s(anchor);
        // Returning false reports the click as unhandled when the anchor holds no personal chest
        // tile.
        if (!(te instanceof TileEntityPersonalChest)) return false;
        TileEntityPersonalChest chest = (TileEntityPersonalChest) te;

        // Heal owner if known
        chest.ensureOwnerHealed(player);

        // Owner-only OPEN
        if (ModConfig.SERVER.onlyOwnerCanOpen && !chest.canPlayerOpen(player)) {
            // The click still returns true after the message, so it counts as handled and no GUI
            // opens; with onlyOwnerCanOpen off this check is skipped entirely.
            player.func_146105_b(new TextComponentString(TextFormatting.RED
                + "You can’t open this chest — it’s locked to its owner."), true);
            return true;
        }

        // The GUI id and the anchor coordinates are passed here. Both must match what GuiHandler
        // expects.
        player.openGui(PersonalChestMod.INSTANCE, GuiHandler.GUI_PERSONAL_CHEST, world, anchor.func_177958_n(), anchor.func_177956_o(), anchor.func_177952_p());
        return true;
    }

    @Override
    public void func_180633_a(World world, BlockPos pos, IBlockState state,
                                EntityLivingBase placer, ItemStack stack) {
        super.func_180633_a(world, pos, state, placer, stack);
        if (world.field_72995_K) return;

        TileEntity te = world.func_175625_s(pos);
        if (!(te instanceof TileEntityPersonalChest)) return;

        TileEntityPersonalChest self = (TileEntityPersonalChest) te;

        // Owner info (for ledger)
        UUID ownerId = null;
        String ownerName = null;
        // Only a player placer sets an owner; for any other placer ownerId stays null, and the
        // ledger update below is skipped.
        if (placer instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) placer;
            self.setOwner(p);
            ownerId = p.func_110124_au();
            ownerName = p.func_70005_c_();
        }

        // Ensure we have chestId; double chests share same id
        if (self.getChestId() == null) {
            // A random id is assigned only when the tile has none yet, and a neighbour's id can
            // still replace it just below.
            self.setChestId(UUID.randomUUID());
        }

        final EnumFacing f = state.func_177229_b(BlockHorizontal.field_185512_D);
        final BlockPos left  = pos.func_177972_a(f.func_176746_e());
        // Left is tested before right, so a chest placed between two same-facing personal chests
        // takes the left neighbour's id and leaves the right one unchanged.
        final BlockPos right = pos.func_177972_a(f.func_176735_f());

        TileEntity tl = world.func_175625_s(left);
        TileEntity tr = world.func_175625_s(right);

        if (tl instanceof TileEntityPersonalChest && isSameFacingPersonalChest(world, left, f)) {
            TileEntityPersonalChest other = (TileEntityPersonalChest) tl;
            // The neighbour's existing id wins, and the new chest's id is used only when the
            // neighbour has none. Example: left holds id A and self holds new id B, so both end
            // with A.
            UUID id = other.getChestId() != null ? other.getChestId() : self.getChestId();
            other.setChestId(id);
            self.setChestId(id);
            // The neighbour's id may have just changed, so it gets the same two follow-up calls
            // that self gets at the end of this method.
            other.func_70296_d();
            world.func_184138_a(left,  world.func_180495_p(left),  world.func_180495_p(left),  3);
        } else if (tr instanceof TileEntityPersonalChest && isSameFacingPersonalChest(world, right, f)) {
            TileEntityPersonalChest other = (TileEntityPersonalChest) tr;
            UUID id = other.getChestId() != null ? other.getChestId() : self.getChestId();
            other.setChestId(id);
            self.setChestId(id);
            other.func_70296_d();
            world.func_184138_a(right, world.func_180495_p(right), world.func_180495_p(right), 3);
        }

        // Ledger seed (no item tag nor NBT here)
        if (ownerId != null && self.getChestId() != null) {
            // The ledger is keyed by the shared chest id, so in a pair the owner of the most
            // recently placed half is the one written for the id both halves use.
            PersonalChestData.get(world).updateChestOwner(self.getChestId(), ownerId, ownerName);
        }

        // Persist + refresh
        self.func_70296_d();
        world.func_184138_a(pos, state, state, 3);
    }

    @Override
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        if (!world.field_72995_K) {
            TileEntity te = world.func_175625_s(pos);
            if (te instanceof TileEntityPersonalChest) {
                TileEntityPersonalChest chest = (TileEntityPersonalChest) te;
                // Returning false without calling super leaves the block in place; when
                // onlyOwnerCanBreak is off or canPlayerBreak passes, removal falls through to the
                // normal chest behaviour.
                if (ModConfig.SERVER.onlyOwnerCanBreak && !chest.canPlayerBreak(player)) {
                    player.func_146105_b(new TextComponentString(TextFormatting.RED
                        + "Only the owner can break this chest."), true);
                    return false; // cancel
                }
            }
        }
        return super.removedByPlayer(state, world, pos, player, willHarvest);
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        // The block is drawn through its tile entity renderer rather than a static block model,
        // and the next two overrides report it as neither opaque nor a full cube.
        return EnumBlockRenderType.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Nullable
    @Override
    public TileEntity func_149915_a(World worldIn, int meta) {
        // Each placed block gets a TileEntityPersonalChest whatever the meta, and the click and
        // placement handlers rely on finding this type at the position.
        return new TileEntityPersonalChest();
    }
}
