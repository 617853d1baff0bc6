/*
 * Registers the personal chest's tile entity, its GUI handler and its server command with Forge,
 * and passes the preInit and init phases to whichever proxy Forge injects for the running side.
 * Forge calls the annotated handlers in phase order. preInit registers the tile under
 * personalchest:personal_chest and registers the GuiHandler against INSTANCE, so INSTANCE must
 * already be injected by then. init only forwards to the proxy, postInit only logs, and the
 * command is added each time a server starts.
 */
package com.lansatix.personalchest;

import com.lansatix.personalchest.command.CommandPersonalChest;
import com.lansatix.personalchest.common.CommonProxy;
import com.lansatix.personalchest.gui.GuiHandler;
import com.lansatix.personalchest.tile.TileEntityPersonalChest;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.registry.GameRegistry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(
    modid = PersonalChestMod.MODID,
    name = PersonalChestMod.NAME,
    useMetadata = true,
    acceptedMinecraftVersions = "[1.12.2]",
    dependencies = "required-after:forge@[14.23.5.2768,)"
)
public class PersonalChestMod {
    /**
     * MODID is also the tile entity's registry namespace, the logger name and the event bus id of
     * both client subscribers, so changing it changes the tile's registry key as well.
     */
    public static final String MODID = "personalchest";
    public static final String NAME = "Personal Chests";

    public static final Logger LOG = LogManager.getLogger(MODID);

    /**
     * Forge fills this by class name for the running side, so ClientProxy must keep the package
     * and class name written in clientSide.
     */
    @SidedProxy(
        clientSide = "com.lansatix.personalchest.client.ClientProxy",
        serverSide = "com.lansatix.personalchest.common.CommonProxy"
    )
    public static CommonProxy proxy;

    /**
     * BlockPersonalChest passes this instance to openGui, and the GUI handler is registered
     * against it, so both refer to the same mod object.
     */
    @Mod.Instance(MODID)
    public static PersonalChestMod INSTANCE;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        GameRegistry.registerTileEntity(TileEntityPersonalChest.class,
            new ResourceLocation(MODID, "personal_chest"));
        NetworkRegistry.INSTANCE.registerGuiHandler(INSTANCE, new GuiHandler());
        proxy.preInit();
        LOG.info("[{}] preInit", NAME);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        proxy.init();
        LOG.info("[{}] init", NAME);
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent e) {
        LOG.info("[{}] postInit", NAME);
    }

    @Mod.EventHandler
    public void onServerStarting(FMLServerStartingEvent e) {
        e.registerServerCommand(new CommandPersonalChest());
    }
}
