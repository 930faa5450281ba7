// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
    }

    public String getName() { return name; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Host-side: the player presses and releases the key once. */
    public void press() {
        clickCount++;
    }
}
