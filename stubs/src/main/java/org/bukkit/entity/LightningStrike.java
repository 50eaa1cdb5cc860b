// Stand-in for the Bukkit API's LightningStrike interface.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
    boolean isEffect();
}
