/*
 * Holds the drivers and the current game mode and steps that mode with timing. Reset must run
 * before RunFrame: it notes the start time, loads the map and NPC files into a new GameState and
 * puts an EditorGame over it.
 */
package evderio;

import java.io.FileInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import evderio.games.EditorGame;

public class Game {
    public IGraphicsDriver graphics;
    public IMusicDriver music;
    public IGame gamestate;
    private long startup, currentframe;

    public void Reset()
    {
        startup = System.currentTimeMillis();
        currentframe = 0;
        GameState gs = new GameState();
        try (FileInputStream map = new FileInputStream("Pbm/Map1.pbm")) {
            gs.map.LoadBitmap(map);
            try (FileInputStream npcs = new FileInputStream("NPChar.dat")) {
                gs.npcs.Load(npcs);
            }
        } catch (Exception ex) {
            Logger.getLogger(Game.class.getName()).log(Level.SEVERE, null, ex);
        }
        gamestate = new EditorGame(gs);
    }

    public void RunFrame() {
        long time = System.currentTimeMillis();
        time -= startup;
        // Times are milliseconds since Reset; with the last frame at 984 and now 1000, delta is 16
        // and Run gets 0.016 and 1.0 seconds.
        long delta = time;
        delta -= currentframe;
        currentframe = time;
        gamestate.Run(delta / 1000.0, time / 1000.0, this);
    }
}
