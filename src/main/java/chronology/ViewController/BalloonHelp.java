/*
 * Runs a singleton that shows delayed, fading help balloons by moving GUI components through
 * staged maps on each timer tick. Components go from ready to waiting, which attaches mouse
 * listeners. After 15 ticks they go to fade-in, where a BalloonHelpMessage is built, then to
 * visible. Fade-out entries lose alpha until they are destroyed and their listeners detached. When
 * the waiting, fade-in, visible and fade-out stages are all empty, the timer listener is removed.
 * popupMessage and every mouse event that cancels a balloon delegate to ChronologyMenu instead of
 * touching these maps.
 */
package chronology.ViewController;

import chronology.ChronologyApplication;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIImageFrame;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseDragListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUINode;
import tortaTra.GUIText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

import javax.imageio.ImageIO;

import log.Log;

public class BalloonHelp implements TimerUpdateListener, GUIMouseOverListener, GUIMouseClickedListener, GUIMouseDragListener
{
	/**
	 * Z value given to every balloon's base node, far from the 0 used by the background.
	 */
	private final static double Z_SORT_VALUE = -20000.0;
	/**
	 * Lazily creates the one instance on first call; the constructor is private, so this is the
	 * only way to obtain one.
	 */
	public static BalloonHelp getInstance()
	{
		if(ms_instance == null)
			ms_instance = new BalloonHelp();
		return ms_instance;
	}

	/**
	 * Delegates straight to ChronologyMenu.setBalloonFast; none of the staged maps are changed
	 * here.
	 */
	public void popupMessage(double x, double y, GUIComponent component, String help_message)
	{
		ChronologyMenu.setBalloonFast(x, y, component, help_message);
	}

	private static final int ms_default_font_size = 12;
	private static final Font ms_default_font = new Font("SansSerif", Font.PLAIN, ms_default_font_size);
	private static final Color ms_default_font_color = Color.BLACK;
	private static final FontRenderContext ms_default_font_render_context =
			new FontRenderContext(null, true, false);

	/**
	 * The counter is incremented before the comparison, so a waiting item moves on during its 15th
	 * timerUpdate call.
	 */
	private static final int ms_default_wait_counter_threshold = 15;

	//fade_in/fade_out by alpha
	private static final double ms_fade_in_alpha = 0.2;
	/**
	 * Each fade step changes alpha by 0.2, so a full fade in or out takes about five ticks.
	 */
	private static final double ms_fade_out_alpha = 0.2;

	/**
	 * Shared scratch list reused by every BalloonHelpMessage constructor; it is cleared before
	 * each use.
	 */
	private static final LinkedList<GUIComponent> ms_gui_list = new LinkedList<GUIComponent>();

	/**
	 * Loaded once by the private constructor; it stays null if reading the resource throws
	 * IOException.
	 */
	private final Image ms_image;

	//COMPONENTのpressed/released待ちリスト.
	private HashMap<GUIComponent, BalloonHelpItem> m_ready_components = new HashMap<GUIComponent, BalloonHelpItem>();

	//登録後カウンタ待ちリスト.
	private HashMap<GUIComponent, BalloonHelpItem> m_waiting_components = new HashMap<GUIComponent, BalloonHelpItem>();

	//フェードイン中のリスト.
	private HashMap<GUIComponent, BalloonHelpMessage> m_fade_in_components = new HashMap<GUIComponent, BalloonHelpMessage>();
	//表示完了リスト.
	private HashMap<GUIComponent, BalloonHelpMessage> m_visible_components = new HashMap<GUIComponent, BalloonHelpMessage>();
	//フェードアウト中のリスト.
	private HashMap<GUIComponent, BalloonHelpMessage> m_fade_out_components = new HashMap<GUIComponent, BalloonHelpMessage>();
	//一時格納リスト.
	private HashMap<GUIComponent, BalloonHelpMessage> m_work_trans_components = new HashMap<GUIComponent, BalloonHelpMessage>();

	/**empty ? true:other*/
	private boolean mb_empty = true;

	/**
	 * Taken from the ChronologyApplication singleton when the field is initialised.
	 */
	private ApplicationFramework m_application = ChronologyApplication.getInstance();

