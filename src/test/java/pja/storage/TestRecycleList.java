/*
 * Checks RecycleList's bookkeeping between a saved pool and an in-use list. The sized constructor
 * fills the pool, pop moves an object into use, and recycle and both forms of remove move it back.
 * addToSaved grows only the pool.
 */
package pja.storage;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class TestRecycleList {

	/**
	 * Test if recylcedlist removes from saved list
	 */
	@Test
	public void testPop() {
		RecycleList<Object> list = new RecycleList<Object>( Object.class, 20 );
		
		Assert.assertEquals( 20 , list.sizeSaved() );
		Assert.assertTrue( list.pop() != null );
		Assert.assertEquals( 1 , list.size() );
		Assert.assertEquals( 19 , list.sizeSaved() );
		
	}
	
	@Test
	public void testRecycle() {
		RecycleList<Object> list = new RecycleList<Object>( Object.class, 1 );
		Object o = list.pop();
		Assert.assertEquals( 0 , list.sizeSaved() );
		list.recycle( o );
		Assert.assertEquals( 1 , list.sizeSaved() );
		Assert.assertEquals( 0 , list.size() );
		// The recycled object is the one pop hands out next.
		Assert.assertTrue( o == list.pop() );

		// Two equal objects in use: recycling one leaves the other in use
		RecycleList<ArrayList> lists = new RecycleList<ArrayList>( ArrayList.class, 2 );
		ArrayList a = lists.pop(), b = lists.pop();
		lists.recycle( b );
		// Two empty ArrayLists are equal, so this shows the pool got b itself back.
		Assert.assertTrue( b == lists.pop() );
	}
	
	@Test
	public void testAddToSaved() {
		// The no-argument constructor starts with both lists empty.
		RecycleList<Object> list = new RecycleList<Object>( );
		Assert.assertEquals( 0 , list.sizeSaved() );
		Assert.assertEquals( 0 , list.size() );
		
		list.addToSaved( new Object() );
		Assert.assertEquals( 1 , list.sizeSaved() );
		Assert.assertEquals( 0 , list.size() );
		
	}
	
	@Test
	public void testRemove_object() {
		RecycleList<Object> list = new RecycleList<Object>( Object.class, 1 );
		Object o = list.pop();
		Assert.assertEquals( 0 , list.sizeSaved() );
		Assert.assertTrue( list.remove( o ) );
		Assert.assertEquals( 1 , list.sizeSaved() );
		Assert.assertEquals( 0 , list.size() );
	}
	
	@Test
	public void testRemove_index() {
		RecycleList<Object> list = new RecycleList<Object>( Object.class, 1 );
		Object o = list.pop();
		Assert.assertEquals( 0 , list.sizeSaved() );
		// Removing by index returns the in-use object and puts it back in the saved pool.
		Assert.assertTrue( o == list.remove( 0 ) );
		Assert.assertEquals( 1 , list.sizeSaved() );
		Assert.assertEquals( 0 , list.size() );
	}
	
	
}
