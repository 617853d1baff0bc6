// Stand-in for Minecraft's WorldSavedData.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

public abstract class WorldSavedData {
    public final String mapName;

    public WorldSavedData(String name) { this.mapName = name; }

    /** readFromNBT */
    public abstract void func_76184_a(NBTTagCompound nbt);

    /** writeToNBT */
    public abstract NBTTagCompound func_189551_b(NBTTagCompound nbt);

    /** markDirty: every loaded data is written at each save. */
    public void func_76185_a() {}
}
