/*
 * Exposes a list's first and last pointers so LinkedListOperations can link elements into any
 * implementing class.
 */
package pja.util;

public interface LinkedListContainer {
    void setFirst( LinkedListElement element );
    void setLast( LinkedListElement element );

    LinkedListElement getFirst();
    LinkedListElement getLast();

    void clear();
}
