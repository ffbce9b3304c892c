/*
 * Tests the script-driven play state by writing an event script to "Event.ptx" in the working
 * directory, building a game through TestDriver and advancing it frame by frame. Key presses are
 * simulated through the driver's Down array for held keys and its Just array for keys pressed this
 * frame. Each test then asserts on the fields of the game state that the script commands or the
 * player physics changed. The script file is shared on disk, so each test writes its own script
 * before the game state that reads it is created.
 */
package evderio.games;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import evderio.Game;
import evderio.IGraphicsDriver;
import evderio.MusicDriver_MusicDebug;
import evderio.TestDriver;

class MainGameTest {

    /**
     * Writes the script into the working directory and starts a MainGame on it.
     */
    static Game Script(String... lines) throws Exception {
        // The script is written before NewGame and MainGame are built, so the new state finds this
        // script and not one left by an earlier test.
        WriteScript(lines);
        Game g = TestDriver.NewGame();
        g.gamestate = new MainGame();
        return g;
    }

    static void WriteScript(String... lines) throws Exception {
        // Files.write with no options creates or truncates the file and ends every line with the
        // platform line separator.
        Files.write(Path.of("Event.ptx"), List.of(lines));
    }

    /**
     * Presses and holds Z for one frame, which dismisses a chat that waits for it, then runs the
     * next line.
     */
    private static void HoldZ(Game g) {
        TestDriver.Of(g).Down[IGraphicsDriver.VK_SWIM] = true;
        TestDriver.Of(g).Just[IGraphicsDriver.VK_SWIM] = true;
        TestDriver.Frames(g, 1, 0.1);
        // Z is released before a second frame runs, so the next line starts while the key is no
        // longer held.
        TestDriver.Of(g).Down[IGraphicsDriver.VK_SWIM] = false;
        TestDriver.Frames(g, 1, 0.1);
    }

    @Test
    void testPlayOpensTheWarningAndPlaysTheEditorsMap() throws Exception {
        // The game starts in the editor. With every key held, 3 frames of 0.3 s (0.9 s) keep the
        // editor, and 2 more frames (1.5 s in all) open the warning.
        WriteScript("#e0001", "<end", "#e0002", "<end");
        Game g = TestDriver.NewGame();
        TestDriver td = TestDriver.Of(g);
        EditorGame ed = (EditorGame) g.gamestate;
        java.util.Arrays.fill(td.Down, true);
        td.Just[IGraphicsDriver.VK_SWIM] = true;
        TestDriver.Frames(g, 3, 0.3);
        assertSame(ed, g.gamestate, "not yet a second");
        TestDriver.Frames(g, 2, 0.3);
        ExperimentalWarningGame warning = (ExperimentalWarningGame) g.gamestate;
        assertSame(ed, warning.From);
        // Z is still set in Just from before, yet the warning must not start fading, so only a
        // fresh press is accepted.
        java.util.Arrays.fill(td.Down, false);
        TestDriver.Frames(g, 1, 0.1);
        assertFalse(warning.FadingOut, "the Z held to get here does not count");

        // The items key backs out of the warning to the same editor instance.
        td.Just[IGraphicsDriver.VK_ITEMS] = true;
        TestDriver.Frames(g, 1, 0.1);
        assertSame(ed, g.gamestate);

        // The hold is repeated for 1.5 s. Then a fresh Z and 2 s of frames must reach a MainGame
        // that shares the editor's game data.
        java.util.Arrays.fill(td.Down, true);
        TestDriver.Frames(g, 5, 0.3);
        java.util.Arrays.fill(td.Down, false);
        td.Just[IGraphicsDriver.VK_SWIM] = true;
        TestDriver.Frames(g, 20, 0.1);
        assertSame(ed.gs, ((MainGame) g.gamestate).gs);
    }

    @Test
    void chatContinuesWaitsAndYesNoBranches() throws Exception {
        // A line ending in "+" runs straight on, joined to the next by "\r\n". A line ending in
        // "/" waits for Z, and "<yn0003" asks a question that leads to event 0003 on yes. The loop
        // plays the question once for each answer.
        String[] script = {"#e0001", "First+", "second/", "<yn0003", "no/", "#e0003", "yes/"};
        for (boolean yes : new boolean[] {true, false}) {
            Game g = Script(script);
            TestDriver td = TestDriver.Of(g);
            MainGame mg = (MainGame) g.gamestate;
            TestDriver.Frames(g, 1, 0.1);
            assertEquals("First\r\nsecond", mg.CurrentChat);
            TestDriver.Frames(g, 20, 0.1);
            assertEquals(1, mg.MinorState, "waits for Z");
            HoldZ(g);
            TestDriver.Frames(g, 5, 0.1);
            assertEquals(2, mg.MinorState, "the question waits, yes picked first");
            // Pressing right moves the choice off the default yes, so only the no pass presses it.
            td.Just[IGraphicsDriver.VK_RIGHT] = !yes;
            TestDriver.Frames(g, 1, 0.1);
            td.Just[IGraphicsDriver.VK_SWIM] = true;
            TestDriver.Frames(g, 2, 0.1);
            assertEquals(yes ? "yes" : "no", mg.CurrentChat);
        }
    }

