/*
 * Checks CircularQueuePre, whose pop hands out the next preallocated element to be filled in
 * place, with the same ordering, wrap-around, bounds and purgeBefore cases as the plain queue.
 */
package pja.storage;

import org.junit.Assert;
import org.junit.Test;

public class TestCircularQueuePre {
	
	/**
	 * Needs a no-argument constructor because the queue builds its elements with newInstance.
	 */
	private static class SetInteger {
		int value;
		public SetInteger() {}
		public void set(int value) { this.value = value; }
		public int intValue() { return value; }
	}

	@Test
	public void checkPopAndClear() {
		CircularQueuePre<SetInteger> buff = new CircularQueuePre<SetInteger>( 5 , SetInteger.class);

		buff.pop().set(0); buff.pop().set(1);
		
		SetInteger[] raw = buff.getRawArray();
		// get returns the stored object itself, not a copy.
		Assert.assertSame( raw[1] , buff.get(1) );
		Assert.assertEquals( 2 , buff.size() );
		Assert.assertEquals( 0, (int) buff.get(0).intValue() );
		Assert.assertEquals( 1, (int) buff.get(1).intValue() );
		
		// Six pops wrap around capacity 5, reusing the element that held 0, so index 0 now reads
		// 1.
		buff.pop().set(2); buff.pop().set(3); buff.pop().set(4); buff.pop().set(5);
		
		Assert.assertEquals( 5 , buff.size() );
		Assert.assertEquals( 1 , (int) buff.get(0).intValue() );
		Assert.assertEquals( 5 , (int) buff.get(4).intValue() );
		
		buff.clear();
		
		Assert.assertEquals( 0 , buff.size() );
		buff.pop().set(0);
		Assert.assertEquals( 0 , (int) buff.get(0).intValue() );
		
	}
	
	@Test( expected=RuntimeException.class )
	public void checkOutOfBounds() {
		CircularQueuePre<SetInteger> buff = new CircularQueuePre<SetInteger>( 5 , SetInteger.class);
		buff.pop().set(0);
		buff.get(1);
	}
	
	@Test
	public void checkPurgeBefore() {
		CircularQueuePre<SetInteger> buff = new CircularQueuePre<SetInteger>( 4 , SetInteger.class );
		buff.pop().set(0); buff.pop().set(1); buff.pop().set(2); buff.pop().set(3);
		
		// Four pops wrap end to 0; with size 3, index 0 maps to slot 1, which holds 1.
		buff.purgeBefore( 1 );
		
		Assert.assertEquals( 1 , (int) buff.get(0).intValue() );
		Assert.assertEquals( 3 , buff.size() );
		
		buff.pop().set( 4 );
		Assert.assertEquals( 4 , (int) buff.get(3).intValue() );
		Assert.assertEquals( 4 , buff.size() );
		
		// After the fifth pop end is 1, so with size 2 index 0 maps to slot 3, holding 3.
		buff.purgeBefore( 2 );
		Assert.assertEquals( 3 , (int) buff.get(0).intValue() );
		Assert.assertEquals( 2 , buff.size() );
	}
	
}
