/*
 * Each test starts a host on the mod's classes in a temporary folder, feeds it console lines
 * (joins, placing, using, shift-clicks, config changes, slash commands) and then checks what was
 * printed, the saved tags of chest tiles, the saved chest data, or a player's open container. Most
 * tests go through the server helper, so Steve at OP level 2 and Alex are online before the test's
 * own lines run. The screen, model and client-tile tests build the host with the client flag set
 * instead. The last test calls CombinedPlayerHandler directly, with no host.
 */
package com.lansatix.personalchest;

import static com.lansatix.personalchest.HostRun.chestId;
import static com.lansatix.personalchest.HostRun.owner;
import static com.lansatix.personalchest.HostRun.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import com.lansatix.personalchest.storage.CombinedPlayerHandler;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One short test a job of shared/jobs.md, through the mod as the host joins it. */
class JobsTest {
    /**
     * JUnit gives each test a fresh folder, so config files and saved worlds never carry over
     * between tests; the restart and config tests reuse the same folder on purpose to read back
     * what an earlier host wrote.
     */
    @TempDir
    Path dir;

    private HostRun server(String... lines) throws Exception { return HostRun.server(dir, lines); }

    @Test
    void loadsOnEitherSide() throws Exception {
        // Each side gets its own subfolder, so the server run and the client run don't share
        // config or world files.
        for (boolean client : new boolean[] {false, true}) {
            HostRun h = new HostRun(dir.resolve("side" + client), client);
            Object mod = h.host.mods.get(0);
            // The mod's static INSTANCE field must hold the very object the host loaded, not a
            // second copy.
            assertSame(mod, mod.getClass().getField("INSTANCE").get(null));
            // Which proxy class is created depends only on the side flag passed to the host.
            assertEquals(client ? "ClientProxy" : "CommonProxy", mod.getClass().getField("proxy").get(null).getClass().getSimpleName());
            assertEquals("TileEntityPersonalChest", GameRegistry.TILE_ENTITIES.get("personalchest:personal_chest").getSimpleName());
            assertEquals("GuiHandler", NetworkRegistry.INSTANCE.getHandler(mod).getClass().getSimpleName());
            Block block = Block.REGISTRY.get("personalchest:personal_chest");
            assertEquals("BlockPersonalChest", block.getClass().getSimpleName());
            // The item made for the block must be the same object as the item registered under the
            // block's id.
            assertSame(Item.func_150898_a(block), Item.REGISTRY.get("personalchest:personal_chest"));
            assertTrue(h.host.server.commands.keySet().containsAll(Arrays.asList("personalchest", "pchest")));
        }
    }

    @Test
    void configFileTakesEffectAtStartAndTheScreenSyncs() throws Exception {
        // This first host only writes the default config file, so its text can be checked and
        // edited before a second start.
        new HostRun(dir, false);
        Path cfg = dir.resolve("config/personalchest.cfg");
        String text = new String(Files.readAllBytes(cfg), StandardCharsets.UTF_8);
        assertTrue(text.contains("    # Non-owners will be blocked and shown a short message.\n    B:OnlyOwnerCanOpen=false"));
        assertTrue(text.contains("commands {") && text.contains("debug {"));
        // Plain text replacement: if a default line ever reads differently, the replace does
        // nothing and the checks below fail rather than passing silently.
        text = text.replace("OnlyOwnerCanOpen=false", "OnlyOwnerCanOpen=true").replace("OnlyOwnerCanBreak=false", "OnlyOwnerCanBreak=true")
            .replace("destructiveOpLevel=2", "destructiveOpLevel=3").replace("allowCreativeBypass=true", "allowCreativeBypass=false")
            .replace("rayTraceDistance=6.0", "rayTraceDistance=9.0").replace("infoSamplePlayers=5", "infoSamplePlayers=1");
        Files.write(cfg, text.getBytes(StandardCharsets.UTF_8));
        // A second host on the same folder reads the edited file at start; this is what shows the
        // file takes effect without any config command.
        HostRun h = new HostRun(dir, true);
        String list = h.run("config");
        for (String entry : new String[] {"Only owner can open | server.OnlyOwnerCanOpen = true",
            "Only owner can break | server.OnlyOwnerCanBreak = true", "destructiveOpLevel = 3", "allowCreativeBypass = false",
            "rayTraceDistance = 9.0", "infoSamplePlayers = 1"}) {
            assertTrue(list.contains(entry), entry);
        }
        // Steve joins without OP here, and nothing below needs it.
        h.run("join Steve", "join Alex", "Steve place 0 64 0 north");
        // OnlyOwnerCanOpen came from the file as true, so Alex is refused at Steve's chest.
        assertTrue(h.run("Alex use 0 64 0").contains("locked to its owner"));
        // Turning the option off at run time is enough for Alex's next use to open the chest.
        h.run("config server.OnlyOwnerCanOpen false", "Alex use 0 64 0");
        assertTrue(h.player("Alex").openContainer != null);
    }

