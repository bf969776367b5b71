/*
 * Abstract JUnit test case checking LinkedListOperations against any LinkedListContainer: a
 * subclass supplies the container and fresh elements, and each test builds a list and checks
 * first, last and the walked size. Because the operations only move links, these tests also
 * exercise the container's own setFirst, setLast, getFirst, getLast and clear.
 */
package pja.util;

import junit.framework.TestCase;

public abstract class LinkedListContainerTester extends TestCase {
    protected abstract LinkedListContainer createContainer();
    protected abstract LinkedListElement createElement();

    public void testClear()
    {
        LinkedListContainer linkedList = createContainer();

        LinkedListOperations.addToBack(linkedList, createElement());
        // Filling from both ends means clear faces a list whose first and last differ.
        LinkedListOperations.addToFront(linkedList, createElement());

        linkedList.clear();

        if( linkedList.getFirst() != null )
            fail("First element after clear");
        if( linkedList.getLast() != null )
            fail("Last element after clear");
    }

    public void testAddToEnd()
    {
        LinkedListContainer linkedList = createContainer();
        LinkedListElement first = createElement();
        LinkedListElement last = createElement();

        LinkedListOperations.addToBack(linkedList, first);

        if( linkedList.getFirst() != first || linkedList.getLast() != first)
            fail("Unexpected tail element");

        // An unnamed middle element shows that three appends keep the first added at the head and
        // the last added at the tail.
        LinkedListOperations.addToBack(linkedList,createElement());
        LinkedListOperations.addToBack(linkedList,last);

        if( LinkedListOperations.size(linkedList) != 3 )
            fail("Expected number of elements");
        if( linkedList.getFirst() != first || linkedList.getLast() != last)
            fail("Unexpected tail element");
    }

    public void testAddToFront()
    {
        LinkedListContainer linkedList = createContainer();
        LinkedListElement first = createElement();
        LinkedListElement last = createElement();

        LinkedListOperations.addToFront(linkedList,last);

        if( linkedList.getFirst() != last || linkedList.getLast() != last)
            fail("Unexpected tail element");

        // Front insertion reverses order, so the element added last becomes first while the
        // earliest stays last.
        LinkedListOperations.addToFront(linkedList,createElement());
        LinkedListOperations.addToFront(linkedList,first);

        if( LinkedListOperations.size(linkedList) != 3 )
            fail("Expected number of elements");
        if( linkedList.getFirst() != first || linkedList.getLast() != last)
            fail("Unexpected tail element");
    }
}
