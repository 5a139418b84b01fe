// Stand-in for Minecraft's local player: a position and the overlay message line.
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public BlockPos position = new BlockPos(0, 64, 0);
    public Component overlayMessage;

    public BlockPos blockPosition() {
        return position;
    }

    public void sendOverlayMessage(Component message) {
        overlayMessage = message;
        System.out.println("[overlay] " + message.getString());
    }
}
