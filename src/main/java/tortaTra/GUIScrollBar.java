/*
 * Vertical scroll bar drawn from a rail image and a knob image, each split into a top cap of
 * m_frame_size pixels, a stretched middle and a bottom cap. The knob position is a value clamped
 * to [minimum, maximum]. updateKnobDrawData maps that value to the pixel fields m_knob_top,
 * m_knob_bottom, m_knob_left and m_knob_right, which both hit testing and painting read. The
 * constructor installs inner hook listeners for clicks and drags: a click pages the knob by the
 * visible amount, and a drag moves it in proportion to the drag distance. After moving the knob,
 * the hooks notify the KnobChangeListeners and then forward the event to the single user listener.
 * Every setter for length, visible amount, range or position recomputes the knob pixels.
 */
package tortaTra;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Set;

/**
 * スクロールバーを実現するクラスです。
 * スクロールバーは部品ごとに画像を用意します。
*/
public class GUIScrollBar extends GUIComponent
{
    /**
     * Fired only from the click and drag hooks; setKnobPosition and setKnobRegion change the value
     * without firing it.
     */
    public static interface KnobChangeListener
    {
        public void knobPositionChanged(GUIScrollBar target);
    }
    
    /**
     * An inner class, so it reads and moves the enclosing bar's knob fields directly.
     */
    private class GUIMouseClickedHookListener implements GUIMouseClickedListener
    {
        public void mouseClicked(ClickedButton button, double canvas_mx, double canvas_my, GUIComponent current_component)
        {
            if(button == ClickedButton.BUTTON_LEFT)
            {
                // A click at or above the knob's top cap pages up, and one at or below its bottom
                // cap pages down; for example, position 50 with visible amount 20 becomes 30. A
                // click on the knob itself only forwards the event.
                if(m_knob_top - m_frame_size >= canvas_my)
                {//UP
                    setKnobPosition(getKnobPosition() - m_visible_amount);
                    callListeners();
                }else if(canvas_my >= m_knob_bottom + m_frame_size)
                {//DOWN
                    setKnobPosition(getKnobPosition() + m_visible_amount);
                    callListeners();
                }
            }
            
            // The user listener runs for every button, after the bar's own handling, so it already
            // sees the new knob position.
            if(m_listener != null)
            {
                m_listener.mouseClicked(button, canvas_mx, canvas_my, current_component);
            }
        }
        
        public void setGUIMouseClickedListener(GUIMouseClickedListener listener)
        {
            m_listener = listener;
        }
        
        public void removeGUIMouseClickedListener()
        {
            m_listener = null;
        }
        
        private GUIMouseClickedListener m_listener = null;
    }
    
    private class GUIMouseDragHookListener implements GUIMouseDragListener
    {
        public void mouseDragStart(DragButton button, double canvas_mx, double canvas_my, GUIComponent current_component)
        {
            // A drag starts only with the left button, inside the knob's width and inside its
            // vertical extent including both caps.
            if(button == DragButton.BUTTON_LEFT && m_knob_left < canvas_mx && canvas_mx < m_knob_right && m_knob_top - m_frame_size < canvas_my && canvas_my < m_knob_bottom + m_frame_size)
            {
                // Stores the press offset and the starting knob value, so each drag event is
                // measured from the press and rounding errors do not build up.
                Point2D click_point = current_component.getParentLocalPoint(new Point2D.Double(canvas_mx, canvas_my));
                m_drag_start_y = click_point.getY() - current_component.getY();
                m_drag_start_knob_position = getKnobPosition();
                mb_drag = true;
            }
            
            if(m_listener != null)
            {
                m_listener.mouseDragStart(button, canvas_mx, canvas_my, current_component);
            }
        }
        
        public void mouseDragged(DragButton button, double canvas_mx, double canvas_my, GUIComponent current_component)
        {
            // When minimum equals maximum the range is empty, so there is nothing to move and only
            // forwarding happens.
            if(mb_drag && m_knob_maximum != m_knob_minimum)
            {//knobがそれなりのサイズを持つなら別。
                Point2D click_point = current_component.getParentLocalPoint(new Point2D.Double(canvas_mx, canvas_my));
                double delta_y = (click_point.getY() - current_component.getY()) - m_drag_start_y;
                // Converts pixels to value over the knob's travel, which is the scroll height
                // minus the knob body height: with height 200, knob 50 and range 0..300, a 30 px
                // drag adds 30*300/150 = 60, and setKnobPosition then clamps the result.
                setKnobPosition(m_drag_start_knob_position + delta_y * (m_knob_maximum - m_knob_minimum) / (m_scroll_height - m_knob_bottom + m_knob_top));
                callListeners();
            }
            
            if(m_listener != null)
            {
                m_listener.mouseDragged(button, canvas_mx, canvas_my, current_component);
            }
        }
        
