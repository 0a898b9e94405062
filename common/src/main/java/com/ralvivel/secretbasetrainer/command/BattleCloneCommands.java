/*
 * Registers an operator-gated "bclone" command tree and implements its handlers. Some handlers act
 * on live BattleCloneEntity instances in the server's levels; others edit per-player defeat
 * records held in CloneLinkProgressSavedData. Every handler that takes a link id first passes it
 * through CloneLinkUtils.normalizeLinkId and rejects a blank result, and entity matching
 * normalizes each clone's stored id the same way, so both sides are compared in one form. Spawning
 * copies the full saved state of an existing clone with the same id, choosing the one nearest the
 * requested point, into a new entity at that point. Removal works either by id and block or over
 * every clone, and the progress subcommands grant, revoke, list, check or reset ids for one
 * resolved player profile.
 */
package com.ralvivel.secretbasetrainer.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.progression.CloneLinkProgressSavedData;
import com.ralvivel.secretbasetrainer.progression.CloneLinkUtils;
import com.ralvivel.secretbasetrainer.registry.ModContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2191;
import net.minecraft.class_2277;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_5575;
import net.minecraft.server.MinecraftServer;

public final class BattleCloneCommands {

    /**
     * The private constructor keeps this holder of static command handlers from being
     * instantiated.
     */
    private BattleCloneCommands() {
    }

    /**
     * The tree has a single requires predicate at the root, so that permission check covers every
     * subcommand. Each executes handler sits at the end of its argument chain, so a command only
     * runs once all its arguments are given. The int each handler returns becomes the command's
     * result, which the handlers use either as a success flag or as a count.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("bclone")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("cleanup")
                                .executes(context -> cleanupAll(context.getSource())))
                        .then(class_2170.method_9247("spawn")
                                .then(class_2170.method_9244("linkId", StringArgumentType.word())
                                        .then(class_2170.method_9244("pos", class_2277.method_9737())
                                                .executes(BattleCloneCommands::spawnClone))))
                        .then(class_2170.method_9247("remove")
                                .then(class_2170.method_9244("linkId", StringArgumentType.word())
                                        .then(class_2170.method_9244("pos", class_2277.method_9737())
                                                .executes(BattleCloneCommands::removeClone))))
                        .then(class_2170.method_9247("progress")
                                .then(class_2170.method_9247("grant")
                                        .then(class_2170.method_9244("player", class_2191.method_9329())
                                                .then(class_2170.method_9244("linkId", StringArgumentType.word())
                                                        .executes(context -> grantProgress(context)))))
                                .then(class_2170.method_9247("revoke")
                                        .then(class_2170.method_9244("player", class_2191.method_9329())
                                                .then(class_2170.method_9244("linkId", StringArgumentType.word())
                                                        .executes(context -> revokeProgress(context)))))
                                .then(class_2170.method_9247("list")
                                        .then(class_2170.method_9244("player", class_2191.method_9329())
                                                .executes(context -> listProgress(context))))
                                .then(class_2170.method_9247("check")
                                        .then(class_2170.method_9244("player", class_2191.method_9329())
                                                .then(class_2170.method_9244("linkId", StringArgumentType.word())
                                                        .executes(context -> checkProgress(context)))))
                                .then(class_2170.method_9247("reset")
                                        .then(class_2170.method_9244("player", class_2191.method_9329())
                                                .executes(context -> resetProgress(context)))))
        );
    }

    /**
     * Returns 1 when a copy was placed, and 0 for an invalid id, for no clone to copy from, or for
     * a failed spawn; each failure sends its own error message.
     */
    private static int spawnClone(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        // Normalizing before the blank check means input that normalizes to nothing is reported as
        // an invalid id rather than searched for.
        String requestedLinkId = CloneLinkUtils.normalizeLinkId(StringArgumentType.getString(context, "linkId"));
        if (requestedLinkId.isBlank()) {
            source.method_9213(class_2561.method_43471("command.cobblemon-secret-base-trainer.progress.invalid_link_id"));
            return 0;
        }

        class_243 spawnPos = class_2277.method_9736(context, "pos");
        class_3218 targetLevel = source.method_9225();
        // The search spans every level on the server, not just the one the command runs in, so a
        // clone found in one dimension can be copied into the source's current level.
        List<BattleCloneEntity> matchingClones = findClonesByLinkId(source.method_9211(), requestedLinkId);
        // With no clone to copy there is no state to build the new entity from; this check is also
        // what keeps pickBestSourceClone's get(0) from running on an empty list.
        if (matchingClones.isEmpty()) {
            source.method_9213(class_2561.method_43469("command.cobblemon-secret-base-trainer.spawn.not_found", requestedLinkId));
            return 0;
        }

        BattleCloneEntity sourceClone = pickBestSourceClone(matchingClones, targetLevel, spawnPos);
        // The tag starts as a full copy of the chosen clone's state. The next lines overwrite the
        // link id with the normalized form and set the random-walking anchor to the requested
        // point, replacing the anchor copied from the source clone.
        class_2487 cloneTag = sourceClone.createFullStateTag();
        cloneTag.method_10582("LinkId", requestedLinkId);
        cloneTag.method_10549("RandomWalkingAnchorX", spawnPos.field_1352);
        cloneTag.method_10549("RandomWalkingAnchorY", spawnPos.field_1351);
        cloneTag.method_10549("RandomWalkingAnchorZ", spawnPos.field_1350);

        BattleCloneEntity clonedEntity = new BattleCloneEntity(ModContent.BATTLE_CLONE_ENTITY.get(), targetLevel);
        // The state is loaded first, so the spawn coordinates and the source clone's method_36454
        // and method_36455 values passed afterwards take precedence over whatever the loaded tag
        // set.
        clonedEntity.method_5749(cloneTag);
        clonedEntity.method_5808(spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350, sourceClone.method_36454(), sourceClone.method_36455());

        // A false result from method_8649 is reported as a failure with result 0; otherwise the
        // coordinates are sent as feedback and 1 is returned.
        boolean spawned = targetLevel.method_8649(clonedEntity);
        if (!spawned) {
            source.method_9213(class_2561.method_43471("command.cobblemon-secret-base-trainer.spawn.failed"));
            return 0;
        }

        // The second argument is true here and on every other state-changing success, and false
        // for read-only or no-op outcomes such as grant_exists. Locale.ROOT keeps the decimal
        // separator a dot whatever the server locale, and each coordinate shows two decimals, so
        // 10.5 becomes "10.50".
        source.method_9226(
                () -> class_2561.method_43469(
                        "command.cobblemon-secret-base-trainer.spawn.success",
                        requestedLinkId,
                        String.format(Locale.ROOT, "%.2f", spawnPos.field_1352),
                        String.format(Locale.ROOT, "%.2f", spawnPos.field_1351),
                        String.format(Locale.ROOT, "%.2f", spawnPos.field_1350)
                ),
                true
        );
        return 1;
    }

