/*
 * Client proxy that, on model registration, attaches ChestItemTEISR to the personal chest's block
 * item, so the item is drawn by the chest renderer. The null check skips this when the block has
 * no item form. As a CommonProxy subclass it also receives the preInit and init calls from
 * PersonalChestMod.
 */
package com.lansatix.personalchest.client;

import com.lansatix.personalchest.PersonalChestMod;
import com.lansatix.personalchest.common.CommonProxy;
import com.lansatix.personalchest.init.ModBlocks;

import net.minecraft.item.Item;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = PersonalChestMod.MODID, value = Side.CLIENT)
public class ClientProxy extends CommonProxy {

    @SubscribeEvent
    public static void onModelRegistry(ModelRegistryEvent e) {
        Item chestItem = Item.func_150898_a(ModBlocks.PERSONAL_CHEST);
        if (chestItem != null) {
            chestItem.setTileEntityItemStackRenderer(new ChestItemTEISR());
        }
    }
}
