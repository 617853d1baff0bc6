// Stand-in for Minecraft's BlockHorizontal: the FACING property.
package net.minecraft.block;

import net.minecraft.block.properties.PropertyDirection;

public abstract class BlockHorizontal extends Block {
    public static final PropertyDirection field_185512_D = new PropertyDirection("facing");
}
