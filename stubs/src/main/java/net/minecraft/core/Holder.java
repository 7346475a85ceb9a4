// Stand-in for the game's Holder (net.minecraft.core.Holder): a value, with its registry key when registered.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {}

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override public String toString() { return key.identifier().toString(); }
    }
}
