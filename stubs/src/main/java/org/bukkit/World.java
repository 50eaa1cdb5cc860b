// Stand-in for the Bukkit API's World interface (only the members this plug-in and the stand-in use).
package org.bukkit;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    List<Player> getPlayers();
    List<Entity> getEntities();
    Item dropItem(Location location, ItemStack item);
    Item dropItemNaturally(Location location, ItemStack item);
    Entity spawnEntity(Location loc, EntityType type);
    LightningStrike strikeLightning(Location loc);
    <T> void playEffect(Location location, Effect effect, T data);
    Spigot spigot();

    /**
     * This class is empty in the stub, whereas Spigot's nested class holds further world methods.
     */
    class Spigot {
    }
}
