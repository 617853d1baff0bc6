// Stand-in for Minecraft's CompressedStreamTools: GZIP NBT through net.kyori:adventure-nbt.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.LongBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public class CompressedStreamTools {

    /** writeCompressed */
    public static void func_74799_a(NBTTagCompound tag, OutputStream out) throws IOException {
        BinaryTagIO.writer().write((CompoundBinaryTag) toBinary(tag), out, BinaryTagIO.Compression.GZIP);
    }

    public static NBTTagCompound readCompressed(InputStream in) throws IOException {
        return (NBTTagCompound) fromBinary(BinaryTagIO.reader().read(in, BinaryTagIO.Compression.GZIP));
    }

    private static BinaryTag toBinary(Object value) {
        if (value instanceof NBTTagCompound) {
            CompoundBinaryTag.Builder b = CompoundBinaryTag.builder();
            for (Map.Entry<String, Object> e : ((NBTTagCompound) value).values.entrySet()) {
                b.put(e.getKey(), toBinary(e.getValue()));
            }
            return b.build();
        }
        if (value instanceof NBTTagList) {
            ListBinaryTag.Builder<BinaryTag> b = ListBinaryTag.builder();
            for (NBTBase t : ((NBTTagList) value).tags) b.add(toBinary(t));
            return b.build();
        }
        if (value instanceof Integer) return IntBinaryTag.intBinaryTag((Integer) value);
        if (value instanceof Long) return LongBinaryTag.longBinaryTag((Long) value);
        return StringBinaryTag.stringBinaryTag((String) value);
    }

    private static Object fromBinary(BinaryTag tag) {
        if (tag instanceof CompoundBinaryTag) {
            NBTTagCompound c = new NBTTagCompound();
            for (Map.Entry<String, ? extends BinaryTag> e : (CompoundBinaryTag) tag) {
                c.values.put(e.getKey(), fromBinary(e.getValue()));
            }
            return c;
        }
        if (tag instanceof ListBinaryTag) {
            NBTTagList l = new NBTTagList();
            for (BinaryTag t : (ListBinaryTag) tag) l.tags.add((NBTBase) fromBinary(t));
            return l;
        }
        if (tag instanceof IntBinaryTag) return ((IntBinaryTag) tag).value();
        if (tag instanceof LongBinaryTag) return ((LongBinaryTag) tag).value();
        if (tag instanceof StringBinaryTag) return ((StringBinaryTag) tag).value();
        // Only compound, list, int, long and string tags are read, so a byte or double tag throws
        // here, while Minecraft reads every NBT type.
        throw new IllegalArgumentException("Unsupported tag " + tag.type());
    }
}
