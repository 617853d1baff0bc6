// Stand-in for Minecraft's GlStateManager: nothing is rendered, so these do nothing.
package net.minecraft.client.renderer;

public class GlStateManager {
    /** pushMatrix */
    public static void func_179094_E() {}

    /** popMatrix */
    public static void func_179121_F() {}

    /** color */
    public static void func_179131_c(float red, float green, float blue, float alpha) {}
}
