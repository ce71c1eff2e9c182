/*
 * Callback interface signalling that a frame was closed.
 */
package tortaTra;

public interface GUIFrameCloseListener {
	public void frameClosed();
}
