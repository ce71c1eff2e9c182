/*
 * Provides a window frame whose visible border is four image strips (top, bottom, left and right),
 * held as children of a transparent GUIPrimitive. frameResized calls updateComponent, which sizes
 * the primitive to the window, centres it, and moves each strip to its edge. It does nothing until
 * the inherited m_frame and m_root_pane are set. Dragging the primitive with the left button moves
 * the window by the pointer's offset from where the drag started. getInsets reports a 1-pixel
 * margin on every side.
 */
package chronology.ViewController;

import tortaTra.GUIComponent;
import tortaTra.GUIFrame;
import tortaTra.GUIImage;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseDragListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUIPrimitive;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Receives its own drag events from the primitive and click and hover events from the four strips.
 */
public class StartupFrame extends GUIFrame implements GUIMouseClickedListener, GUIMouseDragListener,GUIMouseOverListener
{

	/**
	 * å¯è¦–æž ã®ã‚ªãƒ¼ãƒˆã‚½ãƒ¼ãƒˆæ™‚ã®å€¤
	 */
	private static final double Z_SORT_VALUE = -10000.0;
	
	/**
	 * ãƒ•ãƒ¬ãƒ¼ãƒ ã®ä¸Šã®é«˜ã•
	 */
	private static final int FRAME_TOP_HEIGHT = 1;
	
	/**
	 * ãƒ•ãƒ¬ãƒ¼ãƒ ã®ä¸‹ã®é«˜ã•
	 */
	private static final int FRAME_BOTTOM_HEIGHT = 1;
	
	/**
	 * ãƒ•ãƒ¬ãƒ¼ãƒ ã®å¹…
	 */
	private static final int FRAME_BORDER_WIDTH = 1;
	
	
	
	/**
	 * ã‚³ãƒ³ã‚¹ãƒˆãƒ©ã‚¯ã‚¿ã€‚
	 */
	public StartupFrame()
	{
		// Each image stays null if its read fails, since the IOException is caught and ignored
		// below.
		Image frame_top_image = null;
		Image frame_bottom_image = null;
		Image frame_left_image = null;
		Image frame_right_image = null;
		try
		{
			// ç”»åƒã®èª­ã¿è¾¼ã¿
			InputStream image_input_stream = StartupFrame.class.getResourceAsStream("/res/image/introductionWindow_bottom.png");
			frame_top_image = ImageIO.read(image_input_stream);
			image_input_stream = StartupFrame.class.getResourceAsStream("/res/image/introductionWindow_bottom.png");
			frame_bottom_image = ImageIO.read(image_input_stream);
			image_input_stream = StartupFrame.class.getResourceAsStream("/res/image/introductionWindow_left.png");
			frame_left_image = ImageIO.read(image_input_stream);
			image_input_stream = StartupFrame.class.getResourceAsStream("/res/image/introductionWindow_right.png");
			frame_right_image = ImageIO.read(image_input_stream);
		}
		catch(IOException e)
		{
		}
		
		// ãƒ•ãƒ¬ãƒ¼ãƒ ã®ç”Ÿæˆ
		m_frame_node = new GUIPrimitive(0, 0, 0, 0);
		// The primitive itself is drawn fully transparent. It still carries the drag listener and
		// the four strips.
		m_frame_node.setAlpha(0);
		// Sorted far in front of ordinary nodes by its z value.
		m_frame_node.setZ(Z_SORT_VALUE);
		// å„è¾ºç”»åƒã®ç”Ÿæˆ
		m_top_frame = new GUIImage(0,0,frame_top_image);
		m_frame_node.add(m_top_frame);
		m_bottom_frame = new GUIImage(0,0,frame_bottom_image);
		m_frame_node.add(m_bottom_frame);
		m_left_frame = new GUIImage(0,0,frame_left_image);
		m_frame_node.add(m_left_frame);
		m_right_frame = new GUIImage(0,0,frame_right_image);
		m_frame_node.add(m_right_frame);

		
		// ã‚¤ãƒ™ãƒ³ãƒˆãƒªã‚¹ãƒŠãƒ¼ã®ç™»éŒ²
		m_frame_node.addGUIMouseDragListener(this);
		
		// Each strip gets the click and hover listeners, whose handlers in this class have empty
		// bodies.
		m_top_frame.addGUIMouseClickedListener(this);
		m_top_frame.addGUIMouseOverListener(this);
		m_left_frame.addGUIMouseClickedListener(this);
		m_left_frame.addGUIMouseOverListener(this);
		m_right_frame.addGUIMouseClickedListener(this);
		m_right_frame.addGUIMouseOverListener(this);
		m_bottom_frame.addGUIMouseClickedListener(this);
		m_bottom_frame.addGUIMouseOverListener(this);
	}
	
	
	
