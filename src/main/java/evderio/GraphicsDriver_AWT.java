/*
 * Opens an AWT window holding a W x H canvas and sends every drawing call to an off-screen RGB
 * image, which Flush copies to the canvas before pacing the frame rate. Keyboard and mouse events
 * arrive on the AWT event thread through the listener methods. Those methods update shared fields
 * under the object's monitor, and the game thread reads the fields through synchronized getters. A
 * key press waits in keypressed and becomes visible as keyjust only at the next Flush, so
 * IsKeyJustPressed moves on only if the game calls Flush once a frame. Closing the window clears
 * running, which StillRunning reports.
 */
package evderio;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * A window whose drawing area is W x H pixels. Drawing goes to a back buffer that Flush shows;
 * the window's keyboard and mouse are read through its listener methods.
 */
public class GraphicsDriver_AWT implements IGraphicsDriver, KeyListener, MouseListener, MouseMotionListener {

    /**
     * Keeps the image as read, and a copy whose colour-key pixels are transparent for BlitBCKImage.
     */
    private static class AWTImage implements IImage {
        /**
         * Plain is an ARGB copy of the file. Keyed matches it except that every pixel whose RGB
         * equals the colour key is fully transparent.
         */
        public BufferedImage Plain, Keyed;
        public int GetWidth() {
            return Plain.getWidth();
        }
        public int GetHeight() {
            return Plain.getHeight();
        }
    }

    /**
     * The keys behind VK_SWIM, VK_ITEMS, VK_UP, VK_DOWN, VK_LEFT and VK_RIGHT, in that order.
     */
    private static final int[] KEYS = {KeyEvent.VK_Z, KeyEvent.VK_S, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT};

    /**
     * FPS sets the per-frame deadline that Flush waits for. W and H size both the back buffer and
     * the canvas.
     */
    private final int W, H, FPS;
    private final BufferedImage back;
    private final Graphics2D draw;
    private final Canvas canvas = new Canvas();
    private final Frame frame = new Frame("evderio");
    /**
     * This field is volatile because windowClosing writes it on the event thread while the game
     * thread polls StillRunning.
     */
    private volatile boolean running = true;
    private long lastflush = System.nanoTime();
    /**
     * All three arrays are indexed like KEYS. keydown follows the physical key, keypressed gathers
     * presses since the last Flush, and keyjust is what the current frame reads.
     */
    private final boolean[] keydown = new boolean[KEYS.length], keypressed = new boolean[KEYS.length], keyjust = new boolean[KEYS.length];
    private int mousex, mousey, mousebutton, numpad;
    private boolean mousedown, mousejust;

