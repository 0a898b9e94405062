/*
 * Wires every payload type to its handler on the server or the client. Server handlers for the
 * owner's screens resolve the clone through ownedClone, which logs and returns null unless the
 * sender owns it. They then change the clone, open its rewards menu, or reply with a packet:
 * RequestTeamPacket gets a TeamInfoPacket, RequestFullTeamPacket a FullTeamDataPacket, and skin
 * changes send a SyncSkinPacket to players tracking the clone. Only DialogueChoicePacket skips the
 * ownership check. Client handlers pass payload fields straight to client-side managers and
 * screens.
 */
package com.ralvivel.secretbasetrainer.neoforge.network;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvivel.secretbasetrainer.Constants;
import com.ralvivel.secretbasetrainer.client.audio.BattleMusicManager;
import com.ralvivel.secretbasetrainer.client.screen.CloneDialogueScreen;
import com.ralvivel.secretbasetrainer.client.screen.FullTeamDataHandler;
import com.ralvivel.secretbasetrainer.client.screen.TeamViewHandler;
import com.ralvivel.secretbasetrainer.client.skin.CloneSkinManager;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.menu.CloneRewardsMenu;
import com.ralvivel.secretbasetrainer.network.BattleConfigPacket;
import com.ralvivel.secretbasetrainer.network.BattleMusicPacket;
import com.ralvivel.secretbasetrainer.network.DialogueChoicePacket;
import com.ralvivel.secretbasetrainer.network.DialogueConfigPacket;
import com.ralvivel.secretbasetrainer.network.FullTeamDataPacket;
import com.ralvivel.secretbasetrainer.network.LoadTeamPacket;
import com.ralvivel.secretbasetrainer.network.OpenDialoguePacket;
import com.ralvivel.secretbasetrainer.network.OpenRewardsPacket;
import com.ralvivel.secretbasetrainer.network.OwnerBattlePacket;
import com.ralvivel.secretbasetrainer.network.RemoveClonePacket;
import com.ralvivel.secretbasetrainer.network.RequestFullTeamPacket;
import com.ralvivel.secretbasetrainer.network.RequestTeamPacket;
import com.ralvivel.secretbasetrainer.network.StopBattleMusicPacket;
import com.ralvivel.secretbasetrainer.network.SyncSkinPacket;
import com.ralvivel.secretbasetrainer.network.TeamInfoPacket;
import com.ralvivel.secretbasetrainer.network.TestDialoguePacket;
import com.ralvivel.secretbasetrainer.network.UpdateSkinPacket;
import com.ralvivel.secretbasetrainer.network.UploadSkinPacket;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;
import com.ralvivel.secretbasetrainer.skin.ServerSkinManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registers every payload with its handler. Client handlers reach client-only classes inside
 * lambda bodies only, so a dedicated server never loads them.
 */
public final class NeoForgeNetworkHandler {
    private NeoForgeNetworkHandler() {
    }