	/**
	 * ãƒ•ãƒ¬ãƒ¼ãƒ ã®å†…å´ã®ä½™ç™½ã®ã‚µã‚¤ã‚ºã‚’è¿”å´ã™ã‚‹ã€‚
	 * 
	 * @return
	 */
	@Override
	public Insets getInsets(){
		// Insets are ordered top, left, bottom, right, giving 1 pixel on each side.
		return new Insets(FRAME_TOP_HEIGHT, FRAME_BORDER_WIDTH, FRAME_BOTTOM_HEIGHT, FRAME_BORDER_WIDTH);
	}

	
	
	/**
	 * ãƒ•ãƒ¬ãƒ¼ãƒ ã®å¯è¦–ã‚³ãƒ³ãƒãƒ¼ãƒãƒ³ãƒˆã‚’å–å¾—
	 */
	@Override
	public GUIComponent getFrameComponent()
	{
		return m_frame_node;
	}
	
	
	
	/**
	 * ãƒŽãƒ¼ãƒ‰ã®ã‚¯ãƒªãƒƒã‚¯ã‚¤ãƒ™ãƒ³ãƒˆ
	 */
	@Override
	public void mouseClicked(ClickedButton button, double x, double y, GUIComponent component)
	{
	}

	/**
	 * ãƒŽãƒ¼ãƒ‰ã®ãƒ‰ãƒ©ãƒƒã‚°ã‚¤ãƒ™ãƒ³ãƒˆï¼ˆé–‹å§‹æ™‚ï¼‰
	 */
	@Override
	public void mouseDragStart(DragButton button, double x, double y, GUIComponent component)
	{
		// Only the left button records a start point, in the coordinates of the component's
		// parent.
		if(button.equals(DragButton.BUTTON_LEFT))
		{
			// ãƒ‰ãƒ©ãƒƒã‚°é–‹å§‹ä½ç½®è¨˜éŒ²
			Point2D point = component.getParentLocalPoint(new Point2D.Double(x,y));
			m_drag_start_x = point.getX();
			m_drag_start_y = point.getY();
		}
	}
	/**
	 * ãƒŽãƒ¼ãƒ‰ã®ãƒ‰ãƒ©ãƒƒã‚°ã‚¤ãƒ™ãƒ³ãƒˆï¼ˆãƒ‰ãƒ©ãƒƒã‚°ä¸­ï¼‰
	 */
	@Override
	public void mouseDragged(DragButton button, double x, double y, GUIComponent component)
	{
		if(button.equals(DragButton.BUTTON_LEFT))
		{
			// ãƒ‰ãƒ©ãƒƒã‚°ãªã®ã§é•·ä½ç½®ã®è¨ˆç®—
			Point2D point = component.getParentLocalPoint(new Point2D.Double(x,y));
			// The window's location on screen comes from the inherited m_frame.
			Point frame_location = m_frame.getLocation();
			double location_x = frame_location.getX();
			double location_y = frame_location.getY();
			// The window moves by the pointer's offset from the start point: a start of (100, 50)
			// and a current point of (110, 45) move it by (+10, -5). The start point is not
			// updated, because moving the window brings the pointer's local position back near it.
			location_x += point.getX() - m_drag_start_x;
			location_y += point.getY() - m_drag_start_y;
			// The location is truncated to whole pixels.
			m_frame.setLocation((int)location_x, (int)location_y);
		}
	}
	/**
	 * ãƒŽãƒ¼ãƒ‰ã®ãƒ‰ãƒ©ãƒƒã‚°ã‚¤ãƒ™ãƒ³ãƒˆï¼ˆçµ‚äº†æ™‚ï¼‰
	 */
	@Override
	public void mouseDragEnd(DragButton button, double x, double y, GUIComponent component)
	{
		// The comparison's result is discarded, so ending a drag changes no state.
		button.equals(DragButton.BUTTON_LEFT);
	}
	
	
	
