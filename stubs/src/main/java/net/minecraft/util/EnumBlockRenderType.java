// Stand-in for Minecraft's EnumBlockRenderType.
package net.minecraft.util;

public enum EnumBlockRenderType {
    INVISIBLE, MODEL, ENTITYBLOCK_ANIMATED
}
