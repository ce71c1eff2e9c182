/*
 * Callback interface signalling that a frame was resized.
 */
package tortaTra;

public interface GUIFrameResizeListener {
	public void frameResized();
}
