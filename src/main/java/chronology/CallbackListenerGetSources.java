/*
 * Callback interface whose single method returns a string.
 */
package chronology;

public interface CallbackListenerGetSources {

	String CallbackGetSources();
}
