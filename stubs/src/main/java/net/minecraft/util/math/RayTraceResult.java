// Stand-in for Minecraft's RayTraceResult.
package net.minecraft.util.math;

public class RayTraceResult {
    public enum Type { MISS, BLOCK, ENTITY }

    public Type field_72313_a;
    private final BlockPos blockPos;

    /**
     * No hit vector or side is kept, unlike Minecraft's.
     */
    public RayTraceResult(Type type, BlockPos blockPos) {
        this.field_72313_a = type;
        this.blockPos = blockPos;
    }

    public BlockPos func_178782_a() { return blockPos; }
}
