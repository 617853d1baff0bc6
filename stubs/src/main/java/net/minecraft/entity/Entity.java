// Stand-in for Minecraft's Entity: a world, a position, a look direction, a name and a UUID.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSender {
    public World field_70170_p;
    public double posX, posY, posZ;
    /** The unit vector the entity looks along; south by default. */
    public Vec3d look = new Vec3d(0, 0, 1);
    protected UUID entityUniqueID = UUID.randomUUID();

    public Entity(World world) { this.field_70170_p = world; }

    /** getEntityWorld */
    public World func_130014_f_() { return field_70170_p; }

    /** getUniqueID */
    public UUID func_110124_au() { return entityUniqueID; }

    /** getName */
    @Override
    public String func_70005_c_() { return getClass().getSimpleName(); }

    @Override
    public void func_145747_a(ITextComponent component) {}

    @Override
    public boolean func_70003_b(int permLevel, String commandName) { return false; }

    /** getPosition */
    @Override
    public BlockPos func_180425_c() { return new BlockPos(posX, posY, posZ); }

    /** getDistanceSq */
    public double func_70092_e(double x, double y, double z) {
        double dx = posX - x, dy = posY - y, dz = posZ - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Zero here, where Minecraft's gives 0.85 of the entity's height.
     */
    public float getEyeHeight() { return 0; }

    /** getPositionEyes */
    public Vec3d func_174824_e(float partialTicks) { return new Vec3d(posX, posY + getEyeHeight(), posZ); }

    /** getLook */
    public Vec3d func_70676_i(float partialTicks) { return look; }

    /**
     * Sets only the coordinates, while Minecraft's also moves the entity's bounding box.
     */
    public void setPosition(double x, double y, double z) {
        posX = x;
        posY = y;
        posZ = z;
    }
}
