package pja.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of objects in use, beside a saved pool of objects which are handed out again instead of
 * creating new ones.
 */
public class RecycleList<T> {

	/**
	 * Null only when the no-argument constructor was used; pop() then returns null once the pool
	 * is empty.
	 */
	private Class<T> type;
	private List<T> list = new ArrayList<T>();
	private List<T> saved = new ArrayList<T>();

	public RecycleList( Class<T> type , int num ) {
		this.type = type;
		// The pool is filled at once, so 'num' instances exist before the first pop().
		for (int i = 0; i < num; i++)
			saved.add(createInstance());
	}

	public RecycleList() {
	}

	private T createInstance() {
		try {
			// The type needs an accessible no-argument constructor; a failure is rethrown
			// unchecked.
			return type.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Moves an object from the saved pool into the list in use.  A new one is created if the pool
	 * is empty, or null returned if the type is unknown.
	 */
	public T pop() {
		T o;
		if (!saved.isEmpty())
			o = saved.remove(saved.size() - 1);
		else if (type != null)
			o = createInstance();
		else
			return null;
		list.add(o);
		return o;
	}

	public void recycle( T o ) {
		remove(o);
	}

	/**
	 * Moves the object from the list in use to the saved pool
	 * @return true if it was in use
	 */
	public boolean remove( Object o ) {
		for (int index = 0; index < list.size(); index++) {
			// Compared by identity, not equals, so of two equal objects in use only the very one
			// passed is moved.
			if (list.get(index) == o) {
				remove(index);
				return true;
			}
		}
		return false;
	}

	public T remove( int index ) {
		T o = list.remove(index);
		saved.add(o);
		return o;
	}

	public void addToSaved( T o ) {
		saved.add(o);
	}

	public int size() {
		return list.size();
	}

	public int sizeSaved() {
		return saved.size();
	}
}