        public void mouseDragEnd(DragButton button, double canvas_mx, double canvas_my, GUIComponent current_component)
        {
            // Only a left release ends the drag, matching the left-only start.
            if(button == DragButton.BUTTON_LEFT)
            {
                if(mb_drag)
                {
                    mb_drag = false;
                }
            }
            
            if(m_listener != null)
            {
                m_listener.mouseDragEnd(button, canvas_mx, canvas_my, current_component);
            }
        }
        
        public void setGUIMouseDragListener(GUIMouseDragListener listener)
        {
            m_listener = listener;
        }
        
        public void removeGUIMouseDragListener()
        {
            m_listener = null;
        }
        
        private GUIMouseDragListener m_listener = null;
        /**
         * True from a left press on the knob until the left release.
         */
        private boolean mb_drag = false;
        private double m_drag_start_y = 0.0;
        private double m_drag_start_knob_position = 0.0;
    }
    
    /**
     * 新しくスクロールバーを作ります。
     * @param x 親GUIコンポーネントからみた左上頂点のx座標
     * @param y 親GUIコンポーネントからみた左上頂点のy座標
     * @param back_image スクロールバーのレール部分の画像です。上下を長さ調整のためにわけてください。
     * @param knob_image スクロールバーのつまみ部分の画像です。上下を画像のためにわけてください。
     * @param frame_size 上下が唆されている部分の幅です。
    */
    public GUIScrollBar(double x, double y, Image back_image, Image knob_image, int frame_size)
    {
        setX(x);
        setY(y);
        m_back_image = back_image;
        m_knob_image = knob_image;
        m_frame_size = frame_size;
        m_drag_hook_listener = new GUIMouseDragHookListener();
        // The hooks are registered once on the base component; user listeners are held inside the
        // hooks, so they always run after the bar's own handling.
        super.addGUIMouseDragListener(m_drag_hook_listener);
        m_clicked_hook_listener = new GUIMouseClickedHookListener();
        super.addGUIMouseClickedListener(m_clicked_hook_listener);
        
        // The scroll height is still 0 here, so the initial height is two frame sizes until
        // setLength is called.
        updateSize();
    }
    
    public void addKnobChangeListener(KnobChangeListener listener)
    {
        m_knob_listeners.add(listener);
    }
    
    public void removeKnobChangeListener(KnobChangeListener listener)
    {
        m_knob_listeners.remove(listener);
    }
    
    public void setLength(double length)
    {
        // The length is the full height including both caps; for example, length 240 with frame 20
        // leaves a scroll height of 200.
        m_scroll_height = length - m_frame_size * 2.0;
        updateSize();
    }
    
    public void setVisibleAmount(double visible_amount)
    {
        // The visible amount sets both the knob's share of the scroll height and the step size of
        // a page click.
        m_visible_amount = visible_amount;
        updateKnobDrawData();
    }
    
    public void setKnobPosition(double knob_position)
    {
        // Clamps to the range: with a range of 0..100, a value of 130 becomes 100 and -5 becomes
        // 0.
        m_knob_position = knob_position;
        if(m_knob_maximum < m_knob_position)
        {
            m_knob_position = m_knob_maximum;
        }else if(m_knob_position < m_knob_minimum)
        {
            m_knob_position = m_knob_minimum;
        }
        updateKnobDrawData();
    }
    
    public double getKnobPosition()
    {
        return m_knob_position;
    }
    
    public void setKnobRegion(double minimum, double maximum)
    {
        m_knob_minimum = minimum;
        m_knob_maximum = maximum;
        // Narrowing the range pulls the current position inside it without notifying the
        // KnobChangeListeners.
        if(m_knob_maximum < m_knob_position)
        {
            m_knob_position = m_knob_maximum;
        }else if(m_knob_position < m_knob_minimum)
        {
            m_knob_position = m_knob_minimum;
        }
        updateKnobDrawData();
    }
    
    /**
     * Only one forwarded click listener is kept; a new one replaces the old.
     */
    public void setGUIMouseClickedListener(GUIMouseClickedListener listener)
    {
        m_clicked_hook_listener.setGUIMouseClickedListener(listener);
    }
    
    public void removeGUIMouseClickedListener()
    {
        m_clicked_hook_listener.removeGUIMouseClickedListener();
    }
    
    public void setGUIMouseDragListener(GUIMouseDragListener listener)
    {
        m_drag_hook_listener.setGUIMouseDragListener(listener);
    }
    
    public void removeGUIMouseDragListener()
    {
        m_drag_hook_listener.removeGUIMouseDragListener();
    }
    
    protected void paintComponent(Graphics2D g)
    {
        // The rail is drawn as three slices: the top and bottom m_frame_size rows of the image are
        // copied unscaled to the ends, and the middle rows are stretched to fill between them. The
        // knob is drawn the same way, with its caps above m_knob_top and below m_knob_bottom, so
        // its full height is the body height plus two frame sizes.
        g.setTransform(getLocalToScreenTransform());
        
        Composite old_composite = null;
        // The composite is saved only when alpha is below 1 and restored under the same test at
        // the end.
        if(getAlpha() < 1.0)
        {
            old_composite = g.getComposite();
            AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getAlpha());
            g.setComposite(composite);
        }
        
