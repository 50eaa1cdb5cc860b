/*
 * Tracks cooldowns in a static map keyed first by player UUID and then by command name, with each
 * expiry stored as a millisecond timestamp string. setCooldown records an expiry, isOnCooldown
 * checks it and removes expired entries on the spot, and clear wipes every player's entries.
 */
package eltalor.ae.utils;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

public class AECooldown {

    private static final HashMap<UUID, HashMap<String, String>> cooldowns = new HashMap<>();

    public static void clear(){
        cooldowns.clear();
    }

    public static boolean isOnCooldown(Player p, String command){
        if(cooldowns.containsKey(p.getUniqueId())){
            HashMap<String, String> cmds = cooldowns.get(p.getUniqueId());
            if(cmds.containsKey(command)){
                // Only the text before the first ';' is parsed; setCooldown writes no ';', so the
                // whole value is parsed.
                long cooldown = Long.parseLong(cmds.get(command).split(";")[0]);
                // An expiry equal to the current time still counts as on cooldown; only a strictly
                // earlier one is removed.
                if(cooldown < System.currentTimeMillis()){
                    cmds.remove(command);
                    cooldowns.put(p.getUniqueId(), cmds);
                    return false;
                }else return true;
            }else return false;
        }
        return false;
    }

    public static void setCooldown(Player p, String command, Integer cooldown){
        if(cooldowns.containsKey(p.getUniqueId())){
            HashMap<String, String> cmds = cooldowns.get(p.getUniqueId());
            // An existing entry is kept even if it has expired, so a new cooldown only takes
            // effect after isOnCooldown has removed the old one.
            if(cmds.containsKey(command)) return;
            else{
                // Seconds are converted with 1000L so the arithmetic is done in long; for example,
                // 30 becomes now+30000. A null cooldown fails on unboxing.
                cmds.put(command, Long.toString(System.currentTimeMillis()+cooldown*1000L));
                cooldowns.put(p.getUniqueId(), cmds);
                return;
            }
        }
        HashMap<String, String> hash = new HashMap<>();
        hash.put(command, Long.toString(System.currentTimeMillis()+cooldown*1000L));
        cooldowns.put(p.getUniqueId(), hash);
    }
}
