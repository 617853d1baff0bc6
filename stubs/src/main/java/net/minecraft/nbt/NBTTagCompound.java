// Stand-in for Minecraft's NBTTagCompound: named values that keep their type.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() { return 10; }

    /** setLong */
    public void func_74772_a(String key, long value) { values.put(key, value); }

    /** getLong: 0 when missing. */
    public long func_74763_f(String key) {
        Object v = values.get(key);
        return v instanceof Long ? (Long) v : 0L;
    }

    public void setInteger(String key, int value) { values.put(key, value); }

    public int getInteger(String key) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : 0;
    }

    /** setString */
    public void func_74778_a(String key, String value) { values.put(key, value); }

    /** getString: "" when missing. */
    public String func_74779_i(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : "";
    }

    /** setTag */
    public void func_74782_a(String key, NBTBase value) { values.put(key, value); }

    /** getCompoundTag: an empty compound when missing. */
    public NBTTagCompound func_74775_l(String key) {
        Object v = values.get(key);
        return v instanceof NBTTagCompound ? (NBTTagCompound) v : new NBTTagCompound();
    }

    /** hasKey(key, type): the key is there and holds that type. */
    public boolean func_150297_b(String key, int type) {
        return values.containsKey(key) && typeOf(values.get(key)) == type;
    }

    /** getTagList(key, element type): an empty list when missing or of other elements. */
    public NBTTagList func_150295_c(String key, int type) {
        Object v = values.get(key);
        if (v instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) v;
            if (list.func_74745_c() == 0 || list.getTagType() == type) return list;
        }
        return new NBTTagList();
    }

    @Override
    public String toString() { return values.toString(); }
}
