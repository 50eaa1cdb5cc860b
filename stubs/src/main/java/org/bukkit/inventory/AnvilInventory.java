// Stand-in for the Bukkit API's AnvilInventory interface.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
}