    /**
     * Returns the number of clones removed, or 0 with an error message when the id is blank or
     * nothing matches.
     */
    private static int removeClone(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        String requestedLinkId = CloneLinkUtils.normalizeLinkId(StringArgumentType.getString(context, "linkId"));
        if (requestedLinkId.isBlank()) {
            source.method_9213(class_2561.method_43471("command.cobblemon-secret-base-trainer.progress.invalid_link_id"));
            return 0;
        }

        class_243 targetPos = class_2277.method_9736(context, "pos");
        // The exact point is converted with class_2338.method_49638 and compared with each clone's
        // method_24515 value, so matching is by block rather than by exact coordinates. Two clones
        // with the same id in the same block are both removed.
        class_2338 targetBlockPos = class_2338.method_49638(targetPos);
        class_3218 level = source.method_9225();

        // Unlike spawn, removal only searches the level the command runs in. Both sides of the id
        // comparison are normalized, so a clone whose stored id differs only in what
        // normalizeLinkId changes still matches.
        List<? extends BattleCloneEntity> matchingClones = level.method_18198(
                class_5575.method_31795(BattleCloneEntity.class),
                clone -> requestedLinkId.equals(CloneLinkUtils.normalizeLinkId(clone.getLinkId()))
                        && clone.method_24515().equals(targetBlockPos)
        );

        if (matchingClones.isEmpty()) {
            source.method_9213(class_2561.method_43469(
                    "command.cobblemon-secret-base-trainer.remove.not_found",
                    requestedLinkId,
                    targetBlockPos.method_10263(),
                    targetBlockPos.method_10264(),
                    targetBlockPos.method_10260()
            ));
            return 0;
        }

        // Every match is removed and counted, and the count is the command result; for example,
        // two clones in the block give a result of 2.
        int removed = 0;
        for (BattleCloneEntity clone : matchingClones) {
            clone.method_5650(class_1297.class_5529.field_26998);
            removed++;
        }

        // removedFinal exists because the feedback lambda can only capture an effectively final
        // local, and removed changes in the loop above.
        int removedFinal = removed;
        source.method_9226(
                () -> class_2561.method_43469(
                        "command.cobblemon-secret-base-trainer.remove.success",
                        removedFinal,
                        requestedLinkId,
                        targetBlockPos.method_10263(),
                        targetBlockPos.method_10264(),
                        targetBlockPos.method_10260()
                ),
                true
        );
        return removed;
    }

