/*
 * Opens a group-tagged item on right click. The held item must carry a group NBT key and a display
 * name matching that group's configured name template. One item is then consumed, and the player
 * gets either a level item for that group or a default item, depending on a per-group percentage
 * chance. Group messages come from GroupFile, the name template from the main config, and keys
 * from the decoded strings table.
 */
package eltalor.ae.tinkerer;

import java.util.Random;

import eltalor.ae.Core;
import eltalor.ae.groups.GroupFile;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class RightClickEvent {
	
	public static void onRightClick(PlayerInteractEvent event) {
		if(event.getItem() == null)
			return;
		// Works on a clone so the amount change below leaves the event's own stack untouched.
		ItemStack is = event.getItem().clone();
		Player p = event.getPlayer();
		if(!is.hasItemMeta() || !is.getItemMeta().hasDisplayName() || !NBTapi.hasKey(strings[3], is))
			return;
		String displayName = is.getItemMeta().getDisplayName();
		GroupFile groups = Core.getGroups();
		FileConfiguration config = Core.getMainConfig();
		// The template is filled with the group value read from NBT and its '&' colour codes are
		// translated, so it can match the stored display name; the comparison below ignores case.
		String expectedName = ChatColor.translateAlternateColorCodes('&',
				groups.resolveMessage(config.getString(strings[4]), NBTapi.getString(strings[3], is)));
		if(!displayName.equalsIgnoreCase(expectedName))
			return;
		event.setCancelled(true);
		int serverVersion = Integer.parseInt(Bukkit.getServer().getClass().getPackage().getName().replaceAll(strings[6], ""));
		// off-hand use is only checked on servers that have a second hand
		if(serverVersion >= 190 && event.getHand().equals(EquipmentSlot.OFF_HAND)) {
			p.sendMessage(ConfigValues.getOrSetString(strings[1], strings[5]));
			return;
		}
		// The whole hand is cleared first and any surplus is handed back through
		// AManager.giveItem, so a stack of 4 returns 3 and consumes the opened one.
		p.setItemInHand(new ItemStack(Material.AIR));
		if(is.getAmount() > 1) {
			is.setAmount(is.getAmount() - 1);
			AManager.giveItem(p, is);
		}
		String group = NBTapi.getString(strings[3], is);
		ItemStack item;
		// The roll runs from 1 to 100. With a configured chance of 30, rolls 1–30 give the level
		// item and 31–100 the default one. A missing chance reads as 0, so the default item always
		// results; a chance of 100 always gives the level item.
		if(new Random().nextInt(100) + 1 > Core.getGroups().getConfig().getInt(strings[2] + group + strings[0]))
			item = TinkererItems.createDefaultItem();
		else
			item = TinkererItems.createLevelItem(group);
		AManager.giveItem(p, item);
		// Resends the inventory so the client shows the cleared hand and the items given.
		p.updateInventory();
	}	

	private static final String[] strings;
    static{
        // decodes the string table in two parts, each with its own key
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String s = "";
        int length = s.length();
        char chunkLength = 18;
        int i = -1;
        int key = 84;
        boolean lastPart = false;
        while (length > 0) {
            i = i + 1;
            decoded[index++] = decodeString(key, prepareChars(s.substring(i, i + chunkLength)));
            i = i + chunkLength;
            if (i < length) {
                chunkLength = s.charAt(i);
                continue;
            }
            if (lastPart)
                break;
            s = "";
            length = s.length();
            chunkLength = 38;
            i = -1;
            key = 44;
            lastPart = true;
        }
        strings = decoded;
    }
    
    private static char[] prepareChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length<2){
            chars[0]= (char) (chars[0]^9);
        }
        return chars;
    }
    
    private static String decodeString(int i, char[] c){
        int length=c.length;
        for(int pos=0;length>pos;pos++) {
            // XORs each character with the key combined with one of seven values cycling by
            // position modulo 7, then interns the result.
            c[pos] = (char) (c[pos] ^ (i ^ ((pos % 7) != 0 ? (pos % 7) != 1 ? (pos % 7) != 2 ? (pos % 7) != 3 ? (pos % 7) != 4 ? (pos % 7) != 5 ? 9 : 102 : 102 : 29 : 20 : 72 : 21)));
        }
        return new String(c).intern();
    }
}