    public GraphicsDriver_AWT(int W, int H, int FPS) {
        this.W = W;
        this.H = H;
        this.FPS = FPS;
        // The back buffer has no alpha channel, so Clear and the blits fully replace its pixels.
        back = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        draw = back.createGraphics();
        draw.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 8));
        canvas.setPreferredSize(new Dimension(W, H));
        canvas.addKeyListener(this);
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        frame.add(canvas);
        // A fixed size keeps the canvas at the packed W x H, so mouse coordinates on it are also
        // back buffer pixels.
        frame.setResizable(false);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                running = false;
                frame.dispose();
            }
        });
        frame.pack();
        frame.setVisible(true);
        // The listeners are registered on the canvas, so it needs the focus to receive key events.
        canvas.requestFocus();
    }

    @Override
    public boolean StillRunning() {
        return running;
    }

    @Override
    public int GetWidth() {
        return W;
    }

    @Override
    public int GetHeight() {
        return H;
    }

    /**
     * Returns null when the file can't be read or isn't an image.
     */
    @Override
    public IImage GetImage(String name, int tr, int tg, int tb) {
        try {
            BufferedImage read = ImageIO.read(new File(name));
            if (read == null) {
                return null;
            }
            AWTImage img = new AWTImage();
            // Redrawing into a fresh ARGB image gives getRGB and setRGB a known pixel layout,
            // whatever format the file uses.
            img.Plain = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
            img.Plain.createGraphics().drawImage(read, 0, 0, null);
            img.Keyed = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
            // The key colour is packed as 0xRRGGBB; for example (255, 0, 255) becomes 0xFF00FF.
            // The mask on rgb drops alpha before comparing, and 0 means transparent black.
            int key = (tr << 16) | (tg << 8) | tb;
            for (int y = 0; y < read.getHeight(); y++) {
                for (int x = 0; x < read.getWidth(); x++) {
                    int rgb = img.Plain.getRGB(x, y);
                    img.Keyed.setRGB(x, y, (rgb & 0xFFFFFF) == key ? 0 : rgb);
                }
            }
            return img;
        } catch (Exception ex) {
            // Any exception while reading is logged under the file name and gives the same null as
            // an unreadable file.
            Logger.getLogger(GraphicsDriver_AWT.class.getName()).log(Level.WARNING, name, ex);
            return null;
        }
    }

    @Override
    public void BlitImage(int srcx, int srcy, int srcw, int srch, int x, int y, IImage img) {
        // Source and destination rectangles have the same size, so the region is copied without
        // scaling.
        draw.drawImage(((AWTImage) img).Plain, x, y, x + srcw, y + srch, srcx, srcy, srcx + srcw, srcy + srch, null);
    }

    @Override
    public void BlitBCKImage(int srcx, int srcy, int srcw, int srch, int x, int y, IImage img) {
        draw.drawImage(((AWTImage) img).Keyed, x, y, x + srcw, y + srch, srcx, srcy, srcx + srcw, srcy + srch, null);
    }

    /**
     * Each "\r\n" starts a new line under the one before.
     */
    @Override
    public void Display8pxText(int x, int y, int r, int g, int b, String text) {
        draw.setColor(new Color(r, g, b));
        for (String line : text.split("\r\n")) {
            // drawString places text on its baseline, so adding the ascent makes y the top of the
            // line.
            draw.drawString(line, x, y + draw.getFontMetrics().getAscent());
            y += draw.getFontMetrics().getHeight();
        }
    }

    @Override
    public void Clear(int r, int g, int b) {
        draw.setColor(new Color(r, g, b));
        draw.fillRect(0, 0, W, H);
    }

    /**
     * Shows the back buffer, then sleeps so that frames come at most FPS a second. The keys pressed
     * until then are the next frame's just pressed ones.
     */
    @Override
    public void Flush() {
        // getGraphics can return null while the canvas is not displayable. The frame is then not
        // shown, but pacing and the key update still run.
        Graphics g = canvas.getGraphics();
        if (g != null) {
            g.drawImage(back, 0, 0, null);
            g.dispose();
        }
        // The wait runs from the previous Flush. At 60 FPS a frame lasts 16,666,666 ns, so 10 ms
        // after the last Flush the wait is 6,666,666 ns, which becomes sleep(6, 666666). A late
        // frame has a negative wait and does not sleep.
        long wait = lastflush + 1000000000L / FPS - System.nanoTime();
        try {
            if (wait > 0) {
                Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            }
        } catch (InterruptedException ex) {
            Logger.getLogger(GraphicsDriver_AWT.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Resetting the clock after the sleep means a late frame earns no extra speed for the
        // frames after it.
        lastflush = System.nanoTime();
        // The copy and clear run under the lock, so a press arriving on the event thread between
        // them is not lost.
        synchronized (this) {
            for (int p = 0; p < KEYS.length; p++) {
                keyjust[p] = keypressed[p];
                keypressed[p] = false;
            }
        }
    }

    @Override
    public synchronized boolean IsKeyDown(int KEYID) {
        return keydown[KEYID];
    }

    /**
     * True for every call during the one frame after a press, and in no later frame.
     */
    @Override
    public synchronized boolean IsKeyJustPressed(int KEYID) {
        return keyjust[KEYID];
    }

    @Override
    public synchronized int GetMouseX() {
        return mousex;
    }

    @Override
    public synchronized int GetMouseY() {
        return mousey;
    }

    @Override
    public synchronized boolean GetMouseDown() {
        return mousedown;
    }

    /**
     * This flag is cleared on read, unlike the key flags, so only the first caller after a press
     * sees true.
     */
    @Override
    public synchronized boolean GetMouseJustDown() {
        boolean just = mousejust;
        mousejust = false;
        return just;
    }

    @Override
    public synchronized int GetMouseButton() {
        return mousebutton;
    }

    /**
     * A keyboard always has its digit keys, so there is no pad to show or hide.
     */
    @Override
    public void UsingNumpad(boolean nu) {
    }

    @Override
    public synchronized int GetNumpadNumber() {
        return numpad;
    }

    @Override
    public synchronized void SetNumpadNumber(int i) {
        numpad = i;
    }

    /**
     * Digits, on the top row or the keypad, are appended to the numpad number; Backspace drops
     * its last digit.
     */
    @Override
    public synchronized void keyPressed(KeyEvent e) {
        for (int p = 0; p < KEYS.length; p++) {
            if (KEYS[p] == e.getKeyCode()) {
                // Auto-repeat sends more KEY_PRESSED events while the key is held. keydown is
                // already true then, so a repeat adds no new press.
                keypressed[p] |= !keydown[p];
                keydown[p] = true;
            }
        }
        if (e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9) {
            // Each digit is appended in decimal: a number of 4 followed by the 2 key gives 42.
            numpad = numpad * 10 + e.getKeyCode() - KeyEvent.VK_0;
        }
        if (e.getKeyCode() >= KeyEvent.VK_NUMPAD0 && e.getKeyCode() <= KeyEvent.VK_NUMPAD9) {
            numpad = numpad * 10 + e.getKeyCode() - KeyEvent.VK_NUMPAD0;
        }
        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            // Integer division drops the last digit, so 425 becomes 42 and 0 stays 0.
            numpad /= 10;
        }
    }

    @Override
    public synchronized void keyReleased(KeyEvent e) {
        for (int p = 0; p < KEYS.length; p++) {
            if (KEYS[p] == e.getKeyCode()) {
                // A release clears only keydown, so a press that has not been flushed yet still
                // counts as just pressed in the next frame.
                keydown[p] = false;
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public synchronized void mousePressed(MouseEvent e) {
        mousex = e.getX();
        mousey = e.getY();
        // AWT numbers the buttons, so BUTTON1 is 1 and BUTTON3 is 3.
        mousebutton = e.getButton();
        mousedown = true;
        mousejust = true;
    }

    @Override
    public synchronized void mouseReleased(MouseEvent e) {
        // mousejust is kept, so a press and release within one frame is still reported as a click.
        mousedown = false;
    }

    @Override
    public synchronized void mouseDragged(MouseEvent e) {
        mousex = e.getX();
        mousey = e.getY();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // Moves and drags both update the cursor position.
        mouseDragged(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
