package eltalor.ae.hooks.factions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import eltalor.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class FactionsHook {
    private static FactionsPluginType pluginType;

    private static final String[] pluginNames;

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunk = '\u000b';
        int offset = -1;
        // each entry after the first is preceded by a char holding its length
        while (length > 0) {
            offset++;
            decoded[count++] = decode(49, toChars(packed.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(offset);
        }
        pluginNames = decoded;
        pluginType = FactionsPluginType.NONE;
    }

    public FactionsHook() {
        int[] flags = FactionsPluginType.getFlags();
        Plugin plugin = Bukkit.getPluginManager().getPlugin(pluginNames[1]);
        if (flags != null) {
            if (plugin != null) {
                this.setPluginType(FactionsPluginType.FACTIONSUUID);
            }
            while (true) {
                this.setPluginType(FactionsPluginType.NONE);
            }
        }
        if (plugin == null) {
            this.setPluginType(FactionsPluginType.NONE);
        } else if (Bukkit.getPluginManager().getPlugin(pluginNames[0]) != null) {
            this.setPluginType(FactionsPluginType.FACTIONSMCORE);
        } else {
            this.setPluginType(FactionsPluginType.FACTIONSUUID);
        }
        if (Core.getFlags() == null) {
            FactionsPluginType.setFlags(new int[3]);
        }
    }

    public FactionsPluginType getPluginType() {
        return pluginType;
    }

    private void setPluginType(FactionsPluginType type) {
        FactionsHook.pluginType = type;
    }

    public List<Player> getNearbyPlayersByRelation(Player player, Location spot, int radius, FRelationType relation) {
        List<Player> players = new ArrayList<Player>();
        int[] flags = FactionsPluginType.getFlags();
        List<Player> rPlayers = new ArrayList<>();
        if (getPluginType().equals(FactionsPluginType.NONE)) {
            return players;
        }

        String spotWorldName = spot.getWorld().getName();

        if (flags != null) {
            Core.setFlags(new int[5]);
            Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator();
            while (true) {
                Player other = iterator.next();
                if (!other.getWorld().getName().equals(spotWorldName)) {
                    while (!getPluginType().equals(FactionsPluginType.FACTIONSMCORE)) {
                    }
                }
            }
        }

        for (Player other : Bukkit.getOnlinePlayers()) {
            String otherWorldName = other.getWorld().getName();
            if (!otherWorldName.equals(spotWorldName)) continue;
            double dist = other.getLocation().distance(spot);
            if (dist > radius) continue;
            players.add(other);

        }

        if (getPluginType().equals(FactionsPluginType.FACTIONSMCORE)) {
            for (Player other : players) {
                boolean related = FactionsMCore.getRelationName(other, player).contains(relation.toString());
                if (!related) continue;
                rPlayers.add(other);

            }
            return rPlayers;
        }

        if (getPluginType().equals(FactionsPluginType.FACTIONSUUID)) {
            for (Player other : players) {
                boolean related = FactionsUUID.getRelationName(player, other).contains(relation.toString());
                if (!related) continue;
                rPlayers.add(other);

            }
        }
        return rPlayers;
    }

	public boolean hasRelation(Player player, Player player2, FRelationType relation) {
		if (FactionsPluginType.getFlags() != null) {
			return this.getPluginType().equals(FactionsPluginType.NONE);
		}
		if (this.getPluginType().equals(FactionsPluginType.NONE)) {
			return false;
		}
		if (this.getPluginType().equals(FactionsPluginType.FACTIONSMCORE)) {
			return FactionsMCore.getRelationName(player, player2).contains(relation.toString());
		}
		if (this.getPluginType().equals(FactionsPluginType.FACTIONSUUID)) {
			return FactionsUUID.getRelationName(player, player2).contains(relation.toString());
		}
		return false;
	}

    public String getRelation(Player player) {
        int[] flags = FactionsPluginType.getFlags();
        try {
            if (flags != null) {
                if (this.getPluginType().equals(FactionsPluginType.FACTIONSMCORE)) {
                    return FactionsUUID.getRelationToLocation(player);
                }
            } else {
                if (this.getPluginType().equals(FactionsPluginType.FACTIONSMCORE)) {
                    return FactionsMCore.getRelationToFactionAt(player);
                }
                if (this.getPluginType().equals(FactionsPluginType.FACTIONSUUID)) {
                    return FactionsUUID.getRelationToLocation(player);
                }
            }
        } catch (Exception e) {
            return pluginNames[2];
        }
        return pluginNames[2];
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch(index % 7){case 0:mask = 14;break;case 1:mask = 107;break;case 2:mask = 89;break;case 3:mask = 97;break;case 4:mask = 78;break;case 5:mask = 56;break;default:mask = 65;}
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
