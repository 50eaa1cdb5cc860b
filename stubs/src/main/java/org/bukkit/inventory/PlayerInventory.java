// Stand-in for the Bukkit API's PlayerInventory interface (36 storage slots, 4 armour slots, off-hand).
package org.bukkit.inventory;

/**
 * Has no off-hand getter or setter, unlike Bukkit's PlayerInventory.
 */
public interface PlayerInventory extends Inventory {
    ItemStack[] getArmorContents();
    ItemStack getHelmet();
    ItemStack getChestplate();
    ItemStack getLeggings();
    ItemStack getBoots();
    void setHelmet(ItemStack helmet);
    void setChestplate(ItemStack chestplate);
    void setLeggings(ItemStack leggings);
    void setBoots(ItemStack boots);
    ItemStack getItemInMainHand();
    ItemStack getItemInHand();
    void setItemInHand(ItemStack stack);
    int getHeldItemSlot();
    void setHeldItemSlot(int slot);
}
