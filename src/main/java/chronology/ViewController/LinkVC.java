/*
 * Shows one link as a labelled button on a GUI node that eases toward a target position on each
 * timer tick, and mirrors a LinkInfo model that it observes. setModel swaps the observed model and
 * loads its label, icons and web-link icon images, and update refreshes the label once the model
 * reports its name. Hovering the button or the logo icon arms a countdown; while it runs, timer
 * ticks add a clickable logo icon beside the button if the model's content page is valid, and
 * remove it once the pointer has stayed away long enough. Left clicks on the button run the link
 * and notify the main controller, while clicks on the icon open the content URI in a browser.
 * destroy detaches the listeners and the model.
 */
package chronology.ViewController;

import chronology.Browser;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;
import chronology.Controller.MainController;
import chronology.Model.LinkInfo;
import chronology.ServicePlugin.ServicePluginIF;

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
import java.net.URI;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;

import log.Log;

public class LinkVC implements Observer, GUIMouseClickedListener, GUIMouseOverListener, TimerUpdateListener {

	private final static double Z_SORT_VALUE  = -1000.0;

	/**
	 * Shared by every instance and loaded lazily by the first constructor; if a read fails with an
	 * IOException the image stays null and the next construction tries again.
	 */
	private static Image s_normal_button_image, s_highlight_button_image;
	static {
		s_normal_button_image    = null;
		s_highlight_button_image = null;
	}

	private final ApplicationFramework m_application;

	private final GUINode   m_gui_base;
	private final GUIButton m_gui_button;

	private GUIImage m_gui_logo_icon = null;
	private Image    m_logo_icon_normal_image = null, m_logo_icon_highlight_image = null, m_logo_icon_press_image;

	private       LinkInfo m_link_info;
	/**
	 * Incremented by mouseIn and decremented by mouseOut for both the button and the logo icon, so
	 * a value above zero means the pointer is on either one.
	 */
	private       int      m_mouse_in_count = 0;
	
	private       double   m_target_x = 0.0f, m_target_y = 0.0f;

	/**
	 * Number of timer ticks the logo icon survives after the pointer leaves both the button and
	 * the icon.
	 */
	private final static int s_logo_icon_available_count = 33;
	/**
	 * Countdown that mouseIn resets to 33 and timerUpdate lowers only while nothing is hovered;
	 * zero means the logo icon is hidden and no longer offered.
	 */
	private int m_logo_icon_available_count = 0;
		
