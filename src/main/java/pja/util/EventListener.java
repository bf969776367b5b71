/*
 * Callback that receives each event an EventManager broadcasts.
 */
package pja.util;

public interface EventListener<M> {

    public void processEvent( Event<M> event );

}
