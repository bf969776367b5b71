/*
 * Finds the smallest or largest value in a long array by a linear scan that starts from the first
 * element; the overloads taking max look only at indices below max.
 */
package pja.util;

public class UtilLong {

    public static long smallest( long[] list ) {
        // Reading list[0] up front means an empty array throws ArrayIndexOutOfBoundsException, and
        // a max of 0 or 1 returns list[0].
        long candidate = list[0];
        for ( int i = 1; i < list.length; ++i ) {
            if ( candidate > list[i] ) {
                candidate = list[i];
            }
        }
        return candidate;
    }

    public static long smallest( long[] list, int max ) {
        long candidate = list[0];
        // max is an exclusive bound that must not exceed list.length; for {5, 2, 9} with max 2 the
        // result is 2.
        for ( int i = 1; i < max; ++i ) {
            if ( candidate > list[i] ) {
                candidate = list[i];
            }
        }
        return candidate;
    }

    public static long largest( long[] list ) {
        long candidate = list[0];
        for ( int i = 1; i < list.length; ++i ) {
            if ( candidate < list[i] ) {
                candidate = list[i];
            }
        }
        return candidate;
    }

    public static long largest( long[] list, int max ) {
        long candidate = list[0];
        for ( int i = 1; i < max; ++i ) {
            if ( candidate < list[i] ) {
                candidate = list[i];
            }
        }
        return candidate;
    }

}
