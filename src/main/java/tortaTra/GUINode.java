/*
 * A GUIComponent whose paint and update steps do nothing, so it draws no content of its own.
 */
package tortaTra;

import java.awt.Graphics2D;

public class GUINode extends GUIComponent
{
    public GUINode()
    {
    }
    
    protected void paintComponent(Graphics2D g)
    {
    }
    
    protected void updateComponent()
    {
    }
}
