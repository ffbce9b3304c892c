/*
 * Music driver that plays a track by launching PiyoPiyo.exe under wine as a child process; a
 * non-null process handle means playing.
 */
package evderio;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MusicDriver_WinePiyoPiyoPlayer
        implements IMusicDriver {

    /**
     * Null when idle; StopMusic destroys the process and clears it.
     */
    public Process musicplayer;
    public String music; //nykyinen kappale

    public MusicDriver_WinePiyoPiyoPlayer() {
        music = "";

    }

    /**
     * Starts the player for the current track, its output going to this program's own.
     */
    public void PlayMusic() {
        StopMusic();

        try {
            musicplayer = new ProcessBuilder("wine", "PiyoPiyo.exe", music).inheritIO().start();
        } catch (Exception ex) {
            // On launch failure the error is logged and musicplayer stays null, since StopMusic
            // ran first, so IsPlaying reports false.
            Logger.getLogger(MusicDriver_WinePiyoPiyoPlayer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public boolean StopMusic() {
        if (musicplayer != null) {
            musicplayer.destroy();
            musicplayer = null;
            return true;
        } else {
            return false;
        }
    }

    public boolean IsPlaying()
    {
        return musicplayer != null;
    }

    public void SetMusic(String filename)
    {
        music = filename;
        // The player starts again with the new track only if one was running.
        if (StopMusic())            //käynnistetään uudelleen vain jos soi
        {
            PlayMusic();
        }
    }
}
