// Stand-in for Minecraft's IBlockState: a block and its facing, the one property the mod reads.
package net.minecraft.block.state;

import net.minecraft.block.Block;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.properties.IProperty;
import net.minecraft.util.EnumFacing;

public interface IBlockState {
    /** getBlock */
    Block func_177230_c();

    EnumFacing getFacing();

    /** getValue */
    @SuppressWarnings("unchecked")
    default <T extends Comparable<T>> T func_177229_b(IProperty<T> property) {
        // Only FACING can be read here, so any other property throws; Minecraft's throws only for
        // a property the block's state does not have.
        if (property != BlockHorizontal.field_185512_D) {
            throw new IllegalArgumentException("Cannot get property " + property.getName());
        }
        return (T) getFacing();
    }

    static IBlockState of(Block block, EnumFacing facing) {
        return new IBlockState() {
            public Block func_177230_c() { return block; }

            public EnumFacing getFacing() { return facing; }
        };
    }
}
