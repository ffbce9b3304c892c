/*
 * Everything the game asks of the platform: screen size and run state, loading and blitting
 * images, 8-pixel text, keyboard, mouse and a numpad value. CacheImagesGraphicsDriver wraps
 * another implementation to keep GetImage results.
 */
package evderio;

public interface IGraphicsDriver {
    /**
     * GameState divides these sizes to pick sprite frames.
     */
    public interface IImage{
        public int GetWidth();
        public int GetHeight();
    };
    /**
     * Key ids passed to IsKeyDown and IsKeyJustPressed.
     */
    public static final int VK_SWIM = 0;
    public static final int VK_ITEMS = 1;
    public static final int VK_UP = 2;
    public static final int VK_DOWN = 3;
    public static final int VK_LEFT = 4;
    public static final int VK_RIGHT =5;
    public boolean StillRunning();
    public int GetWidth();
    public int GetHeight();
    public IImage GetImage(String name, int tr, int tg, int tb);
    public void BlitImage(int srcx, int srcy,
            int srcw, int srch,
            int x,int y,
            IImage img);
    public void Display8pxText(int x, int y, int r, int g, int b, String text);
    public void BlitBCKImage(int srcx, int srcy,
            int srcw, int srch,
            int x,int y,
            IImage img);
    public void Clear(int r, int g, int b);
    public void Flush();
    public boolean IsKeyDown(int KEYID);
    public boolean IsKeyJustPressed(int KEYID);
    public int GetMouseX();
    public int GetMouseY();
    public boolean GetMouseDown();
    public boolean GetMouseJustDown();
    public int GetMouseButton();
    public void UsingNumpad(boolean nu);
    public int GetNumpadNumber();
    public void SetNumpadNumber(int i);

}
