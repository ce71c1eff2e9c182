/*
 * Provides a drop-down list of strings drawn inside a nine-slice frame image. A left or right
 * click on the closed frame calls selectStart, which builds one GUIText per appended string, works
 * out the target size, and registers for timer ticks and clicks anywhere. On each tick,
 * timerUpdate eases the frame toward that size (on opening, width first and then height; on
 * closing, the reverse), keeps it inside the display, and fades alpha. The state runs DISABLE,
 * START, SELECTING, END and back to DISABLE. A left click while SELECTING turns y into a row
 * index, notifies listeners and closes. A click outside the frame also closes it.
 */
package chronology.ViewController;

import chronology.ChronologyCursorManager;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUIImageFrame;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUINode;
import tortaTra.GUIRootPane;
import tortaTra.GUIText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * ã‚»ãƒ¬ã‚¯ãƒˆãƒœãƒƒã‚¯ã‚¹
 * 
 */
public class SelectBox implements GUIMouseClickedListener, GUIMouseOverListener, GUIRootPane.GUIAnywhereClickedListener,TimerUpdateListener{
	
	/**
	 * æž è‡ªä½“ã®ç”»åƒã‚’9åˆ†å‰²ã™ã‚‹éš›ã®å„è¾ºã®ãƒ”ã‚¯ã‚»ãƒ«ã‚µã‚¤ã‚ºã®ã‚µã‚¤ã‚º
	 */
	private static final int BACKGROUND_BORDER_WIDTH = 7;
	/**
	 * Also used for the collapsed size: 7*2+1 gives a 15-pixel frame.
	 */
	private static final int BACKGROUND_BORDER_HEIGHT = 7;
	
	/**
	 * ãƒ•ã‚©ãƒ¼ã‚«ã‚¹è¡¨ç¤ºã®ç”»åƒã‚’9åˆ†å‰²ã™ã‚‹éš›ã®ç¸¦æ–¹å‘ã®è¾ºã®ãƒ”ã‚¯ã‚»ãƒ«ã‚µã‚¤ã‚ºã®ã‚µã‚¤ã‚º
	 */
	private static final int FORCUS_BORDER_WIDTH = 4;
	
	/**
	 * é¸æŠžãƒœãƒƒã‚¯ã‚¹å†…ã®ã‚¢ã‚¤ãƒ†ãƒ ã®é«˜ã•(pixel)
	 */
	private static final int ITEM_HEIGHT = 26;
	
	
	/**
	 * ã‚»ãƒ¬ã‚¯ãƒˆãƒœãƒƒã‚¯ã‚¹ã®ç”Ÿæˆã€‚ è¡¨è¨˜ã¯ãƒŽãƒ¼ãƒ‰ã®å·¦å¯„ã›ã€‚
	 * 
	 * @param application
	 */
	public SelectBox(ApplicationFramework application) 
	{
		// Used for timer and anywhere-click registration and for the screen centre and display
		// size.
		m_application = application;
		
		// åˆå›žèª­ã¿è¾¼ã¿ã®å ´åˆ
		if(s_background_image == null)
		{
			// Double-Checked-Locking-Idiomã«ã‚ˆã‚‹ã‚¹ãƒ¬ãƒƒãƒ‰ã‚»ãƒ¼ãƒ•ã®åˆæœŸåŒ–
			synchronized(SelectBox.class)
			{
				// Only s_background_image is checked, so all three shared images are loaded
				// together in this one block.
				if(s_background_image == null)
				{
					// An IOException from any read is caught and ignored. If s_background_image is
					// still null afterwards, the next construction retries the loads.
					try{
						InputStream image_input_stream = null;
						// ç”»åƒã®èª­ã¿è¾¼ã¿
						image_input_stream = SelectBox.class.getResourceAsStream("/res/image/SearchSelecterWindow.png");
						s_background_image = ImageIO.read(image_input_stream);
						image_input_stream = SelectBox.class.getResourceAsStream("/res/image/SearchWindow_Arrow.png");
						s_start_button_image = ImageIO.read(image_input_stream);
						image_input_stream = SelectBox.class.getResourceAsStream("/res/image/SearchSelecterWindow_Focus.png");
						s_focus_image = ImageIO.read(image_input_stream);
					}catch(IOException e){
					}
				}
			}
		}
		
		// ãƒ«ãƒ¼ãƒˆãƒŽãƒ¼ãƒ‰ã®ç”Ÿæˆ
		m_root = new GUINode();
		// m_standby_visible is false, so the box stays hidden until selectStart shows it.
		m_root.setVisible(m_standby_visible);
		m_root.setZ(-1000);
		
		// æž ã®ç”Ÿæˆ
		m_background = new GUIImageFrame(0, 0, s_background_image, BACKGROUND_BORDER_WIDTH, BACKGROUND_BORDER_HEIGHT);
		// æž ç”»åƒã®ã‚µã‚¤ã‚ºèª¿æ•´
		m_background.setWidth(s_background_image.getWidth(null));
		// The frame starts at the image's own size, and timerUpdate animates it from there.
		m_background.setHeight(s_background_image.getHeight(null));
		m_root.add(m_background);
		
		m_start_button = new GUIImage(0, 0, s_start_button_image);
		m_start_button.setZ(-1000);
		m_root.add(m_start_button);
		
		// ãƒ•ã‚©ãƒ¼ã‚«ã‚¹ã®ç”Ÿæˆ
		m_focus = new GUIImageFrame(0,0,s_focus_image,FORCUS_BORDER_WIDTH,0);
		// The focus bar is one row tall. Its width is set to the target width on each open.
		m_focus.setHeight(ITEM_HEIGHT);
		m_focus.setZ(-1050);
		m_focus.setVisible(false);
		// Because it is a child of the frame, its y is set in the same frame-centred coordinates
		// that updateFocus computes.
		m_background.add(m_focus);
		
		// ã‚¤ãƒ™ãƒ³ãƒˆã®ç™»éŒ²
		m_background.addGUIMouseClickedListener(this);
		// Both listeners sit on the frame. The row math in mouseClicked and updateFocus treats y
		// as measured from the frame's centre.
		m_background.addGUIMouseOverListener(this);
	}
	
	
	
