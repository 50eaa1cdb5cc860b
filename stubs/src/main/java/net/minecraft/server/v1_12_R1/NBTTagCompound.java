// Stand-in for Minecraft's NBTTagCompound (1.12 server internals reached by reflection): named tags.
package net.minecraft.server.v1_12_R1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound extends NBTBase {
    private final Map<String, NBTBase> map = new LinkedHashMap<>();

    public NBTTagCompound() {}

    public Set<String> c() { return map.keySet(); }
    public Set<String> getKeys() { return map.keySet(); }
    public void set(String key, NBTBase value) { map.put(key, value); }
    public NBTBase get(String key) { return map.get(key); }
    public void setString(String key, String value) { map.put(key, new NBTTagString(value)); }
    public void setInt(String key, int value) { map.put(key, new NBTTagInt(value)); }
    public boolean hasKey(String key) { return map.containsKey(key); }
    public void remove(String key) { map.remove(key); }
    public boolean isEmpty() { return map.isEmpty(); }

    public String getString(String key) {
        NBTBase b = map.get(key);
        return b instanceof NBTTagString ? ((NBTTagString) b).c_() : "";
    }

    public int getInt(String key) {
        NBTBase b = map.get(key);
        // Only an NBTTagInt is read here, and any other numeric tag gives 0. Minecraft's getInt
        // reads any numeric tag stored under the key.
        return b instanceof NBTTagInt ? ((NBTTagInt) b).e() : 0;
    }

    @Override public NBTTagCompound clone() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : map.entrySet()) copy.map.put(e.getKey(), e.getValue().clone());
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof NBTTagCompound && ((NBTTagCompound) o).map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
    @Override public String toString() { return map.toString(); }
}