    public static void registerPackets() {
        // Delegated to handleBattleConfig, which applies the fields in a fixed order.
        NetworkHelper.registerServerReceiver(BattleConfigPacket.TYPE, BattleConfigPacket.STREAM_CODEC,
            context -> handleBattleConfig(context.player(), context.payload()));
        NetworkHelper.registerServerReceiver(OwnerBattlePacket.TYPE, OwnerBattlePacket.STREAM_CODEC, context -> {
            BattleCloneEntity clone = ownedClone(context.player(), context.payload().entityId());
            // The owner battles their own clone with its stored format and the same checks as a click.
            if (clone != null && !clone.isConfigured()) {
                context.player().sendSystemMessage(Component.literal("This Battle Clone hasn't been configured yet!"));
            } else if (clone != null) {
                // The format comes from the clone's stored settings; the only field this handler
                // reads from the packet is the entity id.
                clone.startBattle(context.player(), clone.getBattleFormat());
            }
        });
        NetworkHelper.registerServerReceiver(RemoveClonePacket.TYPE, RemoveClonePacket.STREAM_CODEC, context -> {
            BattleCloneEntity clone = ownedClone(context.player(), context.payload().entityId());
            if (clone != null) {
                Constants.LOGGER.info("[BATTLE_CLONE] {} removed their clone {}", context.player().getName().getString(), clone.getId());
                // Discarding removes the clone, which also ends an open CloneRewardsMenu over it,
                // since its stillValid checks isRemoved.
                clone.discard();
            }
        });
        NetworkHelper.registerServerReceiver(UpdateSkinPacket.TYPE, UpdateSkinPacket.STREAM_CODEC, context -> {
            UpdateSkinPacket p = context.payload();
            BattleCloneEntity clone = ownedClone(context.player(), p.entityId());
            if (clone != null) {
                // The name is stored even when getSkinBytes returns null. In that case pushSkin
                // sends nothing, so no tracking player is told of the change now.
                clone.setSelectedSkin(p.skinName());
                pushSkin(clone, p.skinName(), ServerSkinManager.getSkinBytes(p.skinName()));
            }
        });
        NetworkHelper.registerServerReceiver(UploadSkinPacket.TYPE, UploadSkinPacket.STREAM_CODEC, context -> {
            UploadSkinPacket p = context.payload();
            BattleCloneEntity clone = ownedClone(context.player(), p.entityId());
            // With && evaluated left to right, ownership is checked before storeSkin runs, so a
            // non-owner's upload is never stored. When storeSkin returns false, nothing is pushed.
            if (clone != null && ServerSkinManager.storeSkin(p.skinName(), p.skinData())) {
                pushSkin(clone, p.skinName(), p.skinData());
            }
        });
        NetworkHelper.registerServerReceiver(OpenRewardsPacket.TYPE, OpenRewardsPacket.STREAM_CODEC, context -> {
            BattleCloneEntity clone = ownedClone(context.player(), context.payload().entityId());
            if (clone != null) {
                // The menu wraps the live clone, so reward edits land in its inventory in place.
                context.player().openMenu(new SimpleMenuProvider((id, inventory, player) -> new CloneRewardsMenu(id, inventory, clone),
                    Component.translatable("gui.cobblemon-secret-base-trainer.rewards.title")));
            }
        });
        NetworkHelper.registerServerReceiver(RequestTeamPacket.TYPE, RequestTeamPacket.STREAM_CODEC, context -> {
            BattleCloneEntity clone = ownedClone(context.player(), context.payload().entityId());
            if (clone != null) {
                // One summary per cloned Pokémon, in team order.
                List<TeamInfoPacket.PokemonSummary> team = clone.getClonedTeam().stream().map(NeoForgeNetworkHandler::summary).toList();
                NetworkHelper.sendToClient(context.player(), new TeamInfoPacket(clone.getId(), team));
            }
        });
        NetworkHelper.registerServerReceiver(RequestFullTeamPacket.TYPE, RequestFullTeamPacket.STREAM_CODEC, context -> {
            BattleCloneEntity clone = ownedClone(context.player(), context.payload().entityId());
            if (clone != null) {
                List<String> json = clone.getClonedTeam().stream()
                    .map(pokemon -> pokemon.saveToJSON(clone.level().registryAccess(), new JsonObject()).toString()).toList();
                NetworkHelper.sendToClient(context.player(), new FullTeamDataPacket(clone.getId(), json));
            }
        });
        NetworkHelper.registerServerReceiver(LoadTeamPacket.TYPE, LoadTeamPacket.STREAM_CODEC,
            context -> handleLoadTeam(context.player(), context.payload()));
        NetworkHelper.registerClientReceiver(TeamInfoPacket.TYPE, TeamInfoPacket.STREAM_CODEC,
            context -> TeamViewHandler.handleTeamInfo(context.payload().entityId(), context.payload().team()));
        NetworkHelper.registerClientReceiver(FullTeamDataPacket.TYPE, FullTeamDataPacket.STREAM_CODEC,
            context -> FullTeamDataHandler.handleFullTeamData(context.payload().entityId(), context.payload().pokemonJson()));
        NetworkHelper.registerClientReceiver(SyncSkinPacket.TYPE, SyncSkinPacket.STREAM_CODEC,
            context -> CloneSkinManager.receiveSkin(context.payload().skinName(), context.payload().skinData()));
        NetworkHelper.registerClientReceiver(BattleMusicPacket.TYPE, BattleMusicPacket.STREAM_CODEC, context -> {
            BattleMusicPacket packet = context.payload();
            BattleMusicManager.receiveMusicFromServer(packet.battleId(), packet.fileName(), packet.fileData());
        });
        NetworkHelper.registerClientReceiver(StopBattleMusicPacket.TYPE, StopBattleMusicPacket.STREAM_CODEC,
            context -> BattleMusicManager.unregisterBattleMusic(context.payload().battleId()));

        NetworkHelper.registerServerReceiver(DialogueConfigPacket.TYPE, DialogueConfigPacket.STREAM_CODEC, context -> {
            BattleCloneEntity clone = ownedClone(context.player(), context.payload().entityId());
            if (clone != null) {
                // The whole payload goes to the dialogue, together with the sender.
                clone.getDialogue().configure(context.player(), context.payload());
            }
        });
        NetworkHelper.registerServerReceiver(TestDialoguePacket.TYPE, TestDialoguePacket.STREAM_CODEC, context -> {
            BattleCloneEntity clone = ownedClone(context.player(), context.payload().entityId());
            if (clone != null) {
                clone.getDialogue().test(context.player(), context.payload().lineOfSight());
            }
        });
        // Any player may answer; the clone's runtime accepts only the answer to their own open line.
        NetworkHelper.registerServerReceiver(DialogueChoicePacket.TYPE, DialogueChoicePacket.STREAM_CODEC, context -> {
            DialogueChoicePacket packet = context.payload();
            // This is a plain lookup rather than ownedClone, so non-owners pass and no warning is
            // logged. Only the entity type in the sender's level is checked.
            if (context.player().level().getEntity(packet.entityId()) instanceof BattleCloneEntity clone) {
                clone.getDialogue().answer(context.player(), packet.interactionTriggered(), packet.stepIndex(), packet.optionIndex());
            }
        });
        NetworkHelper.registerClientReceiver(OpenDialoguePacket.TYPE, OpenDialoguePacket.STREAM_CODEC,
            context -> CloneDialogueScreen.open(context.payload()));
    }

