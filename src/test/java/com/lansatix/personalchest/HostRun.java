package com.lansatix.personalchest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Collections;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import standin.Host;

/** The stand-in host started in-process on the mod's classes in a folder of its own, fed console lines. */
final class HostRun {
    final Host host;
    final String started;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    HostRun(Path dir, boolean client) throws Exception {
        host = new Host(dir.toFile(), client, null, new PrintStream(buf, true, "UTF-8"));
        host.start(Collections.singletonList(new File("target/classes")));
        started = buf.toString("UTF-8");
    }

    /** A server with Steve (OP level 2) and Alex joined, after the given lines. */
    static HostRun server(Path dir, String... lines) throws Exception {
        HostRun h = new HostRun(dir, false);
        h.run("join Steve op=2", "join Alex");
        h.run(lines);
        return h;
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) throws Exception {
        buf.reset();
        for (String line : lines) host.run(line);
        return buf.toString("UTF-8");
    }

    World world() { return host.server.func_71218_a(0); }

    EntityPlayerMP player(String name) { return host.server.func_184103_al().func_152612_a(name); }

    /** The saved tag of the tile at a position, on the server or the client world. */
    static NBTTagCompound tile(World world, int x, int y, int z) {
        return world.func_175625_s(new BlockPos(x, y, z)).func_189515_b(new NBTTagCompound());
    }

    NBTTagCompound tile(int x, int y, int z) { return tile(world(), x, y, z); }

    static UUID chestId(NBTTagCompound tile) { return new UUID(tile.func_74763_f("ChestIdMost"), tile.func_74763_f("ChestIdLeast")); }

    static UUID owner(NBTTagCompound tile) { return new UUID(tile.func_74763_f("OwnerMost"), tile.func_74763_f("OwnerLeast")); }

    static UUID uuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }

    /** PersonalChestData as it would be saved. */
    NBTTagCompound data() {
        return world().func_175693_T().func_75742_a(null, "personalchest_data").func_189551_b(new NBTTagCompound());
    }
}
