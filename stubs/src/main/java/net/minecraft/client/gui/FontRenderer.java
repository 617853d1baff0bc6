// Stand-in for Minecraft's FontRenderer: drawing prints the text and its position.
package net.minecraft.client.gui;

import standin.Host;

public class FontRenderer {
    /** drawString: returns the width drawn, 6 a character. */
    public int func_78276_b(String text, int x, int y, int color) {
        Host.print("[gui] text \"" + text + "\" at " + x + "," + y);
        return text.length() * 6;
    }
}
