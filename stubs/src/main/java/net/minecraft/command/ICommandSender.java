// Stand-in for Minecraft's ICommandSender.
package net.minecraft.command;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;

public interface ICommandSender {
    /** getName */
    String func_70005_c_();

    /** sendMessage */
    void func_145747_a(ITextComponent component);

    /** canUseCommand(permission level, command name) */
    boolean func_70003_b(int permLevel, String commandName);

    /** getPosition */
    BlockPos func_180425_c();
}
