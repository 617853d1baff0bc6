// Stand-in for Minecraft's WorldServer: the server's overworld, with its saved data.
package net.minecraft.world;

import java.io.File;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.MapStorage;

public class WorldServer extends World {
    public WorldServer(MinecraftServer server, File dataDir) {
        super(server, false);
        this.mapStorage = new MapStorage(dataDir);
    }
}
