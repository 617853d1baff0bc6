/*
 * Client screen for the personal chest container. It draws the vanilla 54-slot chest texture in
 * two slices sized to the row count, plus a title based on the anchor tile entity's owner. The row
 * count and the container come from GuiHandler, and the screen height is derived from the rows so
 * that the background, the labels and the container's slot positions line up.
 */
package com.lansatix.personalchest.gui;

import com.lansatix.personalchest.container.ContainerPersonalChest;
import com.lansatix.personalchest.tile.TileEntityPersonalChest;

import java.util.UUID;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GuiPersonalChest extends GuiContainer {
    private static final ResourceLocation GENERIC =
            new ResourceLocation("textures/gui/container/generic_54.png");
    private static final Logger log = LogManager.getLogger(GuiPersonalChest.class);
    private final int rows;
    private final World world;
    private final BlockPos anchorPos;

    public GuiPersonalChest(InventoryPlayer inv, World world,
                            BlockPos anchorPos,
                            int rows, ContainerPersonalChest container) {
        super(container);
        this.rows = rows;
        // The height is 114 + rows*18, which gives 168 for 3 rows and 222 for 6.
        this.field_147000_g = 114 + rows * 18;
        this.field_146999_f = 176;
        this.world = world;
        this.anchorPos = anchorPos;
    }

    /**
     * The title is picked in this order. "Your Personal Chest" appears when the owner UUID equals
     * the local player's. Otherwise the owner's name is used if it is present and not empty, and
     * otherwise the default title stays.
     */
    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        String title = "Personal Chest";

        TileEntity te = world.func_175625_s(anchorPos);
        if (te instanceof TileEntityPersonalChest) {
            TileEntityPersonalChest chest = (TileEntityPersonalChest) te;
            UUID ownerId = chest.getOwnerUuid();
            String ownerName = chest.getOwnerName();

            if (ownerId != null &&
                    field_146297_k.field_71439_g != null &&
                    ownerId.equals(field_146297_k.field_71439_g.func_110124_au())) {
                title = "Your Personal Chest";
            } else if (ownerName != null && !ownerName.isEmpty()) {
                title = ownerName + "'s Personal Chest";
            }
        }

        field_146289_q.func_78276_b(title, 8, 6, 0x404040);
        // The label sits 94 pixels above the bottom edge, which puts it at 74 for 3 rows and 128
        // for 6.
        field_146289_q.func_78276_b("Inventory", 8, field_147000_g - 94, 0x404040);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        this.field_146297_k.func_110434_K().func_110577_a(GENERIC);
        // The panel is centred on the screen using the width of 176 and the row-dependent height.
        int x = (this.field_146294_l - this.field_146999_f) / 2;
        int y = (this.field_146295_m - this.field_147000_g) / 2;

        // 1) Chest area (top panel): y -> y + (rows*18 + 17), height = 17 + rows*18
        int chestHeight = 18 * rows + 17;      // 71 for 3 rows, 125 for 6 rows
        func_73729_b(x, y, 0, 0, this.field_146999_f, chestHeight);

        // 2) Player inventory panel: starts right after chest area, 96px tall
        int invPanelY   = y + chestHeight;     // 71 for 3 rows, 125 for 6 rows
        int invPanelHeight = 96;               // generic_54 bottom panel height
        // The source y of 126 is the fixed start of the texture's inventory section. The bottom
        // panel therefore always comes from the same place, whether the chest above it shows 3
        // rows or 6.
        func_73729_b(x, invPanelY, 0, 126, this.field_146999_f, invPanelHeight);
    }
}