    @Test
    void placingMakesThePlacerOwnerAndRecordsIt() throws Exception {
        HostRun h = server("Steve place 0 64 0 north");
        NBTTagCompound tile = h.tile(0, 64, 0);
        assertEquals(uuid("Steve"), owner(tile));
        // The saved record must use the same chest id as the tile, split into Most and Least, plus
        // the owner's UUID and name.
        NBTTagCompound chest = h.data().func_150295_c("Chests", 10).func_150305_b(0);
        assertEquals(chestId(tile), new UUID(chest.func_74763_f("Most"), chest.func_74763_f("Least")));
        assertEquals(uuid("Steve"), new UUID(chest.func_74763_f("OwnerMost"), chest.func_74763_f("OwnerLeast")));
        assertEquals("Steve", chest.func_74779_i("OwnerName"));
    }

    @Test
    void aSameFacingNeighbourSharesTheIdAnotherFacingDoesNot() throws Exception {
        // Alex's chest at 1,64,0 faces the same way as Steve's and joins its id; the east-facing
        // one at 0,64,1 does not.
        HostRun h = server("Steve place 0 64 0 north", "Alex place 1 64 0 north", "Alex place 0 64 1 east");
        assertEquals(chestId(h.tile(0, 64, 0)), chestId(h.tile(1, 64, 0)));
        assertNotEquals(chestId(h.tile(0, 64, 0)), chestId(h.tile(0, 64, 1)));
    }

    @Test
    void openingClaimsSizesAndRefusesNonOwners() throws Exception {
        // The chest is placed by a line with no player, so it has no owner until Alex opens it and
        // claims it.
        HostRun h = server("place 0 64 0 north", "Alex use 0 64 0");
        assertEquals(uuid("Alex"), owner(h.tile(0, 64, 0)));
        // A single chest gives 27 slots, plus the 36 of the player's inventory.
        assertEquals(27 + 36, h.player("Alex").openContainer.field_75151_b.size());
        h.run("Steve place 5 64 0 north", "Steve place 6 64 0 north", "Steve use 5 64 0");
        // Two same-facing chests side by side open as one of 54 slots.
        assertEquals(54 + 36, h.player("Steve").openContainer.field_75151_b.size());
        // Steve closes first so that the null check below proves the refusal, not a leftover open
        // container.
        h.run("config server.OnlyOwnerCanOpen true", "Steve close");
        // Alex claimed this chest above, so Steve is now the non-owner.
        assertEquals("[Steve actionbar] You can’t open this chest — it’s locked to its owner.\n", h.run("Steve use 0 64 0"));
        assertNull(h.player("Steve").openContainer);
    }

    @Test
    void eachPlayerKeepsTheirOwnContents() throws Exception {
        // Slot 54 lies past the 27 chest slots and the 27 main-inventory slots; in the double
        // chests below the same place is 81 (54 + 27).
        HostRun h = server("Steve place 0 64 0 north", "Steve give minecraft:stone 5", "Steve use 0 64 0", "Steve shift 54");
        // The stone must reach the saved data before Steve closes the chest.
        assertTrue(h.data().toString().contains("id=minecraft:stone"), "saved at once");
        h.run("Steve close", "Alex use 0 64 0");
        // An empty string means Alex's view of the same chest lists no filled slots.
        assertEquals("", h.run("Alex slots"));
        h.run("Steve use 0 64 0");
        assertEquals("[Steve slots] 0: 5x minecraft:stone\n", h.run("Steve slots"));
    }

    @Test
    void onlyTheOwnerBreaksWhenSoSet() throws Exception {
        // The break option is turned on after the chest is placed, by the console.
        HostRun h = server("Steve place 0 64 0 north", "config server.OnlyOwnerCanBreak true");
        assertEquals("[Alex actionbar] Only the owner can break this chest.\n", h.run("Alex break 0 64 0"));
        assertEquals("[world] removed personalchest:personal_chest at 0,64,0\n", h.run("Steve break 0 64 0"));
    }

