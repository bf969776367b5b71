/*
 * Checked exception TrieNode.search throws when a key reaches no stored data.
 */
package pja.storage;

public class UndefinedNodeException extends Exception {

	@Override
	public String getMessage() {
		return "UndefinedNodeException";
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
