/*
 * Builds two LinkedLists and changes them by adding at both ends, inserting, removing, moving to
 * the front, removing through an iterator and trimming. After each step it checks the contents in
 * both directions.
 */
package pja.util;

import java.util.Iterator;

import org.junit.Assert;
import org.junit.Test;

public class TestLinkedList {

	/** Reads the list forwards and checks the backward links agree */
	private static String contents( LinkedList<String> list ) {
		StringBuilder forward = new StringBuilder();
		for (Iterator<String> i = list.forwardIterator(); i.hasNext(); )
			forward.append(i.next());
		StringBuilder backward = new StringBuilder();
		// Walks previous links from the last element and prepends each one, so a broken backward
		// link shows up as a mismatch with the forward read.
		for (LinkedList.Element<String> e = list.getLastElement(); e != null; e = e.getPrevious())
			backward.insert(0, e.getTarget());
		Assert.assertEquals(forward.toString(), backward.toString());
		Assert.assertEquals(forward.length(), list.size());
		return forward.toString();
	}

	@Test
	public void testLinkedList() {
		LinkedList<String> list = new LinkedList<String>();
		list.addBack("b");
		LinkedList.Element<String> a = list.addFront("a");
		list.addBack("d");
		list.insertBefore(list.getLastElement(), "c");
		// Steps so far: b, ab, abd, then c before d gives abcd, then 0 before a gives 0abcd.
		list.insertBefore(a, "0");
		Assert.assertEquals("0abcd", contents(list));

		list.removeElement(a);
		Assert.assertEquals("0bcd", contents(list));
		list.pushToFront(list.getLastElement());
		Assert.assertEquals("d0bc", contents(list));
		Assert.assertTrue(list.remove("b"));
		Assert.assertFalse(list.remove("x"));
		Assert.assertEquals("d0c", contents(list));

		Iterator<String> i = list.forwardIterator();
		i.next();
		i.next();
		// The iterator has returned d and then 0, so remove drops the 0.
		i.remove();
		Assert.assertEquals("dc", contents(list));

		list = new LinkedList<String>();
		LinkedList.Element<String> first = list.addFront("b");
		list.addFront("a");
		list.addBack("c");
		list.addBack("d");
		// first holds b, which became second after a was added in front, so trimming after it
		// leaves ab.
		list.trimAfter(first);
		Assert.assertEquals("ab", contents(list));
		list.addBack("e");
		list.removeElement(list.getFirstElement());
		Assert.assertEquals("be", contents(list));

		try {
			new LinkedList<String>().removeElement(list.getFirstElement());
			Assert.fail("Removed an element of another list");
		} catch (IllegalArgumentException e) {
		}
	}
}