    @Test
    void chestsOwnersAndContentsSurviveARestart() throws Exception {
        // The stop line ends the first host; the server helper below then starts a new one on the
        // same folder, so all data must come back from disk.
        HostRun h = server("Steve place 0 64 0 north", "Steve place 1 64 0 north", "Alex give minecraft:dirt 3",
            "Alex use 0 64 0", "Alex shift 81", "stop");
        // Read before the restart, since the old host's world is gone afterwards.
        NBTTagCompound before = h.tile(0, 64, 0);
        h = server();
        assertEquals(chestId(before), chestId(h.tile(0, 64, 0)));
        assertEquals(chestId(before), chestId(h.tile(1, 64, 0)));
        assertEquals(uuid("Steve"), owner(h.tile(1, 64, 0)));
        // Alex put the dirt in through 0,64,0 and reads it back through 1,64,0, so the contents
        // follow the shared chest id, not a position.
        h.run("Alex use 1 64 0");
        assertEquals("[Alex slots] 0: 3x minecraft:dirt\n", h.run("Alex slots"));
    }

    @Test
    void theChestScreenNamesItsOwnerAndSizesTheBackground() throws Exception {
        // Built with the client flag, so the screen's drawing calls are printed.
        HostRun h = new HostRun(dir, true);
        h.run("join Steve", "join Alex", "Steve place 0 64 0 north", "Alex place 5 64 0 north", "Alex place 6 64 0 north");
        String single = h.run("Steve use 0 64 0");
        // The owner sees the title as "Your Personal Chest"; the inventory label sits 3 below the
        // top part (71 + 3 = 74).
        assertTrue(single.contains("[gui] text \"Your Personal Chest\" at 8,6\n[gui] text \"Inventory\" at 8,74"));
        // The background comes in two pieces: a top part 17 + 3 × 18 = 71 high, and the 96-high
        // lower part taken from row 126 of the texture, drawn right under it (36 + 71 = 107).
        assertTrue(single.contains("at 125,36 from 0,0 size 176x71\n[gui] texture minecraft:textures/gui/container/generic_54.png at 125,107 from 0,126 size 176x96"));
        String dbl = h.run("Steve use 6 64 0");
        // A non-owner sees the owner's name; six rows give a top part of 17 + 6 × 18 = 125 and the
        // label at 128.
        assertTrue(dbl.contains("[gui] text \"Alex's Personal Chest\" at 8,6\n[gui] text \"Inventory\" at 8,128"));
        assertTrue(dbl.contains("from 0,0 size 176x125") && dbl.contains("at 125,134 from 0,126 size 176x96"));
    }

    @Test
    void theChestItemHasItsModelNameAndRenderer() throws Exception {
        HostRun h = new HostRun(dir, true);
        // The started text holds everything the host printed while loading the mod, including
        // model registration.
        assertTrue(h.started.contains("[client] model personalchest:personal_chest#inventory"));
        assertFalse(h.started.contains("error"));
        h.run("join Steve", "Steve give personalchest:personal_chest", "Steve place 0 64 0 north");
        assertTrue(h.run("Steve use 0 64 0").contains("[gui] item 1x Personal Chest at 8,144\n[gui] render TileEntityChest at 0.0,0.0,0.0"));
    }

    @Test
    void ownerAndIdReachTheClientTile() throws Exception {
        HostRun h = new HostRun(dir, true);
        h.run("join Steve op=2", "join Alex", "Steve place 0 64 0 north");
        // The client world's tile must hold the same id and owner as the server's, so they are
        // synced without any use of the chest.
        NBTTagCompound client = HostRun.tile(h.host.mc.world, 0, 64, 0);
        assertEquals(chestId(h.tile(0, 64, 0)), chestId(client));
        assertEquals(uuid("Steve"), owner(client));
        // Changing the owner by command must reach the client tile's saved name too.
        h.run("Steve /pchest setowner Alex 0 64 0");
        assertEquals("Alex", HostRun.tile(h.host.mc.world, 0, 64, 0).func_74779_i("OwnerName"));
    }

    @Test
    void infoDescribesTheChestLookedAt() throws Exception {
        // Steve looks at the right half, so info is given with no coordinates.
        HostRun h = server("Steve place 0 64 0 north", "Steve place 1 64 0 north", "Steve give minecraft:stone 5",
            "Steve use 0 64 0", "Steve shift 81", "Steve look 0 64 0");
        String info = h.run("Steve /pchest info");
        // Facing north, the left half is at +x, so info reports the chest at 1,64,0 even though
        // Steve looks at 0,64,0.
        assertTrue(info.contains("[Steve] Personal Chest Info @ BlockPos{x=1, y=64, z=0}\n[Steve]   chestId: " + chestId(h.tile(1, 64, 0))
            + "\n[Steve]   halves:  double\n[Steve]   players with data: 1\n[Steve]   item stacks:       1 (total items: 5)\n"
            + "[Steve]   sample players:    5627dd98"), info);
    }

