// Stand-in for Minecraft's PlayerList: the players online.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

public class PlayerList {
    public final List<EntityPlayerMP> players = new ArrayList<>();

    /** getPlayerByUsername: ignores case; null when nobody of that name is online. */
    public EntityPlayerMP func_152612_a(String name) {
        for (EntityPlayerMP p : players) {
            if (p.func_70005_c_().equalsIgnoreCase(name)) return p;
        }
        return null;
    }
}
