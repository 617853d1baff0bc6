// Stand-in for Minecraft's MapStorage: saved data by name, kept as world/data/<name>.dat.
package net.minecraft.world.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class MapStorage {
    private final File dataDir;
    private final Map<String, WorldSavedData> loaded = new LinkedHashMap<>();

    public MapStorage(File dataDir) { this.dataDir = dataDir; }

    /** getOrLoadData: the loaded object, else one made from its file through the String constructor; null when neither. */
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> clazz, String name) {
        WorldSavedData data = loaded.get(name);
        File file = new File(dataDir, name + ".dat");
        if (data == null && file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                data = clazz.getConstructor(String.class).newInstance(name);
                data.func_76184_a(CompressedStreamTools.readCompressed(in).func_74775_l("data"));
                loaded.put(name, data);
            } catch (IOException | ReflectiveOperationException e) {
                // Any failure to read the file throws here; the library prints the error and goes
                // on instead.
                throw new IllegalStateException("Could not load " + file, e);
            }
        }
        return data;
    }

    /** setData */
    public void func_75745_a(String name, WorldSavedData data) { loaded.put(name, data); }

    public void saveAllData() throws IOException {
        dataDir.mkdirs();
        // Every loaded object is written at each save; the library writes only those marked dirty.
        for (WorldSavedData data : loaded.values()) {
            NBTTagCompound root = new NBTTagCompound();
            root.func_74782_a("data", data.func_189551_b(new NBTTagCompound()));
            try (OutputStream out = new FileOutputStream(new File(dataDir, data.mapName + ".dat"))) {
                CompressedStreamTools.func_74799_a(root, out);
            }
        }
    }
}
