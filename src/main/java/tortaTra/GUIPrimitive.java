/*
 * Fills a solid rectangle or oval in the component's local coordinates, switching to a highlight
 * color while the mouse is on it. The constructor sets position and size through the GUIComponent
 * setters. Painting uses the inherited m_virtual_bounds as the shape and getAlpha for
 * translucency. An alpha of zero or less draws nothing. An alpha below one blends with SRC_OVER
 * and then restores the previous composite.
 */
package tortaTra;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;

public class GUIPrimitive extends GUIComponent
{
    //Enum kind
    public static enum Kind
    {
        KIND_RECTANGLE,
        KIND_OVAL,
    }
    
    public GUIPrimitive(double x, double y, double width, double height)
    {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }
    
    public void setKind(Kind kind)
    {
        m_kind = kind;
    }
    
    public void setSize(double width, double height)
    {
        setWidth(width);
        setHeight(height);
    }
    
    public void setColor(Color color)
    {
        // A null color is ignored, so paint always has a color to set; black stays in use until a
        // non-null color is given.
        if(color != null)
        {
            m_color = color;
        }
    }
    
    public void setHighlightColor(Color color)
    {
        // Unlike setColor, null is accepted here and turns highlighting off, because paint falls
        // back to m_color when this is null.
        m_highlight_color = color;
    }
    
    protected void paintComponent(Graphics2D g)
    {
        // Replaces the whole graphics transform, so the shape is drawn in the component's local
        // coordinates.
        g.setTransform(getLocalToScreenTransform());
        
        if(m_mouse_on && m_highlight_color != null)
        {
            g.setColor(m_highlight_color);
        }else
        {
            g.setColor(m_color);
        }
        
        double alpha = getAlpha();
        // Alpha of 0 or below skips drawing entirely; a value such as 0.5 fills at half opacity; 1
        // or more takes the opaque branch below.
        if(alpha < 1.0)
        {
            if(alpha > 0.0)
            {
                // The old composite is put back after filling, so components painted later are not
                // drawn with this alpha.
                Composite old_composite = g.getComposite();
                AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)alpha);
                g.setComposite(composite);
                switch(m_kind)
                {
                case KIND_RECTANGLE:
                    g.fill(m_virtual_bounds);
                    break;
                case KIND_OVAL:
                    // fillOval takes ints, so the bounds are truncated toward zero; for example x
                    // = -10.7 becomes -10.
                    g.fillOval((int)m_virtual_bounds.getX(), (int)m_virtual_bounds.getY(), (int)m_virtual_bounds.getWidth(), (int)m_virtual_bounds.getHeight());
                    break;
                }
                g.setComposite(old_composite);
            }
        }else
        {
            // The opaque path fills without touching the composite.
            switch(m_kind)
            {
            case KIND_RECTANGLE:
                g.fill(m_virtual_bounds);
                break;
            case KIND_OVAL:
                g.fillOval((int)m_virtual_bounds.getX(), (int)m_virtual_bounds.getY(), (int)m_virtual_bounds.getWidth(), (int)m_virtual_bounds.getHeight());
                break;
            }
        }
    }
    
    protected void updateComponent()
    {
    }
    
    private Color m_color = Color.BLACK;
    private Color m_highlight_color = null;
    private Kind m_kind = Kind.KIND_RECTANGLE;
}
