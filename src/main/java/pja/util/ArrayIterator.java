/*
 * Iterates an array's non-null slots in index order: the constructor and each next skip nulls, so
 * for [null, x, null, y] index goes 1, 3, 4 and hasNext then fails.
 */
package pja.util;

import java.util.Iterator;

public class ArrayIterator<T> implements Iterator<T> {

    private T a[];
    private int index;

    public ArrayIterator( T a[] ) {
        this.a = a;
        while (index < a.length && a[index] == null) {
            index++;
        }
    }

    @Override
    public boolean hasNext() {
        return index < a.length;
    }

    @Override
    public T next() {
        int oldIndex = index;
        index++;

        while (index < a.length && a[index] == null) {
            index++;
        }

        return a[oldIndex];
    }

    @Override
    public void remove() {
        throw new RuntimeException("Not implemented yet");
    }
}
