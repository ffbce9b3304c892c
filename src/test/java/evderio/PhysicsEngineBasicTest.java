/*
 * Runs PhysicsEngine_Basic on an empty 64 x 128 map in frames of 1/60 s and checks floors and
 * walls, blocking NPCs and their events, spikes, and currents. Positions are compared in pixels,
 * as tiles times 16, within 1 px.
 */
package evderio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PhysicsEngineBasicTest {
    private final PhysicsEngine_Basic physics = new PhysicsEngine_Basic();
    private final GameState gs = new GameState();
    /**
     * frame keeps counting across Play calls, so the absolute time passed to Update only rises and
     * each step stays 1/60 s.
     */
    private int frame = 0, events = 0;

    PhysicsEngineBasicTest() {
        gs.map.Width = 64;
        gs.map.Height = 128;
        // Every cell is 0, which is empty, until a test writes into data.
        gs.map.data = new int[64 * 128];
    }

    /**
     * Plays that many seconds in frames of 1/60 s, a stroke in the first one if asked.
     */
    private void Play(double seconds, int LR, boolean stroke) {
        for (int f = 0; f < seconds * 60; f++) {
            // The first argument is total time, for example 61/60 on the 61st frame. The callback
            // only counts events.
            physics.Update(++frame / 60.0, LR, stroke && f == 0, eid -> events++, gs);
        }
    }

    @Test
    void solidCellsStopOneAxisAtATime() {
        // The value 8*16 is type 8 with subtype 0. Two such cells form a floor under the start,
        // and a column at x 42, rows 100 to 105, forms a wall.
        gs.map.data[40 + 106 * 64] = 8 * 16;
        gs.map.data[41 + 106 * 64] = 8 * 16;
        for (int y = 100; y < 106; y++) {
            gs.map.data[42 + y * 64] = 8 * 16;
        }
        Play(2, 0, false);
        // 106*16 - 7 = 1689 px, the resting height on the floor row.
        assertEquals(106 * 16 - 7, gs.PlayerY * 16, 1.0, "rests on the cell below");
        // A stroke with LR = 1 adds sideways speed to the right until the wall at x 42 stops it.
        Play(2, 1, true);
        assertEquals(42 * 16 - 6, gs.PlayerX * 16, 1.0, "stopped by the wall on the right");
        assertEquals(106 * 16 - 7, gs.PlayerY * 16, 1.0, "and back on the floor");
    }

    @Test
    void blockingNpcStopsAndStartsItsEventOnceASecond() {
        GameStateNPChar.NPCCharacter npc = gs.npcs.chars[5];
        npc.Exists = true;
        // The test expects CollisionType 3 to block the player and to start the NPC's event at 1 s
        // and 2 s of a 2.5 s run.
        npc.CollisionType = 3;
        npc.X = 40;
        npc.Y = 106;
        Play(2.5, 0, false);
        assertEquals(106 * 16 - 7, gs.PlayerY * 16, 1.0);
        assertEquals(2, events, "at 1 s and at 2 s");

        // After the type changes to 0 the player sinks past the NPC, and one more event brings the
        // count to 3.
        npc.CollisionType = 0;
        Play(1.5, 0, false);
        assertTrue(gs.PlayerY > 107, "type 0 lets the player through");
        assertEquals(3, events);
    }

    @Test
    void spikesSendThePlayerBackToTheStart() {
        gs.PlayerX = 20.5;
        gs.PlayerY = 50.5;
        // The value 6*16+2 is a spikes cell, type 6 with subtype 2, two rows below the moved
        // player.
        gs.map.data[20 + 52 * 64] = 6 * 16 + 2;
        Play(1.2, 0, false);
        // An exact comparison, since restoring sets X to exactly 40.5.
        assertEquals(40.5, gs.PlayerX);
        assertTrue(gs.PlayerY < 106, "restored, then sinking from the start");
    }

    @Test
    void currentsPushInTheDirectionTheyScroll() {
        for (int x = 38; x < 44; x++) {
            // The value 2*16+1 is a current with subtype 1, which adds CURRENT to the push in x
            // while the player overlaps it.
            gs.map.data[x + 104 * 64] = 2 * 16 + 1;
        }
        Play(0.5, 0, false);
        assertTrue(gs.PlayerX > 41, "subtype 1 pushes right");
        // The player returns to the start before the second part. The row-104 currents stay in
        // place.
        gs.RestoreCharacterPosition();
        for (int y = 100; y < 106; y++) {
            gs.map.data[40 + y * 64] = 2 * 16 + 2;
        }
        Play(0.5, 0, false);
        // Subtype 2 pushes up at CURRENT, 3 tiles a second, which beats the sinking limit of 2.
        assertTrue(gs.PlayerY < 104, "subtype 2 pushes up against the sinking");
    }
}