	private BalloonHelp()
	{
		ms_image = getImage("/res/image/balloonHelp.png");
	}

	/**
	 * Logs an IOException and returns null instead of propagating it.
	 */
	private Image getImage(String path)
	{
		Image result = null;
		try
		{
			InputStream image_input_stream = null;
			image_input_stream = BalloonHelp.class.getResourceAsStream(path);
			result = ImageIO.read(image_input_stream);
		}catch(IOException e)
		{
			Log.print(e);
		}

		return result;
	}

	/**
	 * Handles the stages in a fixed order. m_work_trans_components collects entries that must
	 * move, so removals happen after each loop over a keySet rather than during it, which would
	 * throw ConcurrentModificationException.
	 */
	@Override
	public void timerUpdate()
	{
		if(!m_ready_components.isEmpty())
		{
			Collection<GUIComponent> components = m_ready_components.keySet();

			for(GUIComponent component : components)
			{
				// Listeners are attached when an entry leaves the ready stage, so mouse-out, click
				// or drag can cancel it from then on.
				component.addGUIMouseOverListener(this);
				component.addGUIMouseClickedListener(this);
				component.addGUIMouseDragListener(this);
			}

			// Copies into waiting before clearing ready, so no entry is lost between the two maps.
			m_waiting_components.putAll(m_ready_components);
			m_ready_components.clear();
		}

		if(!m_waiting_components.isEmpty())
		{
			Collection<GUIComponent> components = m_waiting_components.keySet();

			BalloonHelpItem item = null;
			for(GUIComponent component : components)
			{
				item = m_waiting_components.get(component);
				item.incCounter();
				if(ms_default_wait_counter_threshold <= item.getCounter())
					m_work_trans_components.put(component, new BalloonHelpMessage(item.getPoint(), component, item.getMessage()));
			}

			if(!m_work_trans_components.isEmpty())
			{
				Collection<GUIComponent> remove_components = m_work_trans_components.keySet();

				for(GUIComponent component : remove_components)
				{
					m_waiting_components.remove(component);
				}

				m_fade_in_components.putAll(m_work_trans_components);
				m_work_trans_components.clear();
			}
		}

		if(!m_fade_in_components.isEmpty())
		{
			Collection<GUIComponent> components = m_fade_in_components.keySet();
			BalloonHelpMessage balloonHelpMsg = null;
			for(GUIComponent component : components)
			{
				balloonHelpMsg = m_fade_in_components.get(component);
				double alpha = balloonHelpMsg.getAlpha();
				alpha += ms_fade_in_alpha;
				balloonHelpMsg.setAlpha(alpha);
				// Once alpha reaches 1.0 the entry moves to visible; timerUpdate never moves
				// visible entries any further.
				if(1.0 <= alpha)
					m_work_trans_components.put(component, balloonHelpMsg);
			}

			if(!m_work_trans_components.isEmpty())
			{
				Collection<GUIComponent> remove_components = m_work_trans_components.keySet();

				for(GUIComponent component : remove_components)
				{
					m_fade_in_components.remove(component);
				}

				m_visible_components.putAll(m_work_trans_components);
				m_work_trans_components.clear();
			}
		}

		if(!m_fade_out_components.isEmpty())
		{
			Collection<GUIComponent> components = m_fade_out_components.keySet();
			BalloonHelpMessage balloonHelpMsg = null;
			for(GUIComponent component : components)
			{
				balloonHelpMsg = m_fade_out_components.get(component);
				double alpha = balloonHelpMsg.getAlpha();
				alpha -= ms_fade_out_alpha;
				balloonHelpMsg.setAlpha(alpha);
				// The threshold of 0.01 rather than 0 tolerates rounding, for example from
				// repeated 0.2 steps from 1.0.
				if(alpha <= 0.01)
					m_work_trans_components.put(component, balloonHelpMsg);
			}

			if(!m_work_trans_components.isEmpty())
			{
				Collection<GUIComponent> remove_components = m_work_trans_components.keySet();
				balloonHelpMsg = null;
				for(GUIComponent component : remove_components)
				{
					// Detaches every listener added in the ready stage and removes the balloon's
					// node from the root GUI.
					balloonHelpMsg = m_fade_out_components.get(component);
					component.removeGUIMouseOverListener(this);
					component.removeGUIMouseClickedListener(this);
					component.removeGUIMouseDragListener(this);
					balloonHelpMsg.destroy();
				}

				// Removed in a separate loop, because the loop above iterates over the key set it
				// would otherwise be changing.
				for(GUIComponent component : remove_components)
					m_fade_out_components.remove(component);

				m_work_trans_components.clear();
				// Status is rechecked only when at least one fade-out finishes.
				updateStatus();
			}
		}
	}

