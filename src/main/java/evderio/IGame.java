/*
 * A game mode that Game.RunFrame steps each frame with elapsed and total seconds.
 */
package evderio;

public interface IGame {
    public void Run(double delta, double Time, Game game);
}
