// Stand-in for Minecraft's packet that acknowledges the player's predicted changes up to a sequence.
package net.minecraft.network.protocol.game;

public record ClientboundBlockChangedAckPacket(int sequence) {
}
