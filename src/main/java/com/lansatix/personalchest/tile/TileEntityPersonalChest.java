/*
 * Stores a chest's inventory along with a registry identity and an optional owner. Once an owner
 * is set, only that owner can open or break the chest. Identity and owner are saved to NBT as
 * pairs of longs, and the identity can also be read back from a string. The same NBT goes to
 * clients as the chunk tag and as the update packet. On server load, a chest with no identity
 * takes the id of a same-facing neighbour, so a double chest shares one registry key, or else gets
 * a random id.
 */
package com.lansatix.personalchest.tile;

import com.lansatix.personalchest.init.ModBlocks;
import com.lansatix.personalchest.storage.PersonalChestData;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;

public class TileEntityPersonalChest extends TileEntityChest {

    /**
     * Stays null until assigned. On the server, onLoad fills it with a neighbour's id or a random
     * one.
     */
    private UUID chestId;       // identity key in the global registry
    /**
     * Null means unowned, and then canPlayerOpen and canPlayerBreak admit any player.
     */
    @Nullable private UUID ownerUuid;    // locks access once set
    @Nullable private String ownerName;  // for HUD/display

    // --- identity
    @Nullable public UUID getChestId() { return chestId; }
    /**
     * Marks the tile dirty so the new id is saved with the chunk.
     */
    public void setChestId(UUID id) { this.chestId = id; func_70296_d(); }

    // --- ownership
    @Nullable public UUID getOwnerUuid() { return ownerUuid; }
    public void setOwnerUuid(@Nullable UUID id) { this.ownerUuid = id; func_70296_d(); }

    /**
     * Records the player's UUID and display name. On the server it also fires a block update with
     * flag 3, which sends this tile's update packet to clients so their copy learns the owner.
     */
    public void setOwner(EntityPlayer player) {
        this.ownerUuid = player.func_110124_au();
        this.ownerName = player.func_70005_c_();
        func_70296_d();

        if (this.field_145850_b != null && !this.field_145850_b.field_72995_K) {
            IBlockState st = this.field_145850_b.func_180495_p(this.field_174879_c);
            this.field_145850_b.func_184138_a(this.field_174879_c, st, st, 3);
        }
    }

    @Nullable public String getOwnerName()   { return ownerName; }

    public boolean canPlayerOpen(EntityPlayer player) {
        // Only UUIDs are compared, never names, so a renamed owner keeps access.
        return ownerUuid == null || player.func_110124_au().equals(ownerUuid);
    }

    public boolean canPlayerBreak(EntityPlayer player) {
        return ownerUuid == null || player.func_110124_au().equals(ownerUuid);
    }

    // --- registry accessor
    public PersonalChestData data() { return PersonalChestData.get(this.field_145850_b); }

    // --- double-chest partner check (both halves use our TE)
    public boolean isDouble(IBlockState st) {
        // The side neighbours are turned clockwise and counter-clockwise from the facing; for a
        // chest facing north they are east and west. A neighbour counts only if it is the same
        // block and faces the same way, so chests placed back to back are not paired.
        EnumFacing facing = st.func_177229_b(BlockHorizontal.field_185512_D);
        BlockPos left  = this.field_174879_c.func_177972_a(facing.func_176746_e());
        BlockPos right = this.field_174879_c.func_177972_a(facing.func_176735_f());
        IBlockState l  = this.field_145850_b.func_180495_p(left);
        IBlockState r  = this.field_145850_b.func_180495_p(right);

        boolean leftMatch  = l.func_177230_c() == this.func_145838_q() && l.func_177229_b(BlockHorizontal.field_185512_D) == facing;
        boolean rightMatch = r.func_177230_c() == this.func_145838_q() && r.func_177229_b(BlockHorizontal.field_185512_D) == facing;
        return leftMatch || rightMatch;
    }

