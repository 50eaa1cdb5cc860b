// Stand-in for Minecraft's NBTTagList (1.12 server internals reached by reflection).
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private final List<NBTBase> list = new ArrayList<>();

    public NBTTagList() {}

    /**
     * Tags of any mix of types are added here. Minecraft's list logs a warning and drops a tag
     * whose type differs from the type of its first tag.
     */
    public void add(NBTBase tag) { list.add(tag); }
    public int size() { return list.size(); }

    @Override public NBTBase clone() {
        NBTTagList copy = new NBTTagList();
        for (NBTBase b : list) copy.list.add(b.clone());
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof NBTTagList && ((NBTTagList) o).list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() { return list.toString(); }
}
