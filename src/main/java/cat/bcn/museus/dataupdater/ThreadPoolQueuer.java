/*
 * Lazily creates one shared fixed-size pool of worker threads and passes each Runnable given to
 * addAction on to it. A task waits in the pool's queue until a thread is free.
 */
package cat.bcn.museus.dataupdater;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolQueuer {

	private static ExecutorService executor;
	private static ThreadPoolQueuer instance = null;
	
	private ThreadPoolQueuer(int numOfThriedsInPool) {
		ThreadPoolQueuer.executor = Executors.newFixedThreadPool(numOfThriedsInPool);
	}
	
	/**
	 * Only the call that creates the instance sets the pool size; later calls return the existing
	 * instance and ignore the argument.
	 */
	public static ThreadPoolQueuer getInstance(int numOfThriedsInPool) {
		if (instance == null) {
			instance = new ThreadPoolQueuer(numOfThriedsInPool);
		}
		return instance;
	}
	
	/**
	 * If this is the first call, the pool gets three threads.
	 */
	public static ThreadPoolQueuer getInstance () {
		if (instance == null) {
			instance = new ThreadPoolQueuer(3);
		}
		return instance;
	}
	
	public void addAction (Runnable action)	{
		executor.execute(action);
	}
}
