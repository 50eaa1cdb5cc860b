// Stand-in for Minecraft's NBTBase (1.12 server internals reached by reflection): the base of all tags.
package net.minecraft.server.v1_12_R1;

public abstract class NBTBase {
    public abstract NBTBase clone();
}
