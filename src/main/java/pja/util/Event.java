/*
 * Holds an event's source, code and data; EventManager overwrites code and data on one reused
 * instance for each broadcast.
 */
package pja.util;

public class Event<M> {

    M data;

    Object src;
    int event;

    public Event( Object src ) {
        this.src = src;
    }

    public int getEvent() {
        return event;
    }

    public Object getSource() {
        return src;
    }

    public M getData() {
        return data;
    }
}
