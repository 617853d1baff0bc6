/*
 * Builds the server and client inventory container for a personal chest, showing 3 chest rows for
 * a single chest or 6 for a double one, above the player's inventory and hotbar. The size comes
 * from neighbouring blocks, so both sides can work it out without a tile entity. On the server it
 * resolves the chest UUID from the clicked half or its sibling and loads that player's own 54-slot
 * handler from PersonalChestData. It then wraps each slot so that every change is saved, and marks
 * both halves as opened. On close it saves the handler again and releases both halves. On the
 * client the slots point at an empty placeholder handler of the same size.
 */
package com.lansatix.personalchest.container;

import com.lansatix.personalchest.block.BlockPersonalChest;
import com.lansatix.personalchest.storage.PersonalChestData;
import com.lansatix.personalchest.tile.TileEntityPersonalChest;

import java.util.UUID;

import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class ContainerPersonalChest extends Container {

    private final World world;
    private final BlockPos anchorPos;     // server-side anchor (left half for doubles)
    private final UUID     playerId;
    private final UUID     chestId;       // anchor chest ID (server-only field)
    private final ItemStackHandler handler54; // 54-slot content for either size
    private final int rows;               // 3 (single) or 6 (double)

    // Keep references to TEs on server so we can open/close both halves.
    private final TileEntityPersonalChest teLeft;
    private final TileEntityPersonalChest teRight; // null if single

    /**
     * Callers are expected to pass the left half as anchorPos for a double chest, which is what
     * GuiHandler's server path does. The block at anchorPos must have a horizontal facing
     * property.
     */
    public ContainerPersonalChest(InventoryPlayer playerInv, World world, BlockPos anchorPos) {
        this.world     = world;
        this.anchorPos = anchorPos;
        this.playerId  = playerInv.field_70458_d.func_110124_au();

        // -------- Determine single vs double using neighbors (client-safe) --------
        IBlockState s = world.func_180495_p(anchorPos);
        EnumFacing f  = s.func_177229_b(BlockHorizontal.field_185512_D);

        // A neighbour on either side counts only if it is also a personal chest with the same
        // facing. Two chests placed side by side but facing different ways therefore stay two
        // separate single chests.
        boolean isDouble = false;
        IBlockState ls = world.func_180495_p(anchorPos.func_177972_a(f.func_176746_e())); // left
        IBlockState rs = world.func_180495_p(anchorPos.func_177972_a(f.func_176735_f())); // right
        if (ls.func_177230_c() instanceof BlockPersonalChest && ls.func_177229_b(BlockHorizontal.field_185512_D) == f) isDouble = true;
        if (rs.func_177230_c() instanceof BlockPersonalChest && rs.func_177229_b(BlockHorizontal.field_185512_D) == f) isDouble = true;

        this.rows = isDouble ? 6 : 3;

        if (world.field_72995_K) {
            // Client-only: no TE access
            this.chestId  = null;
            // The placeholder has 54 slots, like the server handler, so slot indexes line up on
            // both sides whatever the row count.
            this.handler54 = new ItemStackHandler(54); // harmless placeholder for slot plumbing
            this.teLeft   = null;
            this.teRight  = null;
        } else {
            // Server-only: fetch TEs and bind the stored handler
            TileEntity te = world.func_175625_s(anchorPos);
            // Throwing here means no container is created when the tile entity is missing.
            if (!(te instanceof TileEntityPersonalChest))
                throw new IllegalStateException("No personal chest TE at " + anchorPos);

            TileEntityPersonalChest teAnchor = (TileEntityPersonalChest) te;
            UUID resolvedId = teAnchor.getChestId();

            // If clicked half lacks ID, try the sibling half (one step each side)
            if (resolvedId == null) {
                BlockPos leftPos  = anchorPos.func_177972_a(f.func_176746_e());
                TileEntity leftTe = world.func_175625_s(leftPos);
                if (leftTe instanceof TileEntityPersonalChest) {
                    UUID n = ((TileEntityPersonalChest) leftTe).getChestId();
                    if (n != null) { teAnchor = (TileEntityPersonalChest) leftTe; resolvedId = n; }
                }
                if (resolvedId == null) {
                    BlockPos rightPos  = anchorPos.func_177972_a(f.func_176735_f());
                    TileEntity rightTe = world.func_175625_s(rightPos);
                    if (rightTe instanceof TileEntityPersonalChest) {
                        UUID n = ((TileEntityPersonalChest) rightTe).getChestId();
                        if (n != null) { resolvedId = n; }
                    }
                }
            }
            if (resolvedId == null)
                throw new IllegalStateException("Chest at " + anchorPos + " has no chestId");

            this.chestId = resolvedId;

            // Load this player's 54-slot handler for the chest
            this.handler54 = PersonalChestData.get(world).getOrCreateHandler(chestId, playerId, 54);

            // Store/update the player's latest name
            PersonalChestData.get(world).updatePlayerName(chestId, playerId, playerInv.field_70458_d.func_70005_c_());

            // Bind TEs for open/close tracking; for doubles, find the right half too
            teLeft = teAnchor;
            TileEntityPersonalChest right = null;
            if (rows == 6) {
                // The right half is located from teAnchor's own position, which may be the sibling
                // found above rather than anchorPos.
                BlockPos baseLeftPos   = teAnchor.func_174877_v();
                BlockPos rightPos = baseLeftPos.func_177972_a(f.func_176735_f());
                TileEntity maybeRight  = world.func_175625_s(rightPos);
                if (maybeRight instanceof TileEntityPersonalChest) {
                    right = (TileEntityPersonalChest) maybeRight;
                }
            }
            this.teRight = right;

            // Tell TEs a player opened them
            teLeft.func_174889_b(playerInv.field_70458_d);
            if (teRight != null) teRight.func_174889_b(playerInv.field_70458_d);
        }

        // -------- Build chest slots --------
        int slotsToShow = rows * 9;
        // Slots are laid out 9 per row on an 18-pixel grid. For example, i = 10 gives row 1 and
        // column 1, which places the slot at x = 26, y = 36.
        for (int i = 0; i < slotsToShow; i++) {
            int row = i / 9;
            int col = i % 9;
            int x   = 8 + col * 18;
            int y   = 18 + row * 18;

            // Saving slots are used only on the server and only when a chest ID is known. The
            // client always gets plain slots.
            if (!world.field_72995_K && chestId != null) {
                func_75146_a(new SlotSavingHandler(handler54, i, x, y, world, chestId, playerId));
            } else {
                func_75146_a(new SlotItemHandler(handler54, i, x, y));
            }
        }

        // -------- Player inventory (3 rows) --------
        final int invY = 18 + rows * 18 + 14;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                func_75146_a(new Slot(playerInv, c + r * 9 + 9, 8 + c * 18, invY + r * 18));
            }
        }
        // -------- Hotbar --------
        for (int c = 0; c < 9; c++) {
            func_75146_a(new Slot(playerInv, c, 8 + c * 18, invY + 58));
        }
    }

    /**
     * The check uses only the anchor's tile entity. Comparing the squared distance to 64 means the
     * player must be within 8 blocks of the anchor's centre.
     */
    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // Usable while the chest is still there and the player within 8 blocks of it.
        return world.func_175625_s(anchorPos) instanceof TileEntityPersonalChest
                && player.func_70092_e(anchorPos.func_177958_n() + 0.5D, anchorPos.func_177956_o() + 0.5D, anchorPos.func_177952_p() + 0.5D) <= 64.0D;
    }

    /**
     * The superclass runs first, and then, on the server only, the handler is saved before both
     * halves are released. The save is skipped when chestId is null, which happens only on the
     * client.
     */
    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);

        if (!player.field_70170_p.field_72995_K) {
            if (chestId != null) {
                PersonalChestData.get(world).saveHandler(chestId, playerId, handler54);
            }
            if (teLeft  != null) teLeft.func_174886_c(player);
            if (teRight != null) teRight.func_174886_c(player);
        }
    }

    /**
     * Shift-clicks move stacks between the chest slots and the 36 player slots. Chest slots occupy
     * indexes 0 to rows*9-1, and player slots follow them; with 3 rows, the chest is 0 to 26 and
     * the player is 27 to 62. Chest stacks fill the player area from the end, because the merge
     * runs in reverse. The method returns an empty stack when the merge fails, which stops the
     * repeat loop.
     */
    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        ItemStack moved = ItemStack.field_190927_a;
        Slot slot = this.field_75151_b.get(index);

        if (slot != null && slot.func_75216_d()) {
            ItemStack stack = slot.func_75211_c();
            moved = stack.func_77946_l();
            int chestSlots  = rows * 9;
            int playerStart = chestSlots;
            int playerEnd   = chestSlots + 36;

            if (index < chestSlots) {
                if (!this.func_75135_a(stack, playerStart, playerEnd, true))
                    return ItemStack.field_190927_a;
            } else {
                if (!this.func_75135_a(stack, 0, chestSlots, false))
                    return ItemStack.field_190927_a;
            }
            // A stack that has been emptied clears the slot. Otherwise the slot is flagged as
            // changed, and on the server a saving slot then persists the handler.
            if (stack.func_190926_b()) slot.func_75215_d(ItemStack.field_190927_a);
            else slot.func_75218_e();
        }
        return moved;
    }

    public int getRows() { return rows; }
}
