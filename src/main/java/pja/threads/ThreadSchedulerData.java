package pja.threads;

/**
 * A differant type of scheduler will perform differant type of book keeping.
 * This interface provides a type-safe way to store this. The class which
 * creates this should also be in the same package
 */
public interface ThreadSchedulerData
{
	/**
	 * Called by schedulers to prepare their stored book keeping before processing.
	 */
	@Deprecated
	public void prepareForProcessing();
}
