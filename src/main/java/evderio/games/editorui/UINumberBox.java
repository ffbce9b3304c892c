package evderio.games.editorui;

import evderio.IGraphicsDriver;
import evderio.games.EditorGame;

public class UINumberBox extends UIElement {
    
    public int Number = 0;
    public boolean ReadOnly = false;
    
    public Runnable OnEdit = new Runnable(){
        public void run(){}
    };
    
    public UINumberBox() {}

    @Override
    public void UpdateAndDraw(int ox, int oy, double DeltaTime, boolean selected, IGraphicsDriver igd) {
        if(selected && !ReadOnly) {
            ox += 4;
            // While selected, an editable box takes the numpad value every frame; OnEdit runs only
            // on frames where it changes.
            int NNum = igd.GetNumpadNumber();
            int ONum = Number;
            Number = NNum;
            if(NNum != ONum)
                OnEdit.run();
        }
        EditorGame.DisplayNumber(Number, ox, oy, igd, igd.GetImage("TileEditor.png", 0, 0, 0));
    }

    @Override
    public int HandleClick(int x, int y) {
        // The current number is the value passed up to the parent.
        return Number;
    }
    
}
