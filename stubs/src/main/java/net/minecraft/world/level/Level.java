// Stand-in for the game's level (net.minecraft.world.level.Level): placed blocks over a flat floor
// (bedrock, two dirt, grass: the top surface is minY + 4), and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final int minY, height;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final WorldBorder border = new WorldBorder();
    protected final RandomSource random = RandomSource.create();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, int minY, int height) { this.dimension = dimension; this.minY = minY; this.height = height; }

    private static ResourceKey<Level> key(String path) { return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path)); }

    public ResourceKey<Level> dimension() { return dimension; }
    public abstract boolean isClientSide();
    /**
     * Always null in this stub, while the game's server-side level returns its server.
     */
    public MinecraftServer getServer() { return null; }
    public abstract GameRules getGameRules();
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public int getMinY() { return minY; }
    public int getMaxY() { return minY + height - 1; }
    public WorldBorder getWorldBorder() { return border; }
    public ChunkAccess getChunk(BlockPos pos) { return new ChunkAccess(pos.getX() >> 4, pos.getZ() >> 4); }
    /**
     * Any position inside the border counts as loaded here, while the game checks its loaded
     * chunks.
     */
    public boolean hasChunkAt(BlockPos pos) { return border.isWithinBounds(pos); }

    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = blocks.get(pos);
        if (placed != null) return placed;
        int y = pos.getY() - minY;
        if (y < 0 || y > 3) return Blocks.AIR.defaultBlockState();
        return (y == 0 ? Blocks.BEDROCK : y == 3 ? Blocks.GRASS_BLOCK : Blocks.DIRT).defaultBlockState();
    }

    /**
     * The flags are ignored and no neighbour updates run, and this returns true even for an
     * unchanged state, where the game returns false.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < minY || pos.getY() > getMaxY()) return false;
        blocks.put(pos, state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public Map<BlockPos, BlockState> placedBlocks() { return blocks; }
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /** True when no block's collision box overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            AABB shape = getBlockState(pos).collisionBox(pos);
            if (shape != null && shape.intersects(box)) return false;
        }
        return true;
    }

    /** The first block collision box on the segment, or a miss at its end. Stand-in for the game's clip. */
    public BlockHitResult clip(Vec3 from, Vec3 to, Entity entity) {
        double length = from.distanceTo(to);
        for (double d = 0; d <= length; d += 0.05) {
            Vec3 at = from.lerp(to, length == 0 ? 0 : d / length);
            BlockPos pos = BlockPos.containing(at);
            AABB shape = getBlockState(pos).collisionBox(pos);
            if (shape != null && shape.contains(at)) return new BlockHitResult(at, pos, false);
        }
        return new BlockHitResult(to, BlockPos.containing(to), true);
    }

    /** The y above the highest block with a collision box in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (getBlockState(pos).collisionBox(pos) != null) return y + 1;
        }
        return minY;
    }

    public void addFreshEntity(Entity entity) { entities.put(entity.getId(), entity); entity.setLevel(this); }
    public void removeEntity(Entity entity) { entities.remove(entity.getId()); }
    public Entity getEntity(int id) { return entities.get(id); }
    public Iterable<Entity> entitiesForRendering() { return entities.values(); }

    public Entity getEntity(UUID id) {
        for (Entity e : entities.values()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public Player getPlayerByUUID(UUID id) { return getEntity(id) instanceof Player p ? p : null; }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities.values()))
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = getEntitiesOfClass(Entity.class, box, filter);
        out.remove(except);
        return out;
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public abstract void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);
}
