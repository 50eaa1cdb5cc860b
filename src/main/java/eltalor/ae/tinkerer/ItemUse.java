/*
 * Redeems a tagged item in a player's hand for a reward. When the item carries the expected NBT
 * key, the event is cancelled and the integer stored under that key is read. A setting in the
 * tinkerer file then decides whether that amount is added as experience or deposited through the
 * economy, and one item is taken from the main-hand stack. Text and keys are looked up by index in
 * the strings table, which is built once in the static block.
 */
package eltalor.ae.tinkerer;

import eltalor.ae.Core;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.ExperienceManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class ItemUse {
	
	public static void onInteract(PlayerInteractEvent event) {
		if(event.getItem() == null)
			return;
		ItemStack item = event.getItem();
		if(item.getType().equals(Material.AIR) || !item.hasItemMeta())
			return;
		Player p = event.getPlayer();
		// Items without the NBT key are left to normal handling, so only tagged items get the
		// event cancelled below.
		if(!NBTapi.hasKey(strings[4], item))
			return;
		event.setCancelled(true);
		// The server class's package name, with the pattern removed, must parse as an integer, or
		// Integer.parseInt throws NumberFormatException.
		int serverVersion = Integer.parseInt(Bukkit.getServer().getClass().getPackage().getName().replaceAll(strings[3], ""));
		// off-hand use is only checked on servers that have a second hand
		if(serverVersion >= 190 && event.getHand().equals(EquipmentSlot.OFF_HAND)) {
			p.sendMessage(ConfigValues.getOrSetString(strings[0], strings[2]));
			return;
		}
		// The stored value must be an integer string; for example "250" yields 250 experience
		// points or 250 currency.
		int amount = Integer.parseInt(NBTapi.getString(strings[4], item));
		FileConfiguration tinkererFile = new TFile().getConfig();
		// A new TFile reads the file from disk on every use, so edits to the reward type apply on
		// the next click.
		if(tinkererFile.getString(strings[1]).equalsIgnoreCase(strings[5])) {
			ExperienceManager manager = new ExperienceManager(p);
			manager.setTotalExperience(manager.getTotalExperience() + amount);
		} else
			Core.getEconomy().depositPlayer(p, amount);
		// A stack of 3 becomes 2 and is written back to the main hand; a single item is replaced
		// with air so the hand empties.
		if(item.getAmount() > 1) {
			item.setAmount(item.getAmount() - 1);
			p.setItemInHand(item);
		} else
			p.setItemInHand(new ItemStack(Material.AIR));
	}

	/**
	 * Entries are read by position, so every index used above must exist in the decoded table.
	 */
	private static final String[] strings;
    static{
        // decodes the string table in two parts, each with its own key
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String s = "";
        int length = s.length();
        char chunkLength = 23;
        int i = -1;
        int key = 120;
        boolean lastPart = false;
        while (length > 0) {
            i = i + 1;
            decoded[index++] = decodeString(key, prepareChars(s.substring(i, i + chunkLength)));
            i = i + chunkLength;
            if (i < length) {
                // The character after each chunk gives the length of the next chunk; once the
                // first source runs out, the loop switches to the second source and key.
                chunkLength = s.charAt(i);
                continue;
            }
            if (lastPart)
                break;
            s = "";
            length = s.length();
            chunkLength = 5;
            i = -1;
            key = 118;
            lastPart = true;
        }
        strings = decoded;
    }
    
    private static char[] prepareChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length<2){
            chars[0]= (char) (chars[0]^103);
        }
        return chars;
    }
    
    private static String decodeString(int i, char[] c){
        int length=c.length;
        for(int pos=0;length>pos;pos++) {
            // Each character is XORed with the key combined with one of seven values, chosen by
            // position modulo 7; the result is interned.
            c[pos] = (char) (c[pos] ^ (i ^ ((pos % 7) != 0 ? (pos % 7) != 1 ? (pos % 7) != 2 ? (pos % 7) != 3 ? (pos % 7) != 4 ? (pos % 7) != 5 ? 103 : 73 : 90 : 45 : 93 : 109 : 63)));
        }
        return new String(c).intern();
    }
}
