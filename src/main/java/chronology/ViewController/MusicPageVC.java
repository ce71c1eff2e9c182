/*
 * Shows a pair of page-up and page-down images on a GUI node that eases toward a target position
 * on each timer tick, and turns left clicks on them into changes of the parent ContentVC's music
 * page index. Both images are loaded for each instance in the constructor, and hovering either one
 * counts as mouse-over and switches to the hand cursor. destroy removes the click and hover
 * listeners from both images.
 */
package chronology.ViewController;

import chronology.ChronologyCursorManager;
import chronology.Model.MusicInfo;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUINode;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import log.Log;

public class MusicPageVC implements GUIMouseClickedListener, GUIMouseOverListener, TimerUpdateListener {

	/**
	 * Loaded separately for every instance, not shared between instances.
	 */
	private Image m_page_up, m_page_down;
	{
		m_page_up   = null;
		m_page_down = null;
	}
	
	private final GUIImage    m_button_page_up;
	private final GUIImage    m_button_page_down;
	
	private final static double Z_SORT_VALUE  = -1000.0;

	private final GUINode   m_gui_base;
	
	private       MusicInfo m_music_info;
	private       int      m_mouse_in_count = 0;
	
	private       double   m_target_x = 0.0f, m_target_y = 0.0f;

	private ContentVC m_content_vc;
		
	MusicPageVC(ApplicationFramework application, ContentVC parent, MusicInfo music_info) {
		m_content_vc = parent;
		// Both reads are in one try, so if the first throws an IOException the second is never
		// attempted and both images can remain null.
		try {
			InputStream image_input_stream = ContentVC.class.getResourceAsStream("/res/image/V15_Calendar_Page_Up_Nr_00.png");
			m_page_up = ImageIO.read(image_input_stream);
			image_input_stream = ContentVC.class.getResourceAsStream("/res/image/V15_Calendar_Page_Down_Nr_00.png");
			m_page_down = ImageIO.read(image_input_stream);
		} catch(IOException ex) {
			Log.print(ex);
		}

		m_gui_base   = new GUINode();
		m_gui_base.setZ(Z_SORT_VALUE);

		// The two images sit 160 units on either side of the node's origin along y.
		m_button_page_up   = new GUIImage(0.0f, -160.0f, m_page_up);
		m_button_page_down = new GUIImage(0.0f,  160.0f, m_page_down);
		
		m_gui_base.add(m_button_page_up);
		m_gui_base.add(m_button_page_down);
		
		m_button_page_up.addGUIMouseClickedListener(this);
		m_button_page_up.addGUIMouseOverListener(this);
		m_button_page_down.addGUIMouseClickedListener(this);
		m_button_page_down.addGUIMouseOverListener(this);
	}
	
	public void destroy() {
		m_button_page_up.removeGUIMouseClickedListener(this);
		m_button_page_up.removeGUIMouseOverListener(this);
		m_button_page_down.removeGUIMouseClickedListener(this);
		m_button_page_down.removeGUIMouseOverListener(this);
	}
	
	public final GUIComponent getGui() {
		return m_gui_base;
	}
	
	public void setPosition(double x, double y) {
		m_target_x = x;
		m_target_y = y;
	}

	/**
	 * True while the pointer is on either page image, because both images share one counter.
	 */
	public boolean isMouseOver() {
		if(m_mouse_in_count > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void timerUpdate() {
		// Each tick closes a third of the gap to the target, for example y 0 toward 30 becomes 10,
		// then about 16.7.
		double x = (m_target_x + 2.0f * m_gui_base.getX()) / 3.0f;
		m_gui_base.setX(x);
		double y = (m_target_y + 2.0f * m_gui_base.getY()) / 3.0f;
		m_gui_base.setY(y);
	}

	@Override
	public void mouseClicked(ClickedButton button, double x, double y, GUIComponent component) {
		switch(button) {
		case BUTTON_LEFT:
			// Page down adds one to the parent's index and page up subtracts one; no bounds are
			// applied here, so any limit is left to the ContentVC setter.
			if(component == m_button_page_down) {
				int index = m_content_vc.getM_music_page_index();
				index++;
				m_content_vc.setM_music_page_index(index);
				System.out.println("m_button_page_down index " +index);
			}
			else if(component == m_button_page_up) {
				int index = m_content_vc.getM_music_page_index();
				index--;
				m_content_vc.setM_music_page_index(index);
				System.out.println("m_button_page_up index "+index);

			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void mouseIn(double x, double y, GUIComponent component) {
		if (component == m_button_page_up || component == m_button_page_down) {
			m_mouse_in_count ++;
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}
	}	
	
	@Override
	public void mouseMove(double x, double y, GUIComponent component) {
	}

	@Override
	public void mouseOut(GUIComponent component) {
		if (component == m_button_page_up || component == m_button_page_down) {
			m_mouse_in_count --;
			ChronologyCursorManager.getInstance().setCursor("Default");
		}
	}

	/**
	 * Left empty, so calls leave the page images unchanged.
	 */
	public void setMusicPlaying() {
	}
	public void setMusicClear() {
	}
	public MusicInfo getM_music_info() {
		return m_music_info;
	}

}
