/*
 * Runs the editor game state on TestDriver, setting its mouse, keys and numpad fields, then
 * running one 0.01 s frame. It checks tile painting, clearing, list scrolling, panning and NPC
 * editing, and that saving writes Pbm/Map1.pbm and NPChar.dat in a form that loads back
 * identically. Both saves overwrite those files in the working directory.
 */
package evderio.games;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import evderio.Game;
import evderio.GameState;
import evderio.GameStateNPChar;
import evderio.IGraphicsDriver;
import evderio.TestDriver;

class EditorGameTest {

    /**
     * A click sets the just-down flag and runs one frame, so the editor sees it exactly once.
     */
    private static void Click(Game g, int x, int y, int button) {
        TestDriver.Of(g).Click(x, y, button);
        TestDriver.Frames(g, 1, 0.01);
    }

    @Test
    void tileTabPaintsClearsPansAndSaves() throws Exception {
        Game g = TestDriver.NewGame();
        TestDriver td = TestDriver.Of(g);
        EditorGame ed = (EditorGame) g.gamestate;
        assertEquals(64, ed.gs.map.Width);
        assertEquals(128, ed.gs.map.Height);
        assertEquals(8 * 16, ed.gs.map.data[40 + 107 * 64], "the ledge under the start, rows read bottom-up");
        assertTrue(ed.gs.npcs.chars[0].Exists);

        // Clicking (280, 10) switches to the tile tab.
        Click(g, 280, 10, 1);
        assertEquals(1, ed.Tab);
        // The tile list puts entries 32 px apart, so x 69 picks the third one, value 2*16+1.
        Click(g, 2 * 32 + 5, 10, 1);
        assertEquals(2 * 16 + 1, ed.Tile_Number.Number);
        // With the view unpanned, cells are 16 px. A left click paints the selected value into
        // cell (3, 5), and a right click (button 3) clears it to 0.
        Click(g, 3 * 16 + 4, 5 * 16 + 4, 1);
        assertEquals(2 * 16 + 1, ed.gs.map.data[3 + 5 * 64]);
        Click(g, 3 * 16 + 4, 5 * 16 + 4, 3);
        assertEquals(0, ed.gs.map.data[3 + 5 * 64]);

        // Dragging the scrollbar to its end shows the hidden entries: the first visible is 14.
        td.MouseDown = true;
        // MouseDown is set directly with no click, so only the held-button path runs for this
        // frame.
        td.MouseButton = 1;
        td.MouseX = 70;
        td.MouseY = 56;
        TestDriver.Frames(g, 1, 0.01);
        td.MouseDown = false;
        Click(g, 5, 10, 1);
        // After the scroll, the first visible entry gives 8*16+4.
        assertEquals(8 * 16 + 4, ed.Tile_Number.Number);
        Click(g, 6 * 16 + 4, 7 * 16 + 4, 1);
        assertEquals(8 * 16 + 4, ed.gs.map.data[6 + 7 * 64]);

        // Left pans the view 256 px a second, which puts the clicked cell left of the map.
        td.Down[IGraphicsDriver.VK_LEFT] = true;
        TestDriver.Frames(g, 1, 1.0);
        td.Down[IGraphicsDriver.VK_LEFT] = false;
        // One 1-second frame with Left held moves PX by 256.
        assertEquals(256.0, ed.PX, 1e-9);
        int[] before = ed.gs.map.data.clone();
        // With the view panned, (100, 100) falls left of the map, so no cell changes.
        Click(g, 100, 100, 1);
        assertArrayEquals(before, ed.gs.map.data);

        // Clicking (230, 10) saves. Reloading the bitmap must give the same cells.
        Click(g, 230, 10, 1);
        GameState loaded = new GameState();
        loaded.map.LoadBitmap(new FileInputStream("Pbm/Map1.pbm"));
        assertArrayEquals(ed.gs.map.data, loaded.map.data);
    }

