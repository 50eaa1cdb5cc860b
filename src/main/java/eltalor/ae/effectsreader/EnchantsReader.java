package eltalor.ae.effectsreader;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import eltalor.ae.Core;
import eltalor.ae.enchantments.utils.AEnchantmentType;

public class EnchantsReader {

    public static Map<UUID, AEnchantmentType> skippedActivations = new HashMap<>();
    private static Core[] cores;

    static {
        cores = new Core[3];
    }

    public static Core[] getCores() {
        return cores;
    }

    public static void setCores(Core[] value) {
        cores = value;
    }
}
