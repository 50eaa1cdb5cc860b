/*
 * Static facade over the plugin's enchantment, book, soul-gem and slot data, for other plugins to
 * call. Most lookups go to NBTapi, AEnchants or the main config, and the keys they use come from
 * the strings table. That table is built once by the static initializer, which XOR-decodes chunks
 * of packed text through prepareKey and decrypt. Public lists and maps it fills
 * (eventTriggerEnchants, Enchanter.commandMethods, EnchantsReader.skippedActivations) are shared
 * mutable state read elsewhere.
 */
package eltalor.ae.api;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import eltalor.ae.Core;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchanter.Enchanter;
import eltalor.ae.enchantments.AEnchants;
import eltalor.ae.enchantments.APloppableEnchantment;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.enchantments.books.BookMaker;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.libs.DecimalToRoman;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.souls.SoulGem;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AEAPI {
	/**
	 * Filled only by the static initializer. Each index is the key for one kind of data: NBT keys
	 * at 1, 3 and 4, a config path at 7.
	 */
	private static final String[] strings;
	
	public static String getId() {
		return strings[0];
	}
	
	/**
	 * Public and unsynchronized. Entries are added without a duplicate check, so the same name can
	 * appear more than once.
	 */
	public static List<String> eventTriggerEnchants = new ArrayList<>();
	
	public static void forceEnchantToTriggerEvent(String enchant) {
		eventTriggerEnchants.add(enchant);
	}
	
	public static String getGroup(String enchant) {
		return AEnchants.getEnchantment(enchant).getGroup();
	}
	
	/**
	 * Logs the registration, then stores the method keyed by its permission for the enchanter to
	 * call when it takes payment.
	 */
	public static void registerEnchanterPayment(String permission, Method payMethod) {
		Core.getInstance().getLogger().info(strings[2] + permission + strings[5] + payMethod.getDeclaringClass().getName());
		Enchanter.commandMethods.put(permission, payMethod);
	}
	
	public static List<String> getAllEnchantments(){
		return AEnchants.registeredNames;
	}
	
	/**
	 * Records one skipped enchant type for the mob's UUID in the reader's shared map.
	 */
	public static void skipEnchantActivation(UUID mob, AEnchantmentType type) {
		EnchantsReader.skippedActivations.put(mob, type);
	}
	
	public static String getEnchantGroupFromBook(ItemStack book) {
		String book_uid = NBTapi.getString(strings[4], book);
		return new AdvancedEnchantment(book_uid.split("")[1]).getGroup();
	}
	
	public static String getEnchantGroupFromRightClickableBook(ItemStack book) {
		String book_uid = NBTapi.getString(strings[1], book);
		return book_uid.split("")[1];
	}
	
	public static List<Material> getMaterialsForEnchantment(String enchant){
		// The name is lowercased before the lookup, so "Frost" and "frost" both match a registered
		// name.
		if(AEnchants.registeredNames.contains(enchant.toLowerCase())) {
			AdvancedEnchantment ench = new AdvancedEnchantment(enchant);
			List<Material> materials = new ArrayList<>();
			ench.getApplicableItems().forEach(materialName -> {
				// Material.matchMaterial returns null for a name it can't resolve, so the list can
				// hold null entries.
				Material material = Material.matchMaterial(materialName);
				materials.add(material);
			});
			return materials;
		}
		// Unregistered names raise NullPointerException rather than returning null or an empty
		// list.
		throw new NullPointerException();
	}
	
	public static boolean isAnEnchantment(String enchant) {
		return AEnchants.registeredNames.contains(enchant.toLowerCase());
	}
	
	public static AdvancedEnchantment getEnchantmentInstance(String enchant) {
		if(AEnchants.registeredNames.contains(enchant.toLowerCase())) {
			return new AdvancedEnchantment(enchant);
		}
		throw new NullPointerException();
	}
	
	public static HashMap<String, Integer> getEnchantmentsOnItem(ItemStack item){
		// A new map on each call, from each NBT enchantment name on the item to its stored level.
		var map = new HashMap<String, Integer>();
		NBTapi.getEnchantments(item).forEach(enchant -> {
			map.put(enchant, NBTapi.getLevel(enchant, item));
		});
		return map;
	}
	
	public static boolean hasWhitescroll(ItemStack item) {
		// The config line is colour-translated first, so '&' codes in the config match the '§'
		// codes on the lore.
		String whitescrollLine = ChatColor.translateAlternateColorCodes('&', Core.getMainConfig().getString(strings[7]));
		boolean found = false;
		if(!item.hasItemMeta()) return false;
		if(item.getItemMeta().hasLore()) {
			for(var line : item.getItemMeta().getLore()) {
				if(!line.equalsIgnoreCase(whitescrollLine)) continue;
				found = true;
				break;
			}
		}
		return found;
	}
	
	public static String getBookEnchantment(ItemStack book) {
		// Returns null unless the key exists, the data has at least three parts and part 0 equals
		// strings[6] ignoring case.
		if(NBTapi.hasKey(strings[4], book)) {
			String bookData = NBTapi.getString(strings[4], book);
			var arr = bookData.split("");
			if(arr.length >= 3) {
				if(arr[0].equalsIgnoreCase(strings[6])) {
					return arr[1];
				}
				return null;
			}
			return null;
		}
		return null;
	}
	
	public static int getBookEnchantmentLevel(ItemStack book) {
		int level = 0;
		if(NBTapi.hasKey(strings[4], book)) {
			String bookData = NBTapi.getString(strings[4], book);
			var arr = bookData.split("");
			if(arr.length >= 3) {
				if(arr[0].equalsIgnoreCase(strings[6])) {
					// Integer.parseInt throws NumberFormatException if part 2 isn't a number. In
					// every other failing case the level stays 0.
					level = Integer.parseInt(arr[2]);
				}
			}
		}
		return level;
	}
	
	public static int getHighestEnchantmentLevel(String enchant) {
		return new AdvancedEnchantment(enchant).getMaxLevel();
	}
	
	public static ItemStack createEnchantmentBook(String enchant, int level, int success, int destroy) {
		AdvancedEnchantment ench = new AdvancedEnchantment(enchant);
		return BookMaker.createBook(new APloppableEnchantment(success, destroy, ench, level));
	}
	
	public static ItemStack applyEnchant(String enchant, int level, ItemStack item) {
		AdvancedEnchantment ench = AEnchants.getEnchantment(enchant);
		ItemMeta iMeta = item.getItemMeta();
		List<String> lore = new ArrayList<>();
		// Strips any earlier line for this enchantment, whatever its level, so re-applying
		// replaces the old line instead of duplicating it.
		List<String> oldLore = AEAPI.linesWithout(ChatColor.translateAlternateColorCodes('&', ench.getDisplayName()), iMeta.getLore());
		// The new line goes first in the lore, with the level passed through
		// DecimalToRoman.toRoman after a space. That space is what linesWithout splits on.
		lore.add(ChatColor.translateAlternateColorCodes('&', ench.getDisplayName() + " " +  DecimalToRoman.toRoman(level)));
		if(iMeta.getLore() != null) lore.addAll(oldLore);
		iMeta.setLore(lore);
		item.setItemMeta(iMeta);
		// Lore is written to the meta before the NBT enchantment is added, so the NBT step works
		// on the item that already has its new lore.
		return NBTapi.updateItem(NBTapi.addEnchantment(enchant, level, item));
	}
	
	public static boolean isASoulGem(ItemStack item) {
		return NBTapi.hasKey(strings[3], item);
	}
	
	public static int getSoulsOnGem(ItemStack item) {
		// Throws NumberFormatException if the stored value isn't an integer, so check isASoulGem
		// first.
		return Integer.parseInt(NBTapi.getString(strings[3], item));
	}
	
	public static ItemStack getSoulGem(int amount) {
		return SoulGem.createItem(amount);
	}
	
	public static int getTotalSlots(ItemStack item) {
		// Total is free slots plus used ones. For example, 4 free and 3 enchantments give 7.
		int free_slots = NBTapi.getFreeSlots(item);
		int enchants_on_item = NBTapi.getEnchantments(item).size();
		return free_slots + enchants_on_item;
	}

	public static ItemStack setTotalSlots(ItemStack item, int totalSlots) {
		int enchants_on_item = NBTapi.getEnchantments(item).size();
		// The gap still to add. For example, totalSlots 9 with 3 enchantments and 4 free gives 2.
		// A zero or negative gap leaves the item unchanged, so slots are never taken away.
		int free_slots = totalSlots - enchants_on_item - NBTapi.getFreeSlots(item);
		if(free_slots > 0)
			return NBTapi.addSlots(item, free_slots);
		return item;
	}
	
	// Returns the lines of the list that are not the given text followed by a level
	private static List<String> linesWithout(String matched, List<String> list){
		List<String> result = new ArrayList<>();
		if(list != null) {
			for(var line : list) {
				// The line is kept when it has no space, or when the text before its last space
				// differs, ignoring case. For example, with matched "§cFoo", "§cFoo III" is
				// dropped and "§cFoo Bar III" is kept.
				if(line.lastIndexOf(' ') < 0 || !line.substring(0, line.lastIndexOf(' ')).equalsIgnoreCase(matched)) {
					result.add(line);
				}
			}
		}
		return result;
	}
	
	private static char[] prepareKey(String k) {
		var chars = k.toCharArray();
		// Only keys shorter than two characters get this extra XOR on their first character.
		if(chars.length < 2) {
			int[] mask = { 12 };
			int first = 0;
			chars[first] = (char) (chars[first] ^ mask[first]);
		}
		return chars;
	}
	

	private static String decrypt(int seed, char[] key) {
		char[] chars = key;
		int[] seedHolder = new int[] { seed };
		// Each character is XORed with a key value picked by index mod 7 and combined with the
		// seed. The passed array itself is overwritten.
		for(int i = 0; i < chars.length; i++) {
			var c = chars[i];
			var kc = 0;
			switch(i%7) {
			case 0:
				kc = 76;
				break;
			case 1:
				kc = 84;
				break;
			case 2:
				kc = 43;
				break;
			case 3:
				kc = 97;
				break;
			case 4:
				kc = 118;
				break;
			case 5:
				kc = 36;
				break;
			default:
				kc = 12;
			}
			chars[i] = (char) (c ^ (kc ^ seedHolder[0]));
		}
		// The result is interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}
	
	// Decodes the packed string table: the first block with seed 94, the second with seed 12
	static {
	String[] s = new String[8];
		// Slots that are never decoded hold "" instead of null.
		java.util.Arrays.fill(s, "");
		int i = 0;
		String dat = "";
		int mat = dat.length();
		int siz = 11;
		int pos = -1;
		int seed = 94;
		boolean secondBlock = false;
		while(mat > 0) {
			pos++;
			// Chunks are length-prefixed: the first is 11 characters, and after each chunk the
			// next character's code gives the next chunk's size. The pos++ steps past that size
			// character.
			var chunk = dat.substring(pos, pos+siz);
			s[i++] = decrypt(seed, prepareKey(chunk));
			pos+=siz;
			if(pos < mat) {
				siz = dat.charAt(pos);
				continue;
			}
			// When the first block runs out, decoding restarts on the second block with size 8 and
			// seed 12. After the second block, it stops.
			if(secondBlock) break;
			dat = "";
			mat = dat.length();
			siz = 8;
			pos = -1;
			seed = 12;
			secondBlock = true;
		}
		
		
		strings = s;
	
	}
	
}
