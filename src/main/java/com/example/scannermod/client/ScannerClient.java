/*
 * Handles the client side of the mod. ScannerMod's constructor calls init, which adds screen and
 * key registration to the mod bus and three handlers to the game bus. After each client tick,
 * queued presses of the two keys go to the server as ScanKeybindPacket. Each frame draws boxes
 * from ScanHighlight, and name tags are rewritten from MobScanHighlight, both filled by the packet
 * handlers.
 */
package com.example.scannermod.client;

import com.example.scannermod.ModMenuTypes;
import com.example.scannermod.network.ScanKeybindPacket;
import com.example.scannermod.screen.ScannerScreen;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client side of the mod: the screen, the key binds and the readers of the two highlight classes.
 */
@OnlyIn(Dist.CLIENT)
public class ScannerClient {

    /**
     * V by default; each press sends ScanKeybindPacket(false), a scan.
     */
    public static final KeyMapping SCAN_KEY =
            new KeyMapping("key.sonar.scan", InputConstants.KEY_V, "key.categories.sonar");
    /**
     * B by default; each press sends ScanKeybindPacket(true), which opens the scanner menu.
     */
    public static final KeyMapping OPEN_GUI_KEY =
            new KeyMapping("key.sonar.open_gui", InputConstants.KEY_B, "key.categories.sonar");

    public static void init(IEventBus modBus) {
        modBus.addListener(ScannerClient::registerScreens);
        modBus.addListener(ScannerClient::registerKeys);
        NeoForge.EVENT_BUS.addListener(ScannerClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(ScannerClient::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(ScannerClient::onRenderNameTag);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenuTypes.SCANNER_MENU.get(), ScannerScreen::new);
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(SCAN_KEY);
        event.register(OPEN_GUI_KEY);
    }

    /** Each press becomes one packet; the server finds the scanner in the hands or a Curios slot. */
    private static void onClientTick(ClientTickEvent.Post event) {
        // With no player there is no connection to send on, so the presses are left unconsumed
        // this tick.
        if (Minecraft.getInstance().player == null) return;
        while (SCAN_KEY.consumeClick()) PacketDistributor.sendToServer(new ScanKeybindPacket(false));
        while (OPEN_GUI_KEY.consumeClick()) PacketDistributor.sendToServer(new ScanKeybindPacket(true));
    }

    /** Draws a line box in its colour around each highlighted block, relative to the camera. */
    private static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage; keeping only this stage draws each box once per frame,
        // after translucent blocks such as water.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Vec3 cam = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        // A block at x 100 seen from a camera at x 98.5 gives a box from 1.5 to 2.5, one block
        // wide in camera space.
        ScanHighlight.get().forEach((pos, c) -> LevelRenderer.renderLineBox(pose, lines,
                new AABB(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z,
                        pos.getX() + 1 - cam.x, pos.getY() + 1 - cam.y, pos.getZ() + 1 - cam.z),
                c[0], c[1], c[2], 1.0f));
        // Flushes the line batch here, so the boxes are drawn in this stage and not at some later
        // batch end.
        buffers.endBatch(RenderType.lines());
    }

    /** Shows the scanned name over each mob of the last mob scan, even where tags are hidden. */
    private static void onRenderNameTag(RenderNameTagEvent event) {
        // Entities outside the last mob scan get null and keep their normal tag.
        String name = MobScanHighlight.get().get(event.getEntity().getUUID());
        if (name == null) return;
        event.setContent(Component.literal(name));
        // TRUE overrides the usual visibility rules, which is what shows the name where tags would
        // be hidden.
        event.setCanRender(TriState.TRUE);
    }
}
