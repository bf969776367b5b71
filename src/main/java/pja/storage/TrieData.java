/*
 * Anything a trie stores by the string name it returns.
 */
package pja.storage;

public interface TrieData { public String name(); }