    @Test
    void npcTabEditsPlacesStepsAndSaves() throws Exception {
        Game g = TestDriver.NewGame();
        TestDriver td = TestDriver.Of(g);
        EditorGame ed = (EditorGame) g.gamestate;
        GameStateNPChar.NPCCharacter[] chars = ed.gs.npcs.chars;

        // Clicking (50, 8) selects the NPC id box. The number typed on the numpad is read in the
        // next frame.
        Click(g, 50, 8, 1);
        td.Numpad = 150;
        TestDriver.Frames(g, 1, 0.01);
        assertEquals(0, ed.NPC_NPCID.Number, "ids of 100 or more fall back to 0");
        td.Numpad = 12;
        TestDriver.Frames(g, 1, 0.01);
        assertEquals(12, ed.NPC_NPCID.Number);

        // Clicking (50, 20) selects the event id box. Since NPC 12 is selected, 77 goes into its
        // EventID.
        Click(g, 50, 20, 1);
        td.Numpad = 77;
        TestDriver.Frames(g, 1, 0.01);
        assertEquals(77, chars[12].EventID);

        // Starting from 0, each click on (50, 40) cycles CollisionType through 1, 2, 3 and back to
        // 0.
        for (int expected : new int[] {1, 2, 3, 0}) {
            Click(g, 50, 40, 1);
            assertEquals(expected, chars[12].CollisionType);
        }

        // The NPC type list starts at x 128 with entries 32 px apart. The third entry sets Type 1
        // and OX 1.0.
        Click(g, 128 + 2 * 32 + 5, 10, 1);
        assertEquals(1, chars[12].Type);
        assertEquals(1.0, chars[12].OX);

        // A left click places the selected NPC on cell (5, 6), and a right click removes it. It is
        // placed again for the steps that follow.
        Click(g, 5 * 16 + 4, 6 * 16 + 4, 1);
        assertTrue(chars[12].Exists);
        assertEquals(5.0, chars[12].X);
        assertEquals(6.0, chars[12].Y);
        Click(g, 5 * 16 + 4, 6 * 16 + 4, 3);
        assertFalse(chars[12].Exists);
        Click(g, 5 * 16 + 4, 6 * 16 + 4, 1);

        // Clicking (40, 55) selects the X box, and typing 7 moves the NPC to X 7.
        Click(g, 40, 55, 1);
        td.Numpad = 7;
        TestDriver.Frames(g, 1, 0.01);
        assertEquals(7.0, chars[12].X);
        // ReadOnly is set directly on the Y box, so the 9 typed next must not change Y.
        ed.NPC_Y.ReadOnly = true;
        Click(g, 100, 55, 1);
        td.Numpad = 9;
        TestDriver.Frames(g, 1, 0.01);
        assertEquals(6.0, chars[12].Y, "a read-only box keeps its number");

        // A second NPC on the same cell; Z steps from it to the next one under the cursor.
        Click(g, 50, 8, 1);
        td.Numpad = 13;
        TestDriver.Frames(g, 1, 0.01);
        // NPC 13 goes on cell (7, 6), where NPC 12 now stands. Pressing Z then steps the selection
        // back to 12.
        Click(g, 7 * 16 + 4, 6 * 16 + 4, 1);
        td.Just[IGraphicsDriver.VK_SWIM] = true;
        TestDriver.Frames(g, 1, 0.01);
        assertEquals(12, ed.NPC_NPCID.Number);

        // A fractional OY checks that doubles come back exactly from NPChar.dat.
        chars[13].OY = 0.75;
        Click(g, 230, 10, 1);
        GameStateNPChar loaded = new GameStateNPChar();
        loaded.Load(new FileInputStream("NPChar.dat"));
        for (int p = 0; p < chars.length; p++) {
            GameStateNPChar.NPCCharacter a = chars[p], b = loaded.chars[p];
            assertEquals(a.Exists, b.Exists);
            assertArrayEquals(new int[] {a.Type, a.CollisionType, a.EventID, a.Status}, new int[] {b.Type, b.CollisionType, b.EventID, b.Status});
            assertArrayEquals(new double[] {a.X, a.Y, a.OX, a.OY}, new double[] {b.X, b.Y, b.OX, b.OY}, 1e-9);
        }

        // A save that can't write NPChar.dat is logged.
        List<LogRecord> logged = new ArrayList<>();
        // The filter records each record and returns false, so records are collected rather than
        // printed.
        Logger.getLogger(EditorGame.class.getName()).setFilter(r -> !logged.add(r));
        // A directory named NPChar.dat makes opening the file for writing fail. The real file is
        // moved aside and put back in the finally block.
        Files.move(Path.of("NPChar.dat"), Path.of("NPChar.dat.aside"));
        Files.createDirectory(Path.of("NPChar.dat"));
        try {
            Click(g, 230, 10, 1);
        } finally {
            Logger.getLogger(EditorGame.class.getName()).setFilter(null);
            Files.delete(Path.of("NPChar.dat"));
            Files.move(Path.of("NPChar.dat.aside"), Path.of("NPChar.dat"));
        }
        // The failed save produces exactly one log record.
        assertEquals(1, logged.size());
    }
}
