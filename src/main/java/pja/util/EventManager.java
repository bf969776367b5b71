package pja.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends events synchronously to its subscribers in the order they were added.
 */
public class EventManager<D> {

    List<EventListener<D>> subscribers = new ArrayList<EventListener<D>>();
    Event<D> event;

    public EventManager(Object owner) {
        // The one Event object is shared by all broadcasts from this manager; listeners must not
        // keep it.
        event = new Event(owner);
    }

    /**
     * Adds an objects to the list to receive events.  Will be
     * notified by the thread which executes broadcast.
     *
     * @param sub objects which wants to receive events
     */
    public synchronized void addSubscriber( EventListener<D> sub ) {
        subscribers.add(sub);
    }

    /**
     * Removes from recieving events
     *
     * @param sub  object to be removed
     */
    public synchronized void removeSubscriver( EventListener<D> sub ) {
        subscribers.remove(sub);
    }

    /**
     * Broadcasts an event to all subscribed listeners.  Listeners will
     * be notified by the same thread.
     *
     * @param e  the event type
     * @param data  data attached to the event
     */
    public synchronized void broadcastEvent( int e , D data ) {
        // Overwrites the shared event, so a listener that stores the reference later sees the
        // newest values.
        event.event = e;
        event.data = data;
        for( int i = 0; i < subscribers.size(); i++ ) {
            subscribers.get(i).processEvent(event);
        }
    }
}
