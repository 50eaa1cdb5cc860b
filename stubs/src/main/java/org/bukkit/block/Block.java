// Stand-in for the Bukkit API's Block interface.
package org.bukkit.block;

import java.util.Collection;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public interface Block {
    Material getType();
    void setType(Material type);
    World getWorld();
    Location getLocation();
    int getX();
    int getY();
    int getZ();
    Collection<ItemStack> getDrops();
}