	/**
	 * ã‚»ãƒ¬ã‚¯ãƒˆãƒœãƒƒã‚¯ã‚¹ã®æç”»ãƒŽãƒ¼ãƒ‰ã‚’è¿”å´
	 * 
	 * @return
	 */
	public GUIComponent getComponent(){
		return m_root;
	}
	

	
	// ---------------------- é¸æŠžã‚¢ã‚¤ãƒ†ãƒ é¸æŠžã‚¤ãƒ™ãƒ³ãƒˆ -------------------------------
	public static interface ItemSelectListenerSelectBox{
		/**
		 * ã‚»ãƒ¬ã‚¯ãƒˆãƒœãƒƒã‚¯ã‚¹å†…ã‹ã‚‰ã‚¢ã‚¤ãƒ†ãƒ ãŒé¸æŠžã•ã‚ŒãŸã‚¿ã‚¤ãƒŸãƒ³ã‚°ã§å‘¼ã³ã ã™
		 * @param select_box
		 */
		public void itemSelected(SelectBox select_box);
	}
	public void addItemSelectListener(ItemSelectListenerSelectBox listener){
		// The set stores a listener only once, and the order in which listeners are notified is
		// not fixed.
		m_select_listeners.add(listener);
	}
	public void removeItemSelectListener(ItemSelectListenerSelectBox listener){
		m_select_listeners.remove(listener);
	}
	//-------------------------------------------------------
	
	
	
	
	/**
	 * m_items ã®æœ«å°¾ã«ã€æ–‡å­—åˆ— item ã‚’è¿½åŠ ã™ã‚‹ã€‚ 
	 *
	 * @param  item  æ–‡å­—åˆ—
	 */
	public void append(String item)
	{
		// New strings appear only on the next selectStart, which rebuilds the labels.
		m_items.add(item);
	}
	
