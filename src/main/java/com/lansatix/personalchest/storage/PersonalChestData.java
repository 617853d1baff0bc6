/*
 * Keeps, as world saved data, a map from each chest UUID to an optional owner id and name and to
 * per-player entries holding a name and an inventory stored as NBT. Inventories are rebuilt into
 * fresh ItemStackHandler objects on every read, so callers must pass changes back through
 * saveHandler for them to persist. The public accessors are synchronized on the instance.
 * func_76184_a rebuilds the map from a Chests tag list and func_189551_b writes it back. Whatever
 * world the caller holds, get resolves one shared copy from world 0's storage.
 */
package com.lansatix.personalchest.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;
import net.minecraftforge.items.ItemStackHandler;

/** Persistent map: chest UUID -> per-player inventories + optional cached owner id and display name. */
public class PersonalChestData extends WorldSavedData {

    /**
     * Key under which the data is looked up and registered in storage; the no-arg constructor
     * passes it to the superclass.
     */
    public static final String DATA_NAME = "personalchest_data";

    /**
     * Entries created by updatePlayerName keep a null invNbt until saveHandler writes one, and
     * name stays null until a name is supplied or loaded.
     */
    private static class PlayerEntry {
        String name;
        NBTTagCompound invNbt;
    }

    /**
     * Owner fields stay null until updateChestOwner or loading supplies them; players is keyed by
     * player UUID.
     */
    private static class ChestEntry {
        UUID ownerId;
        String ownerName;
        Map<UUID, PlayerEntry> players = new HashMap<>();
    }

    /**
     * Records are created lazily through chest(), which getOrCreateHandler, saveHandler,
     * updatePlayerName and updateChestOwner use; the count and lookup methods leave a missing
     * chest absent.
     */
    private final Map<UUID, ChestEntry> store = new HashMap<>();

    public PersonalChestData() { super(DATA_NAME); }
    /**
     * Lets the data be built under any given name; the no-arg form always uses DATA_NAME.
     */
    public PersonalChestData(String name) { super(name); }

    /** Always fetch the Overworld-stored copy (dim 0). */
    public static PersonalChestData get(World anyWorld) {
        // Throws instead of returning data when field_72995_K is set on the given world.
        if (anyWorld.field_72995_K)
            throw new IllegalStateException("PersonalChestData on client");
        MinecraftServer server = anyWorld.func_73046_m();
        if (server == null)
            throw new IllegalStateException("No server");
        // Every caller resolves to world 0's storage, so all worlds share one map.
        WorldServer overworld = server.func_71218_a(0);
        MapStorage storage = overworld.func_175693_T();
        PersonalChestData data = (PersonalChestData) storage.func_75742_a(PersonalChestData.class, DATA_NAME);
        // On the first lookup nothing is stored, so a fresh empty instance is created and
        // registered under DATA_NAME for later lookups to find.
        if (data == null) {
            data = new PersonalChestData();
            storage.func_75745_a(DATA_NAME, data);
        }
        return data;
    }

    private ChestEntry chest(UUID chestId) {
        // Never returns null, because it inserts an empty record on first use, even when the
        // caller only reads.
        return store.computeIfAbsent(chestId, id -> new ChestEntry());
    }

    public synchronized Set<UUID> getAllChestIds() {
        // Returns a copy, so callers can iterate it while the map changes.
        return new HashSet<>(store.keySet());
    }

    public synchronized boolean hasChest(UUID chestId) {
        return store.containsKey(chestId);
    }

    /** Count of player shares in a chest (no inventory copies). */
    public synchronized int getPlayerCount(UUID chestId) {
        ChestEntry ce = store.get(chestId);
        return (ce == null || ce.players == null) ? 0 : ce.players.size();
    }

    /**
     * Count non-empty stacks and total items across all player inventories of a chest.
     * @return int[]{stackCount, itemCount}
     */
    public synchronized int[] countStacksAndItems(UUID chestId) {
        int stacks = 0, items = 0;
        ChestEntry ce = store.get(chestId);
        if (ce == null || ce.players == null || ce.players.isEmpty()) return new int[]{0, 0};

        for (Map.Entry<UUID, PlayerEntry> e : ce.players.entrySet()) {
            PlayerEntry pe = e.getValue();
            // Entries without inventory data are skipped. When the stored data holds a slot count,
            // deserializeNBT replaces the default handler size with it.
            if (pe == null || pe.invNbt == null) continue;
            ItemStackHandler h = new ItemStackHandler();
            h.deserializeNBT(pe.invNbt);
            for (int i = 0; i < h.getSlots(); i++) {
                ItemStack s = h.getStackInSlot(i);
                // Each non-empty stack adds one to stacks and its func_190916_E value to items;
                // for example, stacks of 64 and 5 give {2, 69}.
                if (s != null && !s.func_190926_b()) {
                    stacks++;
                    items += s.func_190916_E();
                }
            }
        }
        return new int[]{stacks, items};
    }

