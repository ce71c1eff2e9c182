/*
 * Image-based radio button that keeps one checked button per group. Every constructed button
 * registers itself in a static set. check() walks that set, marks this button checked and clears
 * every other button whose group string is equal. Painting swaps to the check image and its own
 * bounds while checked, with both images centered on the local origin. destroy takes a button out
 * of the set, so later checks no longer reach it.
 */
package tortaTra;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

/**
 * ラジオボタンを実現するクラスです。
*/
public class GUIRadioButton extends GUIComponent
{
    public GUIRadioButton(double x, double y, String group, Image image, Image check_image)
    {
        // Registering in the constructor makes this button reachable by moveCheck; the static set
        // keeps it referenced until destroy is called.
        s_radio_boxes.add(this);
        
        setX(x);
        setY(y);
        m_group = group;
        setImage(image);
        setCheckImage(check_image);
    }
    
    /**
     * GUIコンポーネントを破棄します。
    */
    public void destroy()
    {
        // After removal, checking another button of the same group no longer clears this one's
        // flag.
        s_radio_boxes.remove(this);
    }

    public void setImage(Image image)
    {
        m_image = image;
        if(m_image != null)
        {
            // Component size follows the image's pixel size; AWT returns -1 for a dimension that
            // is not yet known.
            setWidth(m_image.getWidth(null));
            setHeight(m_image.getHeight(null));
            m_virtual_bounds.width = m_image.getWidth(null);
            m_virtual_bounds.height = m_image.getHeight(null);
            // Centers the bounds on the local origin: a 20x10 image gives x = -10 and y = -5.
            m_virtual_bounds.x = -m_virtual_bounds.width / 2.0;
            m_virtual_bounds.y = -m_virtual_bounds.height / 2.0;
        }else
        {
            // With no image, the size and bounds collapse to zero, and paint draws nothing while
            // unchecked.
            setWidth(0);
            setHeight(0);
            m_virtual_bounds.x = 0.0;
            m_virtual_bounds.y = 0.0;
            m_virtual_bounds.width = 0.0;
            m_virtual_bounds.height = 0.0;
        }
    }
    
    public void setCheckImage(Image image)
    {
        m_check_image = image;
        
        // The check bounds are centered the same way but separately, so a checked image of a
        // different size shares the same center.
        m_check_bounds.width = image.getWidth(null);
        m_check_bounds.height = image.getHeight(null);
        m_check_bounds.x = -m_check_bounds.width / 2.0;
        m_check_bounds.y = -m_check_bounds.height / 2.0;
    }
    
    public void check()
    {
        // Group bookkeeping lives in the static moveCheck, because clearing the other buttons
        // needs the shared set.
        moveCheck(this);
    }
    
    public boolean isChecked()
    {
        // The flag is set only by moveCheck: true after check() on this button, false after
        // check() on another button with an equal group.
        return m_check;
    }
    
    protected void paintComponent(Graphics2D g)
    {
        g.setTransform(getLocalToScreenTransform());
        
        Image image = m_image;
        Rectangle2D bounds = m_virtual_bounds;
        // While checked, both the image and its bounds are swapped, so each image is drawn at its
        // own centered offset.
        if(m_check)
        {
            image = m_check_image;
            bounds = m_check_bounds;
        }
        
        if(image != null)
        {
            if(getAlpha() < 1.0)
            {
                Composite old_composite = g.getComposite();
                AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getAlpha());
                g.setComposite(composite);
                // Math.round rounds half up, so an offset of -10.5 becomes -10.
                g.drawImage(image, (int)Math.round(bounds.getX()), (int)Math.round(bounds.getY()), null);
                g.setComposite(old_composite);
            }else
            {
                g.drawImage(image, (int)Math.round(bounds.getX()), (int)Math.round(bounds.getY()), null);
            }
        }
    }
    
    protected void updateComponent()
    {
    }
    
    private static void moveCheck(GUIRadioButton checked_radio_box)
    {
        // Each button's flag is set independently, so the HashSet's iteration order does not
        // affect the result.
        for(GUIRadioButton radio_box : s_radio_boxes)
        {
            if(radio_box == checked_radio_box)
            {
                radio_box.m_check = true;
            }else if(radio_box.getGroup().equals(checked_radio_box.getGroup()))
            {
                radio_box.m_check = false;
            }
        }
    }
    
    private String getGroup()
    {
        return m_group;
    }
    
    /**
     * 定義された全てのラジオボタンです。
    */
    private static final Set<GUIRadioButton> s_radio_boxes = new HashSet<>();
    
    private Image m_image = null;
    private Image m_check_image = null;
    private Rectangle2D.Double m_check_bounds = new Rectangle2D.Double();
    private boolean m_check = false;
    /**
     * The group is fixed at construction; moving a button to another group means building a new
     * one.
     */
    private final String m_group;
}
