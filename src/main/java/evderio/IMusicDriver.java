/*
 * Music backend contract: set a track, start or stop it, query playback.
 */
package evderio;

public interface IMusicDriver {

    void SetMusic(String path);

    void PlayMusic();

    boolean StopMusic();

    boolean IsPlaying();
}