	/**
	 *  é…åˆ—è¦ç´ ã™ã¹ã¦ã‚’ã‚¯ãƒªã‚¢ 
	 */
	public void removeAll()
	{
		// Clears the strings only; labels already built stay until the next selectStart or
		// selectEnd.
		m_items.clear();
	}
	
	
	/**
	 * ç¾åœ¨é¸æŠžã•ã‚Œã¦ã„ã‚‹ã‚¢ã‚¤ãƒ†ãƒ ã®é…åˆ—ç•ªå·ã‚’è¿”å´ã™ã‚‹ã€‚
	 * 
	 * @return é¸æŠžã•ã‚Œã¦ã„ã‚‹å ´åˆã¯é…åˆ—ç•ªå·ã‚’ã€ä½•ã‚‚é¸æŠžã•ã‚Œã¦ã„ãªã„å ´åˆã¯ -1 ã€‚
	 * 
	 */
	public int getSelectedIndex(){
		// This is -1 until a left click while SELECTING. It stays at the last value after the box
		// closes, and a click outside every row sets it back to -1.
		return m_selected_index;
	}
	
	
	/**
	 *  ã“ã®ãƒ¡ã‚½ãƒƒãƒ‰ã‚’å‘¼ã¶ã¨é¸æŠžä¸­ã®å ´åˆä¸€å›žé–‰ã˜ã‚‹ã€‚è¡¨ç¤ºã‚¢ã‚¤ãƒ†ãƒ æ•°å¤‰æ›´æ™‚ãªã©ã«å‘¼ã¶ã€‚
	 */
	public void selectStart()
	{

		System.out.println("selectStart");
		// æ—¢ã«ã‚»ãƒ¬ã‚¯ãƒˆãƒœãƒƒã‚¯ã‚¹ãŒé–‹ã„ã¦ã„ã‚‹å ´åˆã¯ä¸€åº¦é–‰ã˜ã‚‹ã€‚
		if(m_state != State.DISABLE)
		{
			// ãƒ†ã‚­ã‚¹ãƒˆã®å‰Šé™¤
			for(GUIText component : m_text_components)
			{
				m_root.remove(component);
			}
			m_text_components.clear();
			m_application.removeTimerUpdateListener(this);
			m_application.removeAnywhereClickedListener(this);
			// ä¸­èº«ã‚’æ¶ˆã™
			m_background.setWidth(BACKGROUND_BORDER_WIDTH*2+1);
			m_background.setHeight(BACKGROUND_BORDER_HEIGHT*2+1);
			m_root.setAllChildAlpha(0);
			m_state = State.DISABLE;
		}

		
		// ãƒ†ã‚­ã‚¹ãƒˆã‚‚ã‚ã‚ã›ã¦ä½œæˆ
		double max_width = 0;
		int index = 0;
		for(String item : m_items)
		{
			// Rows are laid out upward from y 0. With 3 items the label centres are at 26*(-2.5) =
			// -65, -39 and -13.
			GUIText component = new GUIText(0, ITEM_HEIGHT*(index-m_items.size()+0.5), item);
			component.setZ(-100);
			component.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
			component.setColor(Color.WHITE);
			component.setFont(m_font);
			
			// Tracks the widest label, which sets the box width.
			if(component.getWidth() > max_width)
			{
				max_width = component.getWidth();
			}
			
			m_text_components.add(component);
			index++;
		}
		
		// ã‚µã‚¤ã‚ºã®æ±ºå®šã¨ãƒ•ã‚©ãƒ¼ã‚«ã‚¹é ˜åŸŸã®èª¿æ•´
		m_target_width = max_width + BACKGROUND_BORDER_WIDTH*2;
		// With 3 items, height is 26*3 + 14 = 92. Width is the widest label plus 14.
		m_target_height = (ITEM_HEIGHT * m_text_components.size()) + BACKGROUND_BORDER_HEIGHT*2;
		m_focus.setWidth(m_target_width);

		
		// ã‚»ãƒ¬ã‚¯ãƒˆãƒœãƒƒã‚¯ã‚¹ã®ã‚¢ãƒ‹ãƒ¡ãƒ¼ã‚·ãƒ§ãƒ³ã®é–‹å§‹
		m_target_alpha = 1.0;
		if(m_state == State.DISABLE){
			if(!m_standby_visible){
				// When not visible on standby, alpha starts at 0 and fades toward the target of 1.
				m_root.setAllChildAlpha(0.0);
			}
			m_root.setVisible(true);
			m_application.addTimerUpdateListener(this);
		}
		// Registered on every open; the reset above removed any earlier registration.
		m_application.addAnywhereClickedListener(this);
		m_focus.setVisible(false);
		// timerUpdate grows the frame and switches to SELECTING once both sizes settle.
		m_state = State.START;
	}

