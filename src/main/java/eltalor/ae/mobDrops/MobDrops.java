package eltalor.ae.mobDrops;

import java.util.concurrent.ThreadLocalRandom;

import eltalor.ae.Core;
import eltalor.ae.enchantments.AEnchants;
import eltalor.ae.enchantments.APloppableEnchantment;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.enchantments.books.BookMaker;
import eltalor.ae.items.BlockTrack;
import eltalor.ae.items.MobTracker;
import eltalor.ae.items.OtherItems;
import eltalor.ae.items.RenameTag;
import eltalor.ae.items.StatTrak;
import eltalor.ae.items.TransmogScroll;
import eltalor.ae.items.WhiteScroll;
import eltalor.ae.souls.SoulTracker;
import eltalor.ae.tinkerer.TinkererItems;

import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listener that drops configured items when a mob killed by an entity attack dies.
 */
public class MobDrops implements Listener{

	private static int[] flowGuards;
	private static final String[] strings;

	static {
		String[] decoded = new String[13];
		int stringCount = 0;//index of the next decoded string
		setFlowGuards(new int[4]);
		String name = "";//encoded data
		int nameLength = "".length();
		char character = '\u0005';//length of the current chunk
		int number = -1;//position in name
		decoding:
		while (true)
		{
			int key = 79;//key for the first block
			number++;
			if (nameLength == 0) { java.util.Arrays.fill(decoded, ""); strings = decoded; break decoding; }
			String encodedName = name.substring(number, number + character);//sub string off the name
			int keyNumber = -1;
			while (true)
			{
				int lastKey = keyNumber;
				String decodedName = decode(key, toXorChars(encodedName));
				switch (lastKey)
				{
				case 0:
					decoded[stringCount++] = decodedName;
					if ((number += character) < nameLength)
					{
						character = name.charAt(number);//length of the next chunk
						break;
					}
					strings = decoded;
					break decoding;
				default:
					decoded[stringCount++] = decodedName;
					if ((number += character) < nameLength)
					{
						character = name.charAt(number);//length of the next chunk
						continue decoding;
					}
					name = "";
					nameLength = "".length();
					character = '\b';
					number = -1;
					break;
				}
				key = 115;//key for the second block
				number++;
				encodedName = name.substring(number, number + character);//sub string off the name
				keyNumber = 0;
			}
		}
	}

	/**
	 * Listen for an entity's death and if that entity is configured, drop the configured items on its body.
	 * @param e EntityDeathEvent
	 */
	@EventHandler
	public void onEntityDeath(EntityDeathEvent e) {
		if (e.getEntity() == null) return;
		if (e.getEntity().getLastDamageCause() == null) return;
		if (!e.getEntity().getLastDamageCause().getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK)) return;
		
		//if the entity is in the config. generate the chance
		EntityType entityType = e.getEntityType();
		if (entityType == null) return;
		String name = entityType.name();
		if (!Core.getInstance().getMobDropsConfig().contains(strings[0] + name)) return;
		double roll = ThreadLocalRandom.current().nextDouble() * 100;
		
		double threshold = Core.getInstance().getMobDropsConfig().getDouble(strings[0] + name + strings[7]);
		if (roll > threshold) return;
		
		//go through the list and create the items for each entry
		for (String entry : Core.getInstance().getMobDropsConfig().getStringList(strings[0] + name + strings[2])) {
			String[] parts = entry.split("");
			int amount = Integer.parseInt(parts[1]);
			String item = parts[0];
			
		//multiple items in each group
		for (int i = 0; i < amount; i++) {
			ItemStack newItem = null;
			
			if (item.equalsIgnoreCase(strings[1])) {
				newItem = SoulTracker.createSoulStack();
			} else if (item.equalsIgnoreCase(strings[10])) {
				newItem = WhiteScroll.createWhiteScroll();
			} else if (item.equalsIgnoreCase(strings[5])) {
				newItem = OtherItems.createLeveledItem(0);
			} else if (item.equalsIgnoreCase(strings[4])) {
				newItem = TinkererItems.createDefaultItem();
			} else if (item.equalsIgnoreCase(strings[6])) {
				newItem = RenameTag.renameItem;
			} else if (item.equalsIgnoreCase(strings[12])) {
				newItem = BlockTrack.createScroll();
			} else if (item.equalsIgnoreCase(strings[11])) {
				newItem = StatTrak.createItem();
			} else if (item.equalsIgnoreCase(strings[9])) {
				newItem = MobTracker.createItem();
			} else if (item.equalsIgnoreCase(strings[8])) {
				newItem = TransmogScroll.getItem(1);
			} else if (item.equalsIgnoreCase(strings[3])) {
				// book with a random registered enchantment
				String enchantName = AEnchants.registeredNames.get(ThreadLocalRandom.current().nextInt(AEnchants.registeredNames.size()));
				
				//enchant
				AdvancedEnchantment enchant = AEnchants.getEnchantment(enchantName);
				int level = (Integer) enchant.getLevels().get(ThreadLocalRandom.current().nextInt(enchant.getLevels().size()));
				int chance = ThreadLocalRandom.current().nextInt(100);
				newItem = BookMaker.createBook(new APloppableEnchantment(chance, 100 - chance, enchant, level));
			}

			//drop items
			if (newItem != null) {
				e.getEntity().getWorld().dropItem(e.getEntity().getLocation(), newItem); 
			}
		}
		}
		
	}

	public static void setFlowGuards(int[] flowGuards) { MobDrops.flowGuards = flowGuards; }
	public static int[] getFlowGuards() { return flowGuards; }

	private static String decode(int key, char[] encode)
	{
		int l = encode.length;//count for encode
		int amm = 0;//position in the chars
		while (l > amm)
		{ 
			int xord = key;
			//get the number they require to unxor with
			switch (amm % 7)
			{
			case 0:
				xord = xord ^ 0x10;
				break;
			case 1:
				xord = xord ^ 0x0B;
				break;
			case 2:
				xord = xord ^ 0x4A;
				break;
			case 3:
				xord = xord ^ 0x4C;
				break;
			case 4:
				xord = xord ^ 0x7F;
				break;
			case 5:
				xord = xord ^ 0x22;
				break;
			default:
				xord = xord ^ 0x3D;
				break;
			}
			encode[amm] = (char) (encode[amm] ^ xord);
			amm++;
		}
		return new String(encode).intern();
	}

	private static char[] toXorChars(String input) {
		char[] array = input.toCharArray();
		if (array.length < 2) array[0] ^= 0x3d;
		return array;
	}
}
