/*
 * Callback interface with one no-argument close method.
 */
package chronology;

public interface CallbackListenerClose {
	
	void CallbackClose();
}
