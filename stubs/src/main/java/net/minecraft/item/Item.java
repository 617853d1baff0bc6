// Stand-in for Minecraft's Item: registry name, block items and item renderers.
package net.minecraft.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.tileentity.TileEntityItemStackRenderer;
import net.minecraft.util.ResourceLocation;

public class Item {
    /** Registered items by id; unknown ids become plain items. */
    public static final Map<String, Item> REGISTRY = new HashMap<>();
    static final Map<Block, Item> BLOCK_TO_ITEM = new HashMap<>();

    private ResourceLocation registryName;
    private TileEntityItemStackRenderer teisr;

    public static Item byName(String id) {
        return REGISTRY.computeIfAbsent(new ResourceLocation(id).toString(),
            k -> new Item().setRegistryName(new ResourceLocation(k)));
    }

    /** getItemFromBlock: the ItemBlock made for that block, else null. */
    public static Item func_150898_a(Block block) { return BLOCK_TO_ITEM.get(block); }

    public final Item setRegistryName(ResourceLocation name) {
        this.registryName = name;
        return this;
    }

    public final ResourceLocation getRegistryName() { return registryName; }

    public String getUnlocalizedName() { return "item." + registryName.getPath(); }

    public void setTileEntityItemStackRenderer(TileEntityItemStackRenderer teisr) { this.teisr = teisr; }

    public TileEntityItemStackRenderer getTileEntityItemStackRenderer() { return teisr; }
}
