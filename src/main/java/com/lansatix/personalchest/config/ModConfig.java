/*
 * Forge's annotation config system turns these static fields into the "personalchest" config. It
 * has a server category, with a nested commands subcategory and two owner-restriction flags, and a
 * debug category with one logging flag. Sync listens for config-changed events and re-syncs the
 * static fields so that edits made in the in-game config screen take effect. COMMANDS is an
 * ignored static alias that reads SERVER.COMMANDS once, during class initialization.
 */
package com.lansatix.personalchest.config;

import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Config + sync for PersonalChest mod.
 */
@Config(modid = "personalchest", name = "personalchest")
public class ModConfig {

    // ----------------------------------------------------------------
    // SERVER CATEGORY
    // ----------------------------------------------------------------
    @Config.Name("server")
    @Config.Comment("Server-side settings for PersonalChest.")
    public static final Server SERVER = new Server();

    // Legacy alias: COMMANDS -> SERVER.COMMANDS
    @Config.Ignore
    @Deprecated
    public static Commands COMMANDS = SERVER.COMMANDS;

    // ----------------------------------------------------------------
    // DEBUG CATEGORY
    // ----------------------------------------------------------------
    @Config.Name("debug")
    @Config.Comment("Debug/diagnostic options")
    public static Debug DEBUG = new Debug();

    // ----------------------------------------------------------------
    // SUB CATEGORIES
    // ----------------------------------------------------------------

    public static class Server {

        /**
         * The static COMMANDS alias reads this field during class initialization. It sees this
         * instance because static fields initialize in declaration order, so SERVER is already
         * built when the alias is assigned.
         */
        @Config.Name("commands")
        @Config.Comment("Settings that affect commands.")
        public Commands COMMANDS = new Commands();

        /**
         * Defaults to false, so any player may open a chest unless a server enables this.
         */
        @Config.Name("OnlyOwnerCanOpen")
        @Config.LangKey("config.yourmod.onlyOwnerCanOpen")
        @Config.Comment({
                "If true, Personal Chests can only be opened by their owner.",
                "Non-owners will be blocked and shown a short message."
        })
        public boolean onlyOwnerCanOpen = false;

        /**
         * Defaults to false, matching onlyOwnerCanOpen, so both owner restrictions are opt-in.
         */
        @Config.Name("OnlyOwnerCanBreak")
        @Config.LangKey("config.personalchest.onlyOwnerCanBreak")
        @Config.Comment({
                "If true, Personal Chests can only be broken by their owner.",
                "Other players cannot break them normally.",
                "Server operators can still remove chests with the /pchest delete command."
        })
        public boolean onlyOwnerCanBreak = false;
    }

    /**
     * A plain holder object that the config system maps to the "commands" subcategory through
     * Server.COMMANDS.
     */
    public static class Commands {

        /**
         * The RangeInt bounds keep the value between 0 and 4, and the default of 2 sits in the
         * middle of that range.
         */
        @Config.Comment({
                "Required OP level for destructive commands.",
                "Applies to: /personalchest delete, purgeorphans, purgeempty",
                "Valid range: 0..4 (Minecraft/Forge 1.12 permission levels)."
        })
        @Config.RangeInt(min = 0, max = 4)
        public int destructiveOpLevel = 2;

        @Config.Comment("Allow creative players to run admin commands without being OP")
        public boolean allowCreativeBypass = true;

        /**
         * The bounds allow any reach from 1 to 64 blocks, and the default is 6.
         */
        @Config.Comment("Max distance (blocks) when targeting the chest you are looking at")
        @Config.RangeDouble(min = 1.0, max = 64.0)
        public double rayTraceDistance = 6.0;

        /**
         * The range includes 0, and the upper bound caps the value at 20.
         */
        @Config.Comment("Max sample player IDs shown in /pchest info")
        @Config.RangeInt(min = 0, max = 20)
        public int infoSamplePlayers = 5;
    }

    /**
     * The config system maps this to the "debug" category through the static DEBUG field.
     */
    public static class Debug {
        @Config.Comment("Enable extra log messages")
        public boolean logVerbose = false;
    }

    // ----------------------------------------------------------------
    // CONFIG SYNC HANDLER
    // ----------------------------------------------------------------
    @Mod.EventBusSubscriber(modid = "personalchest")
    public static class Sync {

        @SubscribeEvent
        public static void onConfigChanged(ConfigChangedEvent.OnConfigChangedEvent e) {
            if ("personalchest".equals(e.getModID())) {
                ConfigManager.sync("personalchest", Config.Type.INSTANCE);
            }
        }
    }
}
