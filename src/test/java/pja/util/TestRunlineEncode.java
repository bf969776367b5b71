package pja.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class TestRunlineEncode {

	private static List<Integer> read( Iterator<Integer> i ) {
		List<Integer> ret = new ArrayList<Integer>();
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
		Assert.assertEquals(Arrays.asList(1, 2, 2, 3, 4), rle.copyInto(null, 2, 7));
		Assert.assertEquals(Arrays.asList(1), rle.copyInto(null, 1, 2));
		Assert.assertTrue(rle.multipleChunks(2, 4));
		Assert.assertFalse(rle.multipleChunks(0, 3));
		Assert.assertEquals(3, (int) rle.get(5));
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
	}

	@Test
	public void testMain() {
		RunlineEncode.main(new String[0]);
	}
}
