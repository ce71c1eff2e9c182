/*
 * Shows one music track as a button labelled with its track number and title, on a GUI node that
 * eases toward a target position on each timer tick. A left click asks the parent ContentVC to
 * stop music and then selects this view's track, and setMusicPlaying and setMusicClear turn the
 * label yellow or white to mark the current track. The normal and highlight button images are
 * shared by all instances and loaded by the first constructor that finds them missing. Hovering
 * counts as mouse-over and switches to the hand cursor.
 */
package chronology.ViewController;

import chronology.ChronologyCursorManager;
import chronology.Model.MusicInfo;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIButton;
import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUINode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import log.Log;

public class MusicVC implements GUIMouseClickedListener, GUIMouseOverListener, TimerUpdateListener {

	private final static double Z_SORT_VALUE  = -1000.0;

	/**
	 * Loaded lazily and shared by all instances; a read that throws an IOException leaves the
	 * image null for the next constructor to retry.
	 */
	private static Image s_normal_button_image, s_highlight_button_image;
	static {
		s_normal_button_image    = null;
		s_highlight_button_image = null;
	}

	private final GUINode   m_gui_base;
	private final GUIButton m_gui_button;

	private GUIImage m_gui_logo_icon = null;
	private Image    m_logo_icon_normal_image = null;

	private       MusicInfo m_music_info;
	private       int      m_mouse_in_count = 0;
	
	private       double   m_target_x = 0.0f, m_target_y = 0.0f;

	private ContentVC m_content_vc;
		
	MusicVC(ApplicationFramework application, ContentVC parent, MusicInfo music_info) {
		m_content_vc = parent;
		
		if (s_normal_button_image == null) {
			try {
				InputStream input_stream = MusicVC.class.getResourceAsStream("/res/image/Button_Nr_01.png");
				s_normal_button_image    = ImageIO.read(input_stream);
			} catch(IOException ex) {
				Log.print(ex);
			}
		}
		if (s_highlight_button_image == null) {
			try {
				InputStream input_stream = MusicVC.class.getResourceAsStream("/res/image/Button_Hi.png");
				s_highlight_button_image = ImageIO.read(input_stream);
			} catch(IOException ex) {
				Log.print(ex);
			}
		}

		m_gui_base   = new GUINode();
		m_gui_base.setZ(Z_SORT_VALUE);

		m_gui_button = new GUIButton(0.0f, 0.0f, s_normal_button_image, 17);
		m_gui_button.setColor(Color.WHITE);
		m_gui_button.setHighlightImage(s_highlight_button_image, 17);
		m_gui_button.setHighlightColor(Color.YELLOW);
		m_gui_button.setFont(new Font("SansSerif", Font.PLAIN, 12));
		m_gui_base.add(m_gui_button);
		m_gui_button.addGUIMouseClickedListener(this);
		m_gui_button.addGUIMouseOverListener(this);

		// Called after the button exists, because it writes the track label onto it.
		setModel(music_info);
	}
	
	public void destroy() {
		m_gui_button.removeGUIMouseClickedListener(this);
		m_gui_button.removeGUIMouseOverListener(this);
		// Clears only the model reference; the button keeps its last label.
		setModel(null);
	}
	
	public final GUIComponent getGui() {
		return m_gui_base;
	}
	
	public void setPosition(double x, double y) {
		m_target_x = x;
		m_target_y = y;
	}

	/**
	 * True while the pointer is inside the button or the logo icon, using a counter that mouseIn
	 * raises and mouseOut lowers.
	 */
	public boolean isMouseOver() {
		if(m_mouse_in_count > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void timerUpdate() {		
		// Moves the node a third of the way to its target on each tick: from x 0 toward 60 it goes
		// to 20, then about 33.3.
		double x = (m_target_x + 2.0f * m_gui_base.getX()) / 3.0f;
		m_gui_base.setX(x);
		double y = (m_target_y + 2.0f * m_gui_base.getY()) / 3.0f;
		m_gui_base.setY(y);
		if (m_gui_logo_icon != null && m_logo_icon_normal_image != null) {
			// Offset is -(button width + icon width + 16) / 2, so a 120-wide button with a 20-wide
			// icon gives -78.
			m_gui_logo_icon.setX(-(m_gui_button.getWidth() + (double) m_logo_icon_normal_image.getWidth(null) + 16.0f) / 2.0f);
		}
	}

	@Override
	public void mouseClicked(ClickedButton button, double x, double y, GUIComponent component) {
		switch(button) {
		case BUTTON_LEFT:
			if(component == m_gui_button) {
				// Stops music before handing this track to the parent, so the parent receives the
				// new selection only after the stop call.
				m_content_vc.stopMusic(0);
				m_content_vc.setM_select_play_music(m_music_info);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void mouseIn(double x, double y, GUIComponent component) {
		if (component == m_gui_button) {
			m_mouse_in_count ++;
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}else if (component == m_gui_logo_icon) {
			m_mouse_in_count ++;
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}
	}
	
	@Override
	public void mouseMove(double x, double y, GUIComponent component) {
	}

	@Override
	public void mouseOut(GUIComponent component) {
		if (component == m_gui_button) {
			ChronologyCursorManager.getInstance().setCursor("Default");
			m_mouse_in_count --;
		}else if (component == m_gui_logo_icon) {
			ChronologyCursorManager.getInstance().setCursor("Default");
			m_mouse_in_count --;
		}
	}

	/**
	 * Stores the model without observing it, so the label reflects the model only at the moment
	 * this method is called.
	 */
	public void setModel(MusicInfo music_info) {

		m_music_info = music_info;

		if(m_music_info != null) {
			// Builds the label from the track number, a dot and the title, for example track 3
			// titled Intro gives 3.Intro; a null title leaves the previous text.
			String no = String.valueOf(m_music_info.getTrack_number());
			String tracktitle = m_music_info.getTrack_title();
			if(no != null && tracktitle != null) {
				m_gui_button.setText(no+"."+tracktitle);
			}
		}
	}

	public void setMusicPlaying() {
		// Yellow marks the track as playing and is the same colour the button uses for
		// highlighting.
		m_gui_button.setColor(Color.YELLOW);
	}
	/**
	 * Restores the white label colour that the constructor sets.
	 */
	public void setMusicClear() {
		m_gui_button.setColor(Color.WHITE);
	}
	public MusicInfo getM_music_info() {
		return m_music_info;
	}
}
