package pja.threads;

public enum TimingType
{
	CYCLICAL,
	// All computation must not be interrupted (except at yield).
	PERPETUAL,
	/**
	 * NONE threads are handled in UtilCoopThread without a stop runtime.
	 */
	NONE,  // the job is never done
}
