// Stand-in for Minecraft's BlockPos (with Vec3i's getters): a whole-numbered position.
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

public class BlockPos {
    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos(double x, double y, double z) {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int func_177958_n() { return x; }

    public int func_177956_o() { return y; }

    public int func_177952_p() { return z; }

    /** offset: one step towards the facing. */
    public BlockPos func_177972_a(EnumFacing f) {
        return new BlockPos(x + f.getXOffset(), y + f.getYOffset(), z + f.getZOffset());
    }

    /**
     * Only another BlockPos can be equal here, unlike Minecraft, which compares against any Vec3i.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlockPos)) return false;
        BlockPos p = (BlockPos) o;
        return p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
