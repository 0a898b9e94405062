// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, buf -> {}); }

    /** Opens the menu on the server and tells the host's menuListener (which opens the client side with the extra data). */
    @Override public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        // A null menu just gives an empty result here; Minecraft also shows a message to a
        // spectator in that case.
        if (menu == null) return OptionalInt.empty();
        // The menu is stored without the slot syncing that Minecraft's initMenu sets up, and no
        // open-screen packet is sent.
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraData.accept(buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        if (menuListener != null) menuListener.menuOpened(this, menu, provider.getDisplayName(), bytes);
        return OptionalInt.of(containerCounter);
    }

    /** Host: told when a menu opens on the server. */
    public static MenuListener menuListener;

    public interface MenuListener {
        void menuOpened(ServerPlayer player, AbstractContainerMenu menu, net.minecraft.network.chat.Component title, byte[] extraData);
    }
}
