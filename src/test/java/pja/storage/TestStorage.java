/*
 * Checks that TrieDataHandler finds objects only by their whole name and lists them in name order.
 * Checks that EnumTrie stores one value per tuple of enum keys given in a fixed type order. Checks
 * that QueueInt returns its most recent push first.
 */
package pja.storage;

import java.util.Vector;

import org.junit.Assert;
import org.junit.Test;

public class TestStorage {

	static class Named implements TrieData {
		String name;

		Named( String name ) {
			this.name = name;
		}

		@Override
		public String name() {
			return name;
		}
	}

	@Test
	public void testTrieDataHandler() throws UndefinedNodeException {
		TrieDataHandler trie = new TrieDataHandler();
		Named ab = new Named("ab");
		Named abc = new Named("abc");
		Named b = new Named("b");
		trie.insert(abc);
		trie.insert(ab);
		trie.insert(b);

		Assert.assertSame(ab, trie.find("ab"));
		Assert.assertSame(abc, trie.find("abc"));
		// "a" is only a prefix of stored names and "abcd" runs past one, so neither is a stored
		// name.
		for (String unknown : new String[]{"a", "abcd", "c"}) {
			try {
				trie.find(unknown);
				Assert.fail("Found " + unknown);
			} catch (UndefinedNodeException e) {
			}
		}

		Vector list = trie.getList();
		Assert.assertEquals(3, list.size());
		// Inserted as abc, ab, b but listed as ab, abc, b, so the order comes from the names, not
		// from insertion.
		Assert.assertSame(ab, list.get(0));
		Assert.assertSame(abc, list.get(1));
		Assert.assertSame(b, list.get(2));
	}

	enum Color { RED, GREEN }
	enum Size { SMALL, MEDIUM, LARGE }

	@Test
	public void testEnumTrie() {
		EnumTrie<String> trie = new EnumTrie<String>(Color.class, Size.class);
		trie.set("red-large", Color.RED, Size.LARGE);
		trie.set("green-small", Color.GREEN, Size.SMALL);

		Assert.assertEquals("red-large", trie.get(Color.RED, Size.LARGE));
		Assert.assertEquals("green-small", trie.get(Color.GREEN, Size.SMALL));
		Assert.assertNull(trie.get(Color.RED, Size.SMALL));
		try {
			trie.set("again", Color.RED, Size.LARGE);
			Assert.fail("A key may be set only once");
		} catch (RuntimeException e) {
		}
		try {
			// Keys must come in the order of the types given to the constructor, Color then Size.
			trie.get(Size.SMALL, Color.RED);
			Assert.fail("Keys of the wrong type");
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void testQueueInt() {
		QueueInt queue = new QueueInt(3);
		queue.push(1);
		queue.push(2);
		queue.push(3);
		// Pushes 1, 2, 3 fill the capacity of 3. Pops come back newest first, so after 4 is pushed
		// and popped, 1 is the last out.
		Assert.assertEquals(3, queue.pop());
		Assert.assertEquals(2, queue.pop());
		queue.push(4);
		Assert.assertEquals(4, queue.pop());
		Assert.assertEquals(1, queue.pop());
		Assert.assertEquals(0, queue.size);
	}
}
