/*
 * Lets a search register the one listener for its SearchEvents.
 */
package pja.search;

public interface SearchGeneric {

	public void setListener(Listener l);

	public interface Listener {
		public void eventSearch(SearchEvent e);
	}
}
