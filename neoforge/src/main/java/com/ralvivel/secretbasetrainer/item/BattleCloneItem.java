package com.ralvivel.secretbasetrainer.item;

import com.ralvivel.secretbasetrainer.Constants;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.Vec3;

/**
 * Used on a block, places a clone of the user (their party and skin as they are now) on the
 * clicked face, turned to look at the user.
 */
public class BattleCloneItem extends Item {

    public BattleCloneItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level) || !(context.getPlayer() instanceof ServerPlayer player)) {
            return InteractionResult.SUCCESS;
        }
        Vec3 position = Vec3.atBottomCenterOf(context.getClickedPos().relative(context.getClickedFace()));
        BattleCloneEntity clone = new BattleCloneEntity(level, player, position, player.getYRot() + 180.0F);
        level.addFreshEntity(clone);
        if (!player.isCreative()) {
            context.getItemInHand().shrink(1);
        }
        Constants.LOGGER.info("[BATTLE_CLONE] {} placed a clone at {}", player.getName().getString(), position);
        return InteractionResult.CONSUME;
    }
}
