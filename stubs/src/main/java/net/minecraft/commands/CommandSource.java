// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /**
     * Here NULL accepts everything; Minecraft's returns false.
     */
    CommandSource NULL = c -> {};

    void sendSystemMessage(Component message);

    default boolean acceptsSuccess() { return true; }
    default boolean acceptsFailure() { return true; }
    default boolean shouldInformAdmins() { return true; }
}