	@Override
	public void mouseIn(double x, double y, GUIComponent component) {}

	@Override
	public void mouseMove(double x, double y, GUIComponent component) {}

	/**
	 * Every cancelling event goes through deleteEvent, which leaves the staged maps unchanged.
	 */
	@Override
	public void mouseOut(GUIComponent component)
	{
		deleteEvent(component);
	}

	@Override
	public void mouseClicked(ClickedButton button, double x, double y, GUIComponent component)
	{
		deleteEvent(component);
	}

	@Override
	public void mouseDragStart(DragButton button, double mx, double my, GUIComponent component)
	{
		deleteEvent(component);
	}


	@Override
	public void mouseDragged(DragButton button, double mx, double my, GUIComponent component)
	{
		deleteEvent(component);
	}

	@Override
	public void mouseDragEnd(DragButton button, double mx, double my, GUIComponent component)
	{
		deleteEvent(component);
	}

	private void deleteEvent(GUIComponent component)
	{
		ChronologyMenu.deleteBalloonFast(component);
	}

	/**
	 * m_ready_components is not part of the emptiness test, so a non-empty ready stage does not
	 * keep the timer listener registered.
	 */
	private void updateStatus()
	{
		mb_empty = (m_waiting_components.isEmpty() && m_fade_in_components.isEmpty() && m_visible_components.isEmpty() && m_fade_out_components.isEmpty());

		if(mb_empty)
		{
			m_application.removeTimerUpdateListener(this);
		}
	}

	/**
	 * Holds the anchor point and message text, plus a counter of the ticks spent waiting.
	 */
	public class BalloonHelpItem
	{
		public BalloonHelpItem(Point2D point2D, String message)
		{
			setPoint(point2D);
			m_message = message;
		}

		public final String getMessage()
		{
			return m_message;
		}

		public void incCounter()
		{
			m_counter++;
		}

		public final void setPoint(Point2D point2D)
		{
			m_point = point2D;
		}

		public final Point2D getPoint()
		{
			return m_point;
		}

		public final int getCounter()
		{
			return m_counter;
		}

		public void setMessage(String message)
		{
			m_message = message;
		}

		private int                 m_counter   = 0;
		private Point2D             m_point     = null;
		private String              m_message;

	}

