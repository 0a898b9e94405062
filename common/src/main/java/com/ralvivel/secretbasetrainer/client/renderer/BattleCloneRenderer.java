/*
 * Draws a BattleCloneEntity as a player-shaped model wearing a skin resolved for its owner. The
 * render method smooths the yaw between ticks, rotates, mirrors and shifts the pose stack, and
 * forces the limbs of one shared player model into a fixed neutral pose. It then draws the model
 * with the texture from method_3931, pops the pose and draws the display name. The texture lookup
 * tries, in order, the clone's selected custom skin, the owner's entry on the client connection, a
 * skin built from the clone's cached owner profile, and finally a bundled default. A JVM system
 * property switches on throttled debug logging of which step was used.
 */
package com.ralvivel.secretbasetrainer.client.renderer;

import com.mojang.authlib.GameProfile;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;

import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_640;
import net.minecraft.class_7833;
import net.minecraft.class_8685;
import net.minecraft.class_897;

@Environment(EnvType.CLIENT)
public class BattleCloneRenderer extends class_897<BattleCloneEntity> {

    /**
     * A single model instance is reused for every clone this renderer draws. Render resets its
     * pose fields before each draw, so a pose set for one clone does not leak into the next.
     */
    private final class_591<?> playerModel;

    // Fallback si no pudimos resolver la skin del player por PlayerInfo.
    // Importante: en Minecraft moderno, "steve" de modelo ancho vive en textures/entity/player/wide.
    private static final class_2960 DEFAULT_SKIN =
            class_2960.method_60656("textures/entity/player/wide/steve.png");
    private static final Pattern SKIN_URL_PATTERN = Pattern.compile("\"SKIN\"\\s*:\\s*\\{[^}]*\"url\"\\s*:\\s*\"([^\"]+)\"");

    public BattleCloneRenderer(class_5617.class_5618 context) {
        super(context);
        this.playerModel = new class_591<>(context.method_32167(class_5602.field_27577), false);
    }

