/*
 * Music driver that only prints to standard output: a boolean flag records playback, and the track
 * name is echoed when playing starts.
 */
package evderio;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MusicDriver_MusicDebug
        implements IMusicDriver {

    /**
     * True from PlayMusic until StopMusic; IsPlaying returns it.
     */
    public boolean musicplayer;
    public String music; //nykyinen kappale

    public MusicDriver_MusicDebug() {
        music = "";
    }

    public void PlayMusic() {
        // Stops first, so a replay prints the stop lines before the start line.
        StopMusic();

        try {
            musicplayer = true;
            System.out.println("music start \"" + music + "\"");
        } catch (Exception ex) {
            Logger.getLogger(MusicDriver_MusicDebug.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public boolean StopMusic() {
        System.out.println("COMM. music stop attempt");
        if (musicplayer) {
            System.out.println("music stop");
            musicplayer = false;
            return true;
        } else {
            System.out.println("COMM. already stopped");
            return false;
        }
    }

    public boolean IsPlaying()
    {
        return musicplayer;
    }

    public void SetMusic(String filename)
    {
        music = filename;
        // Restarts only if StopMusic found it playing, so a stopped driver stays stopped after a
        // track change.
        if (StopMusic())            //käynnistetään uudelleen vain jos soi
        PlayMusic();
    }
}
