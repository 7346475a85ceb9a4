// Stand-in for the mod loader API's attachment registry (AttachmentRegistry).
package net.fabricmc.fabric.api.attachment.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final Map<Identifier, AttachmentType<?>> TYPES = new HashMap<>();

    public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> setup) {
        Builder<A> builder = new Builder<>();
        setup.accept(builder);
        return add(new AttachmentType<>(id, builder.initializer, builder.codec, builder.syncCodec, builder.syncPredicate));
    }

    public static <A> AttachmentType<A> createPersistent(Identifier id, Codec<A> codec) { return create(id, b -> b.persistent(codec)); }

    public static AttachmentType<?> get(Identifier id) { return TYPES.get(id); }
    public static java.util.Collection<AttachmentType<?>> all() { return TYPES.values(); }

    private static <A> AttachmentType<A> add(AttachmentType<A> type) {
        if (TYPES.putIfAbsent(type.identifier(), type) != null) throw new IllegalArgumentException("Attachment " + type.identifier() + " is already registered");
        return type;
    }

    /**
     * This builder takes only an initializer, a persistence codec and sync settings; the mod
     * loader API's builder also has options such as copyOnDeath, which cannot be set here.
     */
    public static final class Builder<A> {
        private Supplier<A> initializer;
        private Codec<A> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
        private AttachmentSyncPredicate syncPredicate;

        public Builder<A> initializer(Supplier<A> value) { initializer = value; return this; }
        public Builder<A> persistent(Codec<A> value) { codec = value; return this; }
        public Builder<A> syncWith(StreamCodec<? super RegistryFriendlyByteBuf, A> codec, AttachmentSyncPredicate predicate) { syncCodec = codec; syncPredicate = predicate; return this; }
    }

    private AttachmentRegistry() {}
}
