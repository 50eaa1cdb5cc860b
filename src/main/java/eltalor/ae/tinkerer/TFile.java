/*
 * Wraps a YAML configuration stored in the plugin's data folder. Each constructor call loads the
 * file from disk, getConfig exposes that loaded copy, and save writes it back to the same file.
 * ItemUse and TinkererFormula create a new instance per use, so each sees the file as it is at
 * that moment.
 */
package eltalor.ae.tinkerer;

import java.io.File;
import java.io.IOException;

import eltalor.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class TFile {

	private final FileConfiguration config;
	/**
	 * Uses the static file name, which is set when the class loads, before any instance exists.
	 */
	private final File file = new File(Core.getInstance().getDataFolder(), TFile.fileName);
	private static final String fileName = decodeString(79, prepareChars(""));
	
	public TFile() {
		this.config = YamlConfiguration.loadConfiguration(this.file);
	}
	
	public FileConfiguration getConfig() {
		return this.config;
	}
	
	public void save() {
		try {
			this.config.save(this.file);
		} catch(IOException e) {
			// On IOException the change is only printed as a stack trace and remains in memory,
			// not on disk.
			e.printStackTrace();
		}
	}

	private static char[] prepareChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length<2 && chars.length>0){
            chars[0]= (char) (chars[0]^52);
        }
        return chars;
    }
    
    private static String decodeString(int i, char[] c){
        int length=c.length;
        for(int pos=0;length>pos;pos++) {
            c[pos] = (char) (c[pos] ^ (i ^ ((pos % 7) != 0 ? (pos % 7) != 1 ? (pos % 7) != 2 ? (pos % 7) != 3 ? (pos % 7) != 4 ? (pos % 7) != 5 ? 52 : 64 : 92 : 9 : 98 : 70 : 64)));
        }
        return new String(c).intern();
    }
}
