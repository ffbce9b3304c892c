/*
 * Exercises the music drivers through SetMusic, PlayMusic, IsPlaying and StopMusic, and reads
 * their music and musicplayer fields directly to check which track is loaded and which process is
 * running.
 */
package evderio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MusicDriverTest {

    /**
     * Runs with stubs/ first on PATH, so "wine" is the stand-in, which plays until it is ended.
     */
    @Test
    void winePlayerStartsRestartsWithTheNewTrackAndStops() throws Exception {
        MusicDriver_WinePiyoPiyoPlayer wine = new MusicDriver_WinePiyoPiyoPlayer();
        wine.SetMusic("Pmd/Mizuno.pmd");
        assertFalse(wine.IsPlaying(), "SetMusic alone starts nothing");
        wine.PlayMusic();
        // The first process is kept so the test can wait for it to end after the track changes.
        Process first = wine.musicplayer;
        assertTrue(wine.IsPlaying());
        assertFalse(first.waitFor(200, TimeUnit.MILLISECONDS), "the player keeps running");

        wine.SetMusic("Pmd/Buriki.pmd");
        // A track change while playing ends the old process and starts a new one for the new file.
        assertTrue(first.waitFor(5, TimeUnit.SECONDS), "the old track's player ends");
        assertTrue(wine.musicplayer.isAlive());
        assertEquals("Pmd/Buriki.pmd", wine.music);

        Process second = wine.musicplayer;
        assertTrue(wine.StopMusic());
        assertTrue(second.waitFor(5, TimeUnit.SECONDS));
        // With nothing playing, StopMusic returns false.
        assertFalse(wine.StopMusic());
    }

    @Test
    void debugDriverRestartsOnlyWhilePlaying() {
        MusicDriver_MusicDebug debug = new MusicDriver_MusicDebug();
        debug.SetMusic("Pmd/Quake.pmd");
        assertFalse(debug.IsPlaying());
        debug.PlayMusic();
        // SetMusic after PlayMusic keeps the debug driver playing, now under the new name.
        debug.SetMusic("Pmd/Buriki.pmd");
        assertTrue(debug.IsPlaying());
        assertEquals("Pmd/Buriki.pmd", debug.music);
    }
}
