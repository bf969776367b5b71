/*
 * Provides static list algorithms over any LinkedListContainer and LinkedListElement, keeping the
 * container's first and last pointers in step with element links; the container stores no count,
 * so size walks the chain.
 */
package pja.util;

public class LinkedListOperations {
    public static int size( LinkedListContainer list ) {
        LinkedListElement e = list.getFirst();
        int ret = 0;
        for( ; e != null; e = e.getNext() )
            ret++;
        return ret;
    }

    /**
     * Overwrites e's own links in both cases, so an element carrying stale links from elsewhere
     * still joins correctly.
     */
    public static void addToFront( LinkedListContainer c , LinkedListElement e )
    {
        if( c.getFirst() == null )
        {
            c.setFirst(e);
            c.setLast(e);
            e.setNext(null);
            e.setPrevious(null);
        }
        else
        {
            LinkedListElement first = c.getFirst();
            e.setPrevious(null);
            e.setNext(first);
            first.setPrevious(e);

            c.setFirst(e);
        }
    }

    public static void addToBack( LinkedListContainer c , LinkedListElement e ) {
        if( c.getLast() == null ) {
            c.setFirst(e);
            c.setLast(e);
            e.setNext(null);
            e.setPrevious(null);
        } else {
            LinkedListElement last = c.getLast();
            e.setNext(null);
            e.setPrevious(last);
            last.setNext(e);

            c.setLast(e);
        }
    }

    /**
     * Leaves e's own next and previous unchanged; the add methods reset them when e is reused.
     */
    public static void remove( LinkedListContainer c , LinkedListElement e )
    {
        if( c.getFirst() == e )
            c.setFirst(e.getNext());

        if( c.getLast() == e )
            c.setLast(e.getPrevious());

        if( e.getNext() != null )
            e.getNext().setPrevious(e.getPrevious());

        if( e.getPrevious() != null )
            e.getPrevious().setNext(e.getNext());
    }
}
