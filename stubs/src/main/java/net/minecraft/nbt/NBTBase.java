// Stand-in for Minecraft's NBTBase: a tag that can stand in a compound or a list.
package net.minecraft.nbt;

public abstract class NBTBase {
    /** The tag type: 9 list, 10 compound. */
    public abstract byte getId();

    /** The type of a value held in a compound: 3 int, 4 long, 8 string, 9 list, 10 compound. */
    static int typeOf(Object value) {
        if (value instanceof NBTBase) return ((NBTBase) value).getId();
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof String) return 8;
        return 0;
    }
}