	/**
	 * Builds the balloon's node tree, sizes it to the text, and places it on screen, clamped
	 * against the frame edges.
	 */
	public class BalloonHelpMessage
	{
		public BalloonHelpMessage(Point2D point2D, GUIComponent component, String help_message)
		{
			m_gui_base = new GUINode();
			m_gui_base.setZ(Z_SORT_VALUE);
			// String.split drops trailing empty strings, so "a\nb\n" yields two lines.
			String[] message_string = help_message.split("\n");

			int num_of_lines = message_string.length;
			// Height is 12 per line, and width is the widest line's string bounds; two lines with
			// a widest line of 60 give a text area of 60 x 24.
			double text_h = m_font_size * num_of_lines, text_w = 0;
			double stringWidth = 0;
			Rectangle2D string_line_rectangle = null;
			for(int i = 0; i < num_of_lines; i++)
			{
				string_line_rectangle = m_font.getStringBounds(message_string[i], ms_default_font_render_context);
				stringWidth = string_line_rectangle.getWidth();
				if(text_w < stringWidth)
					text_w = stringWidth;
			}
			double half_text_w = text_w / 2;
			double half_text_h = text_h / 2;

			m_image_frame = new GUIImageFrame(0.0, 0.0, ms_image, 3, 3);
			// An 8-pixel padding per dimension turns that example into a 68 x 32 frame.
			m_image_frame.setWidth(text_w + 8.0);
			m_image_frame.setHeight(text_h + 8.0);

			m_gui_text = new GUIText[num_of_lines];

			// Lines are spread vertically around the origin: with two lines, half_text_h is 12 and
			// the offset is 6, so the lines sit at y -6 and 6, with x at -half_text_w.
			double text_offset_height = (half_text_h - (m_font_size / 2));
			for(int i = 0; i < num_of_lines; i++)
			{
				m_gui_text[i] = new GUIText(-half_text_w, i * m_font_size - text_offset_height, message_string[i]);
				m_gui_text[i].setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
				m_gui_text[i].setFont(m_font);
				m_gui_text[i].setColor(m_font_color);
			}

			ms_gui_list.clear();
			for(int i = 0; i < num_of_lines; i++)
			{
				ms_gui_list.add(m_gui_text[i]);
			}
			m_image_frame.add(ms_gui_list);
			m_gui_base.add(m_image_frame);

			// Starts fully transparent; the fade-in stage raises alpha from here.
			m_gui_base.setAllChildAlpha(0.0);

			m_application.addRootGui(m_gui_base);

			double help_width = m_image_frame.getWidth();
			double help_height = m_image_frame.getHeight();

			Point2D screenPoint2D = component.LocalToScreen(point2D);

			// Shifts the anchor right by half the width and up by half the height; the rectangle
			// uses half-sizes for the edge checks.
			Point2D base_point = new Point2D.Double(screenPoint2D.getX() + help_width / 2.0, screenPoint2D.getY() - help_height / 2.0);
			Rectangle2D myRectangle2D = new Rectangle2D.Double(base_point.getX(), base_point.getY(), help_width / 2.0, help_height / 2.0);
			Rectangle2D frameRectangle2D = new Rectangle2D.Double(0.0, 0.0, m_application.getFrame().getWidth(), m_application.getFrame().getHeight());

			// Right-edge example: frame width 800, help_width 100, screen x 780 gives base x 830,
			// and 830+50 > 800, so x becomes 800-50 = 750.
			if(myRectangle2D.getX() < frameRectangle2D.getX()){
				base_point.setLocation(frameRectangle2D.getX() - base_point.getX(), base_point.getY());
			}else if(frameRectangle2D.getWidth() < (myRectangle2D.getX() + myRectangle2D.getWidth())){
				base_point.setLocation(frameRectangle2D.getWidth() - myRectangle2D.getWidth(), base_point.getY());
			}

			// The same vertical rule: screen y 10 with help_height 32 gives base y -6, below 0, so
			// y becomes 0-(-6) = 6.
			if(myRectangle2D.getY() < frameRectangle2D.getY()){
				base_point.setLocation(base_point.getX(), frameRectangle2D.getY() - base_point.getY());
			}else if(frameRectangle2D.getHeight() < (myRectangle2D.getY() + myRectangle2D.getHeight())){
				base_point.setLocation(base_point.getX(), frameRectangle2D.getHeight() - myRectangle2D.getHeight());
			}

			m_gui_base.setX(base_point.getX());
			m_gui_base.setY(base_point.getY());
		}

		public void destroy()
		{
			// Removes the node added to the root GUI in the constructor.
			m_application.removeRootGui(m_gui_base);
		}

		public void setAlpha(double alpha)
		{
			// Writes alpha to all children, while getAlpha reads the alpha of the base node
			// itself.
			m_gui_base.setAllChildAlpha(alpha);
		}

		public final double getAlpha()
		{
			return m_gui_base.getAlpha();
		}

		private GUIText[] m_gui_text      = null;
		private int       m_font_size     = ms_default_font_size;
		private Font      m_font          = ms_default_font;
		private Color     m_font_color    = ms_default_font_color;
		private final GUIImageFrame m_image_frame;

		private final GUINode m_gui_base;
	}

	private static BalloonHelp ms_instance = null;
}
