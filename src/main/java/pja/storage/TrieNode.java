/*
 * Maps string keys to TrieData through a tree of nodes, one level per character, each node holding
 * a lazily created 256-slot child array indexed by the character's low byte. insert creates nodes
 * along the key's path, search walks that path and throws UndefinedNodeException at the first gap,
 * and generateList collects stored data depth-first in slot order.
 */
package pja.storage;

import java.util.Vector;

/**
 * Space inefficient trie which uses bytes to store information about the string
 */
public class TrieNode {

	private TrieNode[] nodes;
	private TrieData data;

	public TrieData search( String key ) throws UndefinedNodeException {
		if( key.length() == 0 ) {
			if( data == null )
				throw new UndefinedNodeException();
			return data;
		} else if( nodes == null ) {
			throw new UndefinedNodeException();
		} else {
			if( nodes[key.charAt(0) & 0xFF] == null ) {
				throw new UndefinedNodeException();
			} else {
				return nodes[key.charAt(0) & 0xFF].search(key.substring(1));
			}
		}
	}

	public boolean insert( String key , TrieData data ) {
		if( key.length() == 0 ) {
			// Returns true when an earlier value at this key was overwritten.
			boolean ret = this.data != null;
			this.data = data;
			return ret;
		} else {
			if( nodes == null ) {
				nodes = new TrieNode[ 256 ];
			}

			if( nodes[key.charAt(0) & 0xFF] == null ) {
				nodes[key.charAt(0) & 0xFF] = new TrieNode();
			}

			return nodes[key.charAt(0) & 0xFF].insert( key.substring(1),data);
		}
	}

	/**
	 * Lists the data of this node and then the data below it.
	 */
	public void generateList( Vector list ) {
		if( data != null ) {
			list.add(data);
		}
		if( nodes != null ) {
			for( int i = 0; i < 256; i++ ) {
				if( nodes[i] != null ) {
					nodes[i].generateList(list);
				}
			}
		}
	}
}
