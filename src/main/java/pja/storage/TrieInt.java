/*
 * Maps a fixed-length tuple of ints to a value through arrays allocated on first use, one level
 * per key position, each sized by the matching constructor argument. insert refuses a key of the
 * wrong length and creates levels as it goes; get walks without creating and returns null at the
 * first missing level.
 */
package pja.storage;

/**
 * Sparse trie based on integer keys
 * @param <T>
 */
public class TrieInt<T> {
    Level<T> firstLevel;

    int[] range;

    public TrieInt(Integer... levels) {
        this.range = new int[levels.length];
        for (int i = 0; i < levels.length; i++) {
            this.range[i] = levels[i];
        }
        this.firstLevel = new Level<T>();
    }

    public void insert(T data, Integer... key) {
        if (key.length != range.length)
            throw new IllegalArgumentException("Unexpected number of keys");

        Level<T> last = firstLevel;
        for (int i = 0; i < range.length; i++) {
            // An index outside 0 to range[i]-1 throws ArrayIndexOutOfBoundsException.
            int index = key[i];
            if (last.array == null)
                last.array = new Level[range[i]];
            Level<T> next = last.array[index];
            if (next == null) {
                next = new Level<T>();
                last.array[index] = next;
            }

            last = next;
        }

        last.data = data;
    }

    public T get(Integer... key) {
        Level<T> last = firstLevel;
        for (int o : key) {
            if (last.array == null)
                return null;

            Level<T> next = last.array[o];
            if (next == null)
                return null;
            last = next;
        }

        return last.data;
    }

    private static class Level<T> {
        Level<T>[] array;
        T data;
    }
}
