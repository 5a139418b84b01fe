// Stand-in for Minecraft's play packet listener: it applies the server's block changes to the client world.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundBlockChangedAckPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;

public class ClientPacketListener {
    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
        Minecraft.getInstance().level.setBlock(packet.getPos(), packet.getBlockState());
    }

    public void handleChunkBlocksUpdate(ClientboundSectionBlocksUpdatePacket packet) {
        packet.runUpdates(Minecraft.getInstance().level::setBlock);
    }

    /** The game ends the acknowledged predictions here; the stand-in keeps no more than their numbers. */
    public void handleBlockChangedAck(ClientboundBlockChangedAckPacket packet) {
    }
}
