// Stand-in for Minecraft's TextFormatting: each colour prints as its formatting code.
package net.minecraft.util.text;

public enum TextFormatting {
    DARK_GRAY('8'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), GOLD('6');

    private final char code;

    TextFormatting(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }

    /** The text without its formatting codes. */
    public static String strip(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
