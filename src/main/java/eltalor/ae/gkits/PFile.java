package eltalor.ae.gkits;

import java.io.File;
import java.io.IOException;

import eltalor.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PFile {
		private final FileConfiguration config;
		private final File file = new File(Core.getInstance().getDataFolder(), fileName);
		private static final String fileName;
		
		static {
	        fileName = decode(38, toKeyChars(""));
	    }
		
		public PFile(){
			config = YamlConfiguration.loadConfiguration(file);
		}
		/**
		 * @return the config
		 */
		public FileConfiguration getConfig() {
			return config;
		}
		/**
		 * @return the file
		 */
		public File getFile() {
			return file;
		}
		
		public void save(){
			try {
				this.config.save(this.file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		 private static char[] toKeyChars(final String data) {
		        final char[] toReturn = data.toCharArray();
		        if (toReturn.length < 2 && toReturn.length > 0) {
		            toReturn[0] = (char)(toReturn[0] ^ 'O');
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
		                    c ^= '\u0002';
		                    break;
		                }
		                case 2: {
		                    c ^= 't';
		                    break;
		                }
		                case 3: {
		                    c ^= '-';
		                    break;
		                }
		                case 4: {
		                    c ^= '\u0011';
		                    break;
		                }
		                case 5: {
		                    c ^= 'A';
		                    break;
		                }
		                case 6: {
		                    c ^= 'O';
		                    break;
		                }
		                case 0: {
		                    c ^= '\u0019';
		                    break;
		                }
		            }
		            data[i] = c;
		        }
		        return new String(data).intern();
		    }
}
