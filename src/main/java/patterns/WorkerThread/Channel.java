/*
 * Hands Request objects from producers to a fixed pool of WorkerThread objects through a ring
 * buffer of 100 slots, guarded by this object's monitor. putRequest blocks while the buffer is
 * full and takeRequest blocks while it is empty, and each wakes the other with notifyAll. Requests
 * are stored and handed out only after startWorkers; stopWorkers marks the pool stopped, wakes all
 * waiters and joins every worker.
 */
package patterns.WorkerThread;

public class Channel {
	
	public Channel(final int a_num_thread) {
		m_request_queue = new Request[MAX_REQUEST];
		m_head = 0;
		m_tail = 0;
		m_count = 0;
		
		this.m_thread_pool = new WorkerThread[a_num_thread];
		for(int i = 0; i < this.m_thread_pool.length; i++) {
			this.m_thread_pool[i] = new WorkerThread(this);
		}
	}
	
	public void startWorkers() {
		this.mb_active = true;
		for(final WorkerThread worker_thread : this.m_thread_pool) {
			worker_thread.start();
		}
	}

	public void stopWorkers() {
		if(!this.mb_active) {
			return;
		}
		this.mb_active = false;
		
		for(final WorkerThread worker_thread : this.m_thread_pool) {
			worker_thread.stopThread();
		}
		
		// wake workers blocked in takeRequest so they can see the shutdown
		synchronized(this) {
			this.notifyAll();
		}
		
		for(final WorkerThread worker_thread : this.m_thread_pool) {
			try {
				worker_thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public synchronized void putRequest(final Request a_request) {
		// A loop, not an if, rechecks the count after each wake-up, because notifyAll also wakes
		// other producers; a shutdown ends the wait too.
		while(m_count >= m_request_queue.length && mb_active) {
			try {
				wait();
			} catch( InterruptedException e) {}
		}
		if(this.mb_active) {
			m_request_queue[m_tail] = a_request;
			m_tail = (m_tail + 1) % m_request_queue.length;
			m_count++;
			notifyAll();
		}
	}
	
	public synchronized Request takeRequest() {
		Request request = null;
		while(m_count <= 0 && mb_active) {
			try {
				wait();
			} catch( InterruptedException e) {}
		}
		if(this.mb_active) {
			request = m_request_queue[m_head];
			// Wraps the index around the buffer: with 100 slots, head 99 becomes 0.
			m_head = (m_head + 1) % m_request_queue.length;
			m_count--;
			notifyAll();
		} else {
			// no-op request handed out after shutdown so the worker loop can end
			request = new Request() {
				@Override
				public void execute() {}
			};
		}
		return request;
	}
	
	private static final int MAX_REQUEST = 100;
	private final Request[] m_request_queue;
	private int m_tail;
	private int m_head;
	private int m_count;
	private boolean mb_active = false;
	private final WorkerThread[] m_thread_pool;
}