	/**
	 * é¸æŠžã‚¢ã‚¤ãƒ†ãƒ ã®ç¢ºå®šå‡¦ç†
	 */
	public void selectEnd()
	{
		// Does nothing in DISABLE or END, so repeated close requests have no effect.
		if(m_state != State.SELECTING && m_state != State.START){
			return;
		}
		
		// ãƒ†ã‚­ã‚¹ãƒˆã®å‰Šé™¤
		for(GUIText component : m_text_components)
		{
			// Labels are removed at once, before the frame collapses.
			m_root.remove(component);
		}
		m_text_components.clear();

		// In START the timer is still registered from selectStart. It was removed on reaching
		// SELECTING, so only that case needs to add it back.
		if(m_state == State.SELECTING)
		{
			// ã‚¢ãƒ‹ãƒ¡ãƒ¼ã‚·ãƒ§ãƒ³ã®é–‹å§‹
			m_application.addTimerUpdateListener(this);
		}
		m_application.removeAnywhereClickedListener(this);
		m_target_width = BACKGROUND_BORDER_WIDTH*2+1;
		m_target_height = BACKGROUND_BORDER_HEIGHT*2+1;
		// The box fades out only when it is not meant to stay visible on standby.
		if(!m_standby_visible){
			m_target_alpha = 0;
		}
		m_state = State.END;
	}
	
	
	
	
	/**
	 * ãƒªã‚µã‚¤ã‚ºã®ã‚¢ãƒ‹ãƒ¡ãƒ¼ã‚·ãƒ§ãƒ³
	 */
	@Override
	public void timerUpdate()
	{
		boolean state_change = false;
		boolean width_move = true;
		boolean height_move = true;
		// STARTã®å ´åˆã¯æ¨ªã®ã‚µã‚¤ã‚ºãŒåŽã¾ã£ãŸå¾Œã«å½“è©²ã‚¢ã‚¤ãƒ†ãƒ è¡¨ç¤º
		if(m_state == State.START)
		{	
			// START: while width is more than 2 pixels from its target, height stays put. Once
			// width is close, height moves, and when height is within 2 pixels the state changes.
			if(2.0 < Math.abs(m_target_width-m_background.getWidth()))
			{
				height_move = false;
			}
			else if(Math.abs(m_target_height-m_background.getHeight()) < 2.0)
			{
				state_change = true;
			}
		}
		// ENDã®å ´åˆã¯ç¸¦ã®ã‚µã‚¤ã‚ºãŒåŽã¾ã£ãŸå¾Œã«å½“è©²ã‚¢ã‚¤ãƒ†ãƒ æ¶ˆåŽ»
		else if(m_state == State.END)
		{
			// END does the reverse: height shrinks first, then width, and the state changes when
			// width is within 2 pixels.
			if(2.0 < Math.abs(m_target_height-m_background.getHeight()))
			{
				width_move = false;
			}
			else if(Math.abs(m_target_width-m_background.getWidth()) < 2.0)
			{
				state_change = true;
			}
		}
		
		
		// ã‚µã‚¤ã‚ºç§»å‹•
		if(width_move)
		{
			// Each tick covers two thirds of the remaining gap. Growing from 15 toward 120 gives
			// 85, then 108.3, then 116.1.
			m_background.setWidth((2*m_target_width+m_background.getWidth())/3.0);
		}
		if(height_move)
		{
			m_background.setHeight((2*m_target_height+m_background.getHeight())/3.0);
		}
		
		// è¦ç´ ã®è¿½åŠ ã‚’è¡Œã†
		if(state_change)
		{
			// Snaps exactly to the target so no fraction of a pixel is left over.
			m_background.setWidth(m_target_width);
			m_background.setHeight(m_target_height);
			
			// Stops ticks until selectEnd or selectStart registers again.
			m_application.removeTimerUpdateListener(this);
			switch(m_state)
			{
			case START:
				// Labels are added only once the frame has reached full size.
				for(GUIText component : m_text_components)
				{
					m_root.add(component);
				}
				m_state = State.SELECTING;
				break;
				
			case END:
				// Returns to standby visibility, which is hidden by default.
				m_root.setVisible(m_standby_visible);
				m_state = State.DISABLE;
				break;
				
			default:
				break;
			}
		}
		
		
		// ãƒ•ãƒ¬ãƒ¼ãƒ ä½ç½®æ›´æ–°
		m_background.setX( m_background.getWidth()/2.0-BACKGROUND_BORDER_WIDTH);
		// Keeps the frame's left edge at -7 and its +y edge at +7 in root coordinates, so it grows
		// toward +x and -y. For a height of 92 the centre is at -39, spanning -85 to 7 around rows
		// from -78 to 0.
		m_background.setY(-m_background.getHeight()/2.0+BACKGROUND_BORDER_HEIGHT);
		
		
		// ç”»é¢ç«¯è£œæ­£
		Point2D screen_center_position = m_application.getScreenCenterPosition();
		Point2D point_left_top = m_background.LocalToScreen(new Point2D.Double(-m_background.getWidth()/2.0, -m_background.getHeight()/2.0));
		Point2D point_right_bottom = m_background.LocalToScreen(new Point2D.Double(m_background.getWidth()/2.0, m_background.getHeight()/2.0));
		if(point_left_top.getX() < screen_center_position.getX()-m_application.getDisplayWidth()/2.0)
		{
			m_root.setX(m_root.getX() - (point_left_top.getX() - (screen_center_position.getX()-m_application.getDisplayWidth()/2.0)));
		}
		if(point_left_top.getY() < screen_center_position.getY()-m_application.getDisplayHeight()/2.0)
		{
			m_root.setY(m_root.getY() - (point_left_top.getY() - (screen_center_position.getY()-m_application.getDisplayHeight()/2.0)));
		}
		if(point_right_bottom.getX() > screen_center_position.getX()+m_application.getDisplayWidth()/2.0)
		{
			m_root.setX(m_root.getX() - (point_right_bottom.getX() - (screen_center_position.getX()+m_application.getDisplayWidth()/2.0)));
		}
		if(point_right_bottom.getY() > screen_center_position.getY()+m_application.getDisplayHeight()/2.0)
		{
			m_root.setY(m_root.getY() - (point_right_bottom.getY() - (screen_center_position.getY()+m_application.getDisplayHeight()/2.0)));
		}
		
		// ç”»é¢é€éŽçŽ‡æ›´æ–°
		double alpha = m_root.getAlpha();
		if(alpha != m_target_alpha)
		{
			alpha += (m_target_alpha-alpha)/3.0;
			if(Math.abs(m_target_alpha-alpha) < 0.05)
				alpha = m_target_alpha;
			m_root.setAllChildAlpha(alpha);
		}
	}
	
	
	
