// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.nbt;

import java.util.*;

/**
 * Values are kept as Byte (booleans too), Integer, String, long[] or CompoundTag; their
 * class gives the tag type. Number getters read any numeric value, missing keys read as 0/""/empty.
 */
public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new HashMap<>();

    public boolean contains(String key) { return tags.containsKey(key); }

    /**
     * No stored value matches the any-numeric type 99, which Minecraft's contains accepts for
     * every number tag.
     */
    public boolean contains(String key, int type) {
        Object v = tags.get(key);
        return v != null && typeOf(v) == type;
    }

    private static int typeOf(Object v) {
        if (v instanceof Byte) return TAG_BYTE;
        if (v instanceof Integer) return TAG_INT;
        if (v instanceof String) return TAG_STRING;
        if (v instanceof long[]) return TAG_LONG_ARRAY;
        return TAG_COMPOUND;
    }

    public int getInt(String key) { return tags.get(key) instanceof Number n ? n.intValue() : 0; }

    public long getLong(String key) { return tags.get(key) instanceof Number n ? n.longValue() : 0L; }

    public boolean getBoolean(String key) { return tags.get(key) instanceof Number n && n.byteValue() != 0; }

    public String getString(String key) { return tags.get(key) instanceof String s ? s : ""; }

    public long[] getLongArray(String key) { return tags.get(key) instanceof long[] a ? a : new long[0]; }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public void putInt(String key, int value) { tags.put(key, value); }

    public void putBoolean(String key, boolean value) { tags.put(key, (byte) (value ? 1 : 0)); }

    public void putString(String key, String value) { tags.put(key, value); }

    public void putLongArray(String key, long[] value) { tags.put(key, value); }

    /**
     * Replacing a value set by putInt, putBoolean, putString or putLongArray returns null here,
     * where Minecraft returns the old tag.
     */
    public Tag put(String key, Tag value) {
        Object old = tags.put(key, value);
        return old instanceof Tag t ? t : null;
    }

    public void remove(String key) { tags.remove(key); }

    public boolean isEmpty() { return tags.isEmpty(); }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v instanceof long[] a ? a.clone() : v instanceof Tag t ? t.copy() : v));
        return copy;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof CompoundTag c) || !tags.keySet().equals(c.tags.keySet())) return false;
        for (Map.Entry<String, Object> e : tags.entrySet())
            if (!Objects.deepEquals(e.getValue(), c.tags.get(e.getKey()))) return false;
        return true;
    }

    @Override public int hashCode() {
        int h = 0;
        for (Map.Entry<String, Object> e : tags.entrySet())
            h += e.getKey().hashCode() ^ (e.getValue() instanceof long[] a ? Arrays.hashCode(a) : e.getValue().hashCode());
        return h;
    }
}
