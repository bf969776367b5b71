package pja.util;

import java.util.ArrayList;

/**
 * Adds go to a pending list that update() moves into the read list, so readers see new items only
 * after update.
 */
public class SafeArrayList {

    volatile ArrayList add = new ArrayList();
    ArrayList read = new ArrayList();
    ArrayList empty = new ArrayList();

    volatile boolean locked = false;

    public synchronized void add( Object o ) {
        // Adders take turns; the volatile flag and list let update see an add in progress.
        locked = true;
        add.add(o);
        locked = false;
    }

    public void remove( int i ) {
        read.remove(i);
    }

    public Object get( int i ) {
        return read.get(i);
    }

    public int size() {
        return read.size();
    }

    // swaps the pending list out, waiting for any add in progress to finish
    public void update() {
        ArrayList a = add;
        // Later adds go to the spare list while a is being drained.
        add = empty;

        while( locked )
            Thread.yield();

        read.addAll(a);
        a.clear();

        // The drained list becomes the spare for the next swap.
        empty = a;
    }


}
