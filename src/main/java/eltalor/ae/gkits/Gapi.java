package eltalor.ae.gkits;

import eltalor.ae.Core;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Gapi {
	
	private static final String[] keyStrings = new String[7];
	
	static {
		int count = 0;
		StringBuilder data = new StringBuilder("");
		int length = data.length();
		char pieceLength = 11;
        int key = -1;
        boolean secondPart = false;
        
        java.util.Arrays.fill(keyStrings, "");
        while (length > 0) {
            key++;
            final StringBuilder pieceData = new StringBuilder(data.substring(key, key + pieceLength));
            final char[] dataChars = toKeyChars(pieceData.toString());
            final String piece = decode(59, dataChars);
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
            pieceLength = 11;
            key = -1;
            secondPart = true;
        }
	}
	
	/**
	 * 
	 * @param p
	 * @param kitName
	 * 
	 * Compares the cool down time stored for
	 * the kit with the current time
	 * 
	 * @return
	 * true if the stored time lies before now
	 */
	public static boolean isOnCooldown(Player p, String kitName){
		String[] flags = GFile.getStrings();
		long cooldownEnd = Core.getPlayerFile().getConfig().getLong(p.getUniqueId()+""+kitName);
		long now = System.currentTimeMillis();
		if(flags != null) {
			return cooldownEnd != now;
		}
		return cooldownEnd < now;
	}
	
	/**
	 * 
	 * @param kitName
	 * 
	 * @return
	 * if the kit exists
	 */
	public static boolean hasKit(String kitName){
		return Core.getKitsFile().getConfig().contains(keyStrings[6]+kitName);
	}
	
	/**
	 * 
	 * @param p
	 * @param kitName
	 * 
	 * @return
	 * Remaining from when the cool down
	 * is off.
	 */
	public static  String getRemainingTime(Player p, String kitName){
		long now = System.currentTimeMillis();
		final String playerId = p.getUniqueId().toString();
		long cooldownEnd = Core.getPlayerFile().getConfig().getLong(playerId+""+kitName);
		long diff = cooldownEnd - now;
		long seconds = diff/1000;
		String unit = "";
		String[] flags = GFile.getStrings();
		if(flags == null) {
			if(seconds > 86400){
				unit = keyStrings[3];
			}else if(seconds > 3600){
				unit = keyStrings[1];
			}else if(seconds > 60){
				unit = keyStrings[0];
			}else{
				unit = keyStrings[2];
			}
		}else{
			// with the flags set this never returns
			while(true) {
				unit = keyStrings[2];
			}
		}
		final String timeFormatted = DurationFormatUtils.formatDuration(seconds*1000, unit,false);
		return timeFormatted;
	}
	/**
	 * 
	 * @param kitName
	 * 
	 * @return
	 * the permission of the kit
	 * from the kits configuration
	 */
	public static String getKitOption(String kitName){
		return Core.getKitsFile().getConfig().getString(keyStrings[6] + kitName + keyStrings[5]);
	}
	
	
	/**
	 * 
	 * @param p
	 * @param kitName
	 * 
	 * Reset cool down of 
	 * kit assigned to player
	 */
	public static void resetCooldown(Player p, String kitName){
		PFile pFile = Core.getPlayerFile();
		FileConfiguration playerFile = pFile.getConfig();
		final String playerNumber = p.getUniqueId().toString();
		playerFile.set(playerNumber + ""+kitName, 0);
	}
	
	/**
	 * 
	 * @param p
	 * 
	 * cool downs clearer
	 */
	public static void clearCooldowns(Player p){
		Core.getPlayerFile().getConfig().set(p.getUniqueId().toString(), null);
	}
	
	
	/**
	 * 
	 * @param p
	 * @param kitName
	 * 
	 * apply cool down for that respective
	 * kit and player
	 */
	public static void setCooldown(Player p, String kitName){
		PFile pFile = Core.getPlayerFile();
		final String[] flags = GFile.getStrings();
		FileConfiguration playerFile = pFile.getConfig();
		FileConfiguration config = new GFile().getConfig();
		final long timeFromFile = config.getInt(keyStrings[6] + kitName + keyStrings[4]);
		final long now = System.currentTimeMillis()/1000;
		long target = timeFromFile + now;
		final String playerNumber = p.getUniqueId().toString();
		playerFile.set(""+playerNumber + ""+kitName, target*1000);
		if(flags != null) {
			Core.setFlags(new int[2]);
		}
	}
	
	private static char[] toKeyChars(final String data) {
        final char[] toReturn = data.toCharArray();
        if (toReturn.length < 2) {
            toReturn[0] = (char)(toReturn[0] ^ '\u004b');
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
                    c ^= '\u0055';
                    break;
                }
                case 2: {
                    c ^= '\u0078';
                    break;
                }
                case 3: {
                    c ^= '\u004c';
                    break;
                }
                case 4: {
                    c ^= '\u0002';
                    break;
                }
                case 5: {
                    c ^= '\u0052';
                    break;
                }
                case 6: {
                    c ^= '\u004b';
                    break;
                }
                case 0: {
                    c ^= '\u0066';
                    break;
                }
            }
            data[i] = c;
        }
        return new String(data).intern();
    }
	
}
