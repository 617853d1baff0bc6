/*
 * Implements a server command, registered as "personalchest" with the alias "pchest", for
 * inspecting and maintaining personal-chest blocks and the per-world PersonalChestData store
 * behind them. func_184881_a accepts only player senders that pass a permission check, then
 * dispatches on the lowercased first argument to one private handler per subcommand. Handlers that
 * target one chest get a position from x y z arguments or from a ray trace along the player's
 * view. resolveLeftAndId then decides which block is the left half, whether a matching right half
 * exists, and which chestId applies. Handlers that delete, purge or write files also pass
 * requireDestructivePermission, which checks a separately configured level.
 */
package com.lansatix.personalchest.command;

import com.lansatix.personalchest.block.BlockPersonalChest;
import com.lansatix.personalchest.config.ModConfig;
import com.lansatix.personalchest.storage.PersonalChestData;
import com.lansatix.personalchest.tile.TileEntityPersonalChest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.state.IBlockState;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

/**
 * Holds no fields, so every call works only from its arguments, the world and the config.
 */
public class CommandPersonalChest extends CommandBase {

    @Override
    public String func_71517_b() { return "personalchest"; }

    @Override
    public List<String> func_71514_a() { return Arrays.asList("pchest"); }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/personalchest < delete |info | listorphans | purgeorphans | purgeempty | setowner > [args]";
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        // The first argument completes from seven subcommand names, including backup, filtered
        // against the text typed so far.
        if (args.length == 1) {
            return func_175762_a(args, Arrays.asList("delete", "info", "listorphans", "purgeorphans", "purgeempty", "setowner", "backup"));
        }