    @Override
    public void method_3936(BattleCloneEntity entity, float entityYaw, float partialTicks, class_4587 poseStack, class_4597 buffer, int packedLight) {
        // Interpolates from the yaw held in field_5982 to the current yaw by partialTicks, so
        // turning stays smooth between ticks. For example, 10 and 20 with partialTicks 0.5 gives
        // 15.
        float yaw = class_3532.method_17821(partialTicks, entity.field_5982, entity.method_36454());

        // Pushed here and popped before the name is drawn, so the rotation, mirroring and shift
        // below apply only to the model.
        poseStack.method_22903();

        // Turns by 180 minus yaw. For example, yaw 90 gives a 90 degree turn and yaw 0 gives 180.
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0F - yaw));

        // Mirrors X and Y. The -1.5 shift that follows happens in this mirrored space, so it moves
        // the model up by 1.5 in world terms.
        poseStack.method_22905(-1, -1, 1);
        poseStack.method_22904(0, -1.5, 0);

        // The render layer takes its texture from method_3931 below, so the whole skin fallback
        // chain lives in one place.
        class_4588 vertexConsumer = buffer.getBuffer(
                class_1921.method_23578(
                        method_3931(entity)
                )
        );

        // Sets the boolean flags, the two float fields and both arm-pose fields to fixed values on
        // every draw. Otherwise the shared model would keep whatever an earlier draw left in them.
        playerModel.field_3448 = false;
        playerModel.field_3400 = false;
        playerModel.field_3449 = false;

        playerModel.field_3447 = 0.0F;
        playerModel.field_3396 = 0.0F;
        playerModel.field_3399 = class_572.class_573.field_3409;
        playerModel.field_3395 = class_572.class_573.field_3409;

        // Zeroes the three angle fields of this part and copies them to field_3394 right away, so
        // that layer matches the neutral part.
        playerModel.field_3398.field_3654 = 0;
        playerModel.field_3398.field_3675 = 0;
        playerModel.field_3398.field_3674 = 0;
        playerModel.field_3394.method_17138(playerModel.field_3398);

        playerModel.field_3391.field_3654 = 0;
        playerModel.field_3391.field_3675 = 0;
        playerModel.field_3391.field_3674 = 0;

        // The same zeroing is applied to each remaining part, so the clone stands still with no
        // inherited limb motion.
        playerModel.field_3401.field_3654 = 0;
        playerModel.field_3401.field_3675 = 0;
        playerModel.field_3401.field_3674 = 0;
        playerModel.field_27433.field_3654 = 0;
        playerModel.field_27433.field_3675 = 0;
        playerModel.field_27433.field_3674 = 0;

        playerModel.field_3392.field_3654 = 0;
        playerModel.field_3392.field_3675 = 0;
        playerModel.field_3392.field_3674 = 0;
        playerModel.field_3397.field_3654 = 0;
        playerModel.field_3397.field_3675 = 0;
        playerModel.field_3397.field_3674 = 0;

        // These copies must come after every base part is zeroed. Copying earlier would carry
        // stale angles into the second layer.
        playerModel.field_3486.method_17138(playerModel.field_3401);
        playerModel.field_3484.method_17138(playerModel.field_27433);
        playerModel.field_3479.method_17138(playerModel.field_3392);
        playerModel.field_3482.method_17138(playerModel.field_3397);
        playerModel.field_3483.method_17138(playerModel.field_3391);

        // Draws with the caller's packedLight and field_21444 as the overlay value.
        playerModel.method_60879(poseStack, vertexConsumer, packedLight, class_4608.field_21444);

        // Popping before the label keeps the name from being mirrored or turned with the model.
        poseStack.method_22909();

        // The label text is read from getCloneDisplayName on every frame, so a name change shows
        // up on the next draw.
        method_3926(entity, class_2561.method_43470(entity.getCloneDisplayName()), poseStack, buffer, packedLight, partialTicks);
    }

    @Override
    public class_2960 method_3931(BattleCloneEntity entity) {
        // Boolean.getBoolean is true only when this JVM system property is set to "true", ignoring
        // case. Otherwise every debug log below is skipped.
        boolean debug = Boolean.getBoolean("cobblemon_sbt.debug_clone_skin");

        // A non-empty selected skin takes priority. If CloneSkinManager returns no texture for it,
        // the lookup falls through to the owner-based steps.
        String selectedSkin = entity.getSelectedSkin();
        if (selectedSkin != null && !selectedSkin.isEmpty()) {
            class_2960 customSkin = com.ralvivel.secretbasetrainer.client.skin.CloneSkinManager.getSkinTexture(selectedSkin);
            if (customSkin != null) {
                // Logs only when field_6012 is a multiple of 200 (0, 200, 400, ...), so at most
                // one line is written per 200 counts instead of one per frame.
                if (debug && entity.field_6012 % 200 == 0) {
                    com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer.LOGGER.debug(
                            "[BattleClone] Using custom skin: {} for clone {}",
                            selectedSkin, entity.getOwnerName()
                    );
                }
                return customSkin;
            }
        }

        // This lookup needs both an owner UUID and a non-null connection from method_1562. The
        // fallback warning reports the second condition as hasConnection.
        if (entity.getOwnerUUID() != null) {
            class_310 minecraft = class_310.method_1551();

            if (minecraft.method_1562() != null) {
                class_640 playerInfo = minecraft.method_1562().method_2871(entity.getOwnerUUID());
                if (playerInfo != null) {
                    if (debug && entity.field_6012 % 200 == 0) {
                        com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer.LOGGER.debug(
                                "[BattleClone] Using PlayerInfo skin for owner {} (cachedValuePresent={})",
                                entity.getOwnerName(),
                                entity.getOwnerTextureValue() != null && !entity.getOwnerTextureValue().isBlank()
                        );
                    }
                    // The owner is listed on the connection, so that entry's skin texture is used.
                    return playerInfo.method_52810().comp_1626();
                }
            }
        }

        // Any Throwable raised while building the profile or fetching its skin is swallowed. A
        // failure here therefore only leads on to the default skin.
        try {
            GameProfile cached = entity.buildCachedOwnerProfile();
            if (cached != null) {
                // A cached profile with no id is rebuilt with the owner UUID, and the properties
                // from a second buildCachedOwnerProfile call are copied in. The skin lookup then
                // gets a profile that carries an id.
                if (cached.getId() == null && entity.getOwnerUUID() != null) {
                    cached = new GameProfile(entity.getOwnerUUID(), cached.getName());
                    cached.getProperties().putAll(entity.buildCachedOwnerProfile().getProperties());
                }
                class_8685 skin = class_310.method_1551().method_1582().method_52862(cached);
                // A null skin result and a skin with a null texture both continue to the default.
                if (skin != null && skin.comp_1626() != null) {
                    if (debug && entity.field_6012 % 200 == 0) {
                        com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer.LOGGER.debug(
                                "[BattleClone] Using SkinManager cached/offline skin for owner {}",
                                entity.getOwnerName()
                        );
                    }
                    return skin.comp_1626();
                }
            }
        } catch (Throwable ignored) {
        }

        if (debug && entity.field_6012 % 200 == 0) {
            com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer.LOGGER.warn(
                    "[BattleClone] Falling back to Steve for owner {} (cachedValuePresent={}, hasConnection={})",
                    entity.getOwnerName(),
                    entity.getOwnerTextureValue() != null && !entity.getOwnerTextureValue().isBlank(),
                    class_310.method_1551().method_1562() != null
            );
        }
        // Returned when none of the earlier steps produced a texture.
        return DEFAULT_SKIN;
    }
}
