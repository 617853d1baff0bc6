// Stand-in for Minecraft's ResourceLocation: a namespace and a path, "minecraft" when none is named.
package net.minecraft.util;

public class ResourceLocation {
    protected final String namespace;
    protected final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace.toLowerCase();
        this.path = path.toLowerCase();
    }

    public ResourceLocation(String location) {
        // A location with a leading colon gets an empty namespace here, where the library keeps
        // "minecraft".
        this(location.contains(":") ? location.substring(0, location.indexOf(':')) : "minecraft",
            location.substring(location.indexOf(':') + 1));
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation && toString().equals(o.toString());
    }

    @Override
    public int hashCode() { return toString().hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
