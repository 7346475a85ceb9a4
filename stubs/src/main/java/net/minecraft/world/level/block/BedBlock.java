// Stand-in for the game's bed (net.minecraft.world.level.block.BedBlock): two halves, a facing and
// an occupied flag; 9/16 of a block high.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class BedBlock extends Block {
    public static final EnumProperty<Direction> FACING = new EnumProperty<>("facing", Direction.NORTH);
    public static final EnumProperty<BedPart> PART = new EnumProperty<>("part", BedPart.FOOT);
    public static final BooleanProperty OCCUPIED = new BooleanProperty("occupied");

    /**
     * A solid box up to 9/16 here, while the game's bed is open beneath its base between corner
     * legs.
     */
    public BedBlock(Properties properties) { super(properties.shape(0, 0, 0, 16, 9, 16)); }

    @Override protected List<Property<?>> stateProperties() { return List.of(FACING, PART, OCCUPIED); }
}
