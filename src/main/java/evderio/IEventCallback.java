/*
 * Receives the event number an NPC starts when the player touches it.
 */
package evderio;

public interface IEventCallback {
    public void StartEvent(int eid);
}
