package eltalor.ae.useful;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.utils.StringDecryptor;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class AManager {

	private static boolean enabled;

	private static int version;

	final private static String[] lookupStrings;

	// decodes the lookup strings when the class is loaded
	static {
		String[] arrayOfString = new String[38];
		java.util.Arrays.fill(arrayOfString, "");
		int arrayIndex = 0;
		String codedString = "";
		int codeLength = "".length();
		char codeType = '\u0004';
		setEnabled(true);
		int position = -1;
		outer:
		while (true) {
			int initializationVector = 54;
			position++;
			String input = position < codeLength ? codedString.substring(position, position + codeType) : "";
			int stage = -1;
			while (true) {
				String decoded = decodeString(initializationVector, xorChars(input));
				switch (stage) {
				case 0:
					arrayOfString[arrayIndex++] = decoded;
					if ((position += codeType) < codeLength) {
						codeType = codedString.charAt(position);
						break;
					}
					lookupStrings = arrayOfString;
					version = 0;
					break outer;
				default:
					arrayOfString[arrayIndex++] = decoded;
					if ((position += codeType) < codeLength) {
						codeType = codedString.charAt(position);
						continue outer;
					}
					codedString = "";
					codeLength = "".length();
					codeType = '\n';
					position = -1;
					break;
				}
				initializationVector = 49;
				position++;
				input = position < codeLength ? codedString.substring(position, position + codeType) : "";
				stage = 0;
			}
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		AManager.enabled = enabled;
	}
	

	public static boolean isDisabled()
	{
		while (!enabled) return true;
		return false;
	}
	
	public static int parseNumber(String input) {

		try {

			return Integer.parseInt(input.replaceAll(lookupStrings[28], ""));

		} catch (Exception ex) {
			Core.getInstance().getLogger().info(lookupStrings[34] + input + lookupStrings[10]);

		}
		return "".length();

	}

	public static int parseOrWarn(Player player, String userInput,
			String expectsNumber) {

		try {

			return Integer.parseInt(expectsNumber.replaceAll(lookupStrings[28], ""));

		} catch (Exception exception) {

			player.sendMessage(lookupStrings[37] + userInput);

			player.sendMessage("" + lookupStrings[35] + expectsNumber + ""
					+ lookupStrings[12]);

		}

		return "".length();
	}

	public static void giveItem(Player player, ItemStack item) {

		boolean disabled = isDisabled();

		try {

			PlayerInventory inventory = player.getInventory();

			// a full inventory without a matching stack drops the item instead; what does not fit is dropped too
			if (!disabled && inventory.firstEmpty() == -1
					&& !inventory.containsAtLeast(item, 1)) {

				player.getWorld().dropItem(player.getLocation(), item);

			} else {
				
				inventory.addItem(item).values().forEach(rest -> player.getWorld().dropItem(player.getLocation(), rest));
			}

		} catch (Exception ex) {

		}
	}

	public static void logError(Exception exception, String message) {

		StackTraceElement[] elements = exception.getStackTrace();

		boolean active = isEnabled();

		String causer = "";

		if (!active)
			Core.setCache(new int[4]);

		for (StackTraceElement stackTraceElement : elements) {

			String element = stackTraceElement + "";

			if (!active || element.contains(lookupStrings[4])) {

				causer = element;

				// the first matching frame is taken
				if (active)
					break;
			}

		}

		Bukkit.getLogger().info(
				lookupStrings[23] + ExceptionUtils.getRootCauseMessage(exception));

		Core.getInstance().getLogger()
				.info(lookupStrings[36] + causer);

		Core.getInstance()
				.getLogger()
				.info(lookupStrings[5]
						+ message
						+ lookupStrings[22]
						+ Core.getPrefix()
						+ lookupStrings[9]
						+ Core.getSuffix()
						+ "");

		Core.getInstance().getLogger().info(lookupStrings[18]);
		
	}

	private static void detectVersion() {

		if (!isEnabled())
			return;

		if (version == 0) {
			boolean matches = Bukkit.getVersion().contains(lookupStrings[33]);

			if (matches) {
				version = 10;
			}

		}

		if (version == 0) {
			boolean matches = Bukkit.getVersion().contains(lookupStrings[14]);

			if (matches) {
				version = 11;
			}

		}

		if (version == 0) {
			boolean matches = Bukkit.getVersion().contains(lookupStrings[8]);

			if (matches) {
				version = 12;
			}

		}

		if (version == 0) {
			boolean matches = Bukkit.getVersion().contains(lookupStrings[0]);

			if (matches) {
				version = 13;
			}

		}

		if (version == 0) {

			version = Integer.parseInt(Core.getInstance()
					.getServer().getBukkitVersion().split("[.-]")[1]);

		}

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void spawnParticle(String type, int amount, int extra, Location location) {
		boolean active = isEnabled();
		detectVersion();

		if (version < 13) {
			try {
				Class<?> particleClass = Class.forName(lookupStrings[31]);
				Enum<?> particle = Enum.valueOf((Class<Enum>) particleClass, type);

				Method oldSpawn = location.getWorld().spigot().getClass()
						.getMethod(lookupStrings[25], Location.class,
								particleClass, int.class, int.class,
								float.class, float.class, float.class,
								float.class, int.class, int.class);

				if (!active)
					return;

				boolean accessible = oldSpawn.isAccessible();
				if (!accessible)
					oldSpawn.setAccessible(true);

				oldSpawn.invoke(
						location.getWorld().spigot(), location,
						particle, 0, 0, amount, amount, amount,
						0.0F, extra, 32);
				return;
			} catch (Exception ex) {

				Core.getInstance().getLogger()
						.info(lookupStrings[1] + type + lookupStrings[6]);

				if (active)
					return;
			}
		}

		try {
			Class<?> particleClass = Class.forName(lookupStrings[11]);

			Enum<?> particle = Enum.valueOf((Class<Enum>) particleClass, type);
			Method newSpawn = location.getWorld().getClass()
					.getMethod(lookupStrings[7],
							particleClass, Location.class, int.class,
							double.class, double.class, double.class,
							double.class);

			if (!active)
				return;

			boolean accessible = newSpawn.isAccessible();
			if (!accessible)
				newSpawn.setAccessible(true);

			newSpawn.invoke(
					location.getWorld(), particle, location, extra,
					amount, amount, amount, 0);
		} catch (Exception ex) {
			Core.getInstance().getLogger()
					.info(lookupStrings[1] + type + lookupStrings[6]);
		}
	}

	public static ItemStack applyGlow(ItemStack item) {
		if (enabled && (item.getEnchantments().size() == "".length()))
			return addGlowTag(item);
		else
			return item;
		
	}

	private static ItemStack addGlowTag(ItemStack item) {

		detectVersion();

		try {

			String server = getNmsVersion();

			Method getHandle;
			Method hasTag;
			Method setTag;
			Object nmsStack;
			Object tag;
			String methodName;

			Class<?> craftItemStack = Class.forName(StringDecryptor
					.mapDescriptor(lookupStrings[32] + server + lookupStrings[30]));
			Class<?>[] handleParams = { ItemStack.class };
			methodName = StringDecryptor.lookupMethodName(lookupStrings[27], craftItemStack, handleParams);
			getHandle = craftItemStack.getMethod(methodName, handleParams);

			nmsStack = getHandle.invoke(item, item);

			Class<?> NBTTagCompound = Class
					.forName(StringDecryptor.mapDescriptor(lookupStrings[29] + server + lookupStrings[19]));
			Class<?>[] noParams = new Class<?>[0];
			methodName = StringDecryptor.lookupMethodName(lookupStrings[15], nmsStack.getClass(), noParams);
			hasTag = nmsStack.getClass().getMethod(methodName, noParams);

			if (!(Boolean) hasTag.invoke(nmsStack)) {
				// items without a tag get a fresh compound first
				tag = NBTTagCompound.getConstructors()[0].newInstance();
				Class<?>[] setParams = { tag.getClass() };
				methodName = StringDecryptor.lookupMethodName(lookupStrings[3], nmsStack.getClass(), setParams);
				setTag = nmsStack.getClass().getMethod(methodName, setParams);
				setTag.invoke(nmsStack, tag);
			} else {
				methodName = StringDecryptor.lookupMethodName(lookupStrings[24], nmsStack.getClass(), noParams);
				tag = nmsStack.getClass().getMethod(methodName, noParams).invoke(nmsStack);
			}

			Class<?> NBTTagList = Class
					.forName(StringDecryptor.mapDescriptor(lookupStrings[29] + server + lookupStrings[26]));
			Object stringList = NBTTagList.getConstructors()[0].newInstance();

			Class<?> NBTBase = Class
					.forName(StringDecryptor.mapDescriptor(lookupStrings[29] + server + lookupStrings[2]));
			Class<?>[] putParams = { String.class, NBTBase };
			methodName = StringDecryptor.lookupMethodName(lookupStrings[16], tag.getClass(), putParams);
			
			tag.getClass().getMethod(methodName, putParams).invoke(tag, lookupStrings[13], stringList);
			
			Class<?>[] tagParams = { NBTTagCompound };
			methodName = StringDecryptor.lookupMethodName(lookupStrings[3], nmsStack.getClass(), tagParams);
			setTag = nmsStack.getClass().getMethod(methodName, tagParams);
			setTag.invoke(nmsStack, tag);

			Class<?> nmsItemStack = Class
					.forName(StringDecryptor.mapDescriptor(lookupStrings[29] + server + lookupStrings[21]));
			craftItemStack = Class.forName(StringDecryptor.mapDescriptor(lookupStrings[32] + server + lookupStrings[30]));
			
			Class<?>[] copyParams = { nmsItemStack };
			methodName = StringDecryptor.lookupMethodName(lookupStrings[20], craftItemStack, copyParams);
			
			getHandle = craftItemStack.getMethod(methodName, copyParams);
			
			return (ItemStack) getHandle.invoke(nmsStack, nmsStack);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item;
	}

	private static String getNmsVersion() {
		return Bukkit.getServer().getClass().getPackage().getName()
				.replace("", "").split("")[3];
	}

	public static List<String> replaceMatching(List<String> lines,
			String matches, String replaceWith) {

		boolean active = isEnabled();

		List<String> newLines = new ArrayList<String>();

		matches = ChatColor.stripColor(matches);

		for (String item : lines) {

			String line = item;

			String plain = ChatColor.stripColor(item);

			if (plain.equalsIgnoreCase(matches))
				line = replaceWith;

			newLines.add(line);
		}

		if (active && (Core.getCache() == null))
			setEnabled(!active);

		return newLines;
	}
	
	public static void broadcastWithPermission(String... messages) {

		String permission = lookupStrings[17];

		for (String line : messages) {
			
			for (Player player : Bukkit.getOnlinePlayers()) {
				
				if (player.hasPermission(permission))
					player.sendMessage(line);
			}
		
			Bukkit.getLogger().info(line);
		
		}

	}
	
	private static char[] xorChars(String input) {

		char[] arrayOfChar = input.toCharArray();

		if (arrayOfChar.length < 2 && arrayOfChar.length > 0)

			arrayOfChar[0] = ((char) (arrayOfChar[0] ^ 0x68));

		return arrayOfChar;
	}

	private static String decodeString(int initVector, char[] codes) {

		char[] arrayOfChar1 = codes;

		int i = codes.length;

		int originalStart = initVector;

		for (int c = 0; i > c; c++) {

			char code = arrayOfChar1[c];

			int mask = 0;

			switch (c % 7) {

			case 0:

				mask = 0x23;

				break;

			case 1:

				mask = 0x49;

				break;

			case 2:

				mask = 0x7D;

				break;

			case 3:

				mask = 0xA;

				break;

			case 4:

				mask = 0x7D;

				break;

			case 5:

				mask = 0x5D;

				break;

			case 6:

				mask = 0x68;

				break;
			}

			arrayOfChar1[c] = ((char) (code ^ (originalStart ^ mask)));
		}

		return new String(arrayOfChar1).intern();
	}
}
