package pja.storage;

/**
 * Ring of objects created once up front. pop hands out the next slot to be filled, so no objects
 * are created later.
 */
public class CircularQueuePre<T> {
	
	private T[] data;
	
	private int end;
	private int size; /* number of elements in the data */
	
	public CircularQueuePre( int max , Class<T> dataType) {
		data = (T[]) java.lang.reflect.Array.newInstance(dataType, max);
		for (int i = 0; i < max; i++) {
			try {
				// dataType needs an accessible no-argument constructor, or this throws a
				// RuntimeException.
				data[i] = dataType.newInstance();
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		end = 0;
		size = 0;
	}
	
	public CircularQueuePre(T[] data) {
		// The given array itself becomes the storage, and its contents are handed out by pop.
		this.data = data;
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
	
	public T pop( ) {
		// Like CircularQueue.add: once the ring is full, the oldest slot is handed out again.
		T ret = data[end];
		end++;
		if( end >= data.length )
			end = 0;
		
		if( size	 < data.length)
			size++;
		
		return ret;
	}
	
	public T get( int index ) {
		if (index < size && index >= 0) {
			int l;
			if (size < data.length) {
				l = end-(size-index);
				if (l < 0)
					l = data.length+l;
			}
			else {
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
		
	public void clear() {
		size = 0;
		end = 0;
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
		size -= index;
	}

}
