/*
 * Computes a value for a tinkerer item: its enchantment count from NBTapi multiplied by a
 * per-enchantment integer from the tinkerer file, which is re-read on every call.
 */
package eltalor.ae.tinkerer;

import eltalor.ae.nbt.NBTapi;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

class TinkererFormula {

	public static int calculate(ItemStack tinkererItem) {
		FileConfiguration tFile = (new TFile()).getConfig();
		// For example, 3 enchantments with a setting of 50 give 150; a missing setting reads as 0,
		// and an item without enchantments also gives 0.
		return NBTapi.getEnchantments(tinkererItem).size() * tFile.getInt(configKey);
	}

	private static final String configKey;
    static{
        String s = "";
        s = decodeString(12, prepareChars(s));
        configKey = s;
    }
    
    private static char[] prepareChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length<2 && chars.length>0){
            chars[0]= (char) (chars[0]^83);
        }
        return chars;
    }
    
    private static String decodeString(int i, char[] c){
        int length=c.length;
        for(int pos=0;length>pos;pos++) {
            // XORs each character with the key combined with one of seven values, chosen by
            // position modulo 7, and interns the result.
            c[pos] = (char) (c[pos] ^ (i ^ ((pos % 7) != 0 ? (pos % 7) != 1 ? (pos % 7) != 2 ? (pos % 7) != 3 ? (pos % 7) != 4 ? (pos % 7) != 5 ? 83 : 111 : 59 : 65 : 126 : 41 : 6)));
        }
        return new String(c).intern();
    }
}
