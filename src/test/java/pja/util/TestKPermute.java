/*
 * Walks every ordered choice of 2 of 4 strings with KPermute, forward with permute and back with
 * unpermute. Checks that inside and outside together always hold each string once, and that both
 * walks visit the same 12 = 4 × 3 choices.
 */
package pja.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class TestKPermute {

	private static List<String> inside( KPermute<String> p ) {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < p.size(); i++)
			ret.add(p.get(i));
		return ret;
	}

	private static List<String> outside( KPermute<String> p ) {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < p.numOutside(); i++)
			ret.add(p.getOutside(i));
		return ret;
	}

	@Test
	public void testPermuteAndUnpermute() {
		List<String> all = Arrays.asList("a", "b", "c", "d");
		KPermute<String> p = new KPermute<String>(all, 2);
		Assert.assertEquals(12, p.numPermutations());

		List<List<String>> forward = new ArrayList<List<String>>();
		while (true) {
			List<String> in = inside(p);
			List<String> every = new ArrayList<String>(in);
			every.addAll(outside(p));
			Collections.sort(every);
			Assert.assertEquals(all, every);
			forward.add(in);
			try {
				p.permute();
			} catch (KPermute.PermutationException e) {
				break;
			}
		}
		Assert.assertEquals(12, forward.size());
		// A set of the same size shows that no choice repeats.
		Assert.assertEquals(12, new HashSet<List<String>>(forward).size());

		List<List<String>> backward = new ArrayList<List<String>>();
		while (true) {
			// Inserted at the front, so walking back from the last choice rebuilds the forward
			// order.
			backward.add(0, inside(p));
			List<String> out = new ArrayList<String>(all);
			out.removeAll(inside(p));
			// The outside keeps the original list order with the inside strings taken out.
			Assert.assertEquals(out, outside(p));
			try {
				p.unpermute();
			} catch (KPermute.PermutationException e) {
				break;
			}
		}
		Assert.assertEquals(forward, backward);

		try {
			new KPermute<String>(all, 5);
			Assert.fail("k is larger than the list");
		} catch (RuntimeException e) {
		}
	}
}
