/*
 * Checks TrieObject with a two-part key of a String and a Double: the stored key finds its value,
 * a different second part finds null, and an empty trie finds null.
 */
package pja.storage;

import org.junit.Assert;
import org.junit.Test;

public class TestTrieObject {

	@Test
	public void testPositive() {
		TrieObject<Integer> trie = new TrieObject<Integer>();
		String a = "foo";
		Double b = 2.0;

		trie.insert(12, a, b);
		Integer result = trie.get(a,b);
		Assert.assertEquals(12, (int) result);
	}
	
	@Test
	public void testNegative() {
		TrieObject<Integer> trie = new TrieObject<Integer>();
		String a = "foo";
		Double b = 2.0;
		Double c = 3.0;

		trie.insert(12, a, b);
		Integer result = trie.get(a,c);
		Assert.assertEquals(null,  result);
	}
	
	@Test
	public void testEmpty() {
		TrieObject<Integer> trie = new TrieObject<Integer>();
		String a = "foo";
		Double b = 2.0;
		Integer result = trie.get(a,b);
		Assert.assertEquals(null,  result);
	}
}
