// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world.scores;

import java.util.*;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();
    private ChatFormatting color;

    PlayerTeam(String name) { this.name = name; }

    public String getName() { return name; }

    /** Live: changes as entries join and leave. */
    public Collection<String> getPlayers() { return players; }

    public void setColor(ChatFormatting color) { this.color = color; }

    /** Null until set. */
    public ChatFormatting getColor() { return color; }

    public void setSeeFriendlyInvisibles(boolean value) { }
}
