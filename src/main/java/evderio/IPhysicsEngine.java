/*
 * Physics contract: Update advances with a time delta, LR value, jump flag, event callback and
 * game state.
 */
package evderio;

public interface IPhysicsEngine

{
    public int GetLR();

    public void Update(double deltabase,
                       int LR,
                       boolean jumppi,
                       IEventCallback events,
                       GameState gs);
    
}