    /**
     * Removes every BattleCloneEntity in every level, with no id or position filter, and returns
     * the total removed across all levels.
     */
    private static int cleanupAll(class_2168 source) {
        MinecraftServer server = source.method_9211();
        int removed = 0;

        for (class_3218 level : server.method_3738()) {
            List<? extends BattleCloneEntity> clones = level.method_18198(class_5575.method_31795(BattleCloneEntity.class), entity -> true);
            // The size is added before the removal pass, so the count is what this call found in
            // the level. Removal here uses method_31472 on each entity, unlike the method_5650
            // call in removeClone.
            removed += clones.size();
            clones.forEach(class_1297::method_31472);
        }

        // Logging at warn level leaves a trace of the mass removal in the server log, in addition
        // to the feedback sent to the command source.
        CobblemonSecretBaseTrainer.LOGGER.warn("[BattleClone] /bclone cleanup removed {} clones", removed);
        int removedFinal = removed;
        source.method_9226(
                () -> class_2561.method_43469("command.cobblemon-secret-base-trainer.cleanup.removed", removedFinal),
                true
        );
        return removed;
    }

    /**
     * Matches are gathered level by level, in the order method_3738 yields levels, and within a
     * level in the order method_18198 returns them. That order decides ties in
     * pickBestSourceClone.
     */
    private static List<BattleCloneEntity> findClonesByLinkId(MinecraftServer server, String normalizedLinkId) {
        List<BattleCloneEntity> matches = new ArrayList<>();
        for (class_3218 level : server.method_3738()) {
            List<? extends BattleCloneEntity> clones = level.method_18198(
                    class_5575.method_31795(BattleCloneEntity.class),
                    clone -> normalizedLinkId.equals(CloneLinkUtils.normalizeLinkId(clone.getLinkId()))
            );
            matches.addAll(clones);
        }
        return matches;
    }

    /**
     * Requires a non-empty list. It scans once, keeping the lowest score; the comparison is
     * strict, so on equal scores the earlier candidate wins.
     */
    private static BattleCloneEntity pickBestSourceClone(List<BattleCloneEntity> candidates, class_3218 targetLevel, class_243 targetPos) {
        BattleCloneEntity best = candidates.get(0);
        double bestScore = scoreCloneDistance(best, targetLevel, targetPos);

        for (int i = 1; i < candidates.size(); i++) {
            BattleCloneEntity candidate = candidates.get(i);
            double score = scoreCloneDistance(candidate, targetLevel, targetPos);
            if (score < bestScore) {
                best = candidate;
                bestScore = score;
            }
        }
        return best;
    }

    // Clones in another dimension get a large penalty so same-dimension clones are always preferred.
    private static double scoreCloneDistance(BattleCloneEntity candidate, class_3218 targetLevel, class_243 targetPos) {
        // Worked example, with the target in the command's level: a clone in that level whose
        // distance term is 400 scores 400, while a clone elsewhere whose term is 9 scores 1.0E12 +
        // 9, so the first clone is chosen.
        double dimensionPenalty = candidate.method_37908() == targetLevel ? 0.0D : 1.0E12D;
        return dimensionPenalty + candidate.method_19538().method_1025(targetPos);
    }

    /**
     * Grant, revoke and check share one shape: resolve one profile, normalize and validate the id,
     * then query or change the saved data fetched from the server.
     */
    private static int grantProgress(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        // Any CommandSyntaxException from resolving the player propagates before the id is
        // checked, so a bad player argument fails the command even when the id is also blank.
        GameProfile profile = getSingleProfile(context);
        String linkId = CloneLinkUtils.normalizeLinkId(StringArgumentType.getString(context, "linkId"));
        if (linkId.isBlank()) {
            source.method_9213(class_2561.method_43471("command.cobblemon-secret-base-trainer.progress.invalid_link_id"));
            return 0;
        }

        CloneLinkProgressSavedData progress = CloneLinkProgressSavedData.get(source.method_9211());
        // grant reports whether the stored data changed. False means the id was already recorded
        // for this player; that case sends non-broadcast feedback and returns 0.
        boolean changed = progress.grant(profile.getId(), linkId);
        if (changed) {
            source.method_9226(
                    () -> class_2561.method_43469(
                            "command.cobblemon-secret-base-trainer.progress.grant_success",
                            linkId,
                            getProfileLabel(profile)
                    ),
                    true
            );
            return 1;
        }

        source.method_9226(
                () -> class_2561.method_43469(
                        "command.cobblemon-secret-base-trainer.progress.grant_exists",
                        linkId,
                        getProfileLabel(profile)
                ),
                false
        );
        return 0;
    }

