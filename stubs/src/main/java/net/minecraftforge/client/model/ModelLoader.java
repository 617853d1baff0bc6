// Stand-in for Forge's ModelLoader: prints the model location and checks that its resource exists.
package net.minecraftforge.client.model;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;

import standin.Host;

public class ModelLoader {
    public static void setCustomModelResourceLocation(Item item, int metadata, ModelResourceLocation model) {
        Host.print("[client] model " + model + " for " + item.getRegistryName() + " meta " + metadata);
        String path = "assets/" + model.getNamespace() + "/models/item/" + model.getPath() + ".json";
        if (Host.resource(path) == null) Host.print("[client] error: no model " + path);
    }
}
