// Stand-in for CraftBukkit's CraftLightningStrike.
package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;

public class CraftLightningStrike extends CraftEntity implements LightningStrike {
    private final boolean effect;

    public CraftLightningStrike(CraftServer server, Location location, boolean effect) {
        super(server, EntityType.LIGHTNING, location, null);
        this.effect = effect;
    }

    @Override public boolean isEffect() { return effect; }
}
