// Stand-in for Minecraft's MinecraftServer: one overworld, its players and commands, in a server folder.
package net.minecraft.server;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.command.ICommand;
import net.minecraft.server.management.PlayerList;
import net.minecraft.world.WorldServer;

public class MinecraftServer {
    private final File serverDir;
    private final WorldServer overworld;
    private final PlayerList playerList = new PlayerList();
    /** Commands by name and by alias. */
    public final Map<String, ICommand> commands = new LinkedHashMap<>();

    public MinecraftServer(File serverDir) {
        this.serverDir = serverDir;
        this.overworld = new WorldServer(this, new File(serverDir, "world/data"));
    }

    /** getWorld(dimension): dimension 0 is the only one. */
    public WorldServer func_71218_a(int dimension) { return overworld; }

    /** getFile: relative to the server folder. */
    public File func_71209_f(String fileName) { return new File(serverDir, fileName); }

    /** getPlayerList */
    public PlayerList func_184103_al() { return playerList; }

    /** getOnlinePlayerNames */
    public String[] func_71213_z() {
        return playerList.players.stream().map(p -> p.func_70005_c_()).toArray(String[]::new);
    }
}
