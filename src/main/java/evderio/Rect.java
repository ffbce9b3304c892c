package evderio;

/**
 * A rectangle in pixels or cells, (x, y) being its top left corner.
 */
public class Rect {
    public int x, y, width, height;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The right and bottom edges lie outside: Rect(0,0,16,16) holds 15 but not 16.
     */
    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /**
     * True when the areas overlap; rectangles whose edges only touch don't.
     */
    public boolean intersects(Rect r) {
        return x < r.x + r.width && r.x < x + width && y < r.y + r.height && r.y < y + height;
    }
}
