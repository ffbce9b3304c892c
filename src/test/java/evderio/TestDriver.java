package evderio;

/**
 * A scripted IGraphicsDriver for the tests: a 320x240 screen that draws nothing, every image
 * 64x64, and keys, mouse and numpad that the test sets. The key "just" flags last until Flush,
 * the mouse's until read.
 */
public class TestDriver implements IGraphicsDriver {
    public boolean[] Down = new boolean[6], Just = new boolean[6];
    public int MouseX, MouseY, MouseButton, Numpad;
    public boolean MouseDown, MouseJustDown;

    /**
     * A press and release of a mouse button at (x, y), seen by the next frame.
     */
    public void Click(int x, int y, int button) {
        MouseX = x;
        MouseY = y;
        MouseButton = button;
        MouseJustDown = true;
    }

    public boolean StillRunning() {
        return true;
    }
    public int GetWidth() {
        return 320;
    }
    public int GetHeight() {
        return 240;
    }
    public IImage GetImage(String name, int tr, int tg, int tb) {
        return new IImage() {
            public int GetWidth() {
                return 64;
            }
            public int GetHeight() {
                return 64;
            }
        };
    }
    public void BlitImage(int srcx, int srcy, int srcw, int srch, int x, int y, IImage img) {
    }
    public void Display8pxText(int x, int y, int r, int g, int b, String text) {
    }
    public void BlitBCKImage(int srcx, int srcy, int srcw, int srch, int x, int y, IImage img) {
    }
    public void Clear(int r, int g, int b) {
    }
    public void Flush() {
        Just = new boolean[6];
    }
    public boolean IsKeyDown(int KEYID) {
        return Down[KEYID];
    }
    public boolean IsKeyJustPressed(int KEYID) {
        return Just[KEYID];
    }
    public int GetMouseX() {
        return MouseX;
    }
    public int GetMouseY() {
        return MouseY;
    }
    public boolean GetMouseDown() {
        return MouseDown;
    }
    public boolean GetMouseJustDown() {
        boolean just = MouseJustDown;
        MouseJustDown = false;
        return just;
    }
    public int GetMouseButton() {
        return MouseButton;
    }
    public void UsingNumpad(boolean nu) {
    }
    public int GetNumpadNumber() {
        return Numpad;
    }
    public void SetNumpadNumber(int i) {
        Numpad = i;
    }

    /**
     * A Game as the launcher joins it, on this driver and the debug music driver, after Reset.
     */
    public static Game NewGame() {
        Game g = new Game();
        g.graphics = new CacheImagesGraphicsDriver(new TestDriver());
        g.music = new MusicDriver_MusicDebug();
        g.Reset();
        return g;
    }

    public static TestDriver Of(Game g) {
        return (TestDriver) ((CacheImagesGraphicsDriver) g.graphics).parent;
    }

    /**
     * Runs the current game state for that many frames of delta seconds each.
     */
    public static void Frames(Game g, int frames, double delta) {
        for (int f = 0; f < frames; f++) {
            g.gamestate.Run(delta, 0, g);
        }
    }
}
