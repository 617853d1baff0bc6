// Stand-in for Minecraft's client: the local player, the client world and the screen shown.
package net.minecraft.client;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class Minecraft {
    private static Minecraft instance;

    public EntityPlayer field_71439_g;
    public World world;
    public GuiScreen currentScreen;
    private final TextureManager textureManager = new TextureManager();

    /** The client, or null when the host runs as a server. */
    public static Minecraft getMinecraft() { return instance; }

    public static void setMinecraft(Minecraft mc) { instance = mc; }

    /** getTextureManager */
    public TextureManager func_110434_K() { return textureManager; }

    /** Shows a screen on the 427 x 240 window and draws it; null closes the one shown. */
    public void displayGuiScreen(Object screen) {
        currentScreen = (GuiScreen) screen;
        if (currentScreen != null) {
            currentScreen.setWorldAndResolution(this, 427, 240);
            currentScreen.drawScreen();
        }
    }
}
