/*
 * A chest slot that writes the whole per-player handler back to PersonalChestData whenever its
 * contents change. This keeps the stored copy current without waiting for the container to close.
 */
package com.lansatix.personalchest.container;

import com.lansatix.personalchest.storage.PersonalChestData;

import java.util.UUID;

import net.minecraft.world.World;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class SlotSavingHandler extends SlotItemHandler {
    private final World world;
    private final UUID chestId;
    private final UUID playerId;
    private final ItemStackHandler handler;
    
    public SlotSavingHandler(ItemStackHandler handler, int index, int x, int y, 
                            World world, UUID chestId, UUID playerId) {
        super(handler, index, x, y);
        this.world = world;
        this.chestId = chestId;
        this.playerId = playerId;
        this.handler = handler;
    }
    
    /**
     * Every single-slot change saves the full handler. Client-side slots and slots without IDs
     * skip the save.
     */
    @Override
    public void func_75218_e() {
        super.func_75218_e();
        
        if (!world.field_72995_K && chestId != null && playerId != null) {
            PersonalChestData.get(world).saveHandler(chestId, playerId, handler);
        }
    }
}
