// Stand-in for Minecraft's CommandException: its message, formatted with its arguments.
package net.minecraft.command;

public class CommandException extends Exception {
    public CommandException(String message, Object... objects) {
        super(objects.length == 0 ? message : String.format(message, objects));
    }
}
