// Stand-in for Minecraft's NBTTagList: a list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    final List<NBTBase> tags = new ArrayList<>();

    @Override
    public byte getId() { return 9; }

    public int getTagType() { return tags.isEmpty() ? 0 : tags.get(0).getId(); }

    /** appendTag */
    public void func_74742_a(NBTBase tag) { tags.add(tag); }

    /** tagCount */
    public int func_74745_c() { return tags.size(); }

    /** getCompoundTagAt: an empty compound when out of range or not a compound. */
    public NBTTagCompound func_150305_b(int i) {
        if (i >= 0 && i < tags.size() && tags.get(i) instanceof NBTTagCompound) return (NBTTagCompound) tags.get(i);
        return new NBTTagCompound();
    }

    @Override
    public String toString() { return tags.toString(); }
}