    // --- NBT
    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        // The base chest contents are written first. A null field writes no key at all, and the
        // read method below treats a missing key as null.
        super.func_189515_b(tag);
        if (chestId != null) {
            // Each UUID is split into its high and low 64-bit halves and stored as two long tags.
            tag.func_74772_a("ChestIdMost",  chestId.getMostSignificantBits());
            tag.func_74772_a("ChestIdLeast", chestId.getLeastSignificantBits());
        }
        if (ownerUuid != null) {
            tag.func_74772_a("OwnerMost",  ownerUuid.getMostSignificantBits());
            tag.func_74772_a("OwnerLeast", ownerUuid.getLeastSignificantBits());
        }
        if (ownerName != null) tag.func_74778_a("OwnerName", ownerName);
        return tag;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);

        // Preferred path: UUID as two longs
        if (tag.func_150297_b("ChestIdMost", 4) && tag.func_150297_b("ChestIdLeast", 4)) {
            this.chestId = new UUID(tag.func_74763_f("ChestIdMost"), tag.func_74763_f("ChestIdLeast"));
        } else if (tag.func_150297_b("ChestId", 8)) {
            // Fallback for worlds that stored it as a string
            try { this.chestId = UUID.fromString(tag.func_74779_i("ChestId")); } catch (Exception ignored) {}
        } else {
            this.chestId = null; // will be healed in onLoad()
        }

        // The owner has no string fallback. A missing half clears the owner, which unlocks the
        // chest.
        if (tag.func_150297_b("OwnerMost", 4) && tag.func_150297_b("OwnerLeast", 4)) {
            this.ownerUuid = new UUID(tag.func_74763_f("OwnerMost"), tag.func_74763_f("OwnerLeast"));
        } else {
            this.ownerUuid = null;
        }

        // The name is display-only and independent of the UUID. setOwnerUuid can set an owner with
        // no name, so this can be null while ownerUuid is not.
        this.ownerName = tag.func_150297_b("OwnerName", 8) ? tag.func_74779_i("OwnerName") : null;
    }

    @Override
    public AxisAlignedBB getRenderBoundingBox() {
        // default 1 block
        IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
        AxisAlignedBB bb = new AxisAlignedBB(this.field_174879_c);

        // if this is part of a double, include its partner
        EnumFacing facing = state.func_177229_b(BlockHorizontal.field_185512_D);
        BlockPos left  = this.field_174879_c.func_177972_a(facing.func_176746_e());
        BlockPos right = this.field_174879_c.func_177972_a(facing.func_176735_f());

        // Unlike isDouble, facing is not checked here. Example: a lone chest's 1x1x1 box becomes
        // 2x2x2 after the 0.5 margin, and with one partner the 2x1x1 box becomes 3x2x2.
        if (this.field_145850_b.func_180495_p(left).func_177230_c() == this.func_145838_q()) {
            bb = bb.func_111270_a(new AxisAlignedBB(left));
        }
        if (this.field_145850_b.func_180495_p(right).func_177230_c() == this.func_145838_q()) {
            bb = bb.func_111270_a(new AxisAlignedBB(right));
        }
        // give it some margin on every side
        return bb.func_186662_g(0.5D);
    }
        
    /** If this personal chest has no owner, seal it to this player. */
    public void ensureOwnerHealed(@Nullable EntityPlayer player) {
        // Does nothing when the chest is already owned, so an existing owner is never replaced
        // here.
        if (ownerUuid == null && player != null) {
            setOwner(player);
        }
    }

    @Override
    public void onLoad() {
        // Identity is assigned only on the server; clients receive it through the sync methods
        // below.
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K) return;

        // TE must have an identity; give it one if missing
        if (this.chestId == null) {
            // Make sure the block is actually ours
            IBlockState st = this.field_145850_b.func_180495_p(this.field_174879_c);
            if (st.func_177230_c() == ModBlocks.PERSONAL_CHEST) {
                EnumFacing fa = st.func_177229_b(BlockHorizontal.field_185512_D);
                BlockPos left  = this.field_174879_c.func_177972_a(fa.func_176746_e());
                BlockPos right = this.field_174879_c.func_177972_a(fa.func_176735_f());

                // Prefer the partner's ID if it's already assigned (keeps pair under one key); a
                // partner faces the same way
                UUID adopt = null;
                TileEntity leftTE = this.field_145850_b.func_175625_s(left);
                // The left neighbour is tried first. A neighbour whose own id is still null yields
                // null, and then the right side is tried.
                if (leftTE instanceof TileEntityPersonalChest && this.field_145850_b.func_180495_p(left).func_177229_b(BlockHorizontal.field_185512_D) == fa) adopt = ((TileEntityPersonalChest) leftTE).getChestId();
                if (adopt == null) {
                    TileEntity rightTE = this.field_145850_b.func_175625_s(right);
                    if (rightTE instanceof TileEntityPersonalChest && this.field_145850_b.func_180495_p(right).func_177229_b(BlockHorizontal.field_185512_D) == fa) adopt = ((TileEntityPersonalChest) rightTE).getChestId();
                }

                // With nothing adopted, a random UUID is used. A partner that loads later without
                // an id will then adopt this one.
                this.setChestId(adopt != null ? adopt : UUID.randomUUID());
            } else {
                // Very defensive: if the block isn't ours, still ensure non-null id
                this.setChestId(UUID.randomUUID());
            }

            // Persist the newly assigned identity
            this.func_70296_d();

            // Nudge the client so anything using the TE/ID updates
            this.field_145850_b.func_184138_a(this.field_174879_c, st, st, 3);
        }
    }

    // --- server to client sync
    @Override
    public NBTTagCompound func_189517_E_() {
        // The chunk data carries the full saved NBT, including inventory, identity and owner.
        return func_189515_b(new NBTTagCompound());
    }

    @Nullable
    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        NBTTagCompound tag = new NBTTagCompound();
        func_189515_b(tag);
        return new SPacketUpdateTileEntity(this.field_174879_c, 0, tag);
    }

    @Override
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {
        // The client applies the packet by running the same NBT read, so a field absent from the
        // packet resets the client's copy to null.
        func_145839_a(pkt.func_148857_g());
    }
}
