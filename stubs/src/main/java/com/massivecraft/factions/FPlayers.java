// Stand-in for FactionsUUID's FPlayers registry (only the members this plug-in calls).
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.entity.Player;

public class FPlayers {
    private static final FPlayers instance = new FPlayers();
    private final Map<UUID, FPlayer> players = new HashMap<>();

    public static FPlayers getInstance() {
        return instance;
    }

    public FPlayer getByPlayer(Player player) {
        FPlayer fplayer = players.computeIfAbsent(player.getUniqueId(), id -> new FPlayer());
        fplayer.player = player;
        return fplayer;
    }
}
