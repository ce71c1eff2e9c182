/*
 * Callback interface with one no-argument stop method.
 */
package chronology;

public interface CallbackListenerStopMusic {
	
	void CallbackStopMusic();
}
