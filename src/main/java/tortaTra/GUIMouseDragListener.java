/*
 * Interface with three callbacks for the start, movement and end of a drag, each given the button,
 * a point and the component.
 */
package tortaTra;

public interface GUIMouseDragListener {
    public enum DragButton {
        BUTTON_LEFT, BUTTON_RIGHT
    };

    public void mouseDragStart(DragButton button, double x, double y, GUIComponent component);

    public void mouseDragged(DragButton button, double x, double y, GUIComponent component);

    public void mouseDragEnd(DragButton button, double x, double y, GUIComponent component);
}
