/*
 * Base type for the editor widgets, which a parent draws each frame and passes clicks and drags to
 * in the widget's own coordinates. SetBounds and GetBounds copy the rectangle, so Bounds is never
 * shared.
 */
package evderio.games.editorui;

import evderio.IGraphicsDriver;
import evderio.Rect;

public abstract class UIElement {
    
    protected Rect Bounds = new Rect(0, 0, 1, 1);
    
    public UIElement(){ }
    
    public void SetBounds(Rect r){
        Bounds = new Rect(r.x, r.y, r.width, r.height);
    }
    public Rect GetBounds(){
        return new Rect(Bounds.x, Bounds.y, Bounds.width, Bounds.height);
    }
    public abstract void UpdateAndDraw(int ox, int oy, double DeltaTime, boolean selected, IGraphicsDriver igd);
    ///Returns a value to pass up to the parent element
    public abstract int HandleClick(int x, int y);
    /**
     * Drags are ignored unless a subclass overrides this.
     */
    public void HandleDrag(int x, int y){}
}
