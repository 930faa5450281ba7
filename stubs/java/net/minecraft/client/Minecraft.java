// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

/**
 * Made on first request, with a fixed 640 by 360 GUI-scaled window, where the real window follows
 * its actual size.
 */
public class Minecraft {
    private static final int ATLAS_CELLS = 64;
    private static final ResourceLocation MISSING_SPRITE = ResourceLocation.withDefaultNamespace("missingno");
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private ClientPacketListener connection;
    private final Window window = new Window(640, 360);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Map<ResourceLocation, Map<ResourceLocation, TextureAtlasSprite>> atlases = new HashMap<>();

    private Minecraft() { }

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Host-side: joins the client to a world (player, level, connection and game mode). */
    public static void setUp(LocalPlayer player, ClientLevel level) {
        Minecraft mc = getInstance();
        mc.setScreen(null);
        mc.player = player;
        mc.level = level;
        mc.gameMode = new MultiPlayerGameMode();
        mc.connection = new ClientPacketListener();
    }

    public ClientPacketListener getConnection() { return connection; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) old.removed();
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Sprites are placed in 16px cells of the atlas in the order they are first asked for. */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        Map<ResourceLocation, TextureAtlasSprite> sprites = atlases.computeIfAbsent(atlas, a -> new LinkedHashMap<>());
        return name -> {
            String file = "assets/" + name.getNamespace() + "/textures/" + name.getPath() + ".png";
            ResourceLocation key = Minecraft.class.getClassLoader().getResource(file) != null ? name : MISSING_SPRITE;
            return sprites.computeIfAbsent(key, k -> {
                int cell = sprites.size();
                // Cells fill rows of 64 in first-asked order, so cell 65 gets u0 = 1/64 and v0 =
                // 1/64; the real atlas places sprites by their own sizes.
                float u0 = (cell % ATLAS_CELLS) / (float) ATLAS_CELLS, v0 = (cell / ATLAS_CELLS) / (float) ATLAS_CELLS;
                return new TextureAtlasSprite(u0, u0 + 1f / ATLAS_CELLS, v0, v0 + 1f / ATLAS_CELLS);
            });
        };
    }
}
