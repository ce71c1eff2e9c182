/*
 * Callback interface signalling that closing a frame has finished.
 */
package tortaTra;

public interface GUIFrameCloseCompleteListener {
	public void frameCloseComplete();
}
