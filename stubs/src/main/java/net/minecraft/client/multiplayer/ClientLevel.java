// Stand-in for Minecraft's client world: blocks by position, its dimension and the player's block predictions.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel {
    private final BlockStatePredictionHandler blockStatePredictionHandler = new BlockStatePredictionHandler();
    private final ResourceKey<ClientLevel> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public ClientLevel(ResourceKey<ClientLevel> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<ClientLevel> dimension() {
        return dimension;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos.immutable(), state);
    }

    /** The player's own change, shown before the server answers; returns the sequence the server will acknowledge. */
    public int predict(BlockPos pos, BlockState state) {
        setBlock(pos, state);
        return blockStatePredictionHandler.startPredicting();
    }
}
