// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.network.chat;

public interface Component {
    Style getStyle();

    /** The text, translated through Language with the arguments filled in. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent empty() { return literal(""); }
}