    /** Gather up to 'limit' player UUIDs as short strings. */
    public synchronized List<String> samplePlayerIds(UUID chestId, int limit) {
        ChestEntry ce = store.get(chestId);
        if (ce == null || ce.players == null || ce.players.isEmpty()) return Collections.emptyList();
        // A negative limit throws from the ArrayList constructor.
        List<String> out = new ArrayList<>(Math.min(limit, ce.players.size()));
        for (UUID u : ce.players.keySet()) {
            // The check runs before each add, so at most limit ids are returned and a limit of 0
            // gives an empty list; the order follows the HashMap's iteration.
            if (out.size() >= limit) break;
            out.add(shortUuid(u));
        }
        return out;
    }

    /** Load a handler for a single player; empty if nothing is stored yet. */
    public synchronized ItemStackHandler getOrCreateHandler(UUID chestId, UUID playerId, int size) {
        // Creates the chest record if absent but adds no player entry, so nothing is stored for
        // the player until saveHandler is called.
        ChestEntry ce = chest(chestId);
        PlayerEntry pe = ce.players.get(playerId);
        // The requested size applies only when nothing is stored, because stored data supplies its
        // own slot count.
        ItemStackHandler h = new ItemStackHandler(size);
        if (pe != null && pe.invNbt != null) {
            h.deserializeNBT(pe.invNbt);
        }
        return h;
    }

    public synchronized void saveHandler(UUID chestId, UUID playerId, ItemStackHandler handler) {
        ChestEntry ce = chest(chestId);
        PlayerEntry pe = ce.players.get(playerId);
        if (pe == null) {
            pe = new PlayerEntry();
            ce.players.put(playerId, pe);
        }
        // Stores a snapshot, so later edits to the handler are not kept until it is saved again.
        pe.invNbt = handler.serializeNBT();
        this.func_76185_a();
    }

    public synchronized void updatePlayerName(UUID chestId, UUID playerId, String name) {
        if (name == null) return;
        ChestEntry ce = chest(chestId);
        PlayerEntry pe = ce.players.get(playerId);
        if (pe == null) {
            pe = new PlayerEntry();
            ce.players.put(playerId, pe);
        }
        // Only a different name updates the record and calls func_76185_a; repeating the same name
        // changes nothing beyond creating the entry.
        if (!name.equals(pe.name)) {
            pe.name = name;
            this.func_76185_a();
        }
    }

    public synchronized void updateChestOwner(UUID chestId, UUID ownerId, String ownerName) {
        ChestEntry ce = chest(chestId);
        boolean changed = false;

        // A null argument leaves the existing value alone, so the id and name can be set
        // independently, and func_76185_a runs at most once.
        if (ownerId != null && (ce.ownerId == null || !ce.ownerId.equals(ownerId))) {
            ce.ownerId = ownerId;
            changed = true;
        }
        if (ownerName != null && !ownerName.equals(ce.ownerName)) {
            ce.ownerName = ownerName;
            changed = true;
        }
        if (changed) func_76185_a();
    }

    /** Get ALL player handlers. Empty inv if none. */
    public synchronized Map<UUID, ItemStackHandler> getAllHandlers(UUID chestId, int size) {
        // Each call builds a new map of fresh handlers, so edits to them reach the store only
        // through saveHandler.
        Map<UUID, ItemStackHandler> out = new HashMap<>();
        ChestEntry ce = store.get(chestId);
        if (ce == null) return out;
        for (Map.Entry<UUID, PlayerEntry> e : ce.players.entrySet()) {
            ItemStackHandler h = new ItemStackHandler(size);
            // Entries without inventory data come back as empty handlers of the requested size.
            if (e.getValue().invNbt != null) h.deserializeNBT(e.getValue().invNbt);
            out.put(e.getKey(), h);
        }
        return out;
    }

    /** Cached owner name, or null if unknown. */
    public synchronized String getChestOwnerName(UUID chestId) {
        ChestEntry ce = store.get(chestId);
        return ce == null ? null : ce.ownerName;
    }

    public synchronized UUID getChestOwnerId(UUID chestId) {
        ChestEntry ce = store.get(chestId);
        return ce == null ? null : ce.ownerId;
    }

