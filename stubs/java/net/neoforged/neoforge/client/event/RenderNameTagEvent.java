// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

public class RenderNameTagEvent extends Event {
    /** Host-side: the name tags the host showed (events that ended with canRender TRUE). */
    public static final List<Shown> SHOWN = new ArrayList<>();

    public record Shown(Entity entity, Component content) { }

    private final Entity entity;
    private Component content;
    private TriState canRender = TriState.DEFAULT;

    /** Host-side: fired on the game bus for each entity whose name tag could be drawn. */
    public RenderNameTagEvent(Entity entity, Component content) {
        this.entity = entity;
        this.content = content;
    }

    public Entity getEntity() { return entity; }

    public Component getContent() { return content; }

    public void setContent(Component content) { this.content = content; }

    public TriState canRender() { return canRender; }

    public void setCanRender(TriState canRender) { this.canRender = canRender; }
}
