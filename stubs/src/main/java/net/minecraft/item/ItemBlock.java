// Stand-in for Minecraft's ItemBlock: the item of a block, named as the block.
package net.minecraft.item;

import net.minecraft.block.Block;

public class ItemBlock extends Item {
    protected final Block block;

    public ItemBlock(Block block) {
        this.block = block;
        BLOCK_TO_ITEM.put(block, this);
    }

    @Override
    public String getUnlocalizedName() { return block.getUnlocalizedName(); }
}
