/*
 * A clickable image button: a click runs OnClick and starts a half-second press timer that
 * UpdateAndDraw counts down by DeltaTime.
 */
package evderio.games.editorui;

import evderio.IGraphicsDriver;

public class UIButton extends UIElement{
    
    public IGraphicsDriver.IImage Image;
    public int ImageX, ImageY;
    
    public Runnable OnClick;
    
    public double PressedTime = 0;
    
    @Override
    public void UpdateAndDraw(int ox, int oy, double DeltaTime, boolean selected, IGraphicsDriver igd) {
        if(PressedTime > 0) PressedTime -= DeltaTime;
        // While the timer is positive, the image is drawn 4 pixels lower to look pressed.
        igd.BlitImage(ImageX, ImageY, Bounds.width, Bounds.height, ox, oy + (PressedTime>0?4:0), Image);
    }

    @Override
    public int HandleClick(int x, int y) {
        OnClick.run();
        PressedTime = 0.5;
        return 0;
    }
    
}
