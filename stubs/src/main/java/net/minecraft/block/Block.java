// Stand-in for Minecraft's Block: registry name, names, and the hooks that the mod overrides.
package net.minecraft.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class Block {
    /** Registered blocks by id; unknown ids become plain solid blocks. */
    public static final Map<String, Block> REGISTRY = new HashMap<>();
    public static final Block AIR = new Block().setRegistryName(new ResourceLocation("minecraft", "air"));

    private ResourceLocation registryName;
    private String unlocalizedName = "tile.null";
    protected float blockHardness;
    private CreativeTabs tab;

    public static Block byName(String id) {
        return REGISTRY.computeIfAbsent(new ResourceLocation(id).toString(),
            k -> new Block().setRegistryName(new ResourceLocation(k)));
    }

    public final Block setRegistryName(ResourceLocation name) {
        this.registryName = name;
        return this;
    }

    public final ResourceLocation getRegistryName() { return registryName; }

    public String getUnlocalizedName() { return unlocalizedName; }

    /** setHardness */
    public Block func_149711_c(float hardness) {
        // Minecraft also raises the block's resistance to at least five times the hardness here;
        // this stub stores the hardness only.
        this.blockHardness = hardness;
        return this;
    }

    /** setCreativeTab */
    public Block func_149647_a(CreativeTabs tab) {
        this.tab = tab;
        return this;
    }

    /** setUnlocalizedName */
    public Block func_149663_c(String name) {
        this.unlocalizedName = "tile." + name;
        return this;
    }

    /** onBlockActivated: false leaves the click unused. */
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                                 EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        return false;
    }

    /** onBlockPlacedBy */
    public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
    }

    /** Removes the block, as Forge does, and says that it is gone. */
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        // Forge also calls onBlockHarvested first and returns whether air was set; this stub skips
        // that hook and always returns true.
        world.removeBlock(pos);
        return true;
    }

    /** getRenderType */
    public EnumBlockRenderType func_149645_b(IBlockState state) { return EnumBlockRenderType.MODEL; }

    /** isOpaqueCube */
    public boolean func_149662_c(IBlockState state) { return true; }

    /** isFullCube */
    public boolean func_149686_d(IBlockState state) { return true; }
}