    @Test
    void deleteDropsEveryonesItemsAndRemovesBothHalves() throws Exception {
        HostRun h = server("Steve place 0 64 0 north", "Steve place 1 64 0 north", "Alex give minecraft:dirt 3",
            "Alex use 0 64 0", "Alex shift 81", "Alex close");
        // The dirt drops above the left half (1.5, 65.0, 0.5), then the left and right blocks are
        // removed in that order.
        assertEquals("[world] item 3x minecraft:dirt at 1.5,65.0,0.5\n[world] removed personalchest:personal_chest at 1,64,0\n"
            + "[world] removed personalchest:personal_chest at 0,64,0\n"
            + "[Steve] Deleted personal chest (double) at BlockPos{x=1, y=64, z=0} (items dropped).\n", h.run("Steve /pchest delete 0 64 0"));
        // The deleted chest's record is gone from the saved data too.
        assertEquals(0, h.data().func_150295_c("Chests", 10).func_74745_c());
        // Left is +x facing north: 6 took 7's id, and 5 beside it keeps its own and its block.
        h.run("Steve place 5 64 0 north", "Steve place 7 64 0 north", "Steve place 6 64 0 north", "Steve break 7 64 0");
        // Only 6 is removed and the message has no "(double)" part, since its partner at 7 was
        // broken.
        assertEquals("[world] removed personalchest:personal_chest at 6,64,0\n"
            + "[Steve] Deleted personal chest at BlockPos{x=6, y=64, z=0} (items dropped).\n", h.run("Steve /pchest delete 6 64 0"));
    }

    @Test
    void listOrphansNamesDataThatNoLoadedChestHolds() throws Exception {
        HostRun h = server("Steve place 0 64 0 north", "Steve place 5 64 0 north");
        // Kept as text before the break, because the tile is gone afterwards.
        String gone = chestId(h.tile(0, 64, 0)).toString();
        h.run("Steve break 0 64 0");
        String out = h.run("Steve /pchest listorphans");
        // No one ever opened the broken chest, so its record has no players.
        assertTrue(out.contains("[Steve]   " + gone + "  (players: 0)"));
        // A chest still standing in a loaded chunk is not named.
        assertFalse(out.contains(chestId(h.tile(5, 64, 0)).toString()));
    }

    @Test
    void purgeOrphansDropsTheirItemsAtThePlayerAndRemovesTheirData() throws Exception {
        // Breaking the chest leaves its record, with Steve's 5 stone, behind as an orphan.
        HostRun h = server("Steve place 0 64 0 north", "Steve give minecraft:stone 5", "Steve use 0 64 0", "Steve shift 54",
            "Steve close", "Steve break 0 64 0");
        String out = h.run("Steve /pchest purgeorphans");
        assertTrue(out.startsWith("[world] item 5x minecraft:stone at 0.5,65.0,0.5\n[Steve] Purge complete. Data-orphans purged: 1 (items dropped from 1)."));
        assertEquals(0, h.data().func_150295_c("Chests", 10).func_74745_c());
    }

    @Test
    void purgeEmptyRemovesEmptyEntriesAndKeepsBlocks() throws Exception {
        HostRun h = server("Steve place 0 64 0 north", "Steve place 5 64 0 north", "Steve give minecraft:stone 5",
            "Steve use 5 64 0", "Steve shift 54");
        // The chest at 0,64,0 was never opened, so only its entry is empty; the one at 5,64,0
        // holds stone.
        assertEquals("[Steve] Purged 1 empty chest data entry (no blocks removed).\n", h.run("Steve /pchest purgeempty"));
        assertEquals(1, h.data().func_150295_c("Chests", 10).func_74745_c());
        // The purge removes data only; the chest block at 0,64,0 stays.
        assertTrue(h.world().blocks.containsKey(new BlockPos(0, 64, 0)));
    }

    @Test
    void setOwnerWritesBothHalvesAndSeedsThePlayer() throws Exception {
        // The command names one half, yet both halves must get the new owner and keep one id.
        HostRun h = server("Steve place 0 64 0 north", "Steve place 1 64 0 north", "Steve /pchest setowner Alex 0 64 0");
        assertEquals(uuid("Alex"), owner(h.tile(0, 64, 0)));
        assertEquals(uuid("Alex"), owner(h.tile(1, 64, 0)));
        assertEquals(chestId(h.tile(0, 64, 0)), chestId(h.tile(1, 64, 0)));
        // Setting the owner gives that owner a data entry, so the chest now has one player with
        // data.
        assertTrue(h.run("Steve /pchest info 0 64 0").contains("players with data: 1"));
    }

