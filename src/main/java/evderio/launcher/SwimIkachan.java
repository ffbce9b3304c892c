package evderio.launcher;

import evderio.CacheImagesGraphicsDriver;
import evderio.Game;
import evderio.GraphicsDriver_AWT;
import evderio.MusicDriver_MusicDebug;

public class SwimIkachan {

    public static void main(int W, int H, int FPS) {
        
        Game g = new Game();
        g.graphics = new CacheImagesGraphicsDriver(new GraphicsDriver_AWT(W, H, FPS));
        g.music = new MusicDriver_MusicDebug();
        
        g.Reset();
        
        // Frames run until the graphics driver reports it stopped; System.exit then ends the whole
        // process.
        while(g.graphics.StillRunning()){
            g.RunFrame();
        }
        
        System.exit(0);//Shutdown
    }

}
