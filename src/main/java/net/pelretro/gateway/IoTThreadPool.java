package net.pelretro.gateway;

/* runs each worker of the gateway on a thread of its own name */
public class IoTThreadPool {
	private static IoTThreadPool singleton = new IoTThreadPool();

	public static IoTThreadPool getInstance() {
		return singleton;
	}

	/**
	 * Not a daemon thread, so the gateway goes on after main returns.
	 */
	public void runWorker(String name, Runnable worker) {
		new Thread(worker, name).start();
	}
}
