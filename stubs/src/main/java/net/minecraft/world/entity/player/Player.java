// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** Every chat line this player was shown (system messages, command feedback), for the host and tests. */
    public final List<Component> chatLog = new ArrayList<>();
    /** Every action-bar message this player was shown. */
    public final List<Component> actionBarLog = new ArrayList<>();
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;
    private int permissionLevel;
    private boolean creative;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }

    @Override public void sendSystemMessage(Component message) { chatLog.add(message); }

    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) actionBarLog.add(message);
        else chatLog.add(message);
    }

    @Override protected int getPermissionLevel() { return permissionLevel; }
    /** Set by the host: 0 = normal player, 2+ = operator. */
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public boolean isCreative() { return creative; }
    public void setCreative(boolean b) { creative = b; }
    public boolean hasInfiniteMaterials() { return creative; }

    @Override public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0); }

    /** Drops the stack as an item entity at eye height (added to the level on the server side); null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }

    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        if (includeThrowerName) e.setThrower(this);
        if (!level().isClientSide) level().addFreshEntity(e);
        return e;
    }

    /** Opening a menu is the server player's job; a plain player opens none. */
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    /** NeoForge's variant: extraData is written for the client's menu constructor. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) { return openMenu(provider); }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
