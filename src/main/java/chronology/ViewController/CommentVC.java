/*
 * Builds and animates the on-screen widget for one comment: a person icon carrying a shortened
 * first line of the comment text and the user name, all under a base node. Mouse-in and mouse-out
 * events on those three parts drive the highlight and cursor. Left clicks open the user's related
 * group or a web page and then tell the main controller. Each timer tick shows or hides an
 * optional web-link logo icon and eases the base node toward the position given to setPosition.
 * destroy removes the listeners this object registered on its components.
 */
package chronology.ViewController;

import chronology.Browser;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;
import chronology.Controller.ContentLoadController;
import chronology.Controller.MainController;
import chronology.ServicePlugin.ServicePluginIF;
import chronology.ServicePluginAdapter.CommentAdapter;
import chronology.ServicePluginAdapter.GroupPluginAdapter;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUINode;
import tortaTra.GUIText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.imageio.ImageIO;

import log.Log;

public class CommentVC implements GUIMouseClickedListener, GUIMouseOverListener, TimerUpdateListener
{
	/**
	 * Applied to the base node, while the logo icon is given z 0.0.
	 */
	private static final double Z_SORT_VALUE = -1000.0d;
	private final static int COMMENT_MAX_LENGTH = 40;

	/**
	 * Loaded by the first constructor and shared by every instance; if reading fails the error is
	 * logged and the field stays null, so the next constructor tries again.
	 */
	private static Image s_normal_icon_image = null;
	private static Image s_highlight_icon_image = null;

	private final CommentAdapter m_comment;

	private final GUINode m_gui_base;
	private final GUIImage m_gui_icon;
	private final GUIText m_gui_text;
	private final GUIText m_gui_user_name;
	private Image m_normal_icon_image = null;
	private Image m_highlight_icon_image = null;
	private GUIImage m_gui_logo_icon = null;
	private Image m_logo_icon_normal_image = null;
	private Image m_logo_icon_highlight_image = null;

	/**
	 * Counts hovered parts among icon, text and user name, so moving from one child straight into
	 * another keeps the widget highlighted.
	 */
	private int m_mouse_in_count = 0;
	private boolean mb_on_logo_icon = false;

	private double m_target_x = 0.0d;
	private double m_target_y = 0.0d;

	private int m_logo_icon_available_count = 0;
	/**
	 * Number of timer ticks the logo icon stays visible after the mouse leaves.
	 */
	private final static int s_logo_icon_available_count = 33;

