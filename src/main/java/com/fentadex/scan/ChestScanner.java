/*
 * Sorts the server's block updates into per-dimension position sets keyed by the dimension id
 * string. An update that matches the client's own prediction waits in pending with the current
 * prediction sequence, and onPredictionAcknowledged moves it into placed once that sequence is
 * acked. Any other new block entity becomes a marker unless remembered or inside an ignore region.
 * A block entity that disappears goes to scavenged unless it was the player's own.
 */
package com.fentadex.scan;

import com.fentadex.FentaDexMod;
import com.fentadex.mixin.ClientLevelAccessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Follows the containers of one joined world from the server's block updates. Positions are kept
 * per dimension: markers for containers the world or other players set, placed memory for the
 * player's own, and looted memory for containers that went away.
 */
public final class ChestScanner {
    final Map<String, Set<BlockPos>> markers = new HashMap<>();
    final Map<String, Set<BlockPos>> placed = new HashMap<>();
    final Map<String, Set<BlockPos>> scavenged = new HashMap<>();
    /** The player's own placements, waiting with their prediction sequence for the server's ack. */
    final Map<String, Map<BlockPos, Integer>> pending = new HashMap<>();

    public void onServerBlockUpdate(ClientLevel level, BlockPos pos, BlockState before, BlockState after) {
        final String dimension = level.dimension().identifier().toString();
        // Section updates hand in one mutable position that is reused for each change. Storing it
        // unchanged would alter keys already held in the sets.
        final BlockPos key = pos.immutable();
        // Equal states mean the block entity already stood there on the client before the server's
        // update.
        if (after.hasBlockEntity() && after.equals(before)) {
            // 客户端已预测出同一方块：这是玩家自己放的，等服务器确认。
            pending.computeIfAbsent(dimension, ignored -> new HashMap<>()).put(key,
                    ((ClientLevelAccessor) level).fentadex$getPredictionHandler().currentSequence());
        } else if (after.hasBlockEntity()) {
            // Remembered positions and positions in an ignore region are not marked. For example,
            // a chest set again where a looted one stood stays unmarked.
            if (!in(placed, dimension, key) && !in(scavenged, dimension, key)
                    && !FentaDexMod.ignoreRegions().contains(dimension, key.getX(), key.getZ())) {
                positions(markers, dimension).add(key);
            }
        } else if (before.hasBlockEntity()) {
            positions(markers, dimension).remove(key);
            // remove returns false for a container the player did not place, so only such
            // containers are recorded as looted.
            if (!positions(placed, dimension).remove(key)) positions(scavenged, dimension).add(key);
        }
    }

    public void onPredictionAcknowledged(ClientLevel level, int sequence) {
        final String dimension = level.dimension().identifier().toString();
        final Map<BlockPos, Integer> waiting = pending.get(dimension);
        if (waiting == null) return;
        waiting.entrySet().removeIf(entry -> {
            // An ack covers every sequence up to the given one. With entries at 5 and 7, ack(6)
            // moves the one at 5 and leaves 7 waiting.
            if (entry.getValue() > sequence) return false;
            positions(placed, dimension).add(entry.getKey());
            // Drops any marker recorded for the same position before the ack.
            positions(markers, dimension).remove(entry.getKey());
            return true;
        });
    }

    public void clearScavengedMemory() {
        scavenged.clear();
    }

    public void clearPlacedMemory() {
        placed.clear();
    }

    public void clearMarkers() {
        markers.clear();
    }

    private static boolean in(Map<String, Set<BlockPos>> memory, String dimension, BlockPos pos) {
        return memory.getOrDefault(dimension, Set.of()).contains(pos);
    }

    private static Set<BlockPos> positions(Map<String, Set<BlockPos>> memory, String dimension) {
        return memory.computeIfAbsent(dimension, ignored -> new HashSet<>());
    }
}
