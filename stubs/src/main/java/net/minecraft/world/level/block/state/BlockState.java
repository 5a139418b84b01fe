// Stand-in for Minecraft's block state: a block id; containers carry a block entity.
package net.minecraft.world.level.block.state;

import java.util.Set;

public record BlockState(String id) {
    public static final BlockState AIR = new BlockState("minecraft:air");
    private static final Set<String> CONTAINERS = Set.of("minecraft:chest", "minecraft:trapped_chest",
            "minecraft:barrel", "minecraft:shulker_box", "minecraft:hopper", "minecraft:dispenser", "minecraft:dropper");

    public boolean hasBlockEntity() {
        return CONTAINERS.contains(id);
    }
}
