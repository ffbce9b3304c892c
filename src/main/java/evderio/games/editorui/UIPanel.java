/*
 * A container that draws an optional background image region and then each child at its offset. It
 * routes clicks and drags to the first child whose Bounds contain the point, translated into that
 * child's coordinates.
 */
package evderio.games.editorui;

import java.util.LinkedList;

import evderio.IGraphicsDriver;
import evderio.Rect;

public class UIPanel extends UIElement {
    
    public IGraphicsDriver.IImage Image;
    public int ImageX, ImageY;
    
    public UIElement Selected;
    public LinkedList<UIElement> Elements = new LinkedList<>();
    
    public UIPanel(){};
    
    @Override
    public void UpdateAndDraw(int ox, int oy, double DeltaTime, boolean select, IGraphicsDriver igd) {
        if(Image != null)
            igd.BlitImage(ImageX, ImageY, Bounds.width, Bounds.height, ox, oy, Image);
        for(UIElement uie : Elements){
            Rect r = uie.GetBounds();
            // Only the child that was last clicked gets selected=true, and only while the panel
            // itself is selected.
            uie.UpdateAndDraw(ox + r.x, oy + r.y, DeltaTime, Selected == uie && select, igd);
        }
    }
    
    @Override
    public int HandleClick(int x, int y) {
        // A click outside every child clears Selected and returns 0; otherwise the child's result
        // is passed up.
        Selected = null;
        for(UIElement uie : Elements){
            Rect r = uie.GetBounds();
            if(r.contains(x, y)){
                Selected = uie;
                return uie.HandleClick(x - r.x, y - r.y);
            }
        }
        return 0;
    }
    
    @Override
    public void HandleDrag(int x, int y){
        for(UIElement uie : Elements){
            Rect r = uie.GetBounds();
            if(r.contains(x, y)){
                uie.HandleDrag(x - r.x, y - r.y);
                return;
            }
        }
    }
    
}
