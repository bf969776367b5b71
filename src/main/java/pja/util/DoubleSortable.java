/*
 * Pairs a payload with a double key and orders pairs by that key ascending, so sorting a list of
 * them sorts the payloads by value.
 */
package pja.util;

public class DoubleSortable<T> implements Comparable<DoubleSortable<T>>  {

    T cookie;
    double val;

    public DoubleSortable( T cookie , double val ) {
        this.cookie = cookie;
        this.val = val;
    }

    public T getCookie() {
        return cookie;
    }

    public double getValue() {
        return val;
    }

    @Override
    public int compareTo(DoubleSortable<T> d) {
        return val < d.val ? -1: (val > d.val ? 1 : 0);
    }
}
