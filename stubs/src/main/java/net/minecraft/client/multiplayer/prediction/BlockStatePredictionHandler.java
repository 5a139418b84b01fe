// Stand-in for Minecraft's block prediction handler: the sequence numbers of the player's predicted changes.
package net.minecraft.client.multiplayer.prediction;

public class BlockStatePredictionHandler {
    private int currentSequence;

    public int startPredicting() {
        return ++currentSequence;
    }

    public int currentSequence() {
        return currentSequence;
    }
}
