/*
 * Observes server block changes on the client without altering how the game handles the packets.
 * Before a single or section update is applied, it records the current block states; after the
 * handler returns, it reports each old and new state pair to the scanner. Acknowledgements of
 * predicted block changes are passed on to the scanner with their sequence number. Each snapshot
 * field links the HEAD and RETURN hooks of one packet, so the two hooks have to run back to back
 * on the client thread.
 */
package com.fentadex.mixin;

import com.fentadex.FentaDexMod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockChangedAckPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 只读取已经解码的方块状态变化；不取消、不替换、不重排原生包处理。
 */
@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {
    @Unique
    private BlockState fentadex$before;
    @Unique
    private final Map<BlockPos, BlockState> fentadex$sectionBefore = new HashMap<>();

    @Inject(method = "handleBlockUpdate", at = @At("HEAD"))
    private void fentadex$beforeBlock(ClientboundBlockUpdatePacket packet, CallbackInfo ci) {
        final Minecraft client = Minecraft.getInstance();
        // The snapshot is taken only on the client thread, where the handler reads and then
        // changes the level; on any other thread the field is left as it was.
        if (!client.isSameThread() || client.level == null) return;
        fentadex$before = client.level.getBlockState(packet.getPos());
    }

    @Inject(method = "handleBlockUpdate", at = @At("RETURN"))
    private void fentadex$afterBlock(ClientboundBlockUpdatePacket packet, CallbackInfo ci) {
        final Minecraft client = Minecraft.getInstance();
        // A null before state means the HEAD hook bailed out, so there is no old state to compare
        // and nothing is reported.
        if (client.level != null && FentaDexMod.scanner() != null && fentadex$before != null) {
            FentaDexMod.scanner().onServerBlockUpdate(
                    client.level, packet.getPos(), fentadex$before, packet.getBlockState()
            );
        }
        // Reset so that the next packet cannot reuse this snapshot.
        fentadex$before = null;
    }

    @Inject(method = "handleChunkBlocksUpdate", at = @At("HEAD"))
    private void fentadex$beforeSection(ClientboundSectionBlocksUpdatePacket packet, CallbackInfo ci) {
        final Minecraft client = Minecraft.getInstance();
        if (!client.isSameThread() || client.level == null) return;
        fentadex$sectionBefore.clear();
        // Positions are copied with immutable() because the position handed in may be one reused
        // mutable object, and that would corrupt the map keys.
        packet.runUpdates((position, state) ->
                fentadex$sectionBefore.put(position.immutable(), client.level.getBlockState(position)));
    }

    @Inject(method = "handleChunkBlocksUpdate", at = @At("RETURN"))
    private void fentadex$afterSection(ClientboundSectionBlocksUpdatePacket packet, CallbackInfo ci) {
        final Minecraft client = Minecraft.getInstance();
        if (client.level != null && FentaDexMod.scanner() != null) {
            packet.runUpdates((position, state) -> {
                // Looking up with the packet's own position works because BlockPos equality and
                // hashing go by coordinates; positions with no snapshot are skipped.
                final BlockState before = fentadex$sectionBefore.get(position);
                if (before != null) FentaDexMod.scanner().onServerBlockUpdate(client.level, position, before, state);
            });
        }
        fentadex$sectionBefore.clear();
    }

    @Inject(method = "handleBlockChangedAck", at = @At("RETURN"))
    private void fentadex$afterAck(ClientboundBlockChangedAckPacket packet, CallbackInfo ci) {
        final Minecraft client = Minecraft.getInstance();
        if (client.level != null && FentaDexMod.scanner() != null) {
            // Runs after the game's handler has processed the acknowledgement and passes on only
            // its sequence number.
            FentaDexMod.scanner().onPredictionAcknowledged(client.level, packet.sequence());
        }
    }
}
