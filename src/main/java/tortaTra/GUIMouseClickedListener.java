/*
 * Callback interface that receives which mouse button clicked, the point, and the component.
 */
package tortaTra;

public interface GUIMouseClickedListener {
    public enum ClickedButton {
        BUTTON_LEFT,
        BUTTON_RIGHT,
        BUTTON_LEFT_DOUBLECLICK
    };

    public void mouseClicked(ClickedButton button, double x, double y, GUIComponent component);

}