	/**
	 * ãƒŽãƒ¼ãƒ‰ã®ã‚ªãƒ¼ãƒãƒ¼ã‚¤ãƒ™ãƒ³ãƒˆ(ãƒŽãƒ¼ãƒ‰ãŒæ¤œçŸ¥ã•ã‚Œã‚‹ç¯„å›²ã«å…¥ã£ãŸæ™‚ã€‚ã‚«ãƒ¼ã‚½ãƒ«ã®å½¢çŠ¶å¤‰æ›´ã™ã‚‹ã¨ã‹ï¼‰
	 */
	@Override
	public void mouseIn(double x, double y, GUIComponent component)
	{
	}
	/**
	 * ãƒŽãƒ¼ãƒ‰ã®ãƒ ãƒ¼ãƒ–ã‚¤ãƒ™ãƒ³ãƒˆï¼ˆãƒŽãƒ¼ãƒ‰å†…ã®ã‚«ãƒ¼ã‚½ãƒ«ãŒç§»å‹•ã•ã‚ŒãŸæ™‚ï¼‰

	 * @param x
	 * @param y
	 * @param component
	 */
	@Override
	public void mouseMove(double x, double y, GUIComponent component)
	{
	}
	/**
	 * ãƒŽãƒ¼ãƒ‰ã®ã‚ªãƒ¼ãƒãƒ¼ã‚¤ãƒ™ãƒ³ãƒˆ(ãƒŽãƒ¼ãƒ‰ãŒæ¤œçŸ¥ã•ã‚Œã‚‹ç¯„å›²ã‹ã‚‰å‡ºã¦ã„ã£ãŸæ™‚ã€‚ã‚«ãƒ¼ã‚½ãƒ«ã®å½¢çŠ¶ã‚’å…ƒã«æˆ»ã™ã¨ã‹ï¼‰
	 */
	@Override
	public void mouseOut(GUIComponent component)
	{
	}
	
	
	
	
	
	
	
	/**
	 * ãƒ•ãƒ¬ãƒ¼ãƒ®çŠ¶æ…‹æ›´æ–°ã‚¤ãƒ™ãƒ³ãƒˆã€‚ç”»é¢ã‚µã‚¤ã‚ºå¤‰æ›´æ™‚ãªã©ã€ã«å‘¼ã³å‡ºã•ã‚Œã‚‹ã€‚ ãã®å ´åˆã€å­ã‚¯ãƒ©ã‚¹ã®updateComponentãƒ¡ã‚½ãƒƒãƒ‰ã‚’å‘¼ã²ã«è¡ŒãæŠœã
	 */
	@Override
	public void frameResized()
	{
		// Redoes the layout for the new window size.
		updateComponent();
	}
	

	
	/**
	 * ãƒ•ãƒ¬ãƒ¼ãƒ®æç”»æ›´æ–°ã‚¤ãƒ™ãƒ³ãƒˆã€‚ ç”»é¢ã‚µã‚¤ã‚ºå¤‰æ›´æ™‚ãªã©ã€ãƒ•ãƒ¬ãƒ¼ãƒ ã®çŠ¶æ…‹ã‚’ä½œã‚Šæ›´ã¤ã®ã‚’ç›®çš„ã¨ã—ãŸå‘¼ã³å‡ºã—ã®å ´åˆã€ã“ã®ãƒ¡ã‚½ãƒƒãƒ‰ã‚’å‘¼ã³å‡ºã™ã€‚
	 */
	@Override
	public void updateComponent()
	{
		// Exits until the inherited window and root pane are attached.
		if(m_frame == null || m_root_pane == null){
			return;
		}
		
		
		// Resizing is turned off on every update.
		m_frame.setResizable(false);

		// ãƒ•ãƒ¬ãƒ¼ãƒ ã‚µã‚¤ã‚ºã®æ›´æ–°
		Dimension dimension = m_frame.getSize();
		m_frame_node.setSize(dimension.getWidth(), dimension.getHeight());
		// Centring the primitive at half the window size puts its local origin at the window's
		// centre.
		m_frame_node.setX(dimension.getWidth()/2.0);
		m_frame_node.setY(dimension.getHeight()/2.0);
		
		// Each 1-pixel strip is centred half a pixel inside its edge. For a height of 400, the top
		// strip is at -199.5 and the bottom at 199.5.
		m_top_frame.setY((1.0-dimension.getHeight()) / 2.0);
		m_bottom_frame.setY((dimension.getHeight()-1.0) / 2.0);
		m_left_frame.setX((1.0-dimension.getWidth()) / 2.0);
		// For a width of 600, the left strip is at -299.5 and the right at 299.5.
		m_right_frame.setX((dimension.getWidth()-1.0) / 2.0);

	}

	// ãƒ•ãƒ¬ãƒ¼ãƒ ã®æç”»ç”¨ãƒŽãƒ¼ãƒ‰
	final private GUIPrimitive m_frame_node;
	
	// å„è¾ºç”¨ç”»åƒ
	final private GUIImage m_top_frame;
	final private GUIImage m_bottom_frame;
	final private GUIImage m_left_frame;
	final private GUIImage m_right_frame;

	// ç§»å‹•è¨˜æ†¶ç”¨å¤‰æ•°
	private double m_drag_start_x=0;
	/**
	 * The drag start in parent coordinates, recorded by mouseDragStart.
	 */
	private double m_drag_start_y=0;

}
