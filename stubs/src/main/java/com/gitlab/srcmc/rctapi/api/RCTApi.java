// Stand-in for the RCT API (com.gitlab.srcmc.rctapi): plain working version of what the mod calls.
package com.gitlab.srcmc.rctapi.api;

import com.gitlab.srcmc.rctapi.api.battle.BattleManager;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.jetbrains.annotations.Nullable;

/** One API instance per mod id. */
public final class RCTApi {
    private static final Map<String, RCTApi> INSTANCES = new ConcurrentHashMap<>();
    private final String id;
    private final BattleManager battleManager = new BattleManager();

    private RCTApi(String id) {
        this.id = id;
    }

    public static RCTApi initInstance(String id) {
        return INSTANCES.computeIfAbsent(id, RCTApi::new);
    }

    /** Null until initInstance(id) ran. */
    public static @Nullable RCTApi getInstance(String id) {
        return INSTANCES.get(id);
    }

    public BattleManager getBattleManager() {
        return battleManager;
    }
}