    /**
     * The clone with that id in the sender's level if the sender owns it, else null: every sender
     * is an owner's screen.
     */
    private static BattleCloneEntity ownedClone(ServerPlayer player, int entityId) {
        // The lookup runs in the sender's own level. A missing id, a different entity type or a
        // clone in another level fails the instanceof, and a null owner UUID fails equals.
        if (player.level().getEntity(entityId) instanceof BattleCloneEntity clone && player.getUUID().equals(clone.getOwnerUUID())) {
            return clone;
        }
        // Every failure case lands here, including an id that names no entity at all.
        Constants.LOGGER.warn("[BATTLE_CLONE] {} is not the owner of a clone with id {}", player.getName().getString(), entityId);
        return null;
    }

    /** Players already tracking the clone had their StartTracking sync; they get the skin now. */
    private static void pushSkin(BattleCloneEntity clone, String skinName, byte[] skinData) {
        // Null bytes send nothing, so a skin name without data reaches no client.
        if (skinData != null) {
            PacketDistributor.sendToPlayersTrackingEntity(clone, new SyncSkinPacket(clone.getId(), skinName, skinData));
        }
    }

    /** Absent parts are "". */
    private static TeamInfoPacket.PokemonSummary summary(Pokemon pokemon) {
        // The code treats a null secondary type as absent.
        ElementalType secondary = pokemon.getSecondaryType();
        // Fields in order: species, nickname, level, primary type, secondary type, held item's
        // hover name, ability.
        return new TeamInfoPacket.PokemonSummary(pokemon.getSpecies().getName(),
            pokemon.getNickname() != null ? pokemon.getNickname().getString() : "", pokemon.getLevel(),
            pokemon.getPrimaryType().getName(), secondary != null ? secondary.getName() : "",
            pokemon.heldItem().isEmpty() ? "" : pokemon.heldItem().getHoverName().getString(), pokemon.getAbility().getName());
    }

    /** An empty list, or one with an entry that does not parse, leaves the team as it was. */
    private static void handleLoadTeam(ServerPlayer player, LoadTeamPacket p) {
        BattleCloneEntity clone = ownedClone(player, p.entityId());
        // An empty list returns before the team is touched.
        if (clone == null || p.pokemonJson().isEmpty()) {
            return;
        }
        List<Pokemon> team = new ArrayList<>();
        try {
            // At most the first six strings are read. With eight, the last two are ignored even if
            // they are malformed.
            for (String json : p.pokemonJson().subList(0, Math.min(6, p.pokemonJson().size()))) {
                // parseString throws on bad JSON and getAsJsonObject throws when the value is not
                // an object; both are RuntimeExceptions caught below.
                team.add(Pokemon.Companion.loadFromJSON(clone.level().registryAccess(), JsonParser.parseString(json).getAsJsonObject()));
            }
        } catch (RuntimeException e) {
            Constants.LOGGER.warn("[BATTLE_CLONE] Team not loaded: {}", e.getMessage());
            // Returning before replaceTeam means a failure at the fourth entry discards the three
            // already parsed.
            return;
        }
        // Only reached when every read entry parsed.
        clone.replaceTeam(team);
    }

    private static void handleBattleConfig(ServerPlayer player, BattleConfigPacket p) {
        BattleCloneEntity clone = ownedClone(player, p.entityId());
        if (clone == null) {
            return;
        }
        // Arguments go into configure by position, so their order must match its parameter order.
        clone.configure(p.battleFormat(), p.levelLimitEnabled(), p.noBagItems(), p.noHeldItems(), p.monotype(), p.noLegendary(),
            p.battleFormatCustom(), p.levelLimit(), p.aiDifficulty(), p.teamSizeEnabled(), p.teamSizeLimit(),
            p.requireRewards(), p.customName(), p.selectedSkin());
        // These setters run after configure, so their values are applied after whatever configure
        // sets.
        clone.setBattleCooldownMinutes(p.battleCooldownMinutes());
        clone.setForcedBattleLevel(p.forcedBattleLevel());
        clone.setNoTera(p.noTera());
        clone.setNoDynamax(p.noDynamax());
        clone.setBattleMusic(p.battleMusic());
        // As on the screen, only permission level 2 may change it; otherwise the stored value stays.
        if (player.hasPermissions(2)) {
            // Without the permission, the packet's value is dropped with nothing logged or sent
            // back.
            clone.setInfiniteRewards(p.infiniteRewards());
        }
    }
}
