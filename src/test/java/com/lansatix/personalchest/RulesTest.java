/*
 * The rules the chest jobs rely on: which id a chest takes between two neighbours, how a double
 * chest opens and counts its users, what the owner options allow, when shift-clicks are saved, and
 * how the tile reads and syncs its tags. The command side is covered by usage texts, error
 * messages, the console refusal, and how a target comes from coordinates, relative ones or the
 * look within reach. Host-driven tests use the same server helper as JobsTest. The data round trip
 * and tile-tag tests build PersonalChestData and TileEntityPersonalChest directly, with no host.
 */
package com.lansatix.personalchest;

import static com.lansatix.personalchest.HostRun.chestId;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import com.lansatix.personalchest.command.CommandPersonalChest;
import com.lansatix.personalchest.storage.PersonalChestData;
import com.lansatix.personalchest.tile.TileEntityPersonalChest;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest {
    @TempDir
    Path dir;

    private HostRun server(String... lines) throws Exception { return HostRun.server(dir, lines); }

    @Test
    void aChestBetweenTwoTakesTheLeftIdAndNeighboursKeepTheirs() throws Exception {
        // Facing north, left is east (+x).
        HostRun h = server("Steve place 2 64 0 north", "Steve place 0 64 0 north");
        UUID left = chestId(h.tile(2, 64, 0));
        UUID right = chestId(h.tile(0, 64, 0));
        // Alex's chest at 1,64,0 has a same-facing neighbour on both sides.
        h.run("Alex place 1 64 0 north");
        // The middle chest takes the left neighbour's id, the one at 2,64,0.
        assertEquals(left, chestId(h.tile(1, 64, 0)));
        assertEquals(left, chestId(h.tile(2, 64, 0)));
        // The right neighbour keeps its own id, so the three never share one.
        assertEquals(right, chestId(h.tile(0, 64, 0)));
    }

    @Test
    void aDoubleChestOpensThroughItsLeftHalfFromEither() throws Exception {
        HostRun h = server("Steve place 0 64 0 north", "Steve place 1 64 0 north", "Steve give minecraft:stone 5",
            "Steve use 0 64 0", "Steve shift 81");
        // Facing north, 1,64,0 is the left half.
        TileEntityChest left = (TileEntityChest) h.world().func_175625_s(new BlockPos(1, 64, 0));
        TileEntityChest right = (TileEntityChest) h.world().func_175625_s(new BlockPos(0, 64, 0));
        // Opening through the right half counts one user on both halves.
        assertEquals(1, left.numPlayersUsing);
        assertEquals(1, right.numPlayersUsing);
        h.run("Steve close");
        // Closing must bring both counts back to zero.
        assertEquals(0, left.numPlayersUsing + right.numPlayersUsing);
        h.run("Steve use 1 64 0");
        // Opening from the left half shows the stone put in through the right half.
        assertEquals("[Steve slots] 0: 5x minecraft:stone\n", h.run("Steve slots"));
    }

    @Test
    void withTheOwnerOptionsOffAnyoneOpensAndBreaksAndOnTheOwnerStillOpens() throws Exception {
        // Both owner options are off by default, so Alex opens Steve's chest.
        HostRun h = server("Steve place 0 64 0 north", "Steve place 5 64 0 north", "Alex use 0 64 0");
        assertTrue(h.player("Alex").openContainer != null);
        assertEquals("[world] removed personalchest:personal_chest at 0,64,0\n", h.run("Alex break 0 64 0"));
        // With the option on, the owner is still let in.
        h.run("config server.OnlyOwnerCanOpen true", "Steve use 5 64 0");
        assertTrue(h.player("Steve").openContainer != null);
    }

    @Test
    void shiftClickMovesBothWaysAndSavesEachChange() throws Exception {
        HostRun h = server("Steve place 0 64 0 north", "Steve give minecraft:stone 5", "Steve use 0 64 0", "Steve shift 54");
        // An empty string means no stone is left in Steve's inventory.
        assertEquals("", h.run("Steve inv"));
        assertTrue(h.data().toString().contains("Count=5"));
        h.run("Steve shift 0");
        // Shift-clicking it back puts it in inventory slot 8.
        assertEquals("[Steve inv] 8: 5x minecraft:stone\n", h.run("Steve inv"));
        assertTrue(!h.data().toString().contains("Count=5"), "the emptied slot is saved before close");
    }

    @Test
    void dataRoundTripsThroughNbtWithCountsAndSampleLimit() {
        PersonalChestData data = new PersonalChestData();
        UUID chest = UUID.randomUUID();
        UUID steve = HostRun.uuid("Steve");
        UUID alex = HostRun.uuid("Alex");
        ItemStackHandler handler = new ItemStackHandler(54);
        handler.setStackInSlot(3, new ItemStack(Item.byName("minecraft:stone"), 5));
        handler.setStackInSlot(40, new ItemStack(Item.byName("minecraft:dirt"), 2));
        // Only Steve gets items; Alex gets only a name below.
        data.saveHandler(chest, steve, handler);
        data.updateChestOwner(chest, steve, "Steve");
        data.updatePlayerName(chest, alex, "Alex");
        PersonalChestData back = new PersonalChestData(PersonalChestData.DATA_NAME);
        back.func_76184_a(data.func_189551_b(new NBTTagCompound()));
        // Two stacks in all, 5 + 2 = 7 items.
        assertArrayEquals(new int[] {2, 7}, back.countStacksAndItems(chest));
        // Alex counts as a player from his name alone.
        assertEquals(2, back.getPlayerCount(chest));
        assertEquals(steve, back.getChestOwnerId(chest));
        assertEquals("Steve", back.getChestOwnerName(chest));
        // Slot 40 is still readable while asking for 27 slots, so the stored 54-slot handler is
        // returned.
        assertEquals(2, back.getOrCreateHandler(chest, steve, 27).getStackInSlot(40).func_190916_E());
        // The sample has at most the number asked for, and at most the two players there are.
        assertEquals(0, back.samplePlayerIds(chest, 0).size());
        assertEquals(1, back.samplePlayerIds(chest, 1).size());
        assertEquals(2, back.samplePlayerIds(chest, 5).size());
        // A chest with no record gives zero stacks and zero items.
        assertArrayEquals(new int[] {0, 0}, back.countStacksAndItems(UUID.randomUUID()));
    }

    @Test
    void wrongArgumentCountsAndSubCommandsShowTheirUsage() throws Exception {
        HostRun h = server();
        String usage = "[Steve] /personalchest < delete |info | listorphans | purgeorphans | purgeempty | setowner > [args]\n";
        assertEquals(usage, h.run("Steve /pchest"));
        assertEquals(usage, h.run("Steve /pchest nosuch"));
        // Two coordinates instead of three give the sub-command's usage.
        assertEquals("[Steve] /personalchest info [x y z]\n", h.run("Steve /pchest info 1 2"));
        assertEquals("[Steve] /personalchest delete [x y z]\n", h.run("Steve /pchest delete 1 2"));
        assertEquals("[Steve] /personalchest setowner <player> [x y z]\n", h.run("Steve /pchest setowner"));
        assertEquals("[Steve] /personalchest backup <path>\n", h.run("Steve /pchest backup"));
        assertEquals("[Steve] Player not found or not online: Nobody\n", h.run("Steve /pchest setowner Nobody 0 64 0"));
        // The sender passes every permission check, so the refusal can only come from it not being
        // a player.
        ICommandSender console = new ICommandSender() {
            public String func_70005_c_() { return "Server"; }

            public void func_145747_a(ITextComponent component) {}

            public boolean func_70003_b(int permLevel, String commandName) { return true; }

            public BlockPos func_180425_c() { return new BlockPos(0, 0, 0); }
        };
        assertEquals("Players only.", assertThrows(CommandException.class,
            () -> new CommandPersonalChest().func_184881_a(h.host.server, console, new String[] {"info"})).getMessage());
    }

    @Test
    void targetsComeFromCoordinatesRelativeOnesOrTheLookWithinReach() throws Exception {
        // The purge removes both empty records, so info below finds the chests but no stored data.
        HostRun h = server("Steve place 1 64 0 north", "Steve place 8 64 0 north", "Steve /pchest purgeempty");
        // Relative coordinates are taken from Steve's position, which is 0,64,0 as the next checks
        // show.
        assertTrue(h.run("Steve /pchest info ~1 ~ ~").startsWith("[Steve] No stored data found for chest " + chestId(h.tile(1, 64, 0))));
        assertEquals("[Steve] 'x' is not a valid number\n", h.run("Steve /pchest info x 64 0"));
        assertEquals("[Steve] No personal chest at BlockPos{x=0, y=64, z=0}\n", h.run("Steve /pchest info ~ ~ ~"));
        // No chest is looked at, and the message gives the default reach of 6.0 blocks.
        assertEquals("[Steve] Look at a personal chest within 6.0 blocks, or specify coordinates.\n", h.run("Steve /pchest info"));
        h.run("Steve look 8 64 0");
        // The chest at 8,64,0 is looked at but lies beyond 6 blocks.
        assertTrue(h.run("Steve /pchest info").startsWith("[Steve] Look at"));
        h.run("config server.commands.rayTraceDistance 9");
        // Raising the reach to 9 lets the look find it.
        assertTrue(h.run("Steve /pchest info").startsWith("[Steve] No stored data found for chest " + chestId(h.tile(8, 64, 0))));
    }

    @Test
    void listOrphansSaysWhenStorageIsEmptyOrNothingIsOrphaned() throws Exception {
        HostRun h = server();
        assertEquals("[Steve] No chests recorded in storage.\n", h.run("Steve /pchest listorphans"));
        h.run("Steve place 0 64 0 north");
        // One chest recorded and standing, so nothing counts as an orphan.
        assertTrue(h.run("Steve /pchest listorphans").startsWith("[Steve] No likely data-orphans among LOADED chunks."));
    }

    @Test
    void tileNbtReadsBothIdFormsAndClearsWhatIsAbsent() {
        UUID id = UUID.randomUUID();
        NBTTagCompound tag = new NBTTagCompound();
        // The id is given in text form, not as two longs.
        tag.func_74778_a("ChestId", id.toString());
        tag.func_74772_a("OwnerMost", 1L);
        tag.func_74772_a("OwnerLeast", 2L);
        tag.func_74778_a("OwnerName", "Steve");
        TileEntityPersonalChest tile = new TileEntityPersonalChest();
        tile.func_145839_a(tag);
        assertEquals(id, tile.getChestId());
        assertEquals(new UUID(1L, 2L), tile.getOwnerUuid());
        TileEntityPersonalChest synced = new TileEntityPersonalChest();
        // The tile's update packet must carry both its id and its owner name.
        synced.onDataPacket(null, tile.func_189518_D_());
        assertEquals(id, synced.getChestId());
        assertEquals("Steve", synced.getOwnerName());
        // Reading a tag without the keys clears the fields to null instead of keeping the old
        // values.
        synced.func_145839_a(new NBTTagCompound());
        assertNull(synced.getChestId());
        assertNull(synced.getOwnerUuid());
        assertNull(synced.getOwnerName());
    }

    @Test
    void theRenderBoxTakesInNeighboursOfAnyFacing() throws Exception {
        HostRun h = server("Steve place 0 64 0 north", "Steve place 5 64 0 north", "Steve place 6 64 0 east");
        // A lone chest covers from half a block below its corner to a block and a half above it on
        // each axis.
        assertEquals("box[-0.5, 63.5, -0.5 -> 1.5, 65.5, 1.5]", h.world().func_175625_s(new BlockPos(0, 64, 0)).getRenderBoundingBox().toString());
        // The east-facing neighbour at 6,64,0 still widens the box of the north-facing chest at
        // 5,64,0 to 7.5.
        assertEquals("box[4.5, 63.5, -0.5 -> 7.5, 65.5, 1.5]", h.world().func_175625_s(new BlockPos(5, 64, 0)).getRenderBoundingBox().toString());
    }
}
