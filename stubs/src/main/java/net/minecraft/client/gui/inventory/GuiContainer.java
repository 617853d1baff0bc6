// Stand-in for Minecraft's GuiContainer: draws the background, the slots' items and the foreground.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.tileentity.TileEntityItemStackRenderer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import standin.Host;

public abstract class GuiContainer extends GuiScreen {
    public final Container inventorySlots;
    protected int field_146999_f = 176;
    protected int field_147000_g = 166;

    public GuiContainer(Container container) { this.inventorySlots = container; }

    /** drawGuiContainerForegroundLayer */
    protected void func_146979_b(int mouseX, int mouseY) {}

    /** drawGuiContainerBackgroundLayer */
    protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

    @Override
    public void drawScreen() {
        Host.print("[gui] draw " + getClass().getSimpleName() + " on " + field_146294_l + "x" + field_146295_m);
        // Passes zero for partial ticks and mouse position, where Minecraft passes the real
        // values.
        func_146976_a(0, 0, 0);
        for (Slot slot : inventorySlots.field_75151_b) {
            ItemStack stack = slot.func_75211_c();
            if (stack.func_190926_b()) continue;
            Host.print("[gui] item " + stack.func_190916_E() + "x " + Host.itemName(stack.getItem()) + " at " + slot.xPos + "," + slot.yPos);
            TileEntityItemStackRenderer teisr = stack.getItem().getTileEntityItemStackRenderer();
            if (teisr != null) teisr.func_179022_a(stack);
        }
        func_146979_b(0, 0);
    }

    /** Takes the server container's stacks into these slots; true when any changed. */
    public boolean syncFrom(Container server) {
        boolean changed = false;
        for (int i = 0; i < inventorySlots.field_75151_b.size() && i < server.field_75151_b.size(); i++) {
            ItemStack theirs = server.getSlot(i).func_75211_c();
            ItemStack ours = inventorySlots.getSlot(i).func_75211_c();
            if (!theirs.toString().equals(ours.toString())) {
                inventorySlots.getSlot(i).func_75215_d(theirs.func_77946_l());
                changed = true;
            }
        }
        return changed;
    }
}
