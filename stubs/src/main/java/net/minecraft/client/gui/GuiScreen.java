// Stand-in for Minecraft's GuiScreen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiScreen extends Gui {
    public Minecraft field_146297_k;
    public FontRenderer field_146289_q;
    public int field_146294_l;
    public int field_146295_m;

    /**
     * Never calls initGui, unlike Minecraft's, which does after setting the size.
     */
    public void setWorldAndResolution(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = new FontRenderer();
        this.field_146294_l = width;
        this.field_146295_m = height;
    }

    public void drawScreen() {}
}
