package pja.storage;

/**
 * Fixed-capacity ring buffer. When it is full, add overwrites the oldest element.
 */
public class CircularQueue<T> {
	
	private T[] data;
	
	private int end;
	private int size;
	
	public CircularQueue( int max ) {
		data = (T[]) new Object[max];
		end = 0;
		size = 0;
	}
	
	public boolean isFull() {
		return size == data.length;
	}
	
	/**
	 * 
	 * @return the number of added elements to the queue 
	 */
	public int size() {
		return size;
	}
	
	public int getMaxSize() {
		return data.length;
	}
	
	public void add( T o ) {
		data[end] = o;
		end++;
		if( end >= data.length )
			end = 0;
		
		if( size	 < data.length)
			size++;
	}
	
	public T get( int index ) {
		if (index < size && index >= 0) {
			int l;
			if (size < data.length) {
				// Not yet full: with capacity 5 and 3 adds, end is 3 and index 0 maps to slot 0.
				l = end-(size-index);
				if (l < 0)
					l = data.length+l;
			}
			else {
				// Full: the oldest element sits at end. With capacity 5 after 6 adds, end is 1 and
				// index 0 maps to slot 1.
				l = (end + index) % data.length;
			}
			
			return data[l];
		}
		else
			throw new IllegalArgumentException("index out of bounds");
	}
	
	public T getBack( int index ) {
		return get( (size-index)-1 );
	}
	
	
	public T getUnassinged() {
		if (size < data.length) {
			// Returns whatever is left in the slot that add fills next; after clear or a purge that
			// is an old element.
			return data[end];
		}
		
		return null;
	}
	
	public void clear() {
		size = 0;
		end = 0;
	}
	
	public void setToNull() {
		clear();
		for (int i = 0; i < data.length; i++) {
			data[i] = null;
		}
	}
	
	public boolean isEmpty() {
		return size == 0;
	}
	
	public T[] getRawArray() {
		return data;
	}

	/**
	 * Purges anything before the specified value. 
	 * @param index the index of the value which will become index 0
	 */
	public void purgeBefore(int index) {
		// Only shrinks size, so the oldest entries drop out of view. There is no bounds check, and
		// an index above size makes size negative.
		size -= index;
	}

}