    public synchronized void removeChest(UUID chestId) {
        // Unlike deleteChest, this calls func_76185_a even when no chest was present.
        store.remove(chestId);
        func_76185_a();
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Clearing first makes loading replace any records already held instead of merging with
        // them.
        store.clear();
        NBTTagList chestList = nbt.func_150295_c("Chests", 10);
        for (int i = 0; i < chestList.func_74745_c(); i++) {
            NBTTagCompound c = chestList.func_150305_b(i);
            // Each UUID is held as two long tags for its most and least significant bits, and a
            // missing tag reads as 0.
            UUID chestId = new UUID(c.func_74763_f("Most"), c.func_74763_f("Least"));
            ChestEntry ce = new ChestEntry();

            // NBT tag type 4 is long and 8 is string; the owner id is restored only when both
            // halves exist.
            if (c.func_150297_b("OwnerMost", 4) && c.func_150297_b("OwnerLeast", 4)) {
                ce.ownerId = new UUID(c.func_74763_f("OwnerMost"), c.func_74763_f("OwnerLeast"));
            }
            if (c.func_150297_b("OwnerName", 8)) {
                ce.ownerName = c.func_74779_i("OwnerName");
            }

            NBTTagList players = c.func_150295_c("Players", 10);
            for (int j = 0; j < players.func_74745_c(); j++) {
                NBTTagCompound p = players.func_150305_b(j);
                UUID pid = new UUID(p.func_74763_f("PMost"), p.func_74763_f("PLeast"));
                PlayerEntry pe = new PlayerEntry();
                // A player without an Inv compound (type 10) gets an empty one, so invNbt is never
                // null after loading.
                pe.invNbt = p.func_150297_b("Inv", 10) ? p.func_74775_l("Inv") : new NBTTagCompound();
                pe.name = p.func_150297_b("Name", 8) ? p.func_74779_i("Name") : null;
                ce.players.put(pid, pe);
            }
            store.put(chestId, ce);
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        NBTTagList chestList = new NBTTagList();
        for (Map.Entry<UUID, ChestEntry> e : store.entrySet()) {
            NBTTagCompound c = new NBTTagCompound();
            c.func_74772_a("Most", e.getKey().getMostSignificantBits());
            c.func_74772_a("Least", e.getKey().getLeastSignificantBits());

            ChestEntry ce = e.getValue();
            if (ce.ownerId != null) {
                c.func_74772_a("OwnerMost", ce.ownerId.getMostSignificantBits());
                c.func_74772_a("OwnerLeast", ce.ownerId.getLeastSignificantBits());
            }
            if (ce.ownerName != null) {
                c.func_74778_a("OwnerName", ce.ownerName);
            }

            NBTTagList players = new NBTTagList();
            for (Map.Entry<UUID, PlayerEntry> pe : ce.players.entrySet()) {
                NBTTagCompound p = new NBTTagCompound();
                p.func_74772_a("PMost", pe.getKey().getMostSignificantBits());
                p.func_74772_a("PLeast", pe.getKey().getLeastSignificantBits());
                if (pe.getValue().name != null) p.func_74778_a("Name", pe.getValue().name);
                // Fills a null inventory with an empty compound before writing, which also updates
                // the live entry, so every saved player carries an Inv tag.
                if (pe.getValue().invNbt == null) pe.getValue().invNbt = new NBTTagCompound();
                p.func_74782_a("Inv", pe.getValue().invNbt);
                players.func_74742_a(p);
            }
            c.func_74782_a("Players", players);
            chestList.func_74742_a(c);
        }
        nbt.func_74782_a("Chests", chestList);
        return nbt;
    }

    public synchronized void dropAllItemsToWorld(UUID chestId, World world, BlockPos pos) {
        // Does nothing when any argument is null or when field_72995_K is set.
        if (chestId == null || world == null || pos == null || world.field_72995_K) return;

        ChestEntry ce = store.get(chestId);
        if (ce == null || ce.players == null || ce.players.isEmpty()) return;

        // Center of the block, one block up
        double x = pos.func_177958_n() + 0.5D;
        // For example, pos (10, 64, -3) spawns items at (10.5, 65.0, -2.5).
        double y = pos.func_177956_o() + 1.0D;
        double z = pos.func_177952_p() + 0.5D;
        for (Map.Entry<UUID, PlayerEntry> pe : ce.players.entrySet()) {
            PlayerEntry playerEntry = pe.getValue();
            if (playerEntry == null) continue;

            ItemStackHandler handler = new ItemStackHandler();
            if (playerEntry.invNbt != null) {
                handler.deserializeNBT(playerEntry.invNbt);
            }

            // Drop all items from their handler
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack stack = handler.getStackInSlot(i);
                if (stack != null && !stack.func_190926_b()) {
                    // A copy of the stack is spawned before the slot is emptied, so the dropped
                    // entity does not share the stack the handler held.
                    EntityItem drop = new EntityItem(world, x, y, z, stack.func_77946_l());
                    world.func_72838_d(drop);
                    handler.setStackInSlot(i, ItemStack.field_190927_a); // clear the slot
                }
            }

            // Persist the now-emptied inventory
            playerEntry.invNbt = handler.serializeNBT();
        }
        // Runs once after all players are processed, whenever the chest had at least one player
        // entry.
        this.func_76185_a();
    }


    /** Remove everything for this chest UUID. */
    public synchronized void deleteChest(UUID chestId) {
        // Null is ignored, and func_76185_a runs only when a record was actually removed.
        if (chestId == null) return;
        if (store.remove(chestId) != null) {
            func_76185_a();
        }
    }

    /** Helper to shorten UUIDs for UI. */
    private static String shortUuid(UUID u) {
        String s = u.toString();
        int dash = s.indexOf('-');
        // Keeps the text before the first dash; for example, 123e4567-e89b-12d3-a456-426614174000
        // becomes 123e4567.
        return dash > 0 ? s.substring(0, dash) : s;
    }
}
