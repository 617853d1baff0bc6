// Stand-in for Forge's ConfigManager: @Config classes kept in config/<name>.cfg and synced into their fields.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    /** One config entry: its path, the field and the object that holds it. */
    public static class Entry {
        public final String path;
        public final Field field;
        public final Object owner;

        Entry(String path, Field field, Object owner) {
            this.path = path;
            this.field = field;
            this.owner = owner;
        }

        public Object get() throws IllegalAccessException { return field.get(owner); }
    }

    private static final Map<String, Class<?>> CLASSES = new LinkedHashMap<>();
    private static final Map<String, File> FILES = new LinkedHashMap<>();
    /** The stored values of each mod's config, by path. */
    private static final Map<String, Map<String, String>> VALUES = new LinkedHashMap<>();

    /** Reads the class's file (written with the defaults when absent) and syncs its fields. */
    public static void load(Class<?> configClass, File configDir) throws IOException {
        Config config = configClass.getAnnotation(Config.class);
        String name = config.name().isEmpty() ? config.modid() : config.name();
        File file = new File(configDir, name + ".cfg");
        CLASSES.put(config.modid(), configClass);
        FILES.put(config.modid(), file);
        Map<String, String> values = new LinkedHashMap<>();
        VALUES.put(config.modid(), values);
        if (file.exists()) {
            Deque<String> categories = new ArrayDeque<>();
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.endsWith("{")) {
                    categories.addLast(line.substring(0, line.length() - 1).trim());
                } else if (line.equals("}")) {
                    categories.pollLast();
                } else if (!line.isEmpty() && !line.startsWith("#") && line.contains("=")) {
                    String key = line.substring(line.indexOf(':') + 1, line.indexOf('='));
                    categories.addLast(key);
                    values.put(String.join(".", categories), line.substring(line.indexOf('=') + 1));
                    categories.pollLast();
                }
            }
        }
        sync(config.modid(), Config.Type.INSTANCE);
        if (!file.exists()) save(config.modid());
    }

    /** Sets the fields of the mod's config from its stored values, clamped to their ranges. */
    public static void sync(String modid, Config.Type type) {
        try {
            for (Entry e : entries(modid)) {
                String value = VALUES.get(modid).get(e.path);
                if (value == null) continue;
                Class<?> t = e.field.getType();
                Config.RangeInt ri = e.field.getAnnotation(Config.RangeInt.class);
                Config.RangeDouble rd = e.field.getAnnotation(Config.RangeDouble.class);
                // An int or double that does not parse throws NumberFormatException here, and any
                // text but "true" gives false for a boolean; Forge's Property returns the default
                // value in these cases.
                if (t == boolean.class) {
                    e.field.setBoolean(e.owner, Boolean.parseBoolean(value.trim()));
                } else if (t == int.class) {
                    int v = Integer.parseInt(value.trim());
                    e.field.setInt(e.owner, ri == null ? v : Math.max(ri.min(), Math.min(ri.max(), v)));
                } else if (t == double.class) {
                    double v = Double.parseDouble(value.trim());
                    e.field.setDouble(e.owner, rd == null ? v : Math.max(rd.min(), Math.min(rd.max(), v)));
                } else {
                    e.field.set(e.owner, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a value as the config screen does, and writes the file; the fields wait for sync. */
    public static void set(String modid, String path, String value) throws IOException {
        VALUES.get(modid).put(path, value);
        save(modid);
    }

    public static List<String> modids() { return new ArrayList<>(CLASSES.keySet()); }

    /** Every entry of the mod's config, in file order. */
    public static List<Entry> entries(String modid) throws IllegalAccessException {
        List<Entry> out = new ArrayList<>();
        walk(CLASSES.get(modid), null, "", out);
        return out;
    }

    private static void walk(Class<?> type, Object owner, String prefix, List<Entry> out) throws IllegalAccessException {
        for (Field f : fields(type, owner)) {
            String path = prefix + name(f);
            if (isValue(f)) out.add(new Entry(path, f, owner));
            else walk(f.getType(), f.get(owner), path + ".", out);
        }
    }

    /** The public fields of a category: static ones at the top, instance ones below; not the ignored. */
    private static List<Field> fields(Class<?> type, Object owner) {
        List<Field> out = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            boolean isStatic = Modifier.isStatic(f.getModifiers());
            if (Modifier.isPublic(f.getModifiers()) && isStatic == (owner == null) && !f.isAnnotationPresent(Config.Ignore.class)) {
                out.add(f);
            }
        }
        return out;
    }

    private static String name(Field f) {
        Config.Name n = f.getAnnotation(Config.Name.class);
        return n == null ? f.getName() : n.value();
    }

    /**
     * Only primitives and String count as values, so enums, arrays and maps, which Forge's
     * ConfigManager stores as values, are walked here as categories.
     */
    private static boolean isValue(Field f) { return f.getType().isPrimitive() || f.getType() == String.class; }

    private static void save(String modid) throws IOException {
        StringBuilder sb = new StringBuilder("# Configuration file\n");
        try {
            write(sb, CLASSES.get(modid), null, "", "", VALUES.get(modid));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        File file = FILES.get(modid);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Forge's layout: each entry under its comment, a category as "name {" ... "}", values as "B:name=value". */
    private static void write(StringBuilder sb, Class<?> type, Object owner, String prefix, String indent,
                              Map<String, String> values) throws IllegalAccessException {
        for (Field f : fields(type, owner)) {
            String path = prefix + name(f);
            sb.append('\n');
            Config.Comment c = f.getAnnotation(Config.Comment.class);
            if (c != null) for (String line : c.value()) sb.append(indent).append("# ").append(line).append('\n');
            if (isValue(f)) {
                Class<?> t = f.getType();
                char code = t == boolean.class ? 'B' : t == int.class ? 'I' : t == double.class ? 'D' : 'S';
                String value = values.containsKey(path) ? values.get(path) : String.valueOf(f.get(owner));
                // Names are written as they are; Forge's writer puts quotes around a name that
                // holds characters it does not allow, such as spaces.
                sb.append(indent).append(code).append(':').append(name(f)).append('=').append(value).append('\n');
            } else {
                sb.append(indent).append(name(f)).append(" {\n");
                write(sb, f.getType(), f.get(owner), path + ".", indent + "    ", values);
                sb.append(indent).append("}\n");
            }
        }
    }
}
