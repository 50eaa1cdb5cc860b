package eltalor.ae.groups;

import java.io.File;
import java.io.IOException;

import eltalor.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class GroupFile {
    private FileConfiguration config;
    private final File file;
    private static String[] flags;
    private static final String[] strings;

    public GroupFile() {
        String[] currentFlags = getFlags();
        this.config = new YamlConfiguration();
        this.file = new File(Core.getInstance().getDataFolder(), strings[5]);
        this.config = YamlConfiguration.loadConfiguration(this.file);
        if (currentFlags == null) {
            Core.setFlags(new int[4]);
        }
    }

    public FileConfiguration getConfig() {
        return this.config;
    }

    public void save() {
        try {
            this.config.save(this.file);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public String resolveMessage(String message, String group) {
        String[] currentFlags = getFlags();
        String result = message;
        if (currentFlags != null) {
            if (!getConfig().contains(strings[0] + group)) {
                return message;
            }

            result = result.replace(strings[7], getConfig().getString(strings[0] + group + strings[3])).replace(strings[2], getConfig().getString(strings[0] + group + strings[3]) + strings[4]).replace(strings[6], getConfig().getString(strings[0] + group + strings[1]));

            if (Core.getFlags() == null) {
                setFlags(new String[1]);
            }
        }

        return result;
    }

    // Decodes the packed string table: two blocks of length-prefixed segments, each with its own key.
    static {
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setFlags(new String[3]);
        char segmentLength = '\u0007';
        int position = -1;
        int key = 20;
        boolean secondBlock = false;

        while (dataLength > 0) {
            position++;
            String segment = data.substring(position, position + segmentLength);
            decoded[count++] = decode(key, toChars(segment));
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }

            if (secondBlock) {
                break;
            }

            data = "";
            dataLength = "".length();
            segmentLength = '\f';
            position = -1;
            key = 49;
            secondBlock = true;
        }

        strings = decoded;
    }

    public static void setFlags(String[] value) {
        flags = value;
    }

    public static String[] getFlags() {
        return flags;
    }

    private static char[] toChars(String segment) {
        char[] chars = segment.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 3);
        }

        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 3;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }

}
