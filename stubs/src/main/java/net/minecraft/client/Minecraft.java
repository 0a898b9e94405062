// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client. Its thread is the one that created it: execute() from that thread runs the task at once
 * (as Minecraft's event loop does outside a task), from any other thread (or inside a task) it is queued
 * until runTasks()/tick().
 */
public class Minecraft implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger(Minecraft.class);
    public static final String BUILT_IN_PACK_ID = "vanilla";
    private static Minecraft instance;

    public final Font font = new Font();
    public File gameDirectory = new File(System.getProperty("user.dir"));
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;

    private final Thread clientThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int runningTasks;
    private final Window window = new Window();
    private final PackRepository resourcePackRepository;
    private final TextureManager textureManager;
    private final SoundManager soundManager;
    private final SkinManager skinManager = new SkinManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(font);
    private final ClientPacketListener connection = new ClientPacketListener();

    protected Minecraft() {
        PackLocationInfo builtIn = new PackLocationInfo(BUILT_IN_PACK_ID, Component.literal("Default"), PackSource.BUILT_IN, Optional.empty());
        Pack vanilla = new Pack(builtIn, VanillaPackResources::new, new Pack.Metadata(Component.literal("Built-in resources"), 34),
                new PackSelectionConfig(true, Pack.Position.BOTTOM, true));
        resourcePackRepository = new PackRepository(onLoad -> onLoad.accept(vanilla));
        resourcePackRepository.reload();
        textureManager = new TextureManager(resourcePackRepository);
        soundManager = new SoundManager(resourcePackRepository);
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public void setScreen(Screen newScreen) {
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) {
            newScreen.added();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public boolean isSameThread() {
        return Thread.currentThread() == clientThread;
    }

    @Override
    public void execute(Runnable task) {
        if (isSameThread() && runningTasks == 0) task.run();
        else tasks.add(task);
    }

    /** Host-facing: run the queued tasks (and those they queue) on this thread. */
    public void runTasks() {
        runningTasks++;
        try {
            Runnable task;
            while ((task = tasks.poll()) != null) {
                try {
                    task.run();
                } catch (Exception e) {
                    LOGGER.error("Error executing task on Client", e);
                }
            }
        } finally {
            runningTasks--;
        }
    }

    /** One client tick: the queued tasks, then the open screen's tick. */
    public void tick() {
        runTasks();
        if (screen != null) screen.tick();
    }

    /** Host-facing: draw the open screen (GUI size) as it looks with the mouse at (mouseX, mouseY). */
    public BufferedImage renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(this);
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0xFF000000);
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics.getImage();
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : connection;
    }

    /** Host-facing: the connection's tab list even before the local player is set. */
    public ClientPacketListener getConnectionForHost() {
        return connection;
    }

    public Window getWindow() {
        return window;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    /** Re-finds the packs and forgets what was read from them; done at once, so the future is already complete. */
    /** Reads the packs now; the returned reload completes when the client next runs its tasks, as a reload ends frames later. */
    public CompletableFuture<Void> reloadResourcePacks() {
        resourcePackRepository.reload();
        soundManager.reload();
        entityRenderDispatcher.onResourceManagerReload();
        CompletableFuture<Void> done = new CompletableFuture<>();
        tasks.add(() -> done.complete(null));
        return done;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
