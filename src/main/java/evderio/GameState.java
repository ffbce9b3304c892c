/*
 * Holds the player's state, the map and the NPC table, and draws the scrolling background and the
 * player sprite. Positions are in 16-pixel tiles and are multiplied by 16 when drawn, with px and
 * py added as the camera offset.
 */
package evderio;

public class GameState {
    public int[] Items = new int[10];
    public boolean[] Flags = new boolean[10000];
    public int CharType = 1;
    public double PlayerX=40.5;
    public double PlayerY=104.5;
    public double MovementTimer = 0;
    public GameStateMap map = new GameStateMap();
    public GameStateNPChar npcs = new GameStateNPChar();

    public void RestoreCharacterPosition() {
        PlayerX=40.5;
        PlayerY=104.5;
        MovementTimer = 0;
    }
    /**
     * A 12x14 box centred on the player: PlayerX 40.5 is pixel 648, so the box starts at 642.
     */
    public Rect GetIkachanRectangle() {
        return new Rect((int)(PlayerX*16)-6, (int)(PlayerY*16)-7, 12, 14);
    }
    public void RenderBack(int px, int py, double Time, IGraphicsDriver gd) {
        IGraphicsDriver.IImage back = gd.GetImage("Pbm/Back.pbm", 0, 0, 0);
        boolean movement;
        // The offset is (px/4) mod the image size, a quarter-speed scroll, so tiling starts two
        // sizes before the edge; every second tile in a column shifts half a width.
        for(int xx=-(back.GetWidth()*2);xx<=gd.GetWidth()+back.GetWidth();xx+=back.GetWidth())
        {
            movement = false;
            for (int yy = -(back.GetHeight() * 2); yy <= gd.GetHeight()+back.GetHeight() * 2; yy += back.GetHeight()) {
                movement = !movement;
                gd.BlitImage(0, 0, back.GetWidth(), back.GetHeight(), (movement?back.GetWidth()/2:0)+ (xx + px / 4 % back.GetWidth()), yy + py / 4 % back.GetHeight(), back);
            }
        }
    }

    public void RenderPC(int px, int py, int LR, IGraphicsDriver gd) {
        IGraphicsDriver.IImage Ikachan = null;
        if (CharType == 0)Ikachan = gd.GetImage("Pbm/MyChar.pbm", 0, 0, 0);
        if (CharType == 1)Ikachan = gd.GetImage("Pbm/MyChar2.pbm", 0, 0, 0);
        if (CharType == 2)Ikachan = gd.GetImage("Pbm/MyChar3.pbm", 0, 0, 0);
        // The sheet is 4 columns by 3 rows: row 0 for LR -1, row 1 for LR 1, row 2 otherwise;
        // column 1 while MovementTimer is positive.
        int stateX = 0;
        int stateY = 2;
        if (LR == -1) {
            stateY = 0;
        }
        if (LR == 1) {
            stateY = 1;
        }
        if (MovementTimer > 0) {
            stateX =1;
        }
        // An eighth of the width and a sixth of the height are half a frame each, so the frame is
        // centred on the player.
        gd.BlitBCKImage(stateX * (Ikachan.GetWidth()/4), stateY * (Ikachan.GetHeight()/3),Ikachan.GetWidth()/4,Ikachan.GetHeight()/3,
                (int)(PlayerX*16)+px-(Ikachan.GetWidth()/8),
                (int)(PlayerY*16)+py-(Ikachan.GetHeight()/6), Ikachan);
    }
}
