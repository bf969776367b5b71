package pja.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes a list of elements and then generates all permutations for that list.  After all permutations have been reached
 * then a single element from the list are forced to the outside and a new set of permutations are created.
 *
 */
public class KPermute<T> {

    Shuffle<T> shuffle;
    Permute<T> perm;
    List<T> l;

    public static enum Action {
        SHUFFLE,PERMUTE
    }

    /**
     * Permutes the list of elements put into the constructor
     * @param a  List of elements to be permuted
     * @param k  The max number of elements which will be on the inside
     */
    public KPermute( List<T> a , int k ) {
        // Requires k to be no greater than the list size.
        if( a.size() < k )
            throw new RuntimeException("The size of list \"a\" needs to be less than \"k\"");

        shuffle = new Shuffle<T>(a,k);
        // Fills outside before the first permute so numOutside and getOutside are valid straight
        // away.
        shuffle.getOutside(outside);//force shuffle create the initial set
        l = new ArrayList<T>();
        for( int i = 0; i < shuffle.size(); i++ )
            l.add(shuffle.get(i));

        perm = new Permute<T>(l);
    }

    /**
     * Should be called until PermutationException is thrown when finished
     * @return Shuffle if list has been shuffeld.  Permute if just the elements in inside have been permuted
     * @throws PermutationException  if we have finished.
     */
    public Action permute() throws PermutationException {
        try {
            // Permute within the current inside set first; only when those are exhausted does the
            // set get shuffled.
            perm.permute();
            return Action.PERMUTE;
        } catch( Permute.PermutationException e ) {
            try {
                shuffle.shuffle();
                l.clear();
                for( int i = 0; i < shuffle.size(); i++ )
                    l.add(shuffle.get(i));
                // A fresh Permute is made over the newly shuffled inside elements, and outside is
                // refilled to match.
                perm = new Permute(l,true);
                outside.clear();
                shuffle.getOutside(outside);
                return Action.SHUFFLE;
            } catch( Shuffle.ExhaustedException ee ) {
                throw new PermutationException();
            }
        }
    }
    
    List<T> outside = new ArrayList<T>();

    /**
     * Cached result of numPermutations; -1 means not yet computed.
     */
    int num_perm = -1;

    /**
     * Unpermutes the list.  This is not the complete inverse of permute.  When permute is called and then shuffle(),
     * 1+shuffle() won't reverse the action of shuffle().  More information at shuffle() and unshuffle()
     *
     *
     * @return Shuffle if the list has been and needs to be unshuffeled.  Unpermuted if the list was just unpermuted.
     * @throws PermutationException if the permutation has reached the initial state
     */
    public Action unpermute() throws PermutationException {
        try {
            perm.unpermute();
            return Action.PERMUTE;
        } catch( Permute.PermutationException e ) {
            try {
                shuffle.unshuffle();
                l.clear();
                for( int i = 0; i < shuffle.size(); i++ )
                    l.add(shuffle.get(i));
                perm = new Permute<T>(l,false);
                outside.clear();
                shuffle.getOutside(outside);

                return Action.SHUFFLE;
            } catch( Shuffle.ExhaustedException ee ) {
                throw new PermutationException();
            }
        }
    }

    /**
     * The total number of permutations (including repeats) which will be created while permuting the list
     * @return Number of permutations which will occur
     */
    public int numPermutations() {
        if( num_perm >= 0 )
            return num_perm;

        // Product of the inside permutations and the shuffles, for example 6 permutations times 4
        // shuffles gives 24. Cached after the first call.
        num_perm = perm.numPermutations() * shuffle.numShuffles();
        return num_perm;
    }

    /**
     * @return Number of elements presently on the outside
     */
    public int numOutside() {
        return outside.size();
    }

    /**
     * Returns elements on the outside
     * @param i contains which element on the outside to return
     * @return element on the outside
     */
    public T getOutside( int i ) {

        return outside.get(i);
    }


    /**
     *
     * @return size of the list
     */
    public int size() {
        return l.size();
    }

    /**
     *
     * @param i  element to return from the list
     * @return element from the list
     */
    public T get( int i ) {
        return l.get(i);
    }

    public static class PermutationException extends Exception{}
}
