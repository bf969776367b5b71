/*
 * Stores a sequence as runs of consecutive identical elements, each Chunk holding the element and
 * its repeat count, with size tracking the total. Positions are found by summing chunk counts from
 * the front, so each lookup is linear in the number of chunks. createSub builds a read-only slice,
 * and RLEIterator expands runs back into single elements over a whole or partial range.
 */
package pja.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Run-length encoded list of elements.
 *
 */
public class RunlineEncode<E> {
    List<Chunk<E>> list = new ArrayList<Chunk<E>>();
    int size;
    /**
     * Set only by createSub; when true, add and clear throw.
     */
    boolean constant = false;

    /**
     * Copies the data in this encoding into ret, creating a new list if ret is null
     */
    public List<E> copyInto( List<E> ret ) {
        if( ret == null )
            ret = new ArrayList<E>();

        for( int i = 0; i < list.size(); i++ ) {
            Chunk<E> chunk = list.get(i);
            for( int j = 0; j < chunk.num; j++ )
                ret.add(chunk.object);
        }

        return ret;
    }

    /**
     * Copies a subset into the ret.  Values from begin to end
     */
    public List<E> copyInto( List<E> ret , int begin , int end ) {
        if( ret == null )
            ret = new ArrayList<E>();

        // n is the running total through chunk i, so chunk i covers positions [n - num, n).
        int n = 0;
        int i = 0;

        for( ; i < list.size(); i++ ) {
            Chunk<E> chunk = list.get(i);
            n += chunk.num;

            if( begin >= n )
                continue;

            int foo;
            // The first chunk reaching past begin yields either the whole range or its tail; with
            // chunks 3,3,3, begin 1 and end 5, n is 3 here, so 2 copies are taken.
            if( end <= n )
                foo = end-begin;
            else
                foo = n - begin;
            for( int j = 0; j < foo; j++ )
                ret.add(chunk.object);

            if( end < n )
                return ret; //we got them all in a single pass
            else {
                // i is advanced before break because the second loop must start at the next chunk.
                i++;
                break;
            }
        }

        for( ; i < list.size(); i++ ) {
            Chunk<E> chunk = list.get(i);
            n += chunk.num;

            // The chunk holding end gives only its first num-(n-end) copies; continuing the
            // example, n is 6 and 3-(6-5) is 2, for 4 in all.
            if( end < n ) {
                int foo = chunk.num - (n-end);
                for( int j = 0; j < foo; j++ )
                    ret.add(chunk.object);
                return ret;
            }

            for( int j = 0; j < chunk.num; j++ )
                ret.add(chunk.object);
        }

        // Only reached after the last chunk, so this passes just when end equals the total size.
        if( n != end )
            throw new RuntimeException("Failed sanity");

        return ret;
    }

    /**
     * Tells whether positions start to stop-1 span more than one chunk: with chunks 3,3 and start
     * 1, the first chunk ends at 3, so stop 4 gives true and stop 3 false.
     */
    public boolean multipleChunks( int start , int stop ) {
        int n = 0;

        for( int i = 0; i < list.size(); i++ ) {
            Chunk<E> e = list.get(i);
            n += e.num;

            if( start < n )
                return stop > n;
        }

        throw new RuntimeException("Invalid range");
    }

    public void addAll(List<E> list) {
        for( int i = 0; i < list.size(); i++ )
            add(list.get(i));
    }

    public void add( E a ) {
        if( constant )
            throw new RuntimeException("This RunlineEncode can not be modified");

        size++;
        if( list.size() > 0 ) {
            Chunk<E> e = list.get(list.size()-1);
            // Runs merge by identity (==), so equal but distinct objects start a new chunk.
            if( e.object == a ) {
                e.num++;
                return;
            }
        }

        list.add(new Chunk<E>(a));
    }

    public void clear()
    {
        if( constant )
            throw new RuntimeException("This RunlineEncode can not be modified");

        size = 0;
        list.clear();
    }

    public static class Chunk<E> {
        E object;
        int num;

        public Chunk( E object ) {
            this.object = object;
            this.num = 1;
        }
    }

    public int size() {
        return size;
    }

    public int numChunks() {
        return list.size();
    }

    public Chunk<E> getChunk( int i ) {
        return list.get(i);
    }

    /**
     * Scans cumulative counts; an index at or past size finds nothing and returns null.
     */
    public Chunk<E> getChunkContain( int which ) {
        int n = 0;
        for( int i = 0; i < list.size(); i++ ) {
            Chunk<E> e = list.get(i);
            n += e.num;
            if( which < n ) {
                return e;
            }
        }
        return null;
    }

