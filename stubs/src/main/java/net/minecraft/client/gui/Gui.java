// Stand-in for Minecraft's Gui: drawing prints the bound texture and the rectangle.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

import standin.Host;

public class Gui {
    /** drawTexturedModalRect */
    public void func_73729_b(int x, int y, int textureX, int textureY, int width, int height) {
        Host.print("[gui] texture " + Minecraft.getMinecraft().func_110434_K().boundTexture + " at " + x + "," + y
            + " from " + textureX + "," + textureY + " size " + width + "x" + height);
    }
}