        // Locale.ROOT keeps the lowercasing independent of the server's default locale, so the
        // case labels match the same way everywhere.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "delete":
            case "info":
                // For delete and info the x, y and z coordinates sit at indexes 1 to 3, so
                // coordinate completion starts at index 1 for argument counts 2 to 4.
                if (args.length >= 2 && args.length <= 4) return func_175771_a(args, 1, targetPos);
                break;
            case "setowner":
                // Index 1 of setowner is a player name, completed from the list that func_71213_z
                // returns; its coordinates shift to indexes 2 to 4.
                if (args.length == 2) return func_71530_a(args, server.func_71213_z());
                if (args.length >= 3 && args.length <= 5) return func_175771_a(args, 2, targetPos);
                break;
            case "backup":
                if (args.length == 2) {
                    // Only one path is suggested, a relative path that handleBackup resolves
                    // against the server directory.
                    return Collections.singletonList("backups/personalchest.nbt");
                }
                break;
        }
        // Unknown subcommands and argument counts that don't match a case get no suggestions.
        return Collections.emptyList();
    }

    @Override
    public int func_82362_a() { return 2; } // return OP level

    /** The host's check is passed; execute decides, with the creative bypass. */
    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) { return true; }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // The handlers need the player's world, view direction and position, so non-player senders
        // are refused before any permission check.
        if (!(sender instanceof EntityPlayerMP)) throw new CommandException("Players only.");
        EntityPlayerMP player = (EntityPlayerMP) sender;
        World world = player.func_130014_f_();

        // Require OP unless creative bypass is explicitly allowed
        boolean allowed = (ModConfig.COMMANDS.allowCreativeBypass && player.func_184812_l_()) || sender.func_70003_b(func_82362_a(), func_71517_b());
        // The creative bypass applies only when the config flag is on and func_184812_l_ is true
        // for the player. Otherwise the sender must pass func_70003_b at the level from
        // func_82362_a, which is 2.
        if (!allowed) throw new CommandException("Insufficient permissions.");

        // Running the command with no arguments reports the usage string as the error.
        if (args.length < 1) throw new CommandException(func_71518_a(sender));

        String sub = args[0].toLowerCase(Locale.ROOT);
        // Each case returns, and the default throws the usage text, so an unknown subcommand never
        // runs a handler.
        switch (sub) {
            case "delete":
                handleDelete(sender, player, world, args);
                return;
            case "info":
                handleInfo(sender, player, world, args);
                return;
            case "listorphans":
                handleListOrphans(sender, player, world);
                return;
            case "purgeorphans":
                handlePurgeOrphans(sender, player, world);
                return;
            case "backup":
                handleBackup(server, sender, world, args);
                return;
            case "purgeempty":
                handlePurgeEmpty(sender, world);
                return;
            case "setowner":
                handleSetOwner(server, sender, player, world, args);
                return;
            default:
                throw new CommandException(func_71518_a(sender));
        }
    }

    /** ---------------- Subcommands ---------------- **/

    private void handleDelete(ICommandSender sender, EntityPlayerMP player, World world, String[] args) throws CommandException {
        // Accepts either a bare "delete", which uses the block the player looks at, or "delete x y
        // z". Two or three arguments are rejected.
        if (!(args.length == 1 || args.length == 4)) throw new CommandException("/personalchest delete [x y z]");
        // The destructive check runs after the argument shape is validated and before any world
        // state is read or changed.
        requireDestructivePermission(sender);

        BlockPos targetPos;
        if (args.length == 4) {
            // The coordinates are parsed from indexes 1 to 3, relative to the sender.
            targetPos = func_175757_a(sender, args, 1, false);
        } else {
            targetPos = getLookAtPosOrThrow(player);
        }

        IBlockState state = world.func_180495_p(targetPos);
        // Only the targeted block is checked here; the facing read from its state drives the half
        // resolution.
        if (!(state.func_177230_c() instanceof BlockPersonalChest)) {
            throw new CommandException("No personal chest at " + targetPos);
        }

        Resolution res = resolveLeftAndId(world, targetPos, state.func_177229_b(BlockHorizontal.field_185512_D));

        // Drop stored contents into the world, then delete the chest's data
        if (res.chestId != null) {
            // Dropping and deleting each have their own catch, so a failed drop only warns and
            // deletion still runs. Neither failure stops the block removal below. When no chestId
            // resolves, only the blocks are removed.
            try {
                PersonalChestData.get(world).dropAllItemsToWorld(res.chestId, world, res.leftPos);
            } catch (Throwable t) {
                sender.func_145747_a(new TextComponentString("Warning: failed to drop items for chest " + res.chestId));
            }
            try {
                PersonalChestData.get(world).deleteChest(res.chestId);
            } catch (Throwable t) {
                sender.func_145747_a(new TextComponentString("Warning: failed to delete data for chest " + res.chestId));
            }
        }

        // Remove blocks (left first, then right if double)
        world.func_175655_b(res.leftPos, false);
        // The right position is removed only when resolveLeftAndId accepted it as part of the same
        // chest.
        if (res.hasRight) world.func_175655_b(res.rightPos, false);

        // The first %s becomes " (double)" or an empty string, so a pair reports "Deleted personal
        // chest (double) at ..." and the message names the left half.
        func_152373_a(sender, this, "Deleted personal chest%s at %s (items dropped).",
                res.hasRight ? " (double)" : "", res.leftPos.toString());
    }

    private void handleInfo(ICommandSender sender, EntityPlayerMP player, World world, String[] args) throws CommandException {
        // Takes the same argument shapes as delete but needs no destructive permission, because it
        // only reads.
        if (!(args.length == 1 || args.length == 4)) throw new CommandException("/personalchest info [x y z]");

        BlockPos targetPos;
        if (args.length == 4) targetPos = func_175757_a(sender, args, 1, false);
        else targetPos = getLookAtPosOrThrow(player);

        IBlockState state = world.func_180495_p(targetPos);
        if (!(state.func_177230_c() instanceof BlockPersonalChest)) {
            throw new CommandException("No personal chest at " + targetPos);
        }

        Resolution res = resolveLeftAndId(world, targetPos, state.func_177229_b(BlockHorizontal.field_185512_D));
        UUID id = res.chestId;
        // A null id here means the left tile entity had none, or there was no left tile entity and
        // the targeted one had none.
        if (id == null) throw new CommandException("This chest has no chestId (data may be corrupt).");

        PersonalChestData data = PersonalChestData.get(world);
        // A chest block can carry an id that the store has no entry for; this case is a yellow
        // notice, not an error.
        if (!data.hasChest(id)) {
            sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "No stored data found for chest " + id));
            return;
        }

        int playerCount = data.getPlayerCount(id);
        // Index 0 holds the number of non-empty stacks and index 1 the total item count. The purge
        // handlers rely on the same layout.
        int[] counts = data.countStacksAndItems(id); // [nonEmptyStacks, totalItems]
        int nonEmptyStacks = counts[0];
        int totalItems = counts[1];

        // The sample size comes from config, and the line is printed only when at least one name
        // comes back.
        List<String> sampleNames = data.samplePlayerIds(id, ModConfig.COMMANDS.infoSamplePlayers);

        // Reports the resolved left position, so targeting either half of a double chest prints
        // the same location.
        sender.func_145747_a(new TextComponentString(TextFormatting.AQUA + "Personal Chest Info @ " + res.leftPos));
        sender.func_145747_a(new TextComponentString("  chestId: " + TextFormatting.GRAY + id));
        sender.func_145747_a(new TextComponentString("  halves:  " + (res.hasRight ? "double" : "single")));
        sender.func_145747_a(new TextComponentString("  players with data: " + playerCount));
        sender.func_145747_a(new TextComponentString("  item stacks:       " + nonEmptyStacks + " (total items: " + totalItems + ")"));
        if (!sampleNames.isEmpty()) {
            sender.func_145747_a(new TextComponentString("  sample players:    " + String.join(", ", sampleNames)));
        }
    }

    /** Orphan listing relative to LOADED chests: data IDs not referenced by any loaded chest TE. */
    private void handleListOrphans(ICommandSender sender, EntityPlayerMP player, World world) {
        PersonalChestData data = PersonalChestData.get(world);
        Set<UUID> all = data.getAllChestIds();

        // Guards against both a null and an empty id set from the store.
        if (all == null || all.isEmpty()) {
            sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "No chests recorded in storage."));
            return;
        }

        // Collect IDs referenced by loaded TEs
        Set<UUID> seenLoaded = new HashSet<>();
        // Iterates a copy of the world's loaded tile-entity list rather than the list itself.
        List<TileEntity> loadedTEs = new ArrayList<>(world.field_147482_g);
        for (TileEntity te : loadedTEs) {
            if (te instanceof TileEntityPersonalChest) {
                UUID id = ((TileEntityPersonalChest) te).getChestId();
                if (id != null) seenLoaded.add(id);
            }
        }

        // "Likely orphans" = data IDs not seen on any loaded TE
        List<UUID> orphans = all.stream().filter(i -> !seenLoaded.contains(i)).collect(Collectors.toList());

        if (orphans.isEmpty()) {
            sender.func_145747_a(new TextComponentString(TextFormatting.GREEN + "No likely data-orphans among LOADED chunks."));
            sender.func_145747_a(new TextComponentString(TextFormatting.DARK_GRAY + "(Note: unloaded chunks are not checked.)"));
            return;
        }

        sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "Likely data-orphan chestIds (not referenced by any LOADED TE):"));
        int shown = 0;
        for (UUID id : orphans) {
            int players = data.getPlayerCount(id);
            sender.func_145747_a(new TextComponentString("  " + id + TextFormatting.DARK_GRAY + "  (players: " + players + ")"));
            // shown is incremented before the comparison, so exactly 50 ids are printed. For 120
            // orphans the tail reads "...and 70 more"; for exactly 50 it reads "...and 0 more".
            if (++shown >= 50) { // cap output to avoid spam
                sender.func_145747_a(new TextComponentString(TextFormatting.GRAY + "...and " + (orphans.size() - shown) + " more"));
                break;
            }
        }
        sender.func_145747_a(new TextComponentString(TextFormatting.DARK_GRAY + "(Use /pchest purgeorphans to drop and remove these.)"));
    }

    /** Purge data-orphans (drop+delete them) then remove world-orphans (loaded chests without a chestId). */
    private void handlePurgeOrphans(ICommandSender sender, EntityPlayerMP player, World world) throws CommandException {
		// Checked before anything is read, so a refused sender changes nothing.
		requireDestructivePermission(sender);

		PersonalChestData data = PersonalChestData.get(world);
        Set<UUID> allIds = data.getAllChestIds();

        Set<UUID> seenLoadedIds = new HashSet<>();
        // One snapshot feeds both the referenced-id set and the world-orphan pass below.
        List<TileEntity> loadedTEs = new ArrayList<>(world.field_147482_g);

        // Build referenced ID set from LOADED chests
        for (TileEntity te : loadedTEs) {
            if (te instanceof TileEntityPersonalChest) {
                UUID id = ((TileEntityPersonalChest) te).getChestId();
                if (id != null) seenLoadedIds.add(id);
            }
        }

        // 1) DATA ORPHANS: purge handlers/data not referenced by any loaded chest (drop contents first)
        int purgedData = 0;
        int droppedItemChests = 0;
        List<UUID> purgedDataIds = new ArrayList<>();
        if (allIds != null) {
            for (UUID id : allIds) {
                if (id == null) continue;
                // The referenced set is complete before any deletion, so every stored id is judged
                // against the same set of loaded chests.
                if (!seenLoadedIds.contains(id)) {
                    try {
                        int[] counts = data.countStacksAndItems(id);
                        // Items are dropped only when either count is non-zero. A data-orphan has
                        // no chest block in the loaded world, so its items land at the executing
                        // player's position.
                        if (counts[0] > 0 || counts[1] > 0) {
                            BlockPos dropAt = player.func_180425_c();
                            data.dropAllItemsToWorld(id, world, dropAt);
                            droppedItemChests++;
                        }
                    } catch (Throwable t) {
                        sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW +
                                "Warning: failed to drop items for data-orphan " + id + " (" + t.getClass().getSimpleName() + ")"));
                    }
                    // Deletion is attempted even when the drop threw, and an id is counted and
                    // listed only when deleteChest returns normally.
                    try {
                        data.deleteChest(id);
                        purgedData++;
                        purgedDataIds.add(id);
                    } catch (Throwable t) {
                        sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW +
                                "Warning: failed to delete data for orphan " + id + " (" + t.getClass().getSimpleName() + ")"));
                    }
                }
            }
        }

        // 2) WORLD ORPHANS: chest TEs with no chestId on either half (only in loaded chunks)
        int removedWorld = 0;
        // Both halves of a double chest have tile entities, so positions already removed in this
        // pass are recorded and skipped when the loop reaches them.
        Set<BlockPos> removedPositions = new HashSet<>();
        for (TileEntity te : loadedTEs) {
            if (!(te instanceof TileEntityPersonalChest)) continue;

            // Avoid double handling if we already removed the left of a pair
            BlockPos pos = te.func_174877_v();
            if (removedPositions.contains(pos)) continue;

            IBlockState state = world.func_180495_p(pos);
            // Snapshot entries whose block is no longer a personal chest are skipped.
            if (!(state.func_177230_c() instanceof BlockPersonalChest)) continue;

            EnumFacing f = state.func_177229_b(BlockHorizontal.field_185512_D);
            Resolution res = resolveLeftAndId(world, pos, f);

            UUID leftId = res.chestId;

            // leftId comes from the resolved left half, or from the targeted tile entity when no
            // tile entity sits at the left position.
            if (leftId == null) {
                // Try to read right half id; remove only if both are null
                UUID rightId = null;
                if (res.hasRight) {
                    TileEntity rte = world.func_175625_s(res.rightPos);
                    if (rte instanceof TileEntityPersonalChest) rightId = ((TileEntityPersonalChest) rte).getChestId();
                }
                // Removes a chest only when neither half has an id. A pair in which only the right
                // half has an id is kept.
                if (rightId == null) {
                    // Remove both halves
                    world.func_175655_b(res.leftPos, false);
                    removedPositions.add(res.leftPos);
                    if (res.hasRight) {
                        world.func_175655_b(res.rightPos, false);
                        removedPositions.add(res.rightPos);
                    }
                    // Counts chests, not blocks, so a double chest adds one.
                    removedWorld++;
                }
            }
        }

        sender.func_145747_a(new TextComponentString(TextFormatting.GREEN + "Purge complete. Data-orphans purged: " + purgedData +
                " (items dropped from " + droppedItemChests + ")."));
        sender.func_145747_a(new TextComponentString(TextFormatting.GREEN + "World-orphan chests removed: " + removedWorld + " (loaded chunks only)."));
        if (!purgedDataIds.isEmpty()) {
            // Lists at most 10 ids; with 25 purged, only the first 10 in deletion order are shown.
            int show = Math.min(10, purgedDataIds.size());
            sender.func_145747_a(new TextComponentString(TextFormatting.DARK_GRAY + "Purged data IDs (first " + show + "): " +
                    purgedDataIds.subList(0, show).stream().map(UUID::toString).collect(Collectors.joining(", "))));
        }
    }

    /**
     * prune chest data entries (stored handlers) that are completely empty.
     * Does NOT remove blocks.
     */
    private void handlePurgeEmpty(ICommandSender sender, World world) throws CommandException {
		// The check happens before the store is read, so refused senders see only the permission
		// error.
		requireDestructivePermission(sender);

		PersonalChestData data = PersonalChestData.get(world);
        Set<UUID> all = data.getAllChestIds();
        if (all == null || all.isEmpty()) {
            sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "No chests recorded in storage."));
            return;
        }
        int purged = 0;
        // Iterates a copy, so deleteChest can change the store's id set without disturbing the
        // loop.
        for (UUID id : new ArrayList<>(all)) {
            int[] counts = data.countStacksAndItems(id); // [nonEmptyStacks, totalItems]
            // Only entries with zero stacks and zero items are deleted. Blocks that reference them
            // stay and keep their ids.
            if (counts[0] == 0 && counts[1] == 0) {
                data.deleteChest(id);
                purged++;
            }
        }
        // Only a count of exactly 1 uses "entry"; 0 and counts above 1 use "entries".
        sender.func_145747_a(new TextComponentString(TextFormatting.GREEN + "Purged " + purged + " empty chest data entr" + (purged == 1 ? "y" : "ies") + " (no blocks removed)."));
    }

    /** Sets the chest's owner and seeds a handler for that player on this chest. */
    private void handleSetOwner(MinecraftServer server, ICommandSender sender, EntityPlayerMP executor, World world, String[] args) throws CommandException {
        // Accepts "setowner <player>", which targets the looked-at block, or "setowner <player> x
        // y z".
        if (!(args.length == 2 || args.length == 5)) throw new CommandException("/personalchest setowner <player> [x y z]");
        String playerName = args[1];
        // The name is looked up among online players only, so an offline player fails here before
        // the world is touched.
        EntityPlayerMP target = server.func_184103_al().func_152612_a(playerName);
        if (target == null) throw new CommandException("Player not found or not online: " + playerName);

        BlockPos targetPos;
        // Coordinates start at index 2 because index 1 holds the player name.
        if (args.length == 5) targetPos = func_175757_a(sender, args, 2, false);
        else targetPos = getLookAtPosOrThrow(executor);

        IBlockState state = world.func_180495_p(targetPos);
        if (!(state.func_177230_c() instanceof BlockPersonalChest)) {
            throw new CommandException("No personal chest at " + targetPos);
        }

        Resolution res = resolveLeftAndId(world, targetPos, state.func_177229_b(BlockHorizontal.field_185512_D));
        UUID id = res.chestId;
        // A chest without an id gets a fresh random UUID, which is written to both halves below
        // and so becomes tracked in the store.
        if (id == null) id = UUID.randomUUID();

        // Write id and owner to left
        TileEntity teLeft = world.func_175625_s(res.leftPos);
        // This is the last check before any write, so a missing left tile entity leaves both
        // halves and the store unchanged.
        if (!(teLeft instanceof TileEntityPersonalChest)) throw new CommandException("Internal error: left half TE missing at " + res.leftPos);
        TileEntityPersonalChest leftTE = (TileEntityPersonalChest) teLeft;
        leftTE.setChestId(id);
        leftTE.setOwner(target);
        // func_70296_d is called on the tile entity after its id and owner change.
        teLeft.func_70296_d();

        // Notify block update
        IBlockState sLeft = world.func_180495_p(res.leftPos);
        // Old and new state are the same here, with flag 3, for the left position.
        world.func_184138_a(res.leftPos, sLeft, sLeft, 3);

        // Write id and owner to right if exists
        if (res.hasRight) {
            TileEntity teRight = world.func_175625_s(res.rightPos);
            // A right position without a personal-chest tile entity is skipped silently, and the
            // left half keeps its new id and owner.
            if (teRight instanceof TileEntityPersonalChest) {
                TileEntityPersonalChest rightTE = (TileEntityPersonalChest) teRight;
                rightTE.setChestId(id);
                rightTE.setOwner(target);
                teRight.func_70296_d();

                IBlockState sRight = world.func_180495_p(res.rightPos);
                world.func_184138_a(res.rightPos, sRight, sRight, 3);
            }
        }

        // Seed storage for the target
        PersonalChestData data = PersonalChestData.get(world);
        // The handler is keyed by chest id and the target's UUID from func_110124_au. The player's
        // current name is then stored beside it.
        data.getOrCreateHandler(id, target.func_110124_au(), 54);           // ensures a handler exists
        data.updatePlayerName(id, target.func_110124_au(), target.func_70005_c_());

        sender.func_145747_a(new TextComponentString(TextFormatting.GREEN +
                "Set/confirmed owner entry for " + target.func_70005_c_() + " on chest " + id + " @ " + res.leftPos));
    }

    /** Writes all PersonalChestData to the specified path as NBT (GZIP). */
    private void handleBackup(MinecraftServer server, ICommandSender sender, World world, String[] args)
            throws CommandException {
        // Needs exactly one argument, the path.
        if (args.length != 2) {
            throw new CommandException("/personalchest backup <path>");
        }
        // Writing a file on the server is destructive too.
        requireDestructivePermission(sender);
        // The first path check rejects a trailing slash or backslash, so the target is never named
        // as a directory.
        String rel = args[1];

        // Disallow directory paths
        if (rel.endsWith("/") || rel.endsWith("\\")) {
            throw new CommandException("Backup path must be a file, not a directory.");
        }

        // Resolve relative to the server directory and keep the file inside it
        File outFile = server.func_71209_f(rel);
        // Both base and target are canonicalised before comparing. Path.startsWith compares whole
        // name elements, so a sibling such as "server2" doesn't count as inside "server". A path
        // like "../x.nbt" resolves outside the base and is rejected, and a path that resolves to
        // the base itself is rejected too.
        try {
            File base = server.func_71209_f("").getCanonicalFile();
            File resolved = outFile.getCanonicalFile();
            if (resolved.equals(base) || !resolved.toPath().startsWith(base.toPath())) {
                throw new CommandException("Backup path must be inside the server directory.");
            }
        } catch (IOException io) {
            // The canonicalisation failure is surfaced as a command error, and no file is written.
            throw new CommandException("Invalid backup path: " + io.getMessage());
        }

        try {
            // Ensure parent dirs exist
            File parent = outFile.getParentFile();
            // A failure to create the directories becomes an IOException, which is reported by the
            // catch below.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Could not create directories: " + parent);
            }

            PersonalChestData data = PersonalChestData.get(world);
            // The whole store is written into a fresh compound, so the backup covers every chest.
            NBTTagCompound tag = data.func_189551_b(new NBTTagCompound()); // WorldSavedData#writeToNBT

            // Write GZIP-compressed NBT
            try (FileOutputStream fos = new FileOutputStream(outFile)) {
                // Try-with-resources closes the stream even when writing fails. An existing file
                // at the path is overwritten, not appended to.
                CompressedStreamTools.func_74799_a(tag, fos);
            }
            // The file length is read after the stream has closed, so it gives the full compressed
            // size on disk.
            long size = outFile.length();
            sender.func_145747_a(new TextComponentString(TextFormatting.GREEN +
                    "Backed up personal chest data to " + outFile.getPath() + " (" + size + " bytes)."));

        } catch (IOException io) {
            throw new CommandException("Failed to write backup: " + io.getMessage());
        } catch (Throwable t) {
            // Any other throwable is rethrown as a command error that names its class.
            throw new CommandException("Backup failed: " + t.getClass().getSimpleName() + ": " + t.getMessage());
        }
    }

    /** ---------------- Helpers ---------------- **/

    private void requireDestructivePermission(ICommandSender sender) throws CommandException {
        // The level comes from config and is checked on its own, separately from the creative
        // bypass used in func_184881_a.
        int level = ModConfig.COMMANDS.destructiveOpLevel;
        if (!sender.func_70003_b(level, func_71517_b())) {
            throw new CommandException("Insufficient permissions: requires OP level " + level + ".");
        }
    }

    private BlockPos getLookAtPosOrThrow(EntityPlayerMP player) throws CommandException {
        // The reach comes from config and also appears in the error message.
        double dist = ModConfig.COMMANDS.rayTraceDistance;
        RayTraceResult rt = rayTraceFromPlayer(player, dist);
        // A null result or a hit that is not a block becomes an error asking for coordinates.
        if (rt != null && rt.field_72313_a == RayTraceResult.Type.BLOCK) return rt.func_178782_a();
        throw new CommandException("Look at a personal chest within " + dist + " blocks, or specify coordinates.");
    }

    private RayTraceResult rayTraceFromPlayer(EntityPlayerMP player, double dist) {
        // A partial tick of 1.0 uses the player's current-tick eye position and view direction.
        float partial = 1.0F;
        Vec3d start = player.func_174824_e(partial);
        Vec3d look = player.func_70676_i(partial);
        // end = start + look * dist. For example, with look (0, 0, 1) and dist 5, the end point
        // lies 5 blocks along +z from the eyes.
        Vec3d end = start.func_72441_c(look.field_72450_a * dist, look.field_72448_b * dist, look.field_72449_c * dist);
        return player.func_130014_f_().func_147447_a(start, end, false, false, true);
    }

    /**
     * Immutable result of resolveLeftAndId. rightPos is always filled in, even when hasRight is
     * false, so callers check hasRight before using it.
     */
    private static class Resolution {
        final BlockPos leftPos;
        final BlockPos rightPos;
        final boolean hasRight;
        final UUID chestId;

        Resolution(BlockPos leftPos, BlockPos rightPos, boolean hasRight, UUID chestId) {
            this.leftPos = leftPos;
            this.rightPos = rightPos;
            this.hasRight = hasRight;
            this.chestId = chestId;
        }
    }

    /** Resolve the left half and the ChestId by probing from the targeted position. */
    private Resolution resolveLeftAndId(World world, BlockPos targetPos, EnumFacing f) {
        // Probe left relative to facing (rotate clockwise: left = f.rotateY())
        BlockPos leftPos = targetPos;
        // Stays null when the targeted position has no personal-chest tile entity or that entity
        // has no id.
        UUID targetId = null;

        // Try reading ChestId at the targeted position first
        TileEntity teAtTarget = world.func_175625_s(targetPos);
        if (teAtTarget instanceof TileEntityPersonalChest) {
            targetId = ((TileEntityPersonalChest) teAtTarget).getChestId();
        }

        // Left neighbor is the left half if the target has no id or both ids match
        BlockPos candidateLeft = targetPos.func_177972_a(f.func_176746_e());
        // The neighbour one step in the f.func_176746_e() direction from the target is tested as
        // the possible left half.
        TileEntity teLeftProbe = world.func_175625_s(candidateLeft);
        if (teLeftProbe instanceof TileEntityPersonalChest) {
            UUID leftId = ((TileEntityPersonalChest) teLeftProbe).getChestId();
            // The neighbour becomes the left half when the target has no id, or when both ids are
            // equal and non-null. With target id A and neighbour id B, the target stays left. With
            // no target id and neighbour A, the neighbour becomes left and A is adopted.
            if (targetId == null || (leftId != null && leftId.equals(targetId))) {
                leftPos = candidateLeft;
                if (leftId != null) targetId = leftId;
            }
        }

        // The right candidate is one step from the chosen left position, in the f.func_176735_f()
        // direction.
        BlockPos rightPos = leftPos.func_177972_a(f.func_176735_f());
        // The right half is counted only when it is a personal chest with the same facing and, as
        // for the left half, the same id when one is known.
        TileEntity teRightProbe = world.func_175625_s(rightPos);
        // When no id is known, any personal-chest block with the same facing counts as the right
        // half, even one without a tile entity.
        boolean hasRight = world.func_180495_p(rightPos).func_177230_c() instanceof BlockPersonalChest
                && world.func_180495_p(rightPos).func_177229_b(BlockHorizontal.field_185512_D) == f
                && (targetId == null || (teRightProbe instanceof TileEntityPersonalChest
                        && targetId.equals(((TileEntityPersonalChest) teRightProbe).getChestId())));

        // Prefer ChestId on left
        UUID chestId = null;
        // The left tile entity's id wins, even when it is null. targetId is used only when no
        // personal-chest tile entity sits at the left position.
        TileEntity teLeft = world.func_175625_s(leftPos);
        if (teLeft instanceof TileEntityPersonalChest) {
            chestId = ((TileEntityPersonalChest) teLeft).getChestId();
        } else {
            chestId = targetId;
        }

        // Callers get the left position, the right candidate, whether it belongs to this chest,
        // and the chosen id.
        return new Resolution(leftPos, rightPos, hasRight, chestId);
    }

}
