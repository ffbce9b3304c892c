/*
 * Drives a real GraphicsDriver_AWT by calling its listener methods with hand-made events. This
 * makes the checks independent of window focus, covering the key flags across Flush calls, numpad
 * editing, mouse state, image loading and window closing.
 */
package evderio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Test;

/**
 * Opens a real window, so it runs under Xvfb.
 */
class GraphicsDriverAWTTest {
    private final Canvas source = new Canvas();

    private KeyEvent Key(int id, int code) {
        // The event's source is a separate canvas, since the driver reads only the key code.
        return new KeyEvent(source, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
    }

    @Test
    void keysMouseNumpadImagesAndClosing() {
        GraphicsDriver_AWT gd = new GraphicsDriver_AWT(320, 240, 60);
        gd.keyPressed(Key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT));
        assertTrue(gd.IsKeyDown(IGraphicsDriver.VK_RIGHT));
        // The press sits in keypressed until Flush moves it to keyjust.
        assertFalse(gd.IsKeyJustPressed(IGraphicsDriver.VK_RIGHT), "seen from the next frame");
        gd.Flush();
        assertTrue(gd.IsKeyJustPressed(IGraphicsDriver.VK_RIGHT));
        assertTrue(gd.IsKeyJustPressed(IGraphicsDriver.VK_RIGHT), "by every read in that frame");
        gd.Flush();
        assertFalse(gd.IsKeyJustPressed(IGraphicsDriver.VK_RIGHT), "and in no later one");
        // The key was never released, so this second press counts as a repeat and sets nothing.
        gd.keyPressed(Key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT));
        gd.Flush();
        assertFalse(gd.IsKeyJustPressed(IGraphicsDriver.VK_RIGHT), "a repeat while held");
        gd.keyReleased(Key(KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT));
        assertFalse(gd.IsKeyDown(IGraphicsDriver.VK_RIGHT));

        // A starting value of 4, then the digits 2 and numpad 5, gives 425. Backspace then gives
        // 42.
        gd.SetNumpadNumber(4);
        gd.keyPressed(Key(KeyEvent.KEY_PRESSED, KeyEvent.VK_2));
        gd.keyPressed(Key(KeyEvent.KEY_PRESSED, KeyEvent.VK_NUMPAD5));
        assertEquals(425, gd.GetNumpadNumber());
        gd.keyPressed(Key(KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE));
        assertEquals(42, gd.GetNumpadNumber());

        // A right-button press at (30, 70). The click count of 1 is not read by the driver.
        gd.mousePressed(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, 0, 30, 70, 1, false, MouseEvent.BUTTON3));
        assertTrue(gd.GetMouseJustDown());
        assertFalse(gd.GetMouseJustDown());
        assertEquals(3, gd.GetMouseButton());
        assertEquals(70, gd.GetMouseY());

        // These checks need TileEditor.png and Pbm/Back.pbm in the working directory, at the sizes
        // asserted.
        IGraphicsDriver.IImage editor = gd.GetImage("TileEditor.png", 0, 0, 0);
        assertEquals(496, editor.GetWidth());
        assertEquals(64, editor.GetHeight());
        assertEquals(32, gd.GetImage("Pbm/Back.pbm", 0, 0, 0).GetWidth());
        assertNull(gd.GetImage("Pbm/Missing.pbm", 0, 0, 0));

        // WINDOW_CLOSING reaches the driver's own frame among all the open ones, and its
        // windowClosing handler clears running.
        for (Frame frame : Frame.getFrames()) {
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        }
        assertFalse(gd.StillRunning());
    }
}
