// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): plain working version of what the mod calls.
package com.mojang.blaze3d.vertex;

/** A sink for model geometry; the stand-in draws no vertices, so this is only a marker handed back by buffers. */
public interface VertexConsumer {
}
