/*
 * Callback interface whose single method returns a string.
 */
package chronology;

public interface CallbackListenerGetM3uPlaylist {

	String CallbackGetM3uPlaylist();
}
