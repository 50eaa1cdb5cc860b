package eltalor.ae.gkits;

import eltalor.ae.Core;
import eltalor.ae.nbt.NBTapi;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Gpreview {
	
	
	private static final String[] keyStrings = new String[6];
	
	static {
		int count = 0;
		StringBuilder data = new StringBuilder("");
		int length = data.length();
		char pieceLength = 29;
        int key = -1;
        int decodeKey = 85;
        boolean secondPart = false;
        
        java.util.Arrays.fill(keyStrings, "");
        while (length > 0) {
            key++;
            final StringBuilder pieceData = new StringBuilder(data.substring(key, key + pieceLength));
            final char[] dataChars = toKeyChars(pieceData.toString());
            final String piece = decode(decodeKey, dataChars);
            keyStrings[count++] = piece;
            key += pieceLength;
            if (key < length) {
                pieceLength = data.charAt(key);
                continue;
            }
            if (secondPart) {
                break;
            }
            // continue with the second encoded block
            data = new StringBuilder("");
            length = data.length();
            pieceLength = 6;
            key = -1;
            decodeKey = 14;
            secondPart = true;
        }
	}
	
	/**
	 * 
	 * @param p
	 * @param kitName
	 * 
	 * Open a preview of the kit
	 * to a player
	 * 
	 */
	public static void openPreview(Player p, String kitName){
		final FileConfiguration regFile = new GFile().getConfig();
		final String[] flags = GFile.getStrings();
		ItemStack[] content = GKitBuilder.buildKit(kitName, null);
		final int size = getInventorySize(content.length);
		final Inventory inv = Bukkit.createInventory(null, size, colorize(regFile.getString(keyStrings[3]).replaceAll(keyStrings[4], kitName)));
		int index = 0;
		if(flags != null) {
			// with the flags set, the first item goes in before the length is checked
			inv.addItem(NBTapi.setString(keyStrings[5], kitName, content[index++]));
		}
		for(; index < content.length; index++) {
			inv.addItem(NBTapi.setString(keyStrings[5], kitName, content[index]));
		}
		//fill the remaining slots with the border item
		if(regFile.getBoolean(keyStrings[0])){
			ItemStack tBorder = new ItemStack(Material.matchMaterial(regFile.getString(keyStrings[2])),
					1,(byte) regFile.getInt(keyStrings[1]));
			int i = content.length;
			if(flags != null) {
				inv.setItem(i++, tBorder);
			}
			for(; i < inv.getSize(); i++){
				inv.setItem(i, tBorder);
			}
		}
		p.openInventory(inv);
		if(Core.getFlags() == null) {
			GFile.setStrings(new String[3]);
		}
	}
	
	/**
	 * 
	 * @param e
	 * Cancels clicks inside a kit
	 * preview inventory.
	 * 
	 */
	public static void onPreviewClick(final InventoryClickEvent e){
		String[] flags = GFile.getStrings();
		if(flags == null) {
			if(e.getCurrentItem() == null) return;
		}
		Inventory inv = e.getInventory();
		if(flags == null) {
			if(inv == null) return;
			inv = e.getInventory();
		}
		ItemStack gSlot =inv.getItem(0);
		if(gSlot == null) return;
		if(!NBTapi.hasKey(keyStrings[5], gSlot)) return;
		e.setCancelled(true);
	}
	/**
	 * 
	 * @param amount
	 * @return
	 * Inventory size for the number
	 * of items in the kit.
	 */
	private static int getInventorySize(int amount) {
		String[] flags = GFile.getStrings();
		if(flags != null) {
			return (amount + 1) % 9;
		}
		// round up to full rows of nine, at most 54 slots
		while(amount != 0 && amount % 9 != 0) {
			amount++;
		}
		return amount <= 54 ? amount : 54;
	}
	
	private static String colorize(final String str) {
        return ChatColor.translateAlternateColorCodes('&', str);
    }
	
	
	private static char[] toKeyChars(final String data) {
        final char[] toReturn = data.toCharArray();
        if (toReturn.length < 2) {
            toReturn[0] = (char)(toReturn[0] ^ 'G');
        }
        return toReturn;
    }
    
    private static String decode(final int key, final char[] data) {
        char c;
        int i = 0;
        for (int j = data.length; i < j; ++i) {
            c = data[i];
            c ^= key;
            switch (i % 7) {
                case 1: {
                    c ^= '\u002b';
                    break;
                }
                case 2: {
                    c ^= '[';
                    break;
                }
                case 3: {
                    c ^= '\u001c';
                    break;
                }
                case 4: {
                    c ^= '3';
                    break;
                }
                case 5: {
                    c ^= '\u0006';
                    break;
                }
                case 6: {
                    c ^= 'G';
                    break;
                }
                case 0: {
                    c ^= '\f';
                    break;
                }
            }
            data[i] = c;
        }
        return new String(data).intern();
    }
	
}
