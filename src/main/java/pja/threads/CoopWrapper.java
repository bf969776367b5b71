package pja.threads;

public class CoopWrapper extends Thread {
	private CoopThread thread;

	/**
	 * Creates a java thread from a CoopThread and binds the two objects together
	 */
	public CoopWrapper( CoopThread thread ) {
		if( thread.getScheduler() == null  )
			throw new RuntimeException("Scheduler must already be set!");
		
		this.thread = thread;
		thread.setThread(this);

		setUncaughtExceptionHandler( thread.getScheduler() );
	}

	/**
	 * Runs the life cycle of the bound CoopThread
	 */
	@Override
	synchronized public void run() {
		thread.doLifeCycle();
	}

	/**
	 * Returns the CoopThread that it is currently running
	 */
	@SuppressWarnings("unchecked")
	public <T extends CoopThread> T getCoopThread() {
		return (T)thread;
	}

	public CoopScheduler getScheduler() {
		return thread.getScheduler();
	}
	
	/**
	 * Swapped by callThread so that doYield finds the called thread currently running.
	 */
	public void setCoopThread(CoopThread thread ){ 
		this.thread = thread;
	}
}
