// Stand-in for Forge's FMLServerStartingEvent: commands registered here go to the server's handler.
package net.minecraftforge.fml.common.event;

import net.minecraft.command.ICommand;
import net.minecraft.server.MinecraftServer;

public class FMLServerStartingEvent {
    private final MinecraftServer server;

    public FMLServerStartingEvent(MinecraftServer server) { this.server = server; }

    /** Keeps the command under its name and each alias. */
    public void registerServerCommand(ICommand command) {
        server.commands.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) server.commands.put(alias, command);
    }
}
