package pja.threads;

/**
 * A class implements an interface to the scheduler which determines what
 * actions to take next.
 */
public interface RequestInterface
{
	/**
	 * Returns the action the scheduler should take next.
	 */
	public CoopThread.Request getRequest();
}
