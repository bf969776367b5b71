package pja.search;

import pja.util.Startable;

/**
 * A worker driven by SearchMulti. reset must be called before each start, as
 * SearchSpawning._startST does.
 */
public interface SearchThread extends Runnable, Startable {

	/**
	 * Reset the model you are searching and if observable
	 * notify all observers that a new search is beginning.
	 * 
	 * You must call this sequencially after running
	 * @param multi the search this thread belongs to
	 * @param model the model it should search on
	 */
	public void reset( SearchMulti multi, Model model );

}