        //上部
        g.drawImage(m_back_image, (int)m_virtual_bounds.getX(), (int)m_virtual_bounds.getY(),
                (int)(m_virtual_bounds.getX() + m_virtual_bounds.getWidth()), (int)(m_virtual_bounds.getY() + m_frame_size),
                0, 0, m_back_image.getWidth(null), m_frame_size, null);
        //中部
        g.drawImage(m_back_image, (int)m_virtual_bounds.getX(), (int)(m_virtual_bounds.getY() + m_frame_size),
                (int)(m_virtual_bounds.getX() + m_virtual_bounds.getWidth()), (int)(m_virtual_bounds.getY() + m_virtual_bounds.getHeight() - m_frame_size),
                0, m_frame_size, m_back_image.getWidth(null), m_back_image.getHeight(null) - m_frame_size, null);
        //下部
        g.drawImage(m_back_image, (int)m_virtual_bounds.getX(), (int)(m_virtual_bounds.getY() + m_virtual_bounds.getHeight() - m_frame_size),
                (int)(m_virtual_bounds.getX() + m_virtual_bounds.getWidth()), (int)(m_virtual_bounds.getY() + m_virtual_bounds.getHeight()),
                0, m_back_image.getHeight(null) - m_frame_size, m_back_image.getWidth(null), m_back_image.getHeight(null), null);
        
        //knob
        //上部
        g.drawImage(m_knob_image, m_knob_left, m_knob_top - m_frame_size, m_knob_right, m_knob_top,
                0, 0, m_knob_image.getWidth(null), m_frame_size, null);
        //中部
        g.drawImage(m_knob_image, m_knob_left, m_knob_top, m_knob_right, m_knob_bottom,
                0, m_frame_size, m_knob_image.getWidth(null), m_knob_image.getHeight(null) - m_frame_size, null);
        //下部
        g.drawImage(m_knob_image, m_knob_left, m_knob_bottom, m_knob_right, m_knob_bottom + m_frame_size,
                0, m_knob_image.getHeight(null) - m_frame_size, m_knob_image.getWidth(null), m_knob_image.getHeight(null), null);

        if(getAlpha() < 1.0)
        {
            g.setComposite(old_composite);
        }
    }
    
    protected void updateComponent()
    {
    }
    
    /**
     * Listeners are called in HashSet order, which is unspecified.
     */
    private void callListeners()
    {
        for(KnobChangeListener listener : m_knob_listeners)
        {
            listener.knobPositionChanged(this);
        }
    }
    
    /**
     * このコンポーネントのサイズを更新します。
    */
    private void updateSize()
    {
        // The width comes from the rail image; the height is the scroll height plus both caps.
        if(m_back_image != null)
        {
            setWidth(m_back_image.getWidth(null));
            setHeight(m_scroll_height + m_frame_size * 2.0);
        }else
        {
            setWidth(0.0);
            setHeight(0.0);
        }
        updateKnobDrawData();
    }
    
    /**
     * ノブの描画情報をアップデートします。
    */
    private void updateKnobDrawData()
    {
        // The knob body gets the visible share of the scroll height: height 200, visible 20 and
        // range 0..80 give 200*20/100 = 40. Position 40 then puts the top at y + frame +
        // 160*40/80, which is 90 with y 0 and frame 10, and the bottom at 130.
        double knob_height = 1.0f * m_scroll_height * m_visible_amount / (m_visible_amount + m_knob_maximum - m_knob_minimum);
        m_knob_top = (int)(m_virtual_bounds.getY() + m_frame_size + (1.0f * (m_scroll_height - knob_height)) * (m_knob_position - m_knob_minimum) / (m_knob_maximum - m_knob_minimum));
        m_knob_bottom = (int)(m_knob_top + knob_height);
        // The knob spans the full width of the bounds, so only its vertical position changes.
        m_knob_left = (int)m_virtual_bounds.getX();
        m_knob_right = (int)(m_virtual_bounds.getX() + m_virtual_bounds.getWidth());
    }
    
    private Image m_back_image = null;
    private Image m_knob_image = null;
    
    /**
     * The pixel height of each cap, used both in the source images and on screen.
     */
    private int m_frame_size = 0;
    /**
     * The pixel height between the rail caps that the knob body and its caps move within.
     */
    private double m_scroll_height = 0.0;
    private double m_visible_amount = 0.0;
    private double m_knob_position = 0.0;
    private double m_knob_minimum = 0.0;
    private double m_knob_maximum = 0.0;
    private final Set<KnobChangeListener> m_knob_listeners = new HashSet<>();
    private final GUIMouseClickedHookListener m_clicked_hook_listener;
    private final GUIMouseDragHookListener m_drag_hook_listener;
    
    /**
     * Integer pixel rows and columns of the knob body in local coordinates, excluding the caps;
     * hit testing and painting read them.
     */
    private int m_knob_top = 0;
    private int m_knob_bottom = 0;
    private int m_knob_left = 0;
    private int m_knob_right = 0;
}
