/*
 * Unit of work that a worker thread takes from a Channel and executes.
 */
package patterns.WorkerThread;

public interface Request {

	public abstract void execute();

}