	LinkVC(ApplicationFramework application, ContentVC parent, LinkInfo link_info) {
		m_application = application;
		if (s_normal_button_image == null) {
			try {
				InputStream input_stream = LinkVC.class.getResourceAsStream("/res/image/Button_Nr.png");
				s_normal_button_image    = ImageIO.read(input_stream);
			} catch(IOException ex) {
				Log.print(ex);
			}
		}
		if (s_highlight_button_image == null) {
			try {
				InputStream input_stream = LinkVC.class.getResourceAsStream("/res/image/Button_Hi.png");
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
		m_gui_button.setTextLimit(20);

		// Runs last so the button already exists when the model's name and icons are applied to
		// it.
		setModel(link_info);
	}
	
	public void destroy() {
		m_gui_button.removeGUIMouseClickedListener(this);
		m_gui_button.removeGUIMouseOverListener(this);
		setModel(null);
	}
	
	public final GUIComponent getGui() {
		return m_gui_base;
	}
	
	public void setPosition(double x, double y) {
		m_target_x = x;
		m_target_y = y;
	}

	public boolean isMouseOver() {
		if(m_mouse_in_count > 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public void update(Observable observable, Object arg) {
		// Arguments that are not LinkInfo.MessageType values are ignored.
		if(arg instanceof LinkInfo.MessageType) {
			LinkInfo.MessageType message = (LinkInfo.MessageType) arg;
			switch(message) {
			case DESTROYED:
				// A DESTROYED message is not expected while observed; with assertions enabled it
				// throws an AssertionError.
				assert false;
				break;
			case NAME_LOADED:
				String name = m_link_info.getName();
				if(name != null) {
					m_gui_button.setText(name);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void timerUpdate() {
		if (m_logo_icon_available_count > 0) {
			// The countdown pauses while hovered, so the icon stays for as long as the pointer
			// rests on the button or the icon.
			if (!isMouseOver()) {
				m_logo_icon_available_count --;
			}

			if (m_gui_logo_icon == null) {
				// This is checked on every tick while the countdown runs, so the icon can appear
				// later if the content page becomes valid after the hover began.
				if (m_logo_icon_normal_image != null && m_link_info.isContentPageValid()) {
					m_gui_logo_icon = new GUIImage(0.0f, 0.0f, m_logo_icon_normal_image);
					m_gui_logo_icon.setHighlightImage(m_logo_icon_highlight_image);
					m_gui_logo_icon.setPressImage(m_logo_icon_press_image);
					m_gui_logo_icon.setZ(0.0f);
					m_gui_base.add(m_gui_logo_icon);
					m_gui_logo_icon.addGUIMouseClickedListener(this);
					m_gui_logo_icon.addGUIMouseOverListener(this);
				}
			}
			// The icon goes away 33 unhovered ticks after the last mouseIn, and its listeners are
			// removed along with it.
			if (m_logo_icon_available_count == 0 ) {
				if (m_gui_logo_icon != null) {
					m_gui_logo_icon.removeGUIMouseClickedListener(this);
					m_gui_logo_icon.removeGUIMouseOverListener(this);
					m_gui_base.remove(m_gui_logo_icon);
					m_gui_logo_icon = null;
				}
			}
		}
		
		// Each tick moves the node a third of the remaining distance: starting at 0 with target
		// 90, x becomes 30, then 50, then about 63.3, approaching 90 without a fixed end.
		double x = (m_target_x + 2.0f * m_gui_base.getX()) / 3.0f;
		m_gui_base.setX(x);
		double y = (m_target_y + 2.0f * m_gui_base.getY()) / 3.0f;
		m_gui_base.setY(y);
		if (m_gui_logo_icon != null && m_logo_icon_normal_image != null) {
			// Sets the icon's offset to -(button width + icon width + 16) / 2; with a 100-wide
			// button and a 24-wide icon that gives -70.
			m_gui_logo_icon.setX(-(m_gui_button.getWidth() + (double) m_logo_icon_normal_image.getWidth(null) + 16.0f) / 2.0f);
		}
	}

	@Override
	public void mouseClicked(ClickedButton button, double x, double y, GUIComponent component) {
		switch(button) {
		case BUTTON_LEFT:
			if(component == m_gui_button) {
				m_link_info.execute();
				MainController.getInstance().linkClicked(this);
			}
			// A null URI does nothing, and any exception from the browser is logged and not passed
			// on.
			if(component == m_gui_logo_icon) {
				URI uri = m_link_info.getContentUri();
				if (uri != null) {
					try {
						Browser.open(uri);
					} catch (Exception e) {
						Log.print(e);
					}
				}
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
			BalloonHelp.getInstance().popupMessage(x, y, component, ChronologyResource.getResourceBundle().getString("AddToView"));
			ChronologyCursorManager.getInstance().setCursor("Hand");
			// Re-arming here restarts the full 33-tick window each time the pointer enters the
			// button or the icon.
			m_logo_icon_available_count = s_logo_icon_available_count;
		}else if (component == m_gui_logo_icon) {
			m_mouse_in_count ++;
			BalloonHelp.getInstance().popupMessage(x, y, component, ChronologyResource.getResourceBundle().getString("AccessRelatedPage"));
			ChronologyCursorManager.getInstance().setCursor("Hand");
			m_logo_icon_available_count = s_logo_icon_available_count;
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
		// Runs for every component passed in, including ones this view does not own.
		ChronologyMenu.deleteBalloonFast(component);
	}

	/**
	 * The old model is unobserved first, so it can no longer push name updates into this view.
	 */
	public void setModel(LinkInfo link_info) {
		if(m_link_info != null) {
			m_link_info.deleteObserver(this);
		}

		m_link_info = link_info;

		if(m_link_info != null) {
			m_link_info.addObserver(this);
			m_link_info.setApplication(m_application);
			m_logo_icon_normal_image =m_link_info.getWebLinkIcon(ServicePluginIF.ButtonIconType.NORMAL);;
			m_logo_icon_highlight_image = m_link_info.getWebLinkIcon(ServicePluginIF.ButtonIconType.HIGHLIGHT);
			m_logo_icon_press_image = m_link_info.getWebLinkIcon(ServicePluginIF.ButtonIconType.PRESS);;
			// An existing icon was built from the old model's images, so it is dropped and the
			// next timer tick can rebuild it from the new ones.
			if (m_gui_logo_icon != null) {
				m_gui_logo_icon.removeGUIMouseClickedListener(this);
				m_gui_logo_icon.removeGUIMouseOverListener(this);
				m_gui_base.remove(m_gui_logo_icon);
				m_gui_logo_icon = null;
				m_logo_icon_available_count = 0;
			}

			// A null name leaves the previous text on the button; NAME_LOADED sets the text later.
			String name = m_link_info.getName();
			if(name != null) {
				m_gui_button.setText(name);
			}
			m_gui_button.setIcon(m_link_info.getIcon());
			m_gui_button.setHighlightIcon(m_link_info.getHighlightIcon());
		}
	}
}
