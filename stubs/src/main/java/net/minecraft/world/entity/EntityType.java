// Stand-in for the game's entity types (net.minecraft.world.entity.EntityType): id, size and eye height.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;

/**
 * Only six types exist here, each typed as a plain Entity rather than as its own class as in the
 * game.
 */
public record EntityType<T extends Entity>(Identifier id, float width, float height, float eyeHeight) {
    public static final EntityType<Entity> PLAYER = of("player", 0.6F, 1.8F, 1.62F);
    public static final EntityType<Entity> CAT = of("cat", 0.6F, 0.7F, 0.35F);
    public static final EntityType<Entity> SKELETON = of("skeleton", 0.6F, 1.99F, 1.74F);
    public static final EntityType<Entity> ZOMBIE = of("zombie", 0.6F, 1.95F, 1.74F);
    public static final EntityType<Entity> ARROW = of("arrow", 0.5F, 0.5F, 0.13F);
    public static final EntityType<Entity> ITEM = of("item", 0.25F, 0.25F, 0.2F);

    private static EntityType<Entity> of(String path, float width, float height, float eye) { return new EntityType<>(Identifier.withDefaultNamespace(path), width, height, eye); }

    public String getDescriptionId() { return id.toLanguageKey("entity"); }
    @Override public String toString() { return id.toString(); }
}
