/*
 * A scrolling strip of ListEntry items in 32-pixel slots, with a scrollbar along the bottom 16
 * pixels. The scrollbar's Value divided by ScrollbarScale gives the first shown index. Clicking a
 * slot sets SelectedItem and runs OnChange, while clicks on the bottom row reach the scrollbar
 * through UIPanel. Types must be set before the first draw.
 */
package evderio.games.editorui;

import evderio.IGraphicsDriver;
import evderio.Rect;

public class UIHorizontalList extends UIPanel {
    
    public static interface ListEntry {
        boolean IsEqualTo(ListEntry x);
        void Draw(int x, int y, double DeltaTime, IGraphicsDriver igd);
    }
    
    public int SelectedItem = 0;
    public Runnable OnChange;
    
    public UIHorizontalList(){
        // Field initializers run before this body, so SCROLLBAR already exists here.
        Elements.add(SCROLLBAR);
    }
    
    public UIScrollbar SCROLLBAR = new UIScrollbar();
    
    public int ScrollbarScale = 4;
    public ListEntry[] Types = null;
    
    @Override
    public void UpdateAndDraw(int ox, int oy, double DeltaTime, boolean selected, IGraphicsDriver igd){
        int roomneeded = Types.length;
        roomneeded -= Bounds.width / 32;
        if(roomneeded < 0) roomneeded = 0;
        // The bar width gives ScrollbarScale pixels of thumb travel per hidden item. For example,
        // 10 items in 192 pixels leave 4 hidden, so the width is 4*4+16=32. Value then ranges
        // 0..16, and 16/4 shows items 4 to 9.
        SCROLLBAR.SetBounds(new Rect(0, Bounds.height - 16, roomneeded * ScrollbarScale + 16, 16));
        
        IGraphicsDriver.IImage edit = igd.GetImage("TileEditor.png", 0, 0, 0);
        for(int px=0;px<Bounds.width;px+=32){
            int remaining = Bounds.width - px;
            if(remaining > 32) remaining = 32;
            igd.BlitImage(224, 0, remaining, 16, ox + px, oy + 0, edit);
            igd.BlitImage(224, 0, remaining, 16, ox + px, oy + 16, edit);
            igd.BlitImage(224, 0, remaining, 32, ox + px, oy + 32, edit);
        }
        for(int p=0;p<Bounds.width / 32;p++){
            int i = p + SCROLLBAR.Value / ScrollbarScale;
            if(i >= Types.length) break;
            if(i < 0) continue;
            if(i == SelectedItem){
                //We're selected!
                igd.BlitImage(256, 0, 32, 16, 32 * p + ox, oy + 0, edit);
                igd.BlitImage(256, 0, 32, 16, 32 * p + ox, oy + 16, edit);
                igd.BlitImage(256, 0, 32, 32, 32 * p + ox, oy + 32, edit);
            }
            Types[i].Draw(ox + 16 + 32 * p, oy + 24, DeltaTime, igd);
        }
        super.UpdateAndDraw(ox, oy, DeltaTime, selected, igd);
    }

    @Override
    public int HandleClick(int x, int y) {
        if(y < Bounds.height - 16){
            // This uses the same slot-to-index mapping as drawing: slot x/32 plus the scroll
            // offset.
            int i = x / 32 + SCROLLBAR.Value / ScrollbarScale;
            if(i < 0) return 0;
            if(i >= Types.length) return 0;
            SelectedItem = i;
            OnChange.run();
            return 0;
        }else{
            return super.HandleClick(x, y);
        }
    }

}
