/*
 * Wraps another graphics driver so that each image is fetched from it only once, and passes every
 * other call straight through to that driver. GetImage builds a key from the name and the three
 * colour arguments, returns the stored image on a hit, and otherwise asks the wrapped driver and
 * keeps its answer. The wrapped driver is set by the constructor, and every method relies on it.
 */
package evderio;

import java.util.HashMap;
import java.util.Map;

public class CacheImagesGraphicsDriver implements IGraphicsDriver{
    /**
     * Keyed by the name and the three ints joined with colons, e.g. "Pbm/Back.pbm:0:0:0", so the
     * same name with another triple is a separate entry. Entries are never removed.
     */
    public Map<String, IImage> images = new HashMap<String, IImage>();
    public IGraphicsDriver parent;
    public CacheImagesGraphicsDriver(IGraphicsDriver driver)
    {
        parent = driver;
    }
    @Override
    public IImage GetImage(String name, int tr, int tg, int tb) {
        // containsKey is true even for a stored null, so a null given once by the wrapped driver
        // keeps being returned for that key without asking again.
        if (images.containsKey(name+":" + tr + ":" + tg + ":" + tb))
            return images.get(name+":" + tr + ":" + tg + ":" + tb);
        IImage image = parent.GetImage(name, tr, tg, tb);
        images.put(name + ":" + tr + ":" + tg + ":" + tb, image);
        return image;
    }

    @Override
    public void BlitImage(int srcx, int srcy, int srcw, int srch, int x, int y, IImage img) {
        parent.BlitImage(srcx, srcy, srcw, srch, x, y, img);
    }

    @Override
    public void BlitBCKImage(int srcx, int srcy, int srcw, int srch, int x, int y, IImage img) {
        parent.BlitBCKImage(srcx, srcy, srcw, srch, x, y, img);
    }

    @Override
    public void Flush() {
        parent.Flush();
    }

    @Override
    public void Clear(int r, int g, int b) {
        parent.Clear(r, g, b);
    }

    @Override
    public int GetWidth() {
        return parent.GetWidth();
    }

    @Override
    public int GetHeight() {
        return parent.GetHeight();
    }

    @Override
    public void Display8pxText(int x, int y, int r, int g, int b, String text) {
        parent.Display8pxText(x, y, r, g, b, text);
    }

    @Override
    public int GetMouseX() {
        return parent.GetMouseX();
    }

    @Override
    public int GetMouseY() {
        return parent.GetMouseY();
    }

    @Override
    public int GetMouseButton() {
        return parent.GetMouseButton();
    }

    @Override
    public boolean StillRunning() {
        return parent.StillRunning();
    }

    @Override
    public void UsingNumpad(boolean using) {
        parent.UsingNumpad(using);
    }

    @Override
    public int GetNumpadNumber() {
        return parent.GetNumpadNumber();
    }

    @Override
    public void SetNumpadNumber(int number) {
        parent.SetNumpadNumber(number);
    }

    @Override
    public boolean IsKeyDown(int KEYID) {
        return parent.IsKeyDown(KEYID);
    }

    @Override
    public boolean IsKeyJustPressed(int KEYID) {
        return parent.IsKeyJustPressed(KEYID);
    }

    @Override
    public boolean GetMouseDown() {
        return parent.GetMouseDown();
    }

    @Override
    public boolean GetMouseJustDown() {
        return parent.GetMouseJustDown();
    }

}
