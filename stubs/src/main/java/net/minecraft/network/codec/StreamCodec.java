// Stand-in for the game's stream codec (net.minecraft.network.codec.StreamCodec): writes a value
// to a buffer and reads it back, field by field.
package net.minecraft.network.codec;

import java.util.function.Function;

/**
 * This stub has only the one-, three- and four-field composite overloads, while the game's
 * StreamCodec also has two-field and larger ones, plus helpers such as map.
 */
public interface StreamCodec<B, V> {
    V decode(B buffer);
    void encode(B buffer, V value);

    interface Function3<A, B, C, R> { R apply(A a, B b, C c); }
    interface Function4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    static <B, V> StreamCodec<B, V> unit(V value) {
        return new StreamCodec<>() {
            public V decode(B buffer) { return value; }
            public void encode(B buffer, V v) { if (!value.equals(v)) throw new IllegalStateException("Can't encode " + v + ", expected " + value); }
        };
    }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, Function<T1, C> make) {
        return new StreamCodec<>() {
            public C decode(B b) { return make.apply(c1.decode(b)); }
            public void encode(B b, C v) { c1.encode(b, g1.apply(v)); }
        };
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3, Function3<T1, T2, T3, C> make) {
        return new StreamCodec<>() {
            public C decode(B b) { T1 a = c1.decode(b); T2 d = c2.decode(b); return make.apply(a, d, c3.decode(b)); }
            public void encode(B b, C v) { c1.encode(b, g1.apply(v)); c2.encode(b, g2.apply(v)); c3.encode(b, g3.apply(v)); }
        };
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4, Function4<T1, T2, T3, T4, C> make) {
        return new StreamCodec<>() {
            public C decode(B b) { T1 a = c1.decode(b); T2 d = c2.decode(b); T3 e = c3.decode(b); return make.apply(a, d, e, c4.decode(b)); }
            public void encode(B b, C v) { c1.encode(b, g1.apply(v)); c2.encode(b, g2.apply(v)); c3.encode(b, g3.apply(v)); c4.encode(b, g4.apply(v)); }
        };
    }
}
