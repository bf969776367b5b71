/*
 * Exercises small utilities one test each with fixed inputs and expected outputs: a null-skipping
 * iterator, a tree pruned upward, sorting by a double key, event delivery, a constant endless
 * list, reflective construction, a list whose additions wait for update, list helpers and min/max
 * over array prefixes.
 */
package pja.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class TestUtilities {

	@Test
	public void testArrayIterator() {
		// Only the non-null entries are expected, in array order, so five slots yield just a then
		// b.
		ArrayIterator<String> i = new ArrayIterator<String>(new String[]{null, "a", null, "b", null});
		Assert.assertEquals("a", i.next());
		Assert.assertEquals("b", i.next());
		Assert.assertFalse(i.hasNext());
		Assert.assertFalse(new ArrayIterator<String>(new String[]{null}).hasNext());
	}

	@Test
	public void testDirectedGraph() {
		DirectedGraph root = new DirectedGraph("root");
		DirectedGraph a = new DirectedGraph("a", root);
		DirectedGraph b = new DirectedGraph("b", root);
		DirectedGraph c = new DirectedGraph("c", root);
		root.addChild(a);
		root.addChild(b);
		root.addChild(c);
		DirectedGraph leaf = new DirectedGraph("leaf", a);
		a.addChild(leaf);

		// a leaf whose parent has other children leaves only itself
		b.destroyBranch();
		Assert.assertEquals(Arrays.asList(a, c), root.children);
		// a has no other child, so it goes too
		leaf.destroyBranch();
		// Pruning climbed from leaf through a, then stopped at root because c still hangs from it.
		Assert.assertEquals(Arrays.asList(c), root.children);

		try {
			// Root still has child c, so it is no leaf and must be refused.
			root.destroyBranch();
			Assert.fail("root is not a leaf");
		} catch (DirectedGraph.NotLeafException e) {
		}
		try {
			c.destroyAll();
			Assert.fail("c is not the root");
		} catch (DirectedGraph.NotBaseException e) {
		}
		root.destroyAll();
		Assert.assertNull(c.getData());

		// a lone root is a leaf with nothing above it
		DirectedGraph lone = new DirectedGraph("lone");
		lone.destroyBranch();
		Assert.assertNull(lone.getData());
	}

	@Test
	public void testDoubleSortable() {
		List<DoubleSortable<String>> list = new ArrayList<DoubleSortable<String>>();
		list.add(new DoubleSortable<String>("c", 3.5));
		list.add(new DoubleSortable<String>("a", -1));
		list.add(new DoubleSortable<String>("b", 2));
		// Order follows the double key ascending, -1, 2, 3.5, not the cookie text.
		Collections.sort(list);
		Assert.assertEquals("a", list.get(0).getCookie());
		Assert.assertEquals("b", list.get(1).getCookie());
		Assert.assertEquals("c", list.get(2).getCookie());
	}

	@Test
	public void testEventManager() {
		final List<String> heard = new ArrayList<String>();
		final Object owner = new Object();
		EventManager<String> manager = new EventManager<String>(owner);
		EventListener<String> first = new EventListener<String>() {
			public void processEvent( Event<String> e ) {
				Assert.assertSame(owner, e.getSource());
				heard.add("1:" + e.getEvent() + e.getData());
			}
		};
		EventListener<String> second = new EventListener<String>() {
			public void processEvent( Event<String> e ) {
				heard.add("2:" + e.getEvent() + e.getData());
			}
		};
		manager.addSubscriber(first);
		manager.addSubscriber(second);
		// Both listeners hear event 7 in subscription order; after removeSubscriver only second
		// hears event 8.
		manager.broadcastEvent(7, "x");
		manager.removeSubscriver(first);
		manager.broadcastEvent(8, "y");
		Assert.assertEquals(Arrays.asList("1:7x", "2:7x", "2:8y"), heard);
	}

	@Test
	public void testLoopList() {
		LoopList list = new LoopList("o");
		Assert.assertEquals("o", list.get(12345));
		Assert.assertEquals(Integer.MAX_VALUE, list.size());
		try {
			list.add("p");
			Assert.fail("Can't add");
		} catch (RuntimeException e) {
		}
	}

	public static class Pair {
		public String text;
		public long number;

		public Pair() {
		}

		/**
		 * Throws on purpose, so a call with (5, "x") that reached this constructor instead of the
		 * int one fails the test.
		 */
		public Pair( double d , String text ) {
			throw new RuntimeException("wrong constructor");
		}

		public Pair( int n , String text ) {
			this.number = n;
			this.text = text;
		}

		public Pair( boolean b ) {
			this.text = "" + b;
		}
	}

	@Test
	public void testReflectionUtil() {
		Pair p = ReflectionUtil.createInstance(Pair.class, 5, "x");
		Assert.assertEquals(5, p.number);
		Assert.assertEquals("x", p.text);
		Assert.assertNull(ReflectionUtil.createInstance(Pair.class).text);
		Assert.assertEquals("true", ReflectionUtil.createInstance(Pair.class, true).text);
		try {
			ReflectionUtil.createInstance(Pair.class, 5L, "x");
			Assert.fail("No constructor takes a long");
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void testSafeArrayList() {
		SafeArrayList list = new SafeArrayList();
		list.add("a");
		// Additions are held back until update: size stays 0 after one add and 1 while b is still
		// queued.
		Assert.assertEquals(0, list.size());
		list.update();
		list.add("b");
		Assert.assertEquals(1, list.size());
		list.update();
		Assert.assertEquals(2, list.size());
		Assert.assertEquals("b", list.get(1));
		// Removal is expected to show at once, without update, leaving b at index 0.
		list.remove(0);
		Assert.assertEquals("b", list.get(0));
	}

	@Test
	public void testUtilList() {
		Object[] all = UtilList.toArrayVarious(Arrays.asList("a", "b"), "c");
		Assert.assertEquals(String[].class, all.getClass());
		Assert.assertArrayEquals(new String[]{"a", "b", "c"}, all);
		Assert.assertEquals(0, UtilList.toArrayVarious(new ArrayList<String>()).length);

		List<ArrayList> lists = UtilList.createList(ArrayList.class, ArrayList.class, 3);
		Assert.assertEquals(3, lists.size());
		Assert.assertNotSame(lists.get(0), lists.get(1));
		Assert.assertEquals(2, UtilList.createListN(StringBuilder.class, 2).size());
		List<Integer> a = UtilList.createList(1, 2, 2);
		Assert.assertEquals(Arrays.asList(1, 2, 2), UtilList.createList(java.util.LinkedList.class, 1, 2, 2));

		// Expected true with equal lengths and shared values, though 1 and 2 repeat differently;
		// the shorter [1, 2] is expected to fail.
		Assert.assertTrue(UtilList.equivalent(a, Arrays.asList(2, 1, 1)));
		Assert.assertFalse(UtilList.equivalent(a, Arrays.asList(1, 2)));
		Assert.assertFalse(UtilList.hasUniqueElements(a));
		// Two equal but distinct String objects count as unique here.
		Assert.assertTrue(UtilList.hasUniqueElements(UtilList.createList("x", new String("x"))));

		// Only values missing from a are appended, once each: 3 is added, 1 and the second 3 are
		// not, and a's own duplicate 2 stays.
		Assert.assertTrue(UtilList.mergeUnique(a, Arrays.asList(3, 1, 3)));
		Assert.assertEquals(Arrays.asList(1, 2, 2, 3), a);
		Assert.assertFalse(UtilList.mergeUnique(a, Arrays.asList(1)));
		// 4 is left out since it is in the second list, and 5 is added once.
		Assert.assertTrue(UtilList.mergeUnique2(a, Arrays.asList(4), Arrays.asList(4, 5, 5)));
		Assert.assertEquals(Arrays.asList(1, 2, 2, 3, 5), a);
	}

	@Test
	public void testUtilLong() {
		long[] list = {5, 2, 1, 9};
		Assert.assertEquals(1, UtilLong.smallest(list));
		// The second argument limits the search to the first n entries: smallest of 5, 2 is 2;
		// largest of 5, 2, 1 is 5.
		Assert.assertEquals(2, UtilLong.smallest(list, 2));
		Assert.assertEquals(9, UtilLong.largest(list));
		Assert.assertEquals(5, UtilLong.largest(list, 3));
	}
}
