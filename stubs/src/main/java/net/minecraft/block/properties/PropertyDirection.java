// Stand-in for Minecraft's PropertyDirection.
package net.minecraft.block.properties;

import net.minecraft.util.EnumFacing;

/**
 * Holds only a name, unlike Minecraft's, which also lists the allowed facings.
 */
public class PropertyDirection implements IProperty<EnumFacing> {
    private final String name;

    public PropertyDirection(String name) { this.name = name; }

    @Override
    public String getName() { return name; }
}
