// Part of the stand-in host: crafting and smelting from the recipe files the mod ships
// (data/<namespace>/recipe/<result>.json). The ingredients leave the inventory, the game calls the
// result's onCraftedBy, and the result goes in.
package host;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Crafts from matching items anywhere in the player's inventory, with no crafting grid, recipe
 * book or furnace, unlike the game.
 */
final class Crafting {
    static void craft(ServerPlayer player, Item result) {
        Identifier id = BuiltInRegistries.ITEM.getKey(result);
        JsonObject recipe = recipe(id);
        Map<Item, Integer> needed = new LinkedHashMap<>();
        String type = recipe.get("type").getAsString();
        switch (type) {
            case "minecraft:crafting_shaped" -> {
                JsonObject key = recipe.getAsJsonObject("key");
                for (JsonElement row : recipe.getAsJsonArray("pattern"))
                    for (char c : row.getAsString().toCharArray())
                        if (c != ' ') needed.merge(Host.item(key.get(String.valueOf(c)).getAsString()), 1, Integer::sum);
            }
            case "minecraft:smelting" -> needed.put(Host.item(recipe.get("ingredient").getAsString()), 1);
            // Shapeless, blasting and every other recipe type the game supports are refused here.
            default -> throw new IllegalArgumentException("unsupported recipe type " + type);
        }
        Inventory inventory = player.getInventory();
        for (Map.Entry<Item, Integer> e : needed.entrySet()) {
            int have = 0;
            for (int s = 0; s < inventory.getContainerSize(); s++) if (inventory.getItem(s).is(e.getKey())) have += inventory.getItem(s).getCount();
            if (have < e.getValue()) {
                Out.line("cannot craft " + id + ": needs " + e.getValue() + " " + e.getKey() + ", has " + have);
                return;
            }
        }
        needed.forEach((item, count) -> {
            for (int s = 0; s < inventory.getContainerSize() && count > 0; s++) {
                if (inventory.getItem(s).is(item)) count -= inventory.removeItem(s, count).getCount();
            }
        });
        JsonObject out = recipe.getAsJsonObject("result");
        ItemStack stack = new ItemStack(result, out.has("count") ? out.get("count").getAsInt() : 1);
        Out.line(player.getScoreboardName() + " crafted " + stack + " (" + type + ")");
        stack.onCraftedBy(player, stack.getCount());
        inventory.placeItemBackInInventory(stack);
    }

    private static JsonObject recipe(Identifier result) {
        String file = "data/" + result.getNamespace() + "/recipe/" + result.getPath() + ".json";
        try (InputStream in = Crafting.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) throw new IllegalArgumentException("no recipe makes " + result + " (" + file + ")");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Crafting() {}
}
