// Stand-in for the game's status effect (net.minecraft.world.effect.MobEffect): the attribute
// modifiers it applies while active.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    public record Modifier(Holder<Attribute> attribute, AttributeModifier modifier) {}

    private final List<Modifier> modifiers = new ArrayList<>();

    /**
     * Category and colour are dropped here, while the game's effect stores both.
     */
    protected MobEffect(MobEffectCategory category, int color) {}

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
        modifiers.add(new Modifier(attribute, new AttributeModifier(id, amount, operation)));
        return this;
    }
}
