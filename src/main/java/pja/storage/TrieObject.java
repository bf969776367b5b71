package pja.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TrieObject<T> {

	// first level in the Trie used for keys
	Level<T> firstLevel = new Level<T>();

	/**
	 * Inserts the data into the trie by looking up the path specified by the set of keys
	 */
	public void insert( T data , Object... key )
	{
		// An empty key stores the data on the first level itself.
		Level<T> level = firstLevel;
		for( Object o : key ) {
			if( level.map == null )
				level.map = new HashMap<Object, Level<T>>();

			Level<T> next = level.map.get(o);
			if( next == null ) {
				next = new Level<T>();
				level.map.put(o,next);
			}
			level = next;
		}

		// A repeated key path overwrites the data stored there.
		level.data = data;
	}

	public T get( Object... key ) {
		Level<T> level = firstLevel;

		for( Object o : key ) {
			// A missing map or child means the path was never inserted, reported as null just like
			// a stored null.
			if( level.map == null )
				return null;

			Level<T> next = level.map.get(o);
			if( next == null )
				return null;
			level = next;
		}

		return level.data;
	}

	private static class Level<T> {
		Map<Object,Level<T>> map;
		T data;
	}

	public void printAllKeys() {
		// Throws NullPointerException if nothing has been inserted yet, because the first level
		// map is created lazily.
		Set<Object> key = firstLevel.map.keySet();
		for( Object o : key ) {
			System.out.println("  key = "+o);
		}
	}
}
