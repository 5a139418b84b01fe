// Stand-in for Minecraft's packet of several block changes.
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public record ClientboundSectionBlocksUpdatePacket(List<BlockPos> positions, List<BlockState> states) {
    /** Hands each change on with one reused mutable position, as the game does. */
    public void runUpdates(BiConsumer<BlockPos, BlockState> consumer) {
        BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
        for (int i = 0; i < positions.size(); i++) {
            BlockPos pos = positions.get(i);
            consumer.accept(position.set(pos.getX(), pos.getY(), pos.getZ()), states.get(i));
        }
    }
}