	CommentVC(ApplicationFramework application, ContentVC parent, CommentAdapter comment)
	{
		m_comment = comment;

		if(s_normal_icon_image == null){
			try {
				InputStream input_stream = CommentVC.class.getResourceAsStream("/res/image/Person_Nr.png");
				s_normal_icon_image = ImageIO.read(input_stream);
			} catch (IOException e) {
				Log.print(e);
			}
		}
		if(s_highlight_icon_image == null){
			try {
				InputStream input_stream = CommentVC.class.getResourceAsStream("/res/image/Person_Hi.png");
				s_highlight_icon_image = ImageIO.read(input_stream);
			} catch (IOException e) {
				Log.print(e);
			}
		}
		m_normal_icon_image = s_normal_icon_image;
		m_highlight_icon_image = s_highlight_icon_image;
		m_logo_icon_normal_image = m_comment.getWebLinkIcon(ServicePluginIF.ButtonIconType.NORMAL);
		m_logo_icon_highlight_image = m_comment.getWebLinkIcon(ServicePluginIF.ButtonIconType.HIGHLIGHT);

		String comment_str = m_comment.getComment();
		// Only the first line is shown; a comment with no newline, even an empty one, still yields
		// one element.
		String[] lines = comment_str.split("\n");
		comment_str = lines[0];
		// A 50-character line becomes its first 39 characters plus the ellipsis, 40 characters in
		// all.
		if(comment_str.length() > COMMENT_MAX_LENGTH){
			comment_str = comment_str.substring(0, COMMENT_MAX_LENGTH-1);
			comment_str += "\u2026"; // ellipsis
		}

		m_gui_base = new GUINode();
		m_gui_base.setZ(Z_SORT_VALUE);

		m_gui_icon = new GUIImage(0.0, 0.0, m_normal_icon_image);

		// Text and user name are children of the icon, so they move with it when timerUpdate
		// shifts the icon right by the logo's width.
		m_gui_text = new GUIText(20.0, 0.0, comment_str);
		m_gui_text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
		m_gui_text.setFont(new Font("SansSerif", Font.PLAIN, 12));
		m_gui_icon.add(m_gui_text);

		m_gui_user_name = new GUIText(0.0, 15.0, m_comment.getUserName());
		m_gui_user_name.setFont(new Font("SansSerif", Font.PLAIN, 12));
		m_gui_icon.add(m_gui_user_name);

		m_gui_base.add(m_gui_icon);

		m_gui_user_name.addGUIMouseClickedListener(this);
		m_gui_icon.addGUIMouseClickedListener(this);
		m_gui_icon.addGUIMouseOverListener(this);
		m_gui_text.addGUIMouseClickedListener(this);
		m_gui_text.addGUIMouseOverListener(this);
		m_gui_user_name.addGUIMouseOverListener(this);

		// Starts the widget in the unhovered look, with the normal image and white text.
		updateHighlight();
	}

	public void destroy()
	{
		m_gui_user_name.removeGUIMouseClickedListener(this);
		m_gui_icon.removeGUIMouseClickedListener(this);
		m_gui_icon.removeGUIMouseOverListener(this);
		m_gui_text.removeGUIMouseClickedListener(this);
		m_gui_text.removeGUIMouseOverListener(this);
		m_gui_user_name.removeGUIMouseOverListener(this);

		if(m_gui_logo_icon != null){
			m_gui_logo_icon.removeGUIMouseClickedListener(this);
			m_gui_logo_icon.removeGUIMouseOverListener(this);
			m_gui_base.remove(m_gui_logo_icon);
			m_gui_logo_icon = null;
		}
	}

	public final GUIComponent getGui()
	{
		return m_gui_base;
	}

	/**
	 * Only stores the target; timerUpdate moves the node there gradually.
	 */
	public void setPosition(double x, double y)
	{
		m_target_x = x;
		m_target_y = y;
	}

	public int getCommentMaxLength()
	{
		return COMMENT_MAX_LENGTH;
	}

