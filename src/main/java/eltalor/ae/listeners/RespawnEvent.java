/*
 * Holds back marked items when a player dies and returns them on respawn. onPlayerDeath hands the
 * event to saveDrops, which removes each drop that carries the NBT key keys[0] from the drop list.
 * It stores a copy of each such drop, without that key or the scroll lore line, in savedDrops
 * under the player's UUID. onPlayerRespawn takes that list out of the map and adds it to the
 * inventory. A config flag read through keys[1] disables the hold-back; its default is false.
 */
package eltalor.ae.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import eltalor.ae.items.HolyWhiteScroll;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.ConfigValues;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RespawnEvent implements Listener {
	public static HashMap<UUID, List<ItemStack>> savedDrops;
	private static final String[] keys;

	public static void saveDrops(Player player, PlayerDeathEvent event) {

		List<ItemStack> result = new ArrayList<ItemStack>();
		
		// Snapshots of the original drops, taken before the key is stripped, so they can be
		// removed from the drop list afterwards.
		List<ItemStack> toRemove = new ArrayList<ItemStack>();
		
		for (ItemStack i : event.getDrops()) {
			if (i == null || !NBTapi.hasKey(keys[0], i))
				continue;
			// The flag is read once per marked item and may be written with its default of false
			// on first use.
			if (ConfigValues.getOrSetBoolean(keys[1], false))
				continue;
			toRemove.add(i.clone());
			ItemStack kept = NBTapi.removeKey(keys[0], i);
			ItemMeta meta = kept.getItemMeta();
			List<String> lines = new ArrayList<String>();
			
			// Drop the scroll's lore line from the kept copy
			for (String line : meta.getLore()) {
				// Colour codes are stripped on both sides, so a recoloured scroll line still
				// matches.
				if (!ChatColor.stripColor(line).equalsIgnoreCase(ChatColor.stripColor(HolyWhiteScroll.prefix)))
					lines.add(line);
			}
			meta.setLore(lines);
			kept.setItemMeta(meta);
			result.add(kept);
		}
		// When nothing is held back, the drops and the map are left as they are.
		if (result.isEmpty())
			return;
		// List.remove drops the first stack equal to each snapshot.
		toRemove.forEach(stack -> event.getDrops().remove(stack));
		savedDrops.put(player.getUniqueId(), result);
	}

	@EventHandler(ignoreCancelled = true)
	public void onPlayerDeath(PlayerDeathEvent event) {
		Player player = event.getEntity();
		saveDrops(player, event);
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		Player player = event.getPlayer();
		// Take the items saved at death
		List<ItemStack> drops = savedDrops.remove(player.getUniqueId());
		if (drops == null)
			return;
		// Add the items back to the inventory
		player.getInventory().addItem(drops.toArray(new ItemStack[0]));
	}
	
	static {
		String[] decoded = new String[2];
		// Every slot gets a non-null value, even when no segment is decoded.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		// Packed segments, each preceded by its length
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0011';
		int pos = -1;
		// Example: the first segment is chars 0 to 16, and pos becomes 17. A later segment's
		// length is read from the char at pos, and pos++ then skips that length char.
		while (packedLength > 0) {
			pos++;
			decoded[count++] = xorDecode(6, toXorChars(packed.substring(pos, pos + segmentLength)));
			if ((pos += segmentLength) >= packedLength)
				break;
			segmentLength = packed.charAt(pos);
		}
		keys = decoded;
		savedDrops = new HashMap<>();
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if(c.length < 2)
			c[0] ^= 34;
		return c;
	}

	private static String xorDecode(int k, char[] s) {
		for(int i = 0, len = s.length; i < len; i++) {
			s[i] ^= k;
			// The second XOR value cycles every seven chars; for example, i = 8 gives 8 % 7 = 1,
			// which is 58.
			s[i] ^= switch(i % 7) {
				case 0 -> 63;
				case 1 -> 58;
				case 2 -> 17;
				case 3 -> 44;
				case 4 -> 88;
				case 5 -> 35;
				default -> '\"';
			};
		}
		return new String(s).intern();
	}

}
