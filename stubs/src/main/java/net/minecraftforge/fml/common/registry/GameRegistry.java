// Stand-in for Forge's GameRegistry: keeps the id of each tile class.
package net.minecraftforge.fml.common.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;

public class GameRegistry {
    public static final Map<String, Class<? extends TileEntity>> TILE_ENTITIES = new HashMap<>();

    public static void registerTileEntity(Class<? extends TileEntity> tileEntityClass, ResourceLocation key) {
        TILE_ENTITIES.put(key.toString(), tileEntityClass);
    }

    public static String getTileEntityId(Class<? extends TileEntity> tileEntityClass) {
        for (Map.Entry<String, Class<? extends TileEntity>> e : TILE_ENTITIES.entrySet()) {
            if (e.getValue() == tileEntityClass) return e.getKey();
        }
        return null;
    }

    public static Class<? extends TileEntity> getTileEntityClass(String id) {
        Class<? extends TileEntity> c = TILE_ENTITIES.get(id);
        if (c == null) throw new IllegalStateException("No tile entity registered as " + id);
        return c;
    }
}
