package eltalor.ae.netbackend;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import eltalor.ae.Core;
import eltalor.ae.commands.MCI;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;

class DownloadSetup {
	
	private static final String[] messages;
	
	static {
		// Two encoded blocks, each part prefixed by its length
		String[] decoded = new String[22];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = '\n';
		int index = -1;
		while (length > 0) {
			index++;
			decoded[count++] = decode(109, toChars(encoded.substring(index, index + partLength)));
			if ((index += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(index);
		}
		encoded = "";
		length = encoded.length();
		partLength = '.';
		index = -1;
		while (length > 0) {
			index++;
			decoded[count++] = decode(94, toChars(encoded.substring(index, index + partLength)));
			if ((index += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(index);
		}
		messages = decoded;
	}
	
	public static void download(Setup setup) {
		File dir = Core.getInstance().getDataFolder();
		int attempt = Setup.getAttempt();
		backupFiles(dir);
		File firstFile = new File(dir, messages[0]), secondFile = new File(dir, messages[9]), thirdFile = new File(dir, messages[2]), fourthFile = new File(dir, messages[17]);
		String baseUrl = Setup.getUrl(setup);
		try {
			URLConnection urlConnection = new URL(baseUrl + messages[0]).openConnection();
			urlConnection.setRequestProperty(messages[10], messages[4]);
			urlConnection.connect();
			FileUtils.copyInputStreamToFile(urlConnection.getInputStream(), firstFile);
			Bukkit.broadcastMessage(messages[5]);
		} catch(IOException e) {
			e.printStackTrace();
			Bukkit.broadcastMessage(messages[6]);
		}
		try {
			URLConnection urlConnection = new URL(baseUrl + messages[9]).openConnection();
			urlConnection.setRequestProperty(messages[10], messages[4]);
			urlConnection.connect();
			FileUtils.copyInputStreamToFile(urlConnection.getInputStream(), secondFile);
			Bukkit.broadcastMessage(messages[18]);
		} catch(IOException e) {
			e.printStackTrace();
			Bukkit.broadcastMessage(messages[13]);
		}
		try {
			URLConnection urlConnection = new URL(baseUrl + messages[2]).openConnection();
			urlConnection.setRequestProperty(messages[10], messages[4]);
			urlConnection.connect();
			FileUtils.copyInputStreamToFile(urlConnection.getInputStream(), thirdFile);
			Bukkit.broadcastMessage(messages[7]);
		} catch(IOException e) {
			e.printStackTrace();
			Bukkit.broadcastMessage(messages[19]);
		}
		try {
			URLConnection urlConnection = new URL(baseUrl + messages[17]).openConnection();
			urlConnection.setRequestProperty(messages[10], messages[4]);
			urlConnection.connect();
			FileUtils.copyInputStreamToFile(urlConnection.getInputStream(), fourthFile);
			Bukkit.broadcastMessage(messages[8]);
		} catch(IOException e) {
			e.printStackTrace();
			Bukkit.broadcastMessage(messages[11]);
		}
		try {
			Bukkit.broadcastMessage(messages[16]);
			Bukkit.broadcastMessage(messages[15]);
			MCI.loadFiles();
			Bukkit.broadcastMessage(messages[20]);
			Bukkit.broadcastMessage(messages[3]);
			if(Core.getLoadedData() == null) {
				Setup.retry(++attempt);
			}
		} catch(IOException e) {
			// passed on to the caller unchecked
			throw DownloadSetup.<RuntimeException>sneakyThrow(e);
		}
	}
	
	private static void backupFiles(File pluginDir) {
		File firstBackup = new File(pluginDir, messages[0]), secondBackup = new File(pluginDir, messages[9]), 
				thirdBackup = new File(pluginDir, messages[2]), fourthBackup = new File(pluginDir, messages[17]);
		String timeStamp = System.currentTimeMillis() + "";
		try {
			FileUtils.copyFile(firstBackup, new File(pluginDir, timeStamp + messages[12]));
		} catch(IOException e) {
			e.printStackTrace();
		}
		try {
			FileUtils.copyFile(secondBackup, new File(pluginDir, timeStamp + messages[21]));
		} catch(IOException e) {
			e.printStackTrace();
		}
		try {
			FileUtils.copyFile(thirdBackup, new File(pluginDir, timeStamp + messages[1]));
		} catch(IOException e) {
			e.printStackTrace();
		}
		try {
			FileUtils.copyFile(fourthBackup, new File(pluginDir, timeStamp + messages[14]));
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x62;
		}
		return chars;
	}
	
	private static String decode(int key, char[] chars) {
		for (int j = 0; j < chars.length; j++) {
			int mask;
			switch (j % 7) {
			case 0:
				mask = 33;
				break;
			case 1:
				mask = 34;
				break;
			case 2:
				mask = 51;
				break;
			case 3:
				mask = 54;
				break;
			case 4:
				mask = 62;
				break;
			case 5:
				mask = 1;
				break;
			default:
				mask = 98;
				break;
			}
			chars[j] = (char) (chars[j] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
