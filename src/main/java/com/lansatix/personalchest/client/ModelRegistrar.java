/*
 * Registers, on the client, the personalchest:personal_chest inventory model location for metadata
 * 0 of the personal chest's block item, so other metadata values get no model from here. It
 * listens to the same ModelRegistryEvent as ClientProxy, and the shown code sets no order between
 * the two handlers.
 */
package com.lansatix.personalchest.client;

import com.lansatix.personalchest.PersonalChestMod;
import com.lansatix.personalchest.init.ModBlocks;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = PersonalChestMod.MODID, value = Side.CLIENT)
public final class ModelRegistrar {
    @SubscribeEvent
    public static void onModelRegistry(ModelRegistryEvent e) {
        // Inventory model for the chest's block item
        ModelLoader.setCustomModelResourceLocation(
            Item.func_150898_a(ModBlocks.PERSONAL_CHEST), 0,
            new ModelResourceLocation("personalchest:personal_chest", "inventory"));
    }
}
