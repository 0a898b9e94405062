// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public void setNoAi(boolean b) { noAi = b; }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Always written here; Minecraft writes NoAI only when it is set.
        tag.putBoolean("NoAI", noAi);
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        noAi = tag.getBoolean("NoAI");
    }
}
