/*
 * Declares halt requests and checks for halting and exhausted searches.
 */
package pja.search;

public interface SearchState {
	public void requestHalt();
	public boolean haltRequested();

	public boolean searchExhausted();
	
}
