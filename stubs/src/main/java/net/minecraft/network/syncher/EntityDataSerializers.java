// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    /**
     * Only these nine serializers are registered, so the ids from getSerializedId run from 0 to 8
     * in this order and are not the ids Minecraft assigns, whose full list places other types
     * between them.
     */
    private static final List<EntityDataSerializer<?>> SERIALIZERS = new ArrayList<>();
    public static final EntityDataSerializer<Byte> BYTE = register(EntityDataSerializer.forValueType(ByteBufCodecs.BYTE));
    public static final EntityDataSerializer<Integer> INT = register(EntityDataSerializer.forValueType(ByteBufCodecs.VAR_INT));
    public static final EntityDataSerializer<Long> LONG = register(EntityDataSerializer.forValueType(ByteBufCodecs.VAR_LONG));
    public static final EntityDataSerializer<Float> FLOAT = register(EntityDataSerializer.forValueType(ByteBufCodecs.FLOAT));
    public static final EntityDataSerializer<String> STRING = register(EntityDataSerializer.forValueType(ByteBufCodecs.STRING_UTF8));
    public static final EntityDataSerializer<Boolean> BOOLEAN = register(EntityDataSerializer.forValueType(ByteBufCodecs.BOOL));
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = register(EntityDataSerializer.forValueType(ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC)));
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = register(new EntityDataSerializer<>() {
        @Override public StreamCodec<? super RegistryFriendlyByteBuf, CompoundTag> codec() { return ByteBufCodecs.COMPOUND_TAG; }
        @Override public CompoundTag copy(CompoundTag value) { return value.copy(); }
    });

    public static final EntityDataSerializer<ItemStack> ITEM_STACK = register(new EntityDataSerializer<>() {
        @Override public StreamCodec<? super RegistryFriendlyByteBuf, ItemStack> codec() { return ItemStack.OPTIONAL_STREAM_CODEC; }
        @Override public ItemStack copy(ItemStack value) { return value.copy(); }
    });

    private static <T> EntityDataSerializer<T> register(EntityDataSerializer<T> s) {
        SERIALIZERS.add(s);
        return s;
    }

    public static int getSerializedId(EntityDataSerializer<?> s) { return SERIALIZERS.indexOf(s); }
    public static EntityDataSerializer<?> getSerializer(int id) { return id >= 0 && id < SERIALIZERS.size() ? SERIALIZERS.get(id) : null; }
}
