// Stand-in for Minecraft's CreativeTabs.
package net.minecraft.creativetab;

/**
 * Concrete here, while Minecraft's class is abstract.
 */
public class CreativeTabs {
    public static final CreativeTabs field_78031_c = new CreativeTabs("decorations");

    private final String label;

    public CreativeTabs(String label) { this.label = label; }
}
