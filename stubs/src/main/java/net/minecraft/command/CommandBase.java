// Stand-in for Minecraft's CommandBase: permission, coordinate parsing and completion helpers.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

import org.apache.logging.log4j.LogManager;

public abstract class CommandBase implements ICommand {

    /** getRequiredPermissionLevel */
    public int func_82362_a() { return 4; }

    @Override
    public List<String> func_71514_a() { return Collections.emptyList(); }

    /** checkPermission: the sender's level against getRequiredPermissionLevel. */
    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos targetPos) {
        return Collections.emptyList();
    }

    /** parseBlockPos: x y z from the index on; "~" and "~n" are relative to the sender. */
    public static BlockPos func_175757_a(ICommandSender sender, String[] args, int index, boolean centerBlock)
            throws CommandException {
        BlockPos at = sender.func_180425_c();
        return new BlockPos(coordinate(at.func_177958_n(), args[index]), coordinate(at.func_177956_o(), args[index + 1]),
            coordinate(at.func_177952_p(), args[index + 2]));
    }

    private static int coordinate(int base, String arg) throws CommandException {
        boolean relative = arg.startsWith("~");
        String number = relative ? arg.substring(1) : arg;
        if (relative && number.isEmpty()) return base;
        try {
            return (relative ? base : 0) + Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw new CommandException("'%s' is not a valid number", arg);
        }
    }

    /** getTabCompletionCoordinate: the x, y or z of pos for the word being completed; "~" without a pos. */
    public static List<String> func_175771_a(String[] args, int index, BlockPos pos) {
        if (pos == null) return Collections.singletonList("~");
        int i = args.length - 1 - index;
        if (i == 0) return Collections.singletonList(Integer.toString(pos.func_177958_n()));
        if (i == 1) return Collections.singletonList(Integer.toString(pos.func_177956_o()));
        if (i == 2) return Collections.singletonList(Integer.toString(pos.func_177952_p()));
        return Collections.emptyList();
    }

    /** getListOfStringsMatchingLastWord: those that start with the last word, ignoring case. */
    public static List<String> func_175762_a(String[] args, Collection<?> possibilities) {
        String last = args[args.length - 1].toLowerCase();
        List<String> out = new ArrayList<>();
        for (Object o : possibilities) {
            if (o.toString().toLowerCase().startsWith(last)) out.add(o.toString());
        }
        return out;
    }

    public static List<String> func_71530_a(String[] args, String... possibilities) {
        return func_175762_a(args, Arrays.asList(possibilities));
    }

    /** notifyCommandListener: the formatted message to the sender and the log. */
    public static void func_152373_a(ICommandSender sender, ICommand command, String translationKey, Object... args) {
        String message = String.format(translationKey, args);
        sender.func_145747_a(new TextComponentString(message));
        LogManager.getLogger("commands").info("[{}: {}]", sender.func_70005_c_(), message);
    }
}
