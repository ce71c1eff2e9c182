/*
 * Callback interface with a single no-argument timer update method.
 */
package framework;

public interface TimerUpdateListener {
	public void timerUpdate();
}
