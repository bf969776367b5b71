/*
 * Exposes the next and previous links that LinkedListOperations reads and rewrites.
 */
package pja.util;

public interface LinkedListElement {
    LinkedListElement getNext();
    LinkedListElement getPrevious();

    void setNext(LinkedListElement element);
    void setPrevious(LinkedListElement element);
}
