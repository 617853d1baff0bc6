// Stand-in for Minecraft's EnumFacing: the six directions with their offsets.
package net.minecraft.util;

public enum EnumFacing {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    EnumFacing(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getXOffset() { return x; }

    public int getYOffset() { return y; }

    public int getZOffset() { return z; }

    /** rotateY: clockwise seen from above, north -> east -> south -> west. */
    public EnumFacing func_176746_e() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    /** rotateYCCW: counter-clockwise seen from above. */
    public EnumFacing func_176735_f() {
        return func_176746_e().func_176746_e().func_176746_e();
    }
}