	public boolean isMouseOver()
	{
		// True while the mouse is over any main part or over the logo icon.
		if((m_mouse_in_count > 0) || mb_on_logo_icon){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void timerUpdate()
	{
		// keep the logo icon visible for a number of ticks after the mouse leaves
		if(isMouseOver()){
			// Hovering resets the countdown, so the logo disappears 33 ticks after the mouse
			// leaves everything.
			m_logo_icon_available_count = s_logo_icon_available_count;
		}else{
			if(m_logo_icon_available_count > 0){
				--m_logo_icon_available_count;
			}
		}

		if(m_logo_icon_available_count > 0){
			// The logo is created lazily and only when the adapter supplied a normal icon image.
			if((m_gui_logo_icon == null) && (m_logo_icon_normal_image != null)){
				m_gui_logo_icon = new GUIImage(0.0, 0.0, m_logo_icon_normal_image);
				m_gui_logo_icon.setHighlightImage(m_logo_icon_highlight_image);
				m_gui_logo_icon.setZ(0.0);
				m_gui_base.add(m_gui_logo_icon);
				m_gui_logo_icon.addGUIMouseClickedListener(this);
				m_gui_logo_icon.addGUIMouseOverListener(this);
			}
		}else{
			if(m_gui_logo_icon != null){
				m_gui_logo_icon.removeGUIMouseClickedListener(this);
				m_gui_logo_icon.removeGUIMouseOverListener(this);
				m_gui_base.remove(m_gui_logo_icon);
				m_gui_logo_icon = null;
			}
		}

		// ease towards the target position
		double x = (m_target_x + 2.0d * m_gui_base.getX()) / 3.0d;
		double y = (m_target_y + 2.0d * m_gui_base.getY()) / 3.0d;
		double icon_offset;
		if(m_logo_icon_normal_image == null){
			icon_offset = 0.0d;
		}else{
			// The icon is shifted by the logo's width even while the logo is hidden, so the layout
			// does not jump when the logo appears at x 0.
			icon_offset = (double)m_logo_icon_normal_image.getWidth(null);
		}

		m_gui_base.setX(x);
		m_gui_base.setY(y);
		m_gui_icon.setX(icon_offset);
	}

	@Override
	public void mouseClicked(GUIMouseClickedListener.ClickedButton button, double x, double y, GUIComponent component)
	{
		switch(button){
		case BUTTON_LEFT:
			// A related group takes precedence over the comment's URI, and commentClicked is
			// reported in either case.
			if((component == m_gui_icon) || (component == m_gui_user_name) || (component == m_gui_text)){
				GroupPluginAdapter group_adapter = m_comment.getUserRelatedGroup();
				if(group_adapter != null){
					ContentLoadController.getInstance().addContentGroup(group_adapter);
				}else{
					URI uri = m_comment.getCommentRelatedURI();
					if(uri != null){
						Browser.open(uri);
					}
				}
				MainController.getInstance().commentClicked(this);
			}
			// The null check keeps a null component from matching while no logo icon exists.
			if((component == m_gui_logo_icon) && (m_gui_logo_icon != null)){
				URI uri = m_comment.getUserRelatedURI();
				if(uri != null){
					Browser.open(uri);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void mouseIn(double x, double y, GUIComponent component)
	{
		if((component == m_gui_icon) || (component == m_gui_user_name) || (component == m_gui_text)){
			++m_mouse_in_count;
			// The balloon text comes from the resource bundle.
			BalloonHelp.getInstance().popupMessage(x, y, component, ChronologyResource.getResourceBundle().getString("AddToView"));
			ChronologyCursorManager.getInstance().setCursor("Hand");
			updateHighlight();
		}
		if((component == m_gui_logo_icon) && (m_gui_logo_icon != null)){
			mb_on_logo_icon = true;
			BalloonHelp.getInstance().popupMessage(x, y, component, ChronologyResource.getResourceBundle().getString("AccessUserPage"));
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}
	}

	@Override
	public void mouseMove(double x, double y, GUIComponent component) { }

	@Override
	public void mouseOut(GUIComponent component)
	{
		if((component == m_gui_icon) || (component == m_gui_user_name) || (component == m_gui_text)){
			// Paired with the increment in mouseIn, so the count returns to zero once every
			// entered part has been left.
			--m_mouse_in_count;
			ChronologyCursorManager.getInstance().setCursor("Default");
			updateHighlight();
		}
		if((component == m_gui_logo_icon) && (m_gui_logo_icon != null)){
			mb_on_logo_icon = false;
			ChronologyCursorManager.getInstance().setCursor("Default");
		}
		// Removes the balloon for any component that reports leaving, not just the matched ones.
		ChronologyMenu.deleteBalloonFast(component);
	}

	private void updateHighlight()
	{
		// Highlighted when at least one main part is hovered; hovering only the logo does not
		// change these colors.
		if(m_mouse_in_count > 0){
			m_gui_icon.setImage(m_highlight_icon_image);
			m_gui_text.setColor(Color.YELLOW);
			m_gui_user_name.setColor(Color.YELLOW);
		}else{
			m_gui_icon.setImage(m_normal_icon_image);
			m_gui_text.setColor(Color.WHITE);
			m_gui_user_name.setColor(Color.WHITE);
		}
	}
}