	/**
	 * ãƒŽãƒ¼ãƒ‰ã®ã‚¯ãƒªãƒƒã‚¯ã‚¤ãƒ™ãƒ³ãƒˆ
	 */
	@Override
	public void mouseClicked(ClickedButton button, double x, double y, GUIComponent component)
	{
		switch(m_state)
		{
		case DISABLE:
			// When closed, a left or right click opens the box.
			if( button == ClickedButton.BUTTON_LEFT || button == ClickedButton.BUTTON_RIGHT ){
				selectStart();
			}
			break;
			
		case SELECTING:
			if(button == ClickedButton.BUTTON_LEFT){
				// Row = (y + 13n)/26, truncated. With 3 rows, a click at the frame's centre (y 0)
				// gives 39/26 = 1, the middle row. Listeners are notified even when the row is -1.
				m_selected_index=(int)((y + ITEM_HEIGHT*m_text_components.size()/2.0)/ITEM_HEIGHT);
				if(m_selected_index < 0 || m_text_components.size() <= m_selected_index){
					m_selected_index = -1;
				}
				
				for(SelectBox.ItemSelectListenerSelectBox listener : m_select_listeners){
					listener.itemSelected(this);
				}
			}
			// Any button closes the box while SELECTING; only the left button selects.
			selectEnd(); 
			break;
			
		case START:
		// Clicks during an animation are ignored.
		case END:
		default:
			break;
		}
	}

	@Override
	public void mouseIn(double x, double y, GUIComponent component)
	{
		updateFocus(x, y);
		// The pointer is switched to "Hand" on entry and back to "Default" in mouseOut.
		ChronologyCursorManager.getInstance().setCursor("Hand");
	}
	@Override
	public void mouseMove(double x, double y, GUIComponent component)
	{
		updateFocus(x, y);
	}
	@Override
	public void mouseOut(GUIComponent component)
	{
		// Clears the focus and all highlights when the pointer leaves the frame.
		m_focus.setVisible(false);
		for(GUIText text : m_text_components)
		{
			text.setColor(Color.WHITE);
		}
		ChronologyCursorManager.getInstance().setCursor("Default");
	}
	
