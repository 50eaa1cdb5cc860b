// Stand-in for Minecraft's NBTTagString (1.12 server internals reached by reflection).
package net.minecraft.server.v1_12_R1;

public class NBTTagString extends NBTBase {
    private final String data;

    public NBTTagString(String data) {
        if (data == null) throw new IllegalArgumentException("Null string not allowed");
        this.data = data;
    }

    public String c_() { return data; }
    @Override public NBTBase clone() { return new NBTTagString(data); }
    @Override public boolean equals(Object o) { return o instanceof NBTTagString && ((NBTTagString) o).data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
    /**
     * Only quotes are escaped here, while Minecraft escapes backslashes as well.
     */
    @Override public String toString() { return "\"" + data.replace("\"", "\\\"") + "\""; }
}