    /**
     * Same scan but returns the chunk's position in the list, throwing instead of returning null
     * when out of range.
     */
    public int getChunkContainInd( int which ) {
        int n = 0;
        for( int i = 0; i < list.size(); i++ ) {
            Chunk<E> e = list.get(i);
            n += e.num;
            if( which < n ) {
                return i;
            }
        }

        throw new RuntimeException("Out of bounds");
    }

    /**
     * With chunks 3,3, index 4 passes n=3 and stops at n=6, returning the second chunk's element;
     * out of range gives null.
     */
    public E get( int which ) {
        int n = 0;
        for( int i = 0; i < list.size(); i++ ) {
            Chunk<E> e = list.get(i);
            n += e.num;
            if( which < n ) {
                return e.object;
            }
        }
        return null;
    }

    public E getLast() {
        if( list.size() > 0 )
            return list.get(list.size()-1).object;
        return null;
    }

    public Chunk<E> findChunkContain( int which ) {
        int n = 0;
        for( int i = 0; i < list.size(); i++ ) {
            Chunk<E> e = list.get(i);
            n += e.num;
            if( which < n ) {
                return e;
            }
        }
        return null;
    }

    /**
     * All indexes [b,f) are included in the subset..  The returned subset is constant and cannot be changed.
     */
    public RunlineEncode<E> createSub( int b , int f ) {
        RunlineEncode<E> ret = new RunlineEncode<E>();
        ret.constant = true;
        // size is set from the range up front, since the slice's chunks are built directly rather
        // than through add.
        ret.size = f - b;

        int n=0;
        int i = 0;
        for(  ;  i < list.size(); i++ ) {
            Chunk<E> e = list.get(i);
            n += e.num;

            if( b >= n )
                continue;

            Chunk<E> chunk = new Chunk<E>(e.object);
            ret.list.add(chunk);

            if( f <= n ) {
                // Whole range inside one chunk: chunks 3,3 with b=1, f=2 give one chunk of count
                // 1.
                chunk.num = f-b; //we got all our data
                return ret;
            }

            chunk.num = n-b;
            i++;
            break;
        }

        for( ; i < list.size(); i++ ) {
            Chunk<E> e = list.get(i);
            n += e.num;

            // The closing chunk is trimmed to end at f; chunks in between are added as the same
            // Chunk objects, shared with this encoding.
            if( f <= n ) {
                Chunk<E> chunk = new Chunk<E>(e.object);
                chunk.num = e.num - (n - f);
                ret.list.add(chunk);
                return ret;
            }

            ret.list.add(e);
        }
        return ret;
    }

    public Iterator<E> getIterator() {
        return new RLEIterator();
    }

    public Iterator<E> getIterator(int start, int stop) {
        return new RLEIterator(start,stop);
    }
    /**
     * Walks positions which up to stop; e is the current chunk, n the position just past it and i
     * the next chunk to load.
     */
    public class RLEIterator implements Iterator<E> {
        int n = 0;
        int i = 0;
        int which;
        int stop;
        Chunk<E> e;

        public RLEIterator() {
            which = 0;
            stop = size;
        }

        public RLEIterator( int start, int stop) {
            which = start;
            this.stop = stop;

            // Skip forward to the chunk holding start; a start at size stops at the end of the list.
            while( which >= n && i < list.size() ) {
                e = list.get(i);
                n += e.num;
                i++;
            }
        }

        @Override
        public boolean hasNext() {
            return which < stop;
        }

        @Override
        public E next() {
            if( which >= stop ) {
                throw new RuntimeException("Out of range");
            }

            // Reaching n loads the next chunk; after the full-range constructor the first call
            // loads chunk 0.
            if( which >= n ) {
                e = list.get(i);
                n += e.num;
                i++;
            }

            which++;

            return e.object;
        }

        @Override
        public void remove() {
            throw new RuntimeException("Not supported");
        }
    }

    /**
     * Encodes 0..9 each three times, 30 elements in 10 chunks, and prints them all through a range
     * iterator.
     */
    public static void main( String args[] ) {
        Integer []a = new Integer[10];

        for( int i = 0; i < a.length; i++ )
            a[i] = i;

        List<Integer> l = new ArrayList<Integer>();
        for( int i = 0; i < a.length; i++ ) {
            l.add(a[i]);
            l.add(a[i]);
            l.add(a[i]);
        }

        RunlineEncode<Integer> rle = new RunlineEncode<Integer>();
        rle.addAll(l);

        Iterator<Integer> foo = rle.getIterator(0,l.size());
        while( foo.hasNext() )
            System.out.println( foo.next() );
    }
}
