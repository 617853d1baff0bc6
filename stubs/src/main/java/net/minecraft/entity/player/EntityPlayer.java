// Stand-in for Minecraft's EntityPlayer: offline UUID, inventory, OP level, game mode and open container.
package net.minecraft.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.Container;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;

import standin.Host;

/**
 * Concrete here, while Minecraft's EntityPlayer is abstract.
 */
public class EntityPlayer extends EntityLivingBase {
    public final InventoryPlayer field_71071_by = new InventoryPlayer(this);
    public Container openContainer;
    public int opLevel;
    public boolean creative;
    private final String name;

    public EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
        this.entityUniqueID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        // A fixed spot, where Minecraft's places the player centred one block above the world
        // spawn point.
        setPosition(0.5, 64, 0.5);
    }

    @Override
    public String func_70005_c_() { return name; }

    /**
     * Always 1.62; Minecraft's lowers it by 0.08 while the player sneaks.
     */
    @Override
    public float getEyeHeight() { return 1.62F; }

    /** isCreative */
    public boolean func_184812_l_() { return creative; }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) { return permLevel <= opLevel; }

    @Override
    public void func_145747_a(ITextComponent component) {
        if (!field_70170_p.field_72995_K) Host.print("[" + name + "] " + TextFormatting.strip(component.getUnformattedText()));
    }

    /** sendStatusMessage: true shows it above the hotbar. */
    public void func_146105_b(ITextComponent component, boolean actionBar) {
        if (!actionBar) func_145747_a(component);
        else Host.print("[" + name + " actionbar] " + TextFormatting.strip(component.getUnformattedText()));
    }

    /** Opens the mod's server GUI element as this player's container, and the client screen for the local player. */
    public void openGui(Object mod, int modGuiId, World world, int x, int y, int z) {
        IGuiHandler handler = NetworkRegistry.INSTANCE.getHandler(mod);
        if (handler == null) return;
        Object element = handler.getServerGuiElement(modGuiId, this, world, x, y, z);
        closeScreen();
        if (element instanceof Container) {
            openContainer = (Container) element;
            Minecraft mc = Minecraft.getMinecraft();
            if (isLocalPlayer(mc)) {
                Object screen = handler.getClientGuiElement(modGuiId, mc.field_71439_g, mc.world, x, y, z);
                if (screen instanceof GuiContainer) ((GuiContainer) screen).syncFrom(openContainer);
                mc.displayGuiScreen(screen);
            }
        }
    }

    public void closeScreen() {
        if (openContainer == null) return;
        openContainer.func_75134_a(this);
        openContainer = null;
        if (isLocalPlayer(Minecraft.getMinecraft())) Minecraft.getMinecraft().displayGuiScreen(null);
    }

    /** In client mode: this is the server's copy of the local player. */
    private boolean isLocalPlayer(Minecraft mc) {
        return !field_70170_p.field_72995_K && mc != null && mc.field_71439_g != null
            && mc.field_71439_g.func_110124_au().equals(func_110124_au());
    }
}
