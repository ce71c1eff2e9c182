/*
 * Loops taking a Request from the shared Channel and executing it, and after each request checks
 * whether stopThread has set the end flag under the same lock.
 */
package patterns.WorkerThread;

public class WorkerThread extends Thread {
	public WorkerThread(
			final Channel a_channel
			) {
		m_channel = a_channel;
	}
	
	@Override
	public void run() {
		
		Request  request = null;
		boolean is_end = false;
		while(is_end == false) {
			request = m_channel.takeRequest();
			request.execute();
			
			synchronized (this) {
				is_end = this.mb_end;
			}
		}

	}

	public synchronized void stopThread() {
		this.mb_end = true;
	}

	private final Channel m_channel;
	private boolean mb_end = false;

}
