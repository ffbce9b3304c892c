/*
 * Checks the title state: its first frame starts the title music, it stays put until Z is pressed,
 * and then it fades into the main play state. The script is written first so that the play state
 * has events to run.
 */
package evderio.games;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import evderio.Game;
import evderio.IGraphicsDriver;
import evderio.MusicDriver_MusicDebug;
import evderio.TestDriver;

class OpeningGameTest {

    @Test
    void titleStartsItsMusicAndZFadesIntoTheGame() throws Exception {
        Game g = MainGameTest.Script("#e0001", "<end", "#e0002", "<end");
        g.gamestate = new OpeningGame();
        TestDriver.Frames(g, 1, 0.1);
        assertTrue(g.music.IsPlaying());
        assertEquals("Pmd/Mizuno.pmd", ((MusicDriver_MusicDebug) g.music).music);
        TestDriver.Frames(g, 10, 0.1);
        assertTrue(g.gamestate instanceof OpeningGame, "waits for Z");
        TestDriver.Of(g).Just[IGraphicsDriver.VK_SWIM] = true;
        // 20 frames of 0.1 s give the fade-out 2 s to finish before the state changes.
        TestDriver.Frames(g, 20, 0.1);
        assertTrue(g.gamestate instanceof MainGame);
    }
}
