// Stand-in for the game's registry key (net.minecraft.resources.ResourceKey): a registry id plus an entry id.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private final Identifier registry;
    private final Identifier id;

    private ResourceKey(Identifier registry, Identifier id) { this.registry = registry; this.id = id; }

    /**
     * Each call makes a new object, while the game interns its keys, so there two equal keys are
     * also the same object.
     */
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) { return new ResourceKey<>(registry.id, id); }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) { return new ResourceKey<>(Identifier.withDefaultNamespace("root"), id); }

    public Identifier identifier() { return id; }
    @Override public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.id.equals(id); }
    @Override public int hashCode() { return 31 * registry.hashCode() + id.hashCode(); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + id + "]"; }
}
