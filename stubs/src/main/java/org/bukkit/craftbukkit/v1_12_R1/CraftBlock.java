// Stand-in for CraftBukkit's CraftBlock: one position in a stand-in world.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x, y, z;

    CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override public Material getType() { return world.getType(x, y, z); }
    @Override public void setType(Material type) { world.setType(x, y, z, type); }
    @Override public World getWorld() { return world; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }

    // What the block drops when broken by hand or tool (a few vanilla rules; otherwise the block itself).
    @Override public Collection<ItemStack> getDrops() {
        List<ItemStack> drops = new ArrayList<>();
        // Counts are fixed here where vanilla rolls them: glowstone always gives 3 dust (vanilla 2
        // to 4), redstone ore 4 (vanilla 4 or 5) and lapis ore 4 (vanilla 4 to 8).
        switch (getType()) {
            case AIR: case GLASS: case THIN_GLASS: case STAINED_GLASS: case STAINED_GLASS_PANE: case ICE: case LEAVES: case LEAVES_2: case FIRE:
                break;
            case STONE: drops.add(new ItemStack(Material.COBBLESTONE)); break;
            case GRASS: case SOIL: drops.add(new ItemStack(Material.DIRT)); break;
            case COAL_ORE: drops.add(new ItemStack(Material.COAL)); break;
            case DIAMOND_ORE: drops.add(new ItemStack(Material.DIAMOND)); break;
            case EMERALD_ORE: drops.add(new ItemStack(Material.EMERALD)); break;
            case REDSTONE_ORE: drops.add(new ItemStack(Material.REDSTONE, 4)); break;
            case LAPIS_ORE: drops.add(new ItemStack(Material.INK_SACK, 4, (short) 4)); break;
            case QUARTZ_ORE: drops.add(new ItemStack(Material.QUARTZ)); break;
            case GLOWSTONE: drops.add(new ItemStack(Material.GLOWSTONE_DUST, 3)); break;
            default: drops.add(new ItemStack(getType()));
        }
        return drops;
    }

    @Override public boolean equals(Object o) {
        return o instanceof CraftBlock && ((CraftBlock) o).world == world && ((CraftBlock) o).x == x && ((CraftBlock) o).y == y && ((CraftBlock) o).z == z;
    }

    @Override public int hashCode() { return (x * 31 + y) * 31 + z; }
    @Override public String toString() { return "CraftBlock{" + getType() + " at " + x + "," + y + "," + z + "}"; }
}
