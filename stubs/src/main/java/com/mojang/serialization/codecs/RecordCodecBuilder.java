// Stand-in for the codec library's record codec builder (com.mojang.serialization.codecs.RecordCodecBuilder):
// a record codec is its fields, each written under its name in a JSON object.
package com.mojang.serialization.codecs;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public interface Function4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    /** A finished record codec: its fields and how to build the record from the decoded values. */
    public record Built<O>(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> make) {}

    public static <O> Codec<O> create(Function<Instance<O>, Built<O>> builder) {
        Built<O> built = builder.apply(new Instance<>());
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            public JsonElement encode(O value) {
                JsonObject json = new JsonObject();
                for (RecordCodecBuilder<O, ?> f : built.fields()) {
                    RecordCodecBuilder<O, Object> field = (RecordCodecBuilder<O, Object>) f;
                    json.add(field.field().name(), field.field().codec().encode(field.getter().apply(value)));
                }
                return json;
            }

            public O decode(JsonElement json) {
                JsonObject object = json.getAsJsonObject();
                Object[] values = new Object[built.fields().size()];
                for (int i = 0; i < values.length; i++) {
                    MapCodec<?> field = built.fields().get(i).field();
                    // A missing key throws an IllegalArgumentException here, where the library's
                    // decode returns a DataResult error instead.
                    if (!object.has(field.name())) throw new IllegalArgumentException("No key " + field.name());
                    values[i] = field.codec().decode(object.get(field.name()));
                }
                return built.make().apply(values);
            }
        };
    }

    /**
     * Only two-field and four-field groups exist here; the library's instance groups anywhere from
     * one to sixteen fields.
     */
    public static final class Instance<O> {
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(a, b); }
        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) { return new P4<>(a, b, c, d); }
    }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        @SuppressWarnings("unchecked")
        public Built<O> apply(Instance<O> instance, BiFunction<A, B, O> make) { return new Built<>(List.of(a, b), v -> make.apply((A) v[0], (B) v[1])); }
    }

    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
        @SuppressWarnings("unchecked")
        public Built<O> apply(Instance<O> instance, Function4<A, B, C, D, O> make) { return new Built<>(List.of(a, b, c, d), v -> make.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3])); }
    }
}
