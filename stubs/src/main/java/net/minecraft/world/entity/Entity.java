// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements SyncedDataHolder, CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    public boolean noPhysics;
    public double xo, yo, zo;
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public int tickCount;
    private RemovalReason removalReason;
    private EntityInLevelCallback levelCallback = EntityInLevelCallback.NULL;
    private Component customName;
    private boolean customNameVisible, invulnerable, silent, invisible;

    /** Builds entityData through defineSynchedData before any subclass field initialiser runs, as vanilla. */
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Only the subclass defines entries here, unlike Minecraft, whose Entity first defines its
        // own shared flags, air supply, custom name, silence, gravity, pose and frozen ticks.
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    public SynchedEntityData getEntityData() { return entityData; }
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    /** The host gives a client copy its server entity's id (before adding it to a level). */
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }

    public void setLevelCallback(EntityInLevelCallback callback) { this.levelCallback = callback; }

    // position and rotation

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public float getEyeHeight() { return getDimensions(Pose.STANDING).eyeHeight(); }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public void setPosRaw(double x, double y, double z) {
        if (x != position.x || y != position.y || z != position.z) {
            position = new Vec3(x, y, z);
            levelCallback.onMove();
        }
    }

    /**
     * Only the position moves here; Minecraft's setPos also rebuilds the bounding box, which this
     * stub does not keep.
     */
    public void setPos(double x, double y, double z) { setPosRaw(x, y, z); }
    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    /** Ignores non-finite values, as vanilla. */
    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F));
    }

    public void setYHeadRot(float yHeadRot) {}
    public void setYBodyRot(float yBodyRot) {}

    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return position.distanceToSqr(e.position); }

    // flags and names

    public void setInvulnerable(boolean b) { invulnerable = b; }
    /**
     * Silent and invisible are plain fields with no isSilent or isInvisible here; Minecraft keeps
     * both in synced entity data.
     */
    public void setSilent(boolean b) { silent = b; }
    public void setInvisible(boolean b) { invisible = b; }
    public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean b) { customNameVisible = b; }
    public Component getName() { return customName != null ? customName : getTypeName(); }
    public Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public boolean isPickable() { return false; }
    public boolean isSpectator() { return false; }

    // life cycle

    /** Called by the level each tick (after it stored the old position and counted tickCount). */
    public void tick() { baseTick(); }

    /**
     * Only the old rotations are stored here; Minecraft's baseTick also handles fire, lava,
     * freezing and portals.
     */
    public void baseTick() {
        xRotO = getXRot();
        yRotO = getYRot();
    }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void remove(RemovalReason reason) { setRemoved(reason); }
    public final void discard() { remove(RemovalReason.DISCARDED); }

    /**
     * Minecraft also dismounts the entity and its passengers here; this stub has no riding.
     */
    public final void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        levelCallback.onRemove(reason);
    }

    public void unsetRemoved() { removalReason = null; }
    public boolean isRemoved() { return removalReason != null; }
    public boolean shouldBeSaved() { return removalReason == null || removalReason.shouldSave(); }

    // saving

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes only these keys; Minecraft also saves Motion, FallDistance, Fire, Air, OnGround,
        // NoGravity, Glowing and Tags.
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(getX()));
        pos.add(DoubleTag.valueOf(getY()));
        pos.add(DoubleTag.valueOf(getZ()));
        tag.put("Pos", pos);
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(getYRot()));
        rot.add(FloatTag.valueOf(getXRot()));
        tag.put("Rotation", rot);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        // Stored as plain text, losing styling; Minecraft writes the name as a JSON text
        // component.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (silent) tag.putBoolean("Silent", true);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        ListTag rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        setYRot(rot.getFloat(0));
        setXRot(rot.getFloat(1));
        setOldPosAndRot();
        setYHeadRot(getYRot());
        setYBodyRot(getYRot());
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        // Read back as literal text to match the plain save above; Minecraft parses JSON here.
        customName = tag.contains("CustomName", Tag.TAG_STRING) ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        silent = tag.getBoolean("Silent");
        readAdditionalSaveData(tag);
    }

    // commands and chat

    @Override public void sendSystemMessage(Component message) {}

    protected int getPermissionLevel() { return 0; }
    public boolean hasPermissions(int level) { return getPermissionLevel() >= level; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), level instanceof ServerLevel s ? s : null, getPermissionLevel(),
            getName().getString(), getDisplayName(), getServer(), this);
    }

    @Override public boolean equals(Object o) { return o instanceof Entity e && e.id == id; }
    @Override public int hashCode() { return id; }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + (isRemoved() ? ", removed=" + removalReason : "") + "]";
    }

    /**
     * No shouldDestroy getter exposes the destroy flag here, unlike Minecraft.
     */
    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy, save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldSave() { return save; }
    }
}