	@Override
	public void anywhereClicked(Button button, double x, double y,
			GUIComponent component)
	{
		// ã‚»ãƒ¬ã‚¯ãƒˆãƒœãƒƒã‚¯ã‚¹ä»¥å¤–ã‚’ã‚¯ãƒªãƒƒã‚¯ã—ãŸå ´åˆã€ã‚»ãƒ¬ã‚¯ãƒˆãƒœãƒƒã‚¯ã‚¹ã‚’é–‰ã˜ã‚‹
		if(component == null || m_background.isChild(component) == false)
		{
			// A click on nothing, or on anything outside the frame's subtree, closes the box.
			// selectEnd ignores the call unless the box is in START or SELECTING.
			selectEnd();
		}
	}

	/**
	 * ãƒ•ã‚©ãƒ¼ã‚«ã‚¹ã®æ›´æ–°
	 * 
	 * @param x ãƒŽãƒ¼ãƒ‰X
	 * @param y ãƒŽãƒ¼ãƒ‰Y
	 */
	private void updateFocus(double x, double y)
	{
		int index;
		index=(int)((y + ITEM_HEIGHT*m_text_components.size()/2)/ITEM_HEIGHT);
		if(index < 0 || m_text_components.size() <= index)
		{
			index = -1;
		}
		
		if(index != -1 && m_state == State.SELECTING)
		{
			// Centres the bar on the row: 26*(index + (1-n)/2). With 3 rows, index 0 is at -26 and
			// index 2 at 26.
			m_focus.setY(ITEM_HEIGHT *( (double)index + (1.0-m_text_components.size())/2.0 ));
			m_focus.setVisible(true);
			
			// Only the hovered row's label turns black; the others return to white.
			int item = 0;
			for(GUIText text : m_text_components)
			{
				if(item == index)
				{
					text.setColor(Color.BLACK);	
				}
				else
				{
					text.setColor(Color.WHITE);
				}
				item++;
			}
		}
		else
		{
			// Outside every row, or when not SELECTING, no row is highlighted.
			m_focus.setVisible(false);
			for(GUIText text : m_text_components)
			{
				text.setColor(Color.WHITE);
			}
		}
	}

	
	// åˆæœŸåŒ–å‡¦ç†
	private final ApplicationFramework m_application;
	
	// çŠ¶æ…‹
	private enum State
	{
		DISABLE,
		START,
		SELECTING,
		END
	}
	/**
	 * Drives which clicks count and what timerUpdate animates.
	 */
	private State m_state = State.DISABLE;
	
	//è¡¨ç¤ºçŠ¶æ…‹(åˆæœŸè¨­å®š)
	private boolean m_standby_visible = false;
																							
	// æœ€çµ‚çŠ¶æ…‹ã‚µã‚¤ã‚º
	private double m_target_width = 0;
	private double m_target_height = 0;
	/**
	 * Set to 1 on open and to 0 on close when the box is not visible on standby.
	 */
	private double m_target_alpha = 0;
	
	// ã‚»ãƒ¬ã‚¯ãƒˆãƒœãƒƒã‚¯ã‚¹ã®ç”»åƒç³»
	private static Image s_background_image = null;
	/**
	 * Shared by every instance and loaded once, in the first constructor.
	 */
	private static Image s_start_button_image = null;
	private static Image s_focus_image = null;
	
	// æž ç³» (9åˆ†å‰²ã—ãŸã‚Šã™ã‚‹ã®ã§Imageã®ãƒ©ãƒƒãƒ‘ãƒ¼) 
	final private GUINode m_root;
	final private GUIImageFrame m_background;
	final private GUIImage m_start_button;
	
	// ãƒ†ã‚­ã‚¹ãƒˆã‚³ãƒ³ãƒ†ãƒŠ
	final private Vector<GUIText> m_text_components = new Vector<GUIText>();
	/**
	 * Shown only while SELECTING and the pointer is over a row.
	 */
	private final GUIImageFrame m_focus;
	
	// ã‚¢ã‚¤ãƒ†ãƒ ®
	final private Vector<String> m_items = new Vector<String>();
	final private Font m_font = new Font("SansSerif", Font.PLAIN, 12);
	/**
	 * Set only by a left click in SELECTING.
	 */
	private int m_selected_index = -1;
	
	// ã‚¤ãƒ™ãƒ³ãƒˆ®
	final private Set<SelectBox.ItemSelectListenerSelectBox> m_select_listeners = new HashSet<SelectBox.ItemSelectListenerSelectBox>();
}
