/*
 * Checks CircularQueue's ordering, overwrite of the oldest element when full, bounds checking,
 * purgeBefore and getUnassinged.
 */
package pja.storage;

import org.junit.Assert;
import org.junit.Test;

public class TestCircularQueue {

	@Test
	public void checkAddAndClear() {
		CircularQueue<Integer> buff = new CircularQueue<Integer>( 5 );

		buff.add(0); buff.add(1);
		
		Assert.assertEquals( 2 , buff.size() );
		Assert.assertEquals( 0, (int) buff.get(0) );
		Assert.assertEquals( 1, (int) buff.get(1) );
		
		// Six adds into capacity 5 overwrite the 0, so index 0 is now 1 and size stays 5.
		buff.add( 2 ); buff.add( 3 ); buff.add( 4 ); buff.add( 5 );
		Assert.assertEquals( 5 , buff.size() );
		Assert.assertEquals( 1 , (int) buff.get(0) );
		Assert.assertEquals( 5 , (int) buff.get(4) );
		
		buff.clear();
		
		Assert.assertEquals( 0 , buff.size() );
		buff.add( 0 );
		Assert.assertEquals( 0 , (int) buff.get(0) );
		
	}
	
	@Test( expected=RuntimeException.class )
	public void checkOutOfBounds() {
		CircularQueue<Integer> buff = new CircularQueue<Integer>( 5 );
		buff.add(0);
		buff.get(1);
	}
	
	@Test
	public void checkPurgeBefore() {
		CircularQueue<Integer> buff = new CircularQueue<Integer>( 4 );
		buff.add(0); buff.add(1); buff.add(2); buff.add(3);
		
		// Four adds wrap end back to 0; with size 3, index 0 maps to slot 0-3+4=1, holding 1.
		buff.purgeBefore( 1 );
		
		Assert.assertEquals( 1 , (int) buff.get(0) );
		Assert.assertEquals( 3 , buff.size() );
		
		buff.add( 4 );
		Assert.assertEquals( 4 , (int) buff.get(3) );
		Assert.assertEquals( 4 , buff.size() );
		
		// The add moved end to 1, so with size 2 index 0 maps to slot 1-2+4=3, holding 3.
		buff.purgeBefore( 2 );
		Assert.assertEquals( 3 , (int) buff.get(0) );
		Assert.assertEquals( 2 , buff.size() );
	}
	
	@Test
	public void testGetUnassigned() {
		CircularQueue<Integer> buff = new CircularQueue<Integer>( 4 );
		buff.add(0); buff.add(1); buff.add(2); buff.add(3);
		buff.clear();
		
		Assert.assertEquals( 0 , buff.size() );
		// clear only resets the counters, so slot 0 still holds the 0 added first.
		Integer val = buff.getUnassinged();
		Assert.assertEquals( 0 , (int)val );

		// After a purge the next free slot holds the purged 0, not the live 2
		buff.add(0); buff.add(1); buff.add(2); buff.add(3);
		buff.purgeBefore( 2 );
		Assert.assertEquals( 0 , (int)buff.getUnassinged() );
	}
}
