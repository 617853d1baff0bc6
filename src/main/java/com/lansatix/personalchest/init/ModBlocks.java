/*
 * Registers the chest block and its matching item with Forge through two static handlers on the
 * mod's event bus. The block handler builds the block and keeps it in the shared static field. The
 * item handler then wraps that same block, which relies on Forge firing block registration before
 * item registration.
 */
package com.lansatix.personalchest.init;

import com.lansatix.personalchest.block.BlockPersonalChest;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "personalchest")
public final class ModBlocks {

    public static Block PERSONAL_CHEST;

    @SubscribeEvent
    public static void onRegisterBlocks(RegistryEvent.Register<Block> e) {
        PERSONAL_CHEST = new BlockPersonalChest()
            .setRegistryName(new ResourceLocation("personalchest", "personal_chest"))
            .func_149663_c("personalchest.personal_chest");

        e.getRegistry().register(PERSONAL_CHEST);
    }

    @SubscribeEvent
    public static void onRegisterItems(RegistryEvent.Register<Item> e) {
        // Reusing the block's registry name keeps the item under the same id as its block.
        e.getRegistry().register(
            new ItemBlock(PERSONAL_CHEST)
                .setRegistryName(PERSONAL_CHEST.getRegistryName())
        );
    }
}
