package evderio.launcher;

import java.util.Arrays;

import evderio.CacheImagesGraphicsDriver;
import evderio.Game;
import evderio.GraphicsDriver_AWT;
import evderio.MusicDriver_MusicDebug;
import evderio.MusicDriver_WinePiyoPiyoPlayer;
import evderio.games.OpeningGame;

public class SwimIkachan {

    /**
     * The words "opening" (start at the title screen) and "wine" (play music through Wine) may
     * come in any order.
     */
    public static void main(String[] args) {
        main(320, 240, 60, args);
    }

    public static void main(int W, int H, int FPS, String... args) {
        
        Game g = new Game();
        g.graphics = new CacheImagesGraphicsDriver(new GraphicsDriver_AWT(W, H, FPS));
        g.music = new MusicDriver_MusicDebug();
        if (Arrays.asList(args).contains("wine")) g.music = new MusicDriver_WinePiyoPiyoPlayer();
        
        g.Reset();
        if (Arrays.asList(args).contains("opening")) g.gamestate = new OpeningGame();
        
        // Frames run until the graphics driver reports it stopped; the music is stopped, as a
        // player process would outlive System.exit, which then ends this process.
        while(g.graphics.StillRunning()){
            g.RunFrame();
        }
        
        g.music.StopMusic();
        System.exit(0);//Shutdown
    }

}
