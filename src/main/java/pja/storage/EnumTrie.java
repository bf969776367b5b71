/*
 * Maps a fixed-length tuple of enum values to one value through nested arrays, one level per enum
 * type given to the constructor. Each level's array is sized to its type's constant count and
 * indexed by ordinal, and the last level holds the value. set creates missing levels and refuses
 * to overwrite; get also walks with creation on, so a miss builds empty levels and returns null.
 */
package pja.storage;

public class EnumTrie<T> {
	
	Class[] types;
	
	Data<T> base;

	public EnumTrie( Class... types ) {
		this.types = new Class[types.length];
		System.arraycopy(types, 0, this.types, 0, types.length);
		base = new Data<T>( types[0].getEnumConstants().length );
	}
	
	public void set( T data, Enum... key ) {
		Data<T> n = getData(true,key);
		if (n.target != null)
			throw new RuntimeException("Setting it more than once");
		n.target = data;
	}
	
	
	private Data<T> getData(boolean createNew, Enum... key) {
		Data<T> n = base;
		
		if (key.length != types.length)
			throw new RuntimeException("Unexpected key length");
		
		for (int i = 0; i < key.length; i++) {
			Enum e = key[i];
			if (types[i].isInstance(e)) {
				Data<T> a = n.cells[e.ordinal()];
				if( a == null ) {
					if (!createNew)
						return null;
					else {
						// The final level needs no array, only the target.
						if (i+1 == key.length) {
							a = new Data<T>();
							n.cells[e.ordinal()] = a;
						}
						else {
							a = new Data<T>( types[i+1].getEnumConstants().length );
							n.cells[e.ordinal()] = a;
						}
					}
				}
				n = a;
			}
			else
				throw new RuntimeException("Unexpected type for "+types[i].getName());
		}

		return n;
	}

	public T get( Enum... key ) {
		Data<T> n = getData(true,key);
		
		if (n == null) {
			return null;
		}
		else
			return n.target;
	}
	
	private static class Data<T> {
		public Data<T>[] cells;
		public T target;
		public Data( int size ) {cells = new Data[size];}
		public Data() {cells = null;}
	}
	
	
}
