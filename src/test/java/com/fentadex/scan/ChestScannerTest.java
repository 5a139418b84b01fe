/*
 * Feeds block updates and prediction acks through the client connection, as the server would, and
 * inspects the scanner's package-visible sets for the overworld. It checks that the player's own
 * chest enters placed memory only once its sequence is acked, and that server containers are
 * marked outside active ignore regions, remembered as looted when gone and not marked again. It
 * also checks that section updates count each position, that saving a region clears markers, and
 * that each forget button clears only its own memory.
 */
package com.fentadex.scan;

import static com.fentadex.TestHost.MC;
import static com.fentadex.TestHost.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentadex.FentaDexMod;
import com.fentadex.TestHost;
import com.fentadex.gui.IgnoreRegionEditScreen;
import com.fentadex.gui.WorldSettingsScreen;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockChangedAckPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ChestScannerTest {
    private static final BlockState CHEST = new BlockState("minecraft:chest");

    @AfterEach
    void leave() {
        TestHost.reset();
    }

    private static void server(BlockPos pos, BlockState state) {
        MC.getConnection().handleBlockUpdate(new ClientboundBlockUpdatePacket(pos, state));
    }

    /** The player's own chest: predicted, echoed by the server; returns the sequence to acknowledge. */
    private static int place(BlockPos pos) {
        // predict sets the block on the client first and returns its sequence. The server's echo
        // of the same state then makes the scanner hold it as pending.
        int sequence = MC.level.predict(pos, CHEST);
        server(pos, CHEST);
        return sequence;
    }

    private static void ack(int sequence) {
        MC.getConnection().handleBlockChangedAck(new ClientboundBlockChangedAckPacket(sequence));
    }

    private static Set<BlockPos> overworld(Map<String, Set<BlockPos>> memory) {
        // A missing dimension reads as an empty set, so checks work before any update arrives for
        // it.
        return memory.getOrDefault("minecraft:overworld", Set.of());
    }

    @Test
    void ownChestJoinsPlacedMemoryOnlyAfterItsAck() {
        TestHost.joinNew();
        ChestScanner scanner = FentaDexMod.scanner();
        BlockPos pos = new BlockPos(1, 64, 1);
        int sequence = place(pos);
        // One short of the sequence, so the chest stays pending and is in neither placed nor
        // markers.
        ack(sequence - 1);
        assertTrue(overworld(scanner.placed).isEmpty() && overworld(scanner.markers).isEmpty());
        ack(sequence);
        assertEquals(Set.of(pos), overworld(scanner.placed));
        // Broken again: it leaves placed memory and is not taken for looted.
        server(pos, BlockState.AIR);
        assertTrue(overworld(scanner.placed).isEmpty() && overworld(scanner.scavenged).isEmpty());
    }

    @Test
    void serverContainersAreMarkedOutsideActiveRegionsAndRememberedWhenGone() {
        TestHost.joinNew();
        ChestScanner scanner = FentaDexMod.scanner();
        // Radius 1 chunk around 0, 0 covers 5, 5, so the chest there is ignored while the barrel
        // at 100, 100 is marked.
        IgnoreRegionStore.Region home = IgnoreRegionStoreTest.region("Home", 1, IgnoreRegionStore.Shape.CIRCLE, null);
        FentaDexMod.ignoreRegions().put(home);
        BlockPos outside = new BlockPos(100, 64, 100);
        server(new BlockPos(5, 64, 5), CHEST);
        server(outside, new BlockState("minecraft:barrel"));
        assertEquals(Set.of(outside), overworld(scanner.markers));
        server(outside, BlockState.AIR);
        assertEquals(Set.of(outside), overworld(scanner.scavenged));
        // Set again at a looted position: scavenged memory keeps it off the markers.
        server(outside, CHEST);
        assertTrue(overworld(scanner.markers).isEmpty());
        // A section update hands in one reused position; each change counts on its own.
        BlockPos a = new BlockPos(40, 60, 40);
        BlockPos b = new BlockPos(41, 60, 40);
        MC.getConnection().handleChunkBlocksUpdate(new ClientboundSectionBlocksUpdatePacket(List.of(a, b), List.of(CHEST, CHEST)));
        assertEquals(Set.of(a, b), overworld(scanner.markers));
        // Saving a region clears the markers.
        TestHost.show(new IgnoreRegionEditScreen(null, home));
        press("Save");
        // Checks the whole map, so markers are cleared in every dimension, not only the overworld.
        assertTrue(scanner.markers.isEmpty());
    }

    @Test
    void worldButtonsForgetWhatTheySay() {
        // A server world, where Forget placed is enabled.
        TestHost.joinServer("example.test");
        ChestScanner scanner = FentaDexMod.scanner();
        BlockPos looted = new BlockPos(7, 64, 7);
        server(looted, CHEST);
        server(looted, BlockState.AIR);
        // The player's own chest is acked at once, so placed holds one position before the buttons
        // run.
        ack(place(new BlockPos(8, 64, 8)));
        TestHost.show(new WorldSettingsScreen(null, FentaDexMod.config()));
        // No overlay message yet, so the one checked later comes from the button.
        assertNull(MC.player.overlayMessage);
        press("Forget looted");
        assertTrue(scanner.scavenged.isEmpty());
        // Forget looted leaves placed memory alone.
        assertEquals(1, overworld(scanner.placed).size());
        assertEquals("Looted containers forgotten", MC.player.overlayMessage.getString());
        press("Forget placed");
        assertTrue(scanner.placed.isEmpty());
    }
}