    @Test
    void backupWritesGzipNbtInsideTheServerFolderOnly() throws Exception {
        HostRun h = server("Steve place 0 64 0 north");
        // A relative path is resolved against the server folder, which here is the test folder.
        assertTrue(h.run("Steve /pchest backup b/chests.nbt").startsWith("[Steve] Backed up personal chest data to "));
        try (FileInputStream in = new FileInputStream(new File(dir.toFile(), "b/chests.nbt"))) {
            // The backup is read back as gzip-compressed NBT.
            NBTTagList chests = CompressedStreamTools.readCompressed(in).func_150295_c("Chests", 10);
            assertEquals("Steve", chests.func_150305_b(0).func_74779_i("OwnerName"));
        }
        // A path that climbs out of the server folder is refused.
        assertEquals("[Steve] Backup path must be inside the server directory.\n", h.run("Steve /pchest backup ../out.nbt"));
        // A path ending in a slash names a folder and is refused.
        assertEquals("[Steve] Backup path must be a file, not a directory.\n", h.run("Steve /pchest backup b/"));
    }

    @Test
    void completionOffersSubCommandsCoordinatesNamesAndPath() throws Exception {
        HostRun h = server("Steve place 3 64 2 north", "Steve look 3 64 2");
        assertEquals("[Steve tab] delete, info, listorphans, purgeorphans, purgeempty, setowner, backup\n", h.run("Steve tab /pchest "));
        // With x given, the suggestion is the y of the block Steve looks at; below, with y given,
        // it is z.
        assertEquals("[Steve tab] 64\n", h.run("Steve tab /pchest info 3 "));
        assertEquals("[Steve tab] 2\n", h.run("Steve tab /pchest setowner Alex 3 64 "));
        assertEquals("[Steve tab] Alex\n", h.run("Steve tab /pchest setowner A"));
        // With nothing typed, the default backup path is offered.
        assertEquals("[Steve tab] backups/personalchest.nbt\n", h.run("Steve tab /pchest backup "));
    }

    @Test
    void commandsNeedOpOrCreativeAndDestructiveOnesTheirLevel() throws Exception {
        // Cre is in creative but not an operator.
        HostRun h = server("join Cre creative", "Steve place 0 64 0 north");
        assertEquals("[Alex] Insufficient permissions.\n", h.run("Alex /pchest info 0 64 0"));
        // The creative bypass lets Cre run read-only commands.
        assertTrue(h.run("Cre /pchest info 0 64 0").startsWith("[Cre] Personal Chest Info"));
        // Destructive commands still need the OP level, creative or not.
        assertEquals("[Cre] Insufficient permissions: requires OP level 2.\n", h.run("Cre /pchest purgeempty"));
        h.run("config server.commands.allowCreativeBypass false", "config server.commands.destructiveOpLevel 3");
        assertEquals("[Cre] Insufficient permissions.\n", h.run("Cre /pchest info 0 64 0"));
        // Steve has level 2, below the new level 3, for each destructive command.
        assertEquals("[Steve] Insufficient permissions: requires OP level 3.\n", h.run("Steve /pchest purgeorphans"));
        assertEquals("[Steve] Insufficient permissions: requires OP level 3.\n", h.run("Steve /pchest delete 0 64 0"));
        assertEquals("[Steve] Insufficient permissions: requires OP level 3.\n", h.run("Steve /pchest backup b.nbt"));
    }

    @Test
    void combinedHandlerRoutesSlotsPastTheLeftSizeToTheRight() {
        // Slots 0 to 26 go to the left handler and 27 to 62 to the right one.
        ItemStackHandler left = new ItemStackHandler(27);
        ItemStackHandler right = new ItemStackHandler(36);
        CombinedPlayerHandler both = new CombinedPlayerHandler(left, right);
        assertEquals(63, both.getSlots());
        // Slot 30 of the whole is slot 30 − 27 = 3 of the right handler.
        both.setStackInSlot(30, new ItemStack(Item.byName("minecraft:stone"), 4));
        // Slot 26 is the last one that still belongs to the left handler.
        both.insertItem(26, new ItemStack(Item.byName("minecraft:dirt"), 2), false);
        assertEquals(4, right.getStackInSlot(3).func_190916_E());
        assertEquals(2, left.getStackInSlot(26).func_190916_E());
        // Taking 3 of the 4 stone through the combined index leaves 1 in the right handler.
        assertEquals(3, both.extractItem(30, 3, false).func_190916_E());
        assertEquals(1, both.getStackInSlot(30).func_190916_E());
    }
}
