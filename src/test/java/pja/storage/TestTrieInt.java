/*
 * Checks TrieInt on a 3 by 4 by 2 key space: stored keys return their values, a key differing only
 * in its last part or with a missing first branch returns null, and a two-part key is refused.
 */
package pja.storage;

import org.junit.Assert;
import org.junit.Test;

public class TestTrieInt {
	
	@Test
	public void insertGetAndKeyLength() {
		TrieInt<String> trie = new TrieInt<String>(3, 4, 2);
		trie.insert("a", 0, 1, 1);
		trie.insert("b", 0, 3, 0);
		trie.insert("c", 2, 1, 1);

		Assert.assertEquals("a", trie.get(0, 1, 1));
		Assert.assertEquals("b", trie.get(0, 3, 0));
		Assert.assertEquals("c", trie.get(2, 1, 1));
		Assert.assertNull(trie.get(0, 1, 0));
		Assert.assertNull(trie.get(1, 1, 1));

		try {
			trie.insert("d", 0, 1);
			Assert.fail("A key of the wrong length must be refused");
		} catch( IllegalArgumentException e ) {
		}
	}

}
