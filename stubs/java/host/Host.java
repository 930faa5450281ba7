// Stand-in for the host (NeoForge) API, not the real API.
package host;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.registries.RegisterEvent;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * The host stand-in's loader: boots one mod, then ties one client (LocalPlayer, ClientLevel,
 * Minecraft) to one server (ServerLevel, ServerPlayer) in this JVM. Everything runs on the
 * calling thread; menu contents and data reach the client through sync().
 */
public final class Host {
    private static Host instance;

    public IEventBus modBus;
    public ModContainer container;
    public ServerLevel serverLevel;
    public ClientLevel clientLevel;
    public ServerPlayer serverPlayer;
    public LocalPlayer clientPlayer;

    private Class<?> modClass;
    private final Map<PacketFlow, Map<ResourceLocation, Route<?>>> routes = new EnumMap<>(PacketFlow.class);

    private record Route<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) { }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    private Host() { }

    public static Host get() { return instance; }

    /** Loads the mod once per JVM; a later call for the same mod only starts a new world. */
    public static synchronized Host boot(Class<?> modClass) {
        if (instance != null) {
            if (instance.modClass != modClass) throw new IllegalStateException("The host already runs " + instance.modClass.getName());
            instance.newWorld();
            return instance;
        }
        Bootstrap.bootStrap();
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass.getName() + " has no @Mod annotation");
        Host host = new Host();
        instance = host;
        host.modClass = modClass;
        host.modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        host.container = new ModContainer();
        ModList.get().setLoaded(mod.value(), true);
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(host.modBus, host.container);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
        List<Registry<?>> registries = List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.FLUID, BuiltInRegistries.ITEM,
                BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.MOB_EFFECT, BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.MENU);
        for (Registry<?> registry : registries) host.modBus.post(new RegisterEvent(registry.key(), registry));
        for (Registry<?> registry : registries) ((MappedRegistry<?>) registry).freeze();
        for (IConfigSpec spec : host.container.registeredConfigs())
            if (spec instanceof ModConfigSpec modSpec) modSpec.load();
        host.modBus.post(new RegisterCapabilitiesEvent());
        host.modBus.post(new RegisterPayloadHandlersEvent());
        if (FMLEnvironment.dist.isClient()) {
            host.modBus.post(new RegisterMenuScreensEvent());
            host.modBus.post(new RegisterKeyMappingsEvent());
        }
        loadLanguage("assets/minecraft/lang/en_us.json");
        loadLanguage("assets/" + mod.value() + "/lang/en_us.json");
        host.newWorld();
        return host;
    }

    private static void loadLanguage(String path) {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) Language.loadJson(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A fresh server world with the player at (0.5, 64, 0.5), and the client joined to it. */
    public void newWorld() {
        serverLevel = new ServerLevel();
        clientLevel = new ClientLevel(serverLevel);
        serverPlayer = new ServerPlayer(serverLevel);
        serverPlayer.setPos(0.5, 64, 0.5);
        serverLevel.addFreshEntity(serverPlayer);
        clientPlayer = new LocalPlayer(clientLevel);
        clientPlayer.setPos(0.5, 64, 0.5);
        Minecraft.setUp(clientPlayer, clientLevel);
    }

    /** A right-click with the item in the hand: first the client's use, then the server's, then sync. */
    public void useItem(InteractionHand hand) {
        serverPlayer.setShiftKeyDown(clientPlayer.isShiftKeyDown());
        use(clientLevel, clientPlayer, hand);
        use(serverLevel, serverPlayer, hand);
        sync();
    }

    private static void use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) return;
        InteractionResultHolder<ItemStack> result = stack.getItem().use(level, player, hand);
        if (result.getObject() != stack) player.setItemInHand(hand, result.getObject());
    }

    /**
     * Server to client: the player's inventory and worn Curios items, and for the open menu (same
     * id on both sides) its slots, its data slots (sent as 16-bit values, as the game does) and the
     * carried stack.
     */
    public void sync() {
        Inventory from = serverPlayer.getInventory(), to = clientPlayer.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) to.setItem(i, from.getItem(i).copy());
        CuriosApi.copyWorn(serverPlayer, clientPlayer);
        AbstractContainerMenu server = serverPlayer.containerMenu, client = clientPlayer.containerMenu;
        if (server == null || client == null || server.containerId != client.containerId) return;
        for (int i = 0; i < server.slots.size(); i++) client.slots.get(i).set(server.slots.get(i).getItem().copy());
        for (int i = 0; i < server.dataCount(); i++) client.setDataValue(i, (short) server.getDataValue(i));
        client.setCarried(server.getCarried().copy());
    }

    /** Called by ServerPlayer.openMenu: the client builds its menu from the buffer and opens the screen. */
    public void openClientMenu(AbstractContainerMenu serverMenu, Component title, byte[] extraData) {
        AbstractContainerMenu old = clientPlayer.containerMenu;
        if (old != null) {
            clientPlayer.containerMenu = null;
            old.removed(clientPlayer);
        }
        MenuType<?> type = serverMenu.getType();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new FriendlyByteBuf(extraData));
        clientPlayer.containerMenu = type.create(serverMenu.containerId, clientPlayer.getInventory(), buf);
        MenuScreens.create(type, Minecraft.getInstance(), serverMenu.containerId, title);
        sync();
    }

    public void toServer(Packet packet) {
        if (!(packet instanceof ServerboundContainerButtonClickPacket click))
            throw new IllegalArgumentException("The host does not handle " + packet.getClass().getSimpleName());
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu != null && menu.containerId == click.containerId() && menu.stillValid(serverPlayer))
            menu.clickMenuButton(serverPlayer, click.buttonId());
        sync();
    }

    public void toServer(CustomPacketPayload payload) {
        deliver(payload, PacketFlow.SERVERBOUND, serverPlayer);
        sync();
    }

    public void toClient(CustomPacketPayload payload) {
        deliver(payload, PacketFlow.CLIENTBOUND, clientPlayer);
    }

    /** Called by PayloadRegistrar: one handler per payload id and direction. */
    public <T extends CustomPacketPayload> void registerPayload(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, PacketFlow flow) {
        if (routes.computeIfAbsent(flow, f -> new HashMap<>()).putIfAbsent(type.id(), new Route<>(codec, handler)) != null)
            throw new IllegalStateException("Payload " + type.id() + " is already registered for " + flow);
    }

    // Encodes the payload with its codec, decodes the bytes and hands the copy to the receiver's handler.
    @SuppressWarnings("unchecked")
    private <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, PacketFlow flow, Player receiver) {
        Route<T> route = (Route<T>) routes.getOrDefault(flow, Map.of()).get(payload.type().id());
        if (route == null)
            throw new IllegalStateException("No " + (flow == PacketFlow.SERVERBOUND ? "server" : "client")
                    + "-side handler registered for payload " + payload.type().id());
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(new FriendlyByteBuf());
        route.codec().encode(out, (T) payload);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(new FriendlyByteBuf(out.toByteArray()));
        T decoded = route.codec().decode(in);
        if (in.readableBytes() > 0)
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + in.readableBytes() + " bytes unread");
        route.handler().handle(decoded, new Context(receiver));
    }

    /** A click in the server menu (the client screen's clicks arrive here through the game mode), then sync. */
    public void clickSlot(int slotId, int button, ClickType type) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu == null || slotId >= menu.slots.size()) return;
        if (menu.stillValid(serverPlayer)) menu.clicked(slotId, button, type, serverPlayer);
        sync();
    }

    /** Closes the client menu and screen and the server menu (whose removed() runs), then sync. */
    public void closeMenu() {
        AbstractContainerMenu client = clientPlayer.containerMenu;
        if (client != null) {
            clientPlayer.containerMenu = null;
            client.removed(clientPlayer);
        }
        if (Minecraft.getInstance().screen != null) Minecraft.getInstance().setScreen(null);
        if (serverPlayer.containerMenu != null) serverPlayer.closeContainer();
        sync();
    }

    /** One game tick: the client tick event, item cooldowns, the server's menu validity check, sync. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        clientPlayer.getCooldowns().tick();
        serverPlayer.getCooldowns().tick();
        if (serverPlayer.containerMenu != null && !serverPlayer.containerMenu.stillValid(serverPlayer)) serverPlayer.closeContainer();
        sync();
    }

    /** Paints the open screen (mouse outside the window) onto a new image; blank if none is open. */
    public BufferedImage renderScreen(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) {
            GuiGraphics gui = new GuiGraphics(mc, image);
            mc.screen.render(gui, -1, -1, 0f);
            gui.flush();
        }
        return image;
    }

    /**
     * One level frame: clears what the last frame drew, fires the AFTER_TRANSLUCENT_BLOCKS stage,
     * then a name tag event per entity of the client level (not the player's own); tags that end
     * with canRender TRUE go to RenderNameTagEvent.SHOWN.
     */
    public void renderLevel() {
        Minecraft mc = Minecraft.getInstance();
        LevelRenderer.drawnBoxes.clear();
        RenderNameTagEvent.SHOWN.clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), mc.gameRenderer.getMainCamera()));
        for (Entity entity : List.copyOf(clientLevel.entities())) {
            if (entity == serverPlayer) continue;
            RenderNameTagEvent event = NeoForge.EVENT_BUS.post(new RenderNameTagEvent(entity, entity.getDisplayName()));
            if (event.canRender().isTrue()) RenderNameTagEvent.SHOWN.add(new RenderNameTagEvent.Shown(entity, event.getContent()));
        }
    }
}
