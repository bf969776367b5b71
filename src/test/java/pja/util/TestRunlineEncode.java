/*
 * Checks a run-length encoded list built from short inputs with known runs: element and chunk
 * counts, copying whole or by half-open index range, lookups, read-only sub-lists and iterators.
 * The helper read drains an iterator into a list so its output can be compared with copyInto.
 */
package pja.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class TestRunlineEncode {

	/**
	 * Consumes the iterator, so each one can be read only once.
	 */
	private static <E> List<E> read( Iterator<E> i ) {
		List<E> ret = new ArrayList<E>();
		while (i.hasNext())
			ret.add(i.next());
		return ret;
	}

	@Test
	public void testEncode() {
		RunlineEncode<Integer> rle = new RunlineEncode<Integer>();
		rle.addAll(Arrays.asList(1, 1, 1, 2, 2, 3, 4, 4));

		Assert.assertEquals(8, rle.size());
		Assert.assertEquals(4, rle.numChunks());
		Assert.assertEquals(Arrays.asList(1, 1, 1, 2, 2, 3, 4, 4), rle.copyInto(null));
		// Ranges include the start and exclude the end: indices 2 to 6 of 1,1,1,2,2,3,4,4 are
		// 1,2,2,3,4.
		Assert.assertEquals(Arrays.asList(1, 2, 2, 3, 4), rle.copyInto(null, 2, 7));
		Assert.assertEquals(Arrays.asList(1), rle.copyInto(null, 1, 2));
		// Indices 2 and 3 hold 1 and 2, two runs, while 0 to 2 lie inside the first run of 1s.
		Assert.assertTrue(rle.multipleChunks(2, 4));
		Assert.assertFalse(rle.multipleChunks(0, 3));
		Assert.assertEquals(3, (int) rle.get(5));
		// Index 3 is the first 2, in chunk 1 when runs are counted from 0.
		Assert.assertEquals(1, rle.getChunkContainInd(3));

		RunlineEncode<Integer> sub = rle.createSub(2, 7);
		Assert.assertEquals(Arrays.asList(1, 2, 2, 3, 4), sub.copyInto(null));
		try {
			sub.add(5);
			Assert.fail("A sub-list can not be changed");
		} catch (RuntimeException e) {
		}

		Assert.assertEquals(rle.copyInto(null), read(rle.getIterator()));
		Assert.assertEquals(Arrays.asList(1, 2, 2, 3, 4), read(rle.getIterator(2, 7)));
		Assert.assertFalse(new RunlineEncode<Integer>().getIterator(0, 0).hasNext());
	}

	@Test
	public void testSubEndingOnRun() {
		RunlineEncode<String> rle = new RunlineEncode<String>();
		rle.addAll(Arrays.asList("a", "a", "b", "b", "b", "c", "a", "a"));

		RunlineEncode<String> sub = rle.createSub(0, 2);
		Assert.assertEquals(Arrays.asList("a", "a"), sub.copyInto(null));
		Assert.assertEquals(2, sub.size());
		Assert.assertEquals(1, sub.numChunks());
		Assert.assertEquals("a", sub.getLast());

		// Starts inside the first run of a and ends after c, so one a, three b and one c make
		// three runs.
		sub = rle.createSub(1, 6);
		Assert.assertEquals(Arrays.asList("a", "b", "b", "b", "c"), read(sub.getIterator()));
		Assert.assertEquals(5, sub.size());
		Assert.assertEquals(3, sub.numChunks());
		Assert.assertEquals("c", sub.getLast());
	}

	@Test
	public void testMain() {
		RunlineEncode.main(new String[0]);
	}
}
