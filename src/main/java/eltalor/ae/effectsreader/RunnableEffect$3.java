package eltalor.ae.effectsreader;

import java.util.Objects;

import eltalor.ae.Core;
import eltalor.ae.useful.AManager;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

class RunnableEffect$3 extends BukkitRunnable {
    final RunnableEffect this$0;

    private final LivingEntity val$le;
    long timer;
    int count;

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\t';
        int pos = -1;
        while (length > 0) {
            pos++;
            decoded[index++] = decode(1, unmask(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        strings = decoded;
    }

    RunnableEffect$3(final RunnableEffect this$0, final LivingEntity val$le) {
        this.this$0 = this$0;
        this.count = 0;
        this.val$le = val$le;
        this.timer = val$le.getTicksLived();
    }

    public void run() {
        Core[] cores = EnchantsReader.getCores();
        if (cores == null) {
            // without cores the task is cancelled and applied again, endlessly
            while (true) {
                this.cancel();
                RunnableEffect.access$0(this.this$0, this.val$le, 1);
            }
        }
        if (this.val$le.isDead() || this.val$le.getTicksLived() < this.timer) {
            this.cancel();
            return;
        }
        RunnableEffect.access$0(this.this$0, this.val$le, 1);
        final Location loc = Objects.requireNonNull(this.val$le).getLocation();
        String version = Bukkit.getVersion().contains(strings[2]) ? strings[1] : strings[0];
        AManager.spawnParticle(version, 0, 10, loc);
        loc.getWorld().playEffect(loc.add(0.0D, 0.8D, 0.0D), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
        ++this.count;
        if (this.count == 5) {
            this.cancel();
        }
        if (Core.getState() == null) {
            EnchantsReader.setCores(new Core[3]);
        }
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
