package eltalor.ae.gkits.editor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import eltalor.ae.commands.MCI;
import eltalor.ae.gkits.GFile;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GListeners implements Listener {

    private final static HashMap<UUID, Integer> pendingSlots;
    private static final String[] messages;

    // Unpacks the message table from two packed strings
    static {
        String[] decoded = new String[6];
        Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0018';
        int index = -1;
        outer:
        while (true) {
            int key = 20;
            index++;
            String chunk = index < packedLength ? packed.substring(index, index + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        messages = decoded;
                        pendingSlots = new HashMap<>();
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0005';
                        index = -1;
                        break;
                }
                key = 66;
                index++;
                chunk = index < packedLength ? packed.substring(index, index + chunkLength) : "";
                stage = 0;
            }
        }
    }

    @EventHandler
    public void onInventoryClick(final InventoryClickEvent inventoryClickEvent) {
        if (inventoryClickEvent.getCurrentItem() == null) {
            return;
        }
        final Inventory inventory = inventoryClickEvent.getInventory();
        if (inventory == null) {
            return;
        }
        final String title = ChatColor.stripColor(inventory.getName());
        final Player whoClicked = (Player) inventoryClickEvent.getWhoClicked();

        if (title.contains(GListeners.messages[1])) {
            inventoryClickEvent.setCancelled(true);
            final String kitName = title.replace(GListeners.messages[1], "");
            if (!inventoryClickEvent.getClickedInventory().equals(whoClicked.getOpenInventory().getTopInventory())) {
                return;
            }
            final int rawSlot = inventoryClickEvent.getRawSlot();
            if (rawSlot <= 0 || rawSlot >= 27) {
                return;
            }
            final Inventory editInventory = Bukkit.createInventory(null, 27, GListeners.messages[5] + kitName);
            final ItemStack itemStack = new ItemStack(Material.GLASS, 1, (short) 5);
            final ItemMeta itemMeta = itemStack.getItemMeta();
            itemMeta.setDisplayName(GListeners.messages[3]);
            itemStack.setItemMeta(itemMeta);
            final ItemStack itemStack2 = new ItemStack(Material.GLASS, 1, (short) 5);
            final ItemMeta itemMeta2 = itemStack2.getItemMeta();
            itemMeta2.setDisplayName(GListeners.messages[3]);
            itemStack2.setItemMeta(itemMeta2);
            for (final int slot : Arrays.asList(new Integer[]{})) {
                editInventory.setItem(slot, itemStack);
            }
            for (final int slot : Arrays.asList(new Integer[]{})) {
                editInventory.setItem(slot, itemStack2);
            }
            editInventory.setItem(13, inventoryClickEvent.getCurrentItem());
            whoClicked.openInventory(editInventory);
            pendingSlots.put(whoClicked.getUniqueId(), rawSlot);
            return;
        }

        if (!title.contains(GListeners.messages[2])) {
            return;
        }
        inventoryClickEvent.setCancelled(true);
        final String kitName = title.replace(GListeners.messages[2], "");
        final int rawSlot = inventoryClickEvent.getRawSlot();
        if (rawSlot <= 0 || rawSlot >= 27) {
            return;
        }
        if (inventoryClickEvent.getCurrentItem().getType().equals(Material.ENDER_CHEST)) {
            new GEditorContent(whoClicked, kitName).open();
            return;
        }
        if (inventoryClickEvent.getCurrentItem().getType().equals(Material.REDSTONE_BLOCK) && inventoryClickEvent.getCurrentItem().getDurability()!=5) {
            final ItemStack confirmStack = new ItemStack(Material.REDSTONE_BLOCK, 1, (short) 5);
            final ItemMeta confirmMeta = confirmStack.getItemMeta();
            confirmMeta.setDisplayName(GListeners.messages[0]);
            confirmStack.setItemMeta(confirmMeta);
            inventoryClickEvent.getInventory().setItem(rawSlot, confirmStack);
            return;
        }
        if (inventoryClickEvent.getCurrentItem().getType().equals(Material.REDSTONE_BLOCK)) {
            final GFile file = new GFile();
            final FileConfiguration configuration = file.getConfig();
            configuration.set(GListeners.messages[4] + kitName, null);
            file.setConfig(configuration);
            file.save();
            whoClicked.closeInventory();
            MCI.openMenu(whoClicked);
        }
    }

    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2 && chars.length > 0) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
