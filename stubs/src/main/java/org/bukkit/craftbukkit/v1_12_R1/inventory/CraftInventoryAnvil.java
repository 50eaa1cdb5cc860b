// Stand-in for CraftBukkit's CraftInventoryAnvil: what createInventory(holder, InventoryType.ANVIL, ...) gives in the stand-in.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;

public class CraftInventoryAnvil extends CraftInventory implements AnvilInventory {
    public CraftInventoryAnvil(String title) { super(InventoryType.ANVIL.getDefaultSize(), title, InventoryType.ANVIL); }
}
