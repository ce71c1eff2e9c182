/*
 * Contract for running the work chosen by an execute id on arguments and returning its result.
 */
package framework;

public interface ThreadExecutor {

	public static final String INVALID_STRING = "INVALID";  
	public static final String IDLE_STRING = "Idle";
	
	public Object execute(int iExecuteId, Object[] oArgs);
}
