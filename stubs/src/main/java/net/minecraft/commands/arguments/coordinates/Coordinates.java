// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/**
 * Only the position query of Minecraft's interface exists here.
 */
public interface Coordinates {
    Vec3 getPosition(CommandSourceStack source);
}