    @Test
    void flagItemAndEntityBranches() throws Exception {
        // Only "right" may be shown: the jumps to 0009 must not fire, while those to 0003, 0004
        // and 0005 must, each after its flag, item or entity change.
        Game g = Script("#e0001", "<f+0005", "<fj0006:0009", "<fj0005:0003", "wrong/",
                "#e0003", "<i+0007", "<ij0007:0004", "wrong/",
                "#e0004", "<i-0007", "<ij0007:0009", "<ec", "<ej0002:0009", "<ej0001:0005", "wrong/",
                "#e0005", "right/", "#e0009", "wrong/");
        MainGame mg = (MainGame) g.gamestate;
        TestDriver.Frames(g, 1, 0.1);
        assertEquals("right", mg.CurrentChat);
        assertTrue(mg.gs.Flags[5]);
        assertArrayEquals(new int[10], mg.gs.Items);
        assertEquals(1, mg.EntityCount);
    }

    @Test
    void commandsChangeNpcsTilesMapMusicAndFade() throws Exception {
        Game g = Script("#e0001", "<nm", "<cm0000:0000:0000", "<cm0001:0010:0011", "<pc0001:0002:0130",
                "<pd0001", "<pp", "<fo", "a/", "<ma", "<ps", "b/");
        MusicDriver_MusicDebug music = (MusicDriver_MusicDebug) g.music;
        MainGame mg = (MainGame) g.gamestate;
        TestDriver.Frames(g, 1, 0.1);
        assertTrue(mg.ShowMap);
        assertFalse(mg.gs.npcs.chars[0].Exists, "a move to 0,0 removes");
        assertEquals(10.0, mg.gs.npcs.chars[1].X);
        assertEquals(11.0, mg.gs.npcs.chars[1].Y);
        // Map data is row-major, so the tile at x=1, y=2 sits at index 1 + 2 * Width.
        assertEquals(130, mg.gs.map.data[1 + 2 * mg.gs.map.Width]);
        assertEquals("Pmd/Magirete.pmd", music.music);
        assertTrue(music.IsPlaying());
        assertEquals(2, mg.FadeState);
        // 20 frames of 0.1 s give the fade 2 s to finish.
        TestDriver.Frames(g, 20, 0.1);
        assertEquals(0, mg.FadeState, "the fade ends");
        HoldZ(g);
        assertFalse(mg.ShowMap);
        assertFalse(music.IsPlaying());
    }

    @Test
    void firstEndGoesToEventTwoOrTheEditorAndTheSecondGivesControl() throws Exception {
        Game g = Script("#e0001", "<end", "#e0002", "<end");
        MainGame mg = (MainGame) g.gamestate;
        TestDriver.Frames(g, 1, 0.1);
        assertEquals(1, mg.MajorState);
        assertEquals("Pmd/Ikachan.pmd", ((MusicDriver_MusicDebug) g.music).music);
        TestDriver.Frames(g, 1, 0.1);
        // After the second end, a ScriptPoint of -1 means no script is running and the player
        // physics takes over.
        assertEquals(-1, mg.ScriptPoint);
        double y = mg.gs.PlayerY;
        TestDriver.Frames(g, 1, 0.1);
        assertTrue(mg.gs.PlayerY > y, "the physics lets the player sink");

        // A fresh MainGame with the items key held goes straight back to the editor and keeps the
        // same game data.
        g.gamestate = mg = new MainGame();
        TestDriver.Of(g).Down[IGraphicsDriver.VK_ITEMS] = true;
        TestDriver.Frames(g, 1, 0.1);
        assertSame(mg.gs, ((EditorGame) g.gamestate).gs);
    }

    @Test
    void strokesLiftAndSteerThePlayerWhoThenSinks() throws Exception {
        Game g = Script("#e0001", "<end", "#e0002", "<end");
        TestDriver td = TestDriver.Of(g);
        MainGame mg = (MainGame) g.gamestate;
        TestDriver.Frames(g, 2, 0.1);
        // Every tile is set to 0 before the player moves, so the test does not depend on the map
        // that was loaded.
        java.util.Arrays.fill(mg.gs.map.data, 0);
        double x = mg.gs.PlayerX, y = mg.gs.PlayerY;
        td.Down[IGraphicsDriver.VK_RIGHT] = true;
        td.Just[IGraphicsDriver.VK_SWIM] = true;
        // Frames of 1/60 s are used so the stroke runs smoothly; 40 more frames are about two
        // thirds of a second.
        TestDriver.Frames(g, 1, 1 / 60.0);
        assertTrue(mg.gs.MovementTimer > 0);
        assertEquals(1, mg.SavedLR);
        TestDriver.Frames(g, 40, 1 / 60.0);
        assertTrue(mg.gs.PlayerY < y - 1.5, "about two tiles up");
        assertTrue(mg.gs.PlayerX > x + 1, "and to the right");
        y = mg.gs.PlayerY;
        x = mg.gs.PlayerX;
        td.Down[IGraphicsDriver.VK_RIGHT] = false;
        td.Down[IGraphicsDriver.VK_LEFT] = true;
        td.Just[IGraphicsDriver.VK_SWIM] = true;
        // Two seconds after a stroke to the left, the player must have moved left and sunk below
        // the height the stroke reached.
        TestDriver.Frames(g, 120, 1 / 60.0);
        assertTrue(mg.gs.PlayerX < x - 1, "left");
        assertTrue(mg.gs.PlayerY > y, "sinks after the stroke");
    }
}
