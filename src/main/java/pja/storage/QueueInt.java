/*
 * Last-in-first-out int stack on a fixed array; overflow or underflow throws
 * ArrayIndexOutOfBoundsException.
 */
package pja.storage;

public class QueueInt {
	
	public int[] queue;
	public int size;
	
	public QueueInt( int maxSize ) {
		queue = new int[maxSize];
		size = 0;
	}
	
	public void push( int val ) {
		queue[size++] = val;
	}
	
	public int pop() {
		return queue[--size];
	}
	
}
