package pja.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UtilList {

    /**
     * Collects the given objects into one array; elements of any List argument are added one by one,
     * every other argument is added as a single element.
     * The component type of the array is the class of the first element found.
     * @param <T> result array's base type
     * @param o lists and/or single objects
     * @return array with all collected elements
     *
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArrayVarious( Object... o ) {
        // The first pass counts all elements and picks the component type; the second pass fills
        // an array of exactly that size.
        int num = 0;
        Class type = null;
        for ( Object a : o ) {
            if ( a instanceof List ) {
                List l = (List) a;
                num += l.size();
                if ( type == null && l.size() > 0 ) {
                    // The component type comes from the first element of the first non-empty list
                    // or of the first single object, whichever comes first. Every later element
                    // must be an instance of that class, or storing it throws ArrayStoreException.
                    type = l.get( 0 ).getClass();
                }
            } else {
                ++num;
                if ( type == null ) {
                    type = a.getClass();
                }
            }
        }
        // With no element at all the array is an Object[].
        if ( type == null ) {
            type = Object.class;
        }
        // Array.newInstance gives the array its real runtime type. For example, a list of two
        // Strings plus "x" gives a String[3], not an Object[3].
        T[] ret = (T[]) Array.newInstance( type, num );
        num = 0;
        for ( Object a : o ) {
            if ( a instanceof List ) {
                List l = (List) a;
                for ( Object w : l ) {
                    ret[num++] = (T) w;
                }
            } else {
                ret[num++] = (T) a;
            }
        }
        return ret;
    }

    /**
     * Returns a list of size num, filled with newly created objects
     * |Object|Object|Object|...
     *
     * @param	listClass this is the base type for List, eg you input: ArrayList
     * @param dataClass this is the data type for List data; if you want to make eg ArrayList<ArrayList<Integer>> then write it as: createList( ArrayList.class, ArrayList.class, 5 )
     * @param	num number of elements
     * @param <T> data generic type class
     * @param <A> must be of type List
     * @return a list of type listClass filled with num objects of type dataClass
     *
     */
    public static <T, A> A createList( Class listClass, Class<T> dataClass, int num ) {
        try {
            // Each element is a separate new instance, so for ArrayList.class with 3 elements,
            // changing one inner list leaves the others alone.
            List<T> a = (List) listClass.newInstance();
            for ( int i = 0; i < num; ++i ) {
                a.add( dataClass.newInstance() ); // needs default constructor
            }
            return (A) a;
        } catch ( InstantiationException e ) {
            // The checked reflection exceptions are wrapped in RuntimeException, so callers need
            // no throws clause.
            throw new RuntimeException( e );
        } catch ( IllegalAccessException e ) {
            throw new RuntimeException( e );
        }
    }

    /**
     * Returns an ArrayList of size num, filled with newly created objects
     * | Object| Object| Object|...
     *
     * @param	c this is the data type of the created objects
     * @param	num number of elements
     * @param <T> data generic type class
     * @return an ArrayList filled with num objects of type c
     *
     */
    public static <T> List<T> createListN( Class<T> c, int num ) {
        List<T> a = new ArrayList<>();
        for ( int i = 0; i < num; ++i ) {
            try {
                a.add( c.newInstance() ); // needs default constructor
            } catch ( InstantiationException e ) {
                throw new RuntimeException( e );
            } catch ( IllegalAccessException e ) {
                throw new RuntimeException( e );
            }
        }
        return a;
    }

    /**
     *
     * @param listType should be of type eg ArrayList
     * @param <T> non-generic class of list data type
     * @param foo array of data base type stuff to put in list
     * @return list with foo items
     */
    public static <T> List<T> createList( Class listType, T... foo ) {
        List<T> a = null;
        try {
            a = (List) listType.newInstance();
        } catch ( InstantiationException e ) {
            throw new RuntimeException( e );
        } catch ( IllegalAccessException e ) {
            throw new RuntimeException( e );
        }
        // The elements are copied in argument order after the list is created empty through its
        // no-argument constructor.
        a.addAll( Arrays.asList( foo ) );
        return a;
    }

    /**
     * Creates an arraylist
     *
     * @param <T> non-generic class of list data type
     * @param foo array of data base type stuff to put in list
     * @return arraylist with foo items
     */
    public static <T> List<T> createList( T... foo ) {
        List<T> a = new ArrayList<>();
        a.addAll( Arrays.asList( foo ) );
        return a;
    }

    public static <T> T[] createArray( T... foo ) {
        // The varargs array is returned as is, so passing an existing array returns that same
        // array.
        return foo;
    }

    /**
     * If both lists have the same size and all elements of list A are contained in list B
     * @param a List A
     * @param b List B - items order does not matter
     * @return true if the sizes match and ALL elements of list A were contained in list B
     */
    public static boolean equivalent( List<?> a, List<?> b ) {
        if ( a.size() != b.size() ) {
            return false;
        }
        for ( int i = 0; i < a.size(); ++i ) {
            // Uses equals through contains and checks only one direction, so duplicates are not
            // counted: [x, x] and [x, y] are equivalent.
            if ( b.contains( a.get( i ) ) == false ) {
                return false;
            }
        }
        return true;
    }

    public static <T> boolean hasUniqueElements( List<T> a ) {
        for ( int i = 0; i < a.size(); ++i ) {
            T elementI = a.get( i );
            for ( int j = i + 1; j < a.size(); ++j ) {
                // Compares by identity, so two equal but distinct objects count as unique. Empty
                // and one-element lists are unique.
                if ( elementI == a.get( j ) ) {
                    return false;
                }
            }
        }
        return true;
    }

    public static <T> boolean mergeUnique( List<T> a, List<T> b ) {
        boolean add = false;
        for ( int i = 0; i < b.size(); ++i ) {
            // Because a grows as elements are added, a value repeated in b is added only once. The
            // order of b is kept.
            if ( a.contains( b.get( i ) ) == false ) {
                a.add( b.get( i ) );
                add = true;
            }
        }
        return add;
    }

    /**
     * Adds to list a every element of list c that is contained neither in a nor in b; lists b and c are not changed
     */
    public static <T> boolean mergeUnique2( List<T> a, List<T> b, List<T> c ) {
        boolean add = false;
        for ( int i = 0; i < c.size(); ++i ) {
            // As a grows, repeats within c are also added only once.
            if ( a.contains( c.get( i ) ) == false && b.contains( c.get( i ) ) == false ) {
                a.add( c.get( i ) );
                add = true;
            }
        }
        return add;
    }

}
