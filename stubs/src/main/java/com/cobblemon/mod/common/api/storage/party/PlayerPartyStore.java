// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.storage.party;

import java.util.UUID;

public class PlayerPartyStore extends PartyStore {
    public PlayerPartyStore(UUID playerUuid) {
        super(playerUuid);
    }
}