    private static int revokeProgress(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        GameProfile profile = getSingleProfile(context);
        String linkId = CloneLinkUtils.normalizeLinkId(StringArgumentType.getString(context, "linkId"));
        if (linkId.isBlank()) {
            source.method_9213(class_2561.method_43471("command.cobblemon-secret-base-trainer.progress.invalid_link_id"));
            return 0;
        }

        CloneLinkProgressSavedData progress = CloneLinkProgressSavedData.get(source.method_9211());
        // A false result from revoke means nothing changed for that id, so the command ends with 0
        // and a non-broadcast revoke_missing message.
        boolean changed = progress.revoke(profile.getId(), linkId);
        if (changed) {
            source.method_9226(
                    () -> class_2561.method_43469(
                            "command.cobblemon-secret-base-trainer.progress.revoke_success",
                            linkId,
                            getProfileLabel(profile)
                    ),
                    true
            );
            return 1;
        }

        source.method_9226(
                () -> class_2561.method_43469(
                        "command.cobblemon-secret-base-trainer.progress.revoke_missing",
                        linkId,
                        getProfileLabel(profile)
                ),
                false
        );
        return 0;
    }

    private static int listProgress(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        GameProfile profile = getSingleProfile(context);
        CloneLinkProgressSavedData progress = CloneLinkProgressSavedData.get(source.method_9211());
        // The result is the number of defeated ids, or 0 when there are none. The whole list goes
        // through CloneLinkUtils.formatIdList to build a single feedback line rather than one
        // message per id.
        List<String> defeatedIds = progress.getDefeatedLinkIds(profile.getId());

        if (defeatedIds.isEmpty()) {
            source.method_9226(
                    () -> class_2561.method_43469(
                            "command.cobblemon-secret-base-trainer.progress.list_empty",
                            getProfileLabel(profile)
                    ),
                    false
            );
            return 0;
        }

        source.method_9226(
                () -> class_2561.method_43469(
                        "command.cobblemon-secret-base-trainer.progress.list_entry",
                        getProfileLabel(profile),
                        CloneLinkUtils.formatIdList(defeatedIds)
                ),
                false
        );
        return defeatedIds.size();
    }

    /**
     * Read-only: both outcomes send non-broadcast feedback, and the result of 1 or 0 reports
     * whether the player has the id.
     */
    private static int checkProgress(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        GameProfile profile = getSingleProfile(context);
        String linkId = CloneLinkUtils.normalizeLinkId(StringArgumentType.getString(context, "linkId"));
        if (linkId.isBlank()) {
            source.method_9213(class_2561.method_43471("command.cobblemon-secret-base-trainer.progress.invalid_link_id"));
            return 0;
        }

        CloneLinkProgressSavedData progress = CloneLinkProgressSavedData.get(source.method_9211());
        boolean hasDefeat = progress.hasDefeatedLinkId(profile.getId(), linkId);
        if (hasDefeat) {
            source.method_9226(
                    () -> class_2561.method_43469(
                            "command.cobblemon-secret-base-trainer.progress.check_yes",
                            linkId,
                            getProfileLabel(profile)
                    ),
                    false
            );
            return 1;
        }

        source.method_9226(
                () -> class_2561.method_43469(
                        "command.cobblemon-secret-base-trainer.progress.check_no",
                        linkId,
                        getProfileLabel(profile)
                ),
                false
        );
        return 0;
    }

    private static int resetProgress(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        GameProfile profile = getSingleProfile(context);
        CloneLinkProgressSavedData progress = CloneLinkProgressSavedData.get(source.method_9211());
        // The count is taken before reset, so the message and the result report the state before
        // the change; for example, a player with 3 ids gives a result of 3.
        int previousCount = progress.getDefeatedLinkIds(profile.getId()).size();
        // A false result from reset is treated as nothing to clear, giving the reset_empty message
        // and a result of 0.
        boolean changed = progress.reset(profile.getId());

        if (changed) {
            source.method_9226(
                    () -> class_2561.method_43469(
                            "command.cobblemon-secret-base-trainer.progress.reset_success",
                            previousCount,
                            getProfileLabel(profile)
                    ),
                    true
            );
            return previousCount;
        }

        source.method_9226(
                () -> class_2561.method_43469(
                        "command.cobblemon-secret-base-trainer.progress.reset_empty",
                        getProfileLabel(profile)
                ),
                false
        );
        return 0;
    }

    /**
     * The player argument type can resolve to several profiles; only the first one the collection
     * yields is used, and the rest are ignored.
     */
    private static GameProfile getSingleProfile(CommandContext<class_2168> context) throws CommandSyntaxException {
        Collection<GameProfile> profiles = class_2191.method_9330(context, "player");
        return profiles.iterator().next();
    }

    /**
     * Falls back from the profile name to its id string, then to the fixed text "unknown player".
     * A name that is empty or only whitespace counts as missing, so such a profile shows its id
     * instead.
     */
    private static String getProfileLabel(GameProfile profile) {
        if (profile == null) {
            return "unknown player";
        }
        if (profile.getName() != null && !profile.getName().isBlank()) {
            return profile.getName();
        }
        return profile.getId() != null ? profile.getId().toString() : "unknown player";
    }
}
