// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The model layers known to the client, each a flat list of part names under the root. */
public class EntityModelSet {
    private static final List<String> PLAYER_PARTS = List.of("head", "hat", "body", "right_arm", "left_arm", "right_leg",
            "left_leg", "ear", "cloak", "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket");
    private final Map<ModelLayerLocation, List<String>> layers = new HashMap<>();

    public EntityModelSet() {
        layers.put(ModelLayers.PLAYER, PLAYER_PARTS);
        layers.put(ModelLayers.PLAYER_SLIM, PLAYER_PARTS);
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        List<String> parts = layers.get(location);
        if (parts == null) throw new IllegalArgumentException("No model for layer " + location);
        Map<String, ModelPart> children = new HashMap<>();
        for (String name : parts) children.put(name, new ModelPart(Map.of()));
        return new ModelPart(children);
    }
}
