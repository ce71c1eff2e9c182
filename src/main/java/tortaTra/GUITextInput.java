/*
 * Implements a single-line editable text field drawn directly with Graphics2D, which takes
 * keystrokes and input method composition while it is in its editing state. Framework focus and
 * mouse clicks lead to internalFocusOn, which starts editing only when the field is enabled and
 * writable. Enter, disabling, read-only mode or focusOff end editing through internalFocusOff.
 * Both transitions notify the TextConfirmListeners and adjust a static count of fields being
 * edited. Edits and setters only change the text, the cursor and two dirty flags, and
 * paintComponent recomputes bounds and scroll offset from the font metrics of the Graphics it
 * draws with.
 */
package tortaTra;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.geom.Point2D;
import java.awt.im.InputMethodHighlight;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class GUITextInput extends GUIComponent implements GUIInputMethodListener {
	
	public enum HorizontalAlignType {
		LEFT,
		CENTER,
		RIGHT,
	}

	public enum VerticalAlignType {
		TOP,
		CENTER,
		BOTTOM,
	}

	/**
	 * Reports whether any instance is editing. The count changes only in internalFocusOn and
	 * internalFocusOff, each guarded by mb_component_focus, so each editing session counts once.
	 */
	public static synchronized boolean isInput() {
		if (s_input_count > 0) {
			return true;
		} else {
			return false;
		}
	}
	private static synchronized void countUpInput() {
		++s_input_count;
	}
	private static synchronized void countDownInput() {
		--s_input_count;
	}
	
	/**
	 * Height depends on font metrics, so mb_size_dirty defers the bounds to the first paint.
	 * Clicks go through the hook listener, which can resume editing before it forwards the click
	 * to the single listener set with setGUIMouseClickedListener.
	 */
	public GUITextInput(double x, double y, int width) {
		setX(x);
		setY(y);
		this.setWidth(width);
		
		m_hook_listener = new GUIMouseClickedHookListener();
		super.addGUIMouseClickedListener(m_hook_listener);
		
		mb_size_dirty = true;
	}
	
	public void setText(String text) {
		m_text = text;
		
		// Clamping keeps later substring calls in range. For example, cursor 5 with new text "abc"
		// becomes 3. A null text throws NullPointerException here.
		if (m_cursor_position > m_text.length()) {
			m_cursor_position = m_text.length();
		}

		mb_size_dirty = true;
	}
	
	public String getText() {
		return m_text;
	}
	
	public void setColor(Color color) {
		// Null is ignored, so m_color always holds a color. A null highlight color, by contrast,
		// just disables the hover color.
		if (color != null) {
			m_color = color;
		}
	}
	
	public void setHighlightColor(Color color) {
		m_highlight_color = color;
	}
	
	public void setFont(Font font) {
		m_font = font;
		mb_size_dirty = true;
	}
	
	public void setHorizontalAlign(HorizontalAlignType align) {
		m_horizontal_align = align;
		mb_size_dirty = true;
	}

	public void setVerticalAlign(VerticalAlignType align) {
		m_vertical_align = align;
		mb_size_dirty = true;
	}

	public void setEnable(boolean is_enable) {
		mb_enable = is_enable;

		// Disabling ends editing at once and fires endTextInput. Re-enabling does not restart it;
		// that needs focusOn or a click while focused.
		if (!mb_enable) {
			internalFocusOff();
		}
	}
	public boolean isEnable() {
		return mb_enable;
	}
	
	public void setReadOnly(boolean is_read_only) {
		mb_read_only = is_read_only;
		
		if (mb_read_only) {
			internalFocusOff();
		}
	}
	public boolean isReadOnly() {
		return mb_read_only;
	}
	
	/**
	 * A HashSet registers a listener once even if it is added twice, and it leaves the
	 * notification order undefined.
	 */
	public void addTextConfirmListener(TextConfirmListener listener) {
		m_text_confirm_listeners.add(listener);
	}
	public void removeTextConfirmListener(TextConfirmListener listener) {
		m_text_confirm_listeners.remove(listener);
	}
	
	@Override
	public void caretPositionChanged(InputMethodEvent event) {
		// Input method events are ignored unless the field is editing. The caret is kept for
		// getTextLocation.
		if (mb_component_focus) {
			m_caret = event.getCaret();

			event.consume();
			
			mb_left_position_dirty = true;
		}
	}

	@Override
	public AttributedCharacterIterator getCommittedText(int beginIndex, int endIndex,
			AttributedCharacterIterator.Attribute[] attributes) {
		AttributedString string;

		// When not editing, the input method sees no committed text, so the requested range must
		// fit an empty string.
		if (mb_component_focus) {
			string = new AttributedString(m_text);
		} else {
			string = new AttributedString("");
		}
		return string.getIterator(null, beginIndex, endIndex);
	}

	@Override
	public int getCommittedTextLength() {
		int result = 0;
		
		if (mb_component_focus) {
			result = m_text.length();
		}
		return result;
	}

	@Override
	public int getInsertPositionOffset() {
		int result = 0;
		
		if (mb_component_focus) {
			result = m_cursor_position;
		}
		return result;
	}
	
	@Override
	public TextHitInfo getLocationOffset(int x, int y) {
		TextHitInfo result = null;
		
		if (mb_component_focus) {
			Point2D.Double screen_point = new Point2D.Double(x, y);
			Point2D local_point = ScreenToLocal(screen_point);
			
			// Any point inside the bounds maps to a leading hit at the cursor, because no
			// per-character offset is computed. Points outside give null.
			if (m_virtual_bounds.contains(local_point)) {
				result = TextHitInfo.leading(m_cursor_position);
			}
		}
		return result;
	}

	/**
	 * Builds a zero-width, one-line-tall rectangle at the composition index from offset, falling
	 * back to the last caret and then to index 0. It sums segment widths up to that index and adds
	 * m_left_position. It then adds the width of the committed text before the cursor and the
	 * screen position of the local origin. If no segment reaches the index, for example with no
	 * composition, only those last shifts apply.
	 */
	@Override
	public Rectangle getTextLocation(Graphics g, TextHitInfo offset) {
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		
		if (mb_component_focus) {
			TextHitInfo target = offset;

			if (target == null) {
				target = m_caret;
			}
			if (target == null) {
				target = TextHitInfo.leading(0);
			}

			int start_position = target.getCharIndex();
			int position = 0;
			int location_x = 0;

			if (m_font != null) {
				g.setFont(m_font);
			}
			
			FontMetrics metrics = g.getFontMetrics();

			for (TransferSegment segment : m_transfer_segments) {
				// Using >= lets an index at a segment's end land in that segment. For example,
				// index 3 with segments "ab" and "cd" skips "ab" (2 < 3), then measures "c".
				if (position + segment.getText().length() >= start_position) {
					location_x += metrics.stringWidth(segment.getText().substring(0, start_position - position));

					rectangle = new Rectangle((int)m_left_position + location_x, -metrics.getAscent(), 0, metrics.getHeight());
					break;
				}
				location_x += metrics.stringWidth(segment.getText());
				position += segment.getText().length();
			}

			int left_text_width = metrics.stringWidth(m_text.substring(0, m_cursor_position));
			rectangle.translate(left_text_width, 0);
			Point2D.Double local_point = new Point2D.Double(0.0, 0.0);
			Point2D screen_point = LocalToScreen(local_point);

			rectangle.translate((int)screen_point.getX(), (int)screen_point.getY());
			return rectangle;
		}
		return rectangle;
	}

	@Override
	public void inputMethodTextChanged(InputMethodEvent event) {
		if (mb_component_focus) {
			int committed_character_count = event.getCommittedCharacterCount();
			AttributedCharacterIterator text = event.getText();

			// Each event carries the whole composition, so the old segments are replaced. The
			// committed prefix goes through insertCharacter, which advances the cursor.
			m_transfer_segments.clear();

			if (text != null) {
				int toCopy = committed_character_count;
				char c = text.first();
				
				while (toCopy-- > 0) {
					insertCharacter(c);

					c = text.next();
				}

				StringBuffer transfer_text = new StringBuffer();
				InputMethodHighlight highlight = null;

				// Segments break when the highlight object changes by reference. For example,
				// "xyz" with highlights A, A, B gives "xy"/A and "z"/B. The length check stops the
				// first character from flushing an empty segment.
				while (c != CharacterIterator.DONE) {
					InputMethodHighlight new_highlight = (InputMethodHighlight) text.getAttribute(TextAttribute.INPUT_METHOD_HIGHLIGHT);

					if ((highlight != new_highlight) && (transfer_text.length() > 0)) {
						m_transfer_segments.add(new TransferSegment(transfer_text.toString(), highlight));

						transfer_text.setLength(0);
					}
					transfer_text.append(c);
					highlight = new_highlight;
					c = text.next();
				}

				if (transfer_text.length() > 0) {
					m_transfer_segments.add(new TransferSegment(transfer_text.toString(), highlight));
				}
			}
			m_caret = event.getCaret();

			event.consume();
			
			mb_left_position_dirty = true;
		}
	}

	@Override
	protected void keyTyped(char key) {
		// Control characters from keys such as Enter or Backspace are skipped, because keyPressed
		// handles those keys by key code.
		if (!Character.isISOControl(key)) {
			if (mb_component_focus) {
				insertCharacter(key);
			}
		}
	}

	@Override
	protected void keyPressed(int key) {
		if (mb_component_focus) {
			switch (key) {
			case KeyEvent.VK_LEFT:
				if (m_cursor_position > 0) {
					--m_cursor_position;

					mb_left_position_dirty = true;
				}
				break;

			case KeyEvent.VK_RIGHT:
				// Moving first and clamping afterwards leaves the cursor unchanged when Right is
				// pressed at the end.
				++m_cursor_position;

				if (m_text.length() < m_cursor_position) {
					m_cursor_position = m_text.length();
				}
				mb_left_position_dirty = true;
				break;
				
			case KeyEvent.VK_BACK_SPACE:
				if (m_cursor_position > 0) {
					// Removes the character before the cursor. For example, "abc" with cursor 2
					// becomes "ac" with cursor 1.
					m_text = m_text.substring(0, m_cursor_position - 1) + m_text.substring(m_cursor_position);
					--m_cursor_position;

					mb_left_position_dirty = true;
				}
				break;

			case KeyEvent.VK_DELETE:
				if (m_cursor_position < m_text.length()) {
					m_text = m_text.substring(0, m_cursor_position) + m_text.substring(m_cursor_position + 1);

					mb_left_position_dirty = true;
				}
				break;

			case KeyEvent.VK_ENTER:
				// Editing ends, and endTextInput fires, before confirmText. mb_focus stays set, so
				// a later click can resume editing.
				internalFocusOff();
				
				for (TextConfirmListener listener : m_text_confirm_listeners) {
					listener.confirmText(this);
				}
				break;
			}
		}
	}

	@Override
	protected void paintComponent(Graphics2D g) {
		// The counter advances once per paint and resets after passing CURSOR_BLINK_COUNT, so the
		// cursor toggles on every seventh paint.
		++m_cursor_blink_counter;
		
		if (CURSOR_BLINK_COUNT < m_cursor_blink_counter) {
			mb_cursor_visible = !mb_cursor_visible;
			m_cursor_blink_counter = 0;
		}

		if (m_font != null) {
			g.setFont(m_font);
		}

		Color color = m_color;
		
		// A disabled field draws dark gray even under the mouse. Otherwise a given highlight color
		// replaces m_color while m_mouse_on is set.
		if (!mb_enable) {
			color = Color.DARK_GRAY;
		} else {
			if (m_mouse_on && m_highlight_color != null) {
				color = m_highlight_color;
			}
		}
		
		// Layout needs metrics from this Graphics with m_font applied. updateSize also marks the
		// left position dirty, so both run in the same paint.
		if (mb_size_dirty) {
			updateSize(g);
		}
		
		if (mb_left_position_dirty) {
			updateLeftPosition(g);
		}
		
		g.setTransform(getLocalToScreenTransform());
		Composite old_composite = null;
		
		if (getAlpha() < 1.0) {
			old_composite = g.getComposite();
			AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getAlpha());
			g.setComposite(composite);
		}
		
		FontMetrics metrics = g.getFontMetrics();
		float position = m_left_position;
		
		Shape original_clip = g.getClip();

		g.setColor(color);
		
		// Committed text is drawn clipped in two parts around the cursor. The unclipped
		// composition segments go between them, so uncommitted text appears at the insertion
		// point.
		g.setClip(m_virtual_bounds);
		
		String draw_text = m_text.substring(0, m_cursor_position);
		g.drawString(draw_text, position, (float)(m_virtual_bounds.y + metrics.getAscent()));
		position += metrics.stringWidth(draw_text);
		
		g.setClip(original_clip);
		
		// Uncommitted input method text
		for (TransferSegment segment : m_transfer_segments) {
			int text_width = metrics.stringWidth(segment.getText());
			
			g.setColor(new Color(208, 48, 48));
			// Selected segments get a red box; every segment is drawn pink. The underline runs
			// along the descent line, inset 3 pixels at each end, and is dashed 4 on, 4 off for
			// raw text.
			if (segment.getHighlight() != null && segment.getHighlight().isSelected()) {
				g.fillRect((int)position, (int)m_virtual_bounds.y, text_width, metrics.getAscent() + metrics.getDescent());
			}
			
			g.setColor(Color.PINK);
			
			g.drawString(segment.getText(), position, (float)(m_virtual_bounds.y + metrics.getAscent()));

			Stroke old_stroke = g.getStroke();
			Stroke stroke = null;

			if (segment.getHighlight() != null && segment.getHighlight().getState() == InputMethodHighlight.RAW_TEXT) {
				stroke = new BasicStroke(1.0f, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 10.0f, new float [] {4.0f, 4.0f}, 0.0f);
				g.setStroke(stroke);
			}
			
			g.drawLine((int)position + 3, (int)(m_virtual_bounds.y + metrics.getAscent() + metrics.getDescent()),
					(int)(position + text_width) - 3, (int)(m_virtual_bounds.y + metrics.getAscent() + metrics.getDescent()));

			if (segment.getHighlight() != null && segment.getHighlight().getState() == InputMethodHighlight.RAW_TEXT) {
				g.setStroke(old_stroke);
			}
			
			position += text_width;
		}
		
		float cursor_position = position;
		
		g.setColor(color);
		
		g.setClip(m_virtual_bounds);
		
		draw_text = m_text.substring(m_cursor_position);
		g.drawString(draw_text, position, (float)(m_virtual_bounds.y + metrics.getAscent()));
		
		g.setClip(original_clip);
		
		if (mb_component_focus) {
			if (mb_cursor_visible) {
				// Centers the bar on the point after the composition segments.
				cursor_position -= metrics.stringWidth(CURSOR_STRING) / 2.0;
				g.drawString(CURSOR_STRING, cursor_position, (float)(m_virtual_bounds.y + metrics.getAscent()));
			}
		}
		
		if (getAlpha() < 1.0) {
			g.setComposite(old_composite);
		}
	}
	
	@Override
	protected void updateComponent() {
	}

	@Override
	protected void focusOn() {
		mb_focus = true;
		internalFocusOn();
	}

	@Override
	protected void focusOff() {
		internalFocusOff();
		mb_focus = false;
	}
	
	public void setGUIMouseClickedListener(GUIMouseClickedListener listener) {
		m_hook_listener.setGUIMouseClickedListener(listener);
	}
	
	public void removeGUIMouseClickedListener() {
		m_hook_listener.removeGUIMouseClickedListener();
	}

	/**
	 * Height is ascent plus descent. The bounds are centered horizontally on the local origin, and
	 * vertical alignment sets y. For example, ascent 12, descent 4, width 200 and CENTER give x
	 * -100, y -8, 200 by 16.
	 */
	private void updateSize(Graphics2D g) {
		FontMetrics metrics = g.getFontMetrics();
		m_height = metrics.getAscent() + metrics.getDescent();
		
		double y = 0.0;
		
		switch (m_vertical_align) {
		case TOP:
			y = 0.0;
			break;

		case CENTER:
			y = -(m_height / 2.0);
			break;

		case BOTTOM:
			y = -m_height;
			break;

		default:
			assert (false);
		}
		
		m_virtual_bounds.setRect(-(m_width / 2.0), y, m_width, m_height);
		mb_size_dirty = false;
		
		mb_left_position_dirty = true;
	}
	
	private void updateLeftPosition(Graphics2D g) {
		FontMetrics metrics = g.getFontMetrics();
		float new_left_position = 0.0f;
		
		// While editing, the previous offset is kept unless the whole text fits, in which case it
		// is realigned. It is then shifted in steps of width/8 until the cursor is inside the
		// bounds. For example, with width 160 the step is 20: a cursor at 95 against a right edge
		// at 80 moves once to 75.
		if (mb_component_focus) {
			new_left_position = m_left_position;
			
			if (metrics.stringWidth(m_text) < m_virtual_bounds.width) {
				switch (m_horizontal_align) {
				case LEFT:
					new_left_position = (float) m_virtual_bounds.x;
					break;

				case CENTER:
					new_left_position = (float) (m_virtual_bounds.x +
							(m_virtual_bounds.width - metrics.stringWidth(m_text)) / 2.0);
					break;
					
				case RIGHT:
					new_left_position = (float) (m_virtual_bounds.x + m_virtual_bounds.width -
							metrics.stringWidth(m_text));
					break;

				default:
					assert (false);
				}
			}
			float cursor_position = new_left_position + metrics.stringWidth(m_text.substring(0, m_cursor_position));
			
			// Scroll the text so that the cursor stays inside the bounds
			while (cursor_position < m_virtual_bounds.x) {
				cursor_position += m_width / 8.0;
				new_left_position += m_width / 8.0;
			}
			
			while (m_virtual_bounds.x + m_virtual_bounds.width < cursor_position) {
				cursor_position -= m_width / 8.0;
				new_left_position -= m_width / 8.0;
			}
		} else {
			// Not editing means no scrolling; the text is aligned even if it overflows. For
			// example, width 200, text 80 wide and CENTER give -100 + (200 - 80) / 2 = -40.
			new_left_position = (float) m_virtual_bounds.x;
			
			switch (m_horizontal_align) {
			case LEFT:
				break;
				
			case CENTER:
				{
					float text_width = metrics.stringWidth(m_text);
					for (TransferSegment segment : m_transfer_segments) {
						text_width += metrics.stringWidth(segment.getText());
					}
					new_left_position += (m_width - text_width) / 2.0;
				}
				break;

			case RIGHT:
				{
					float text_width = metrics.stringWidth(m_text);
					for (TransferSegment segment : m_transfer_segments) {
						text_width += metrics.stringWidth(segment.getText());
					}
					new_left_position += m_width - text_width;
				}
				break;

			default:
				assert (false);
			}
		}
		
		m_left_position = new_left_position;
		mb_left_position_dirty = false;
	}
	
	private void insertCharacter(char character) {
		// Inserting and then advancing keeps consecutive committed characters in order.
		m_text = m_text.substring(0, m_cursor_position) + character + m_text.substring(m_cursor_position);
		mb_left_position_dirty = true;
		++m_cursor_position;
	}
	
	private void internalFocusOn() {
		if (mb_enable && !mb_read_only) {
			// This check makes repeated calls a no-op, so listeners and the count see each session
			// once.
			if (!mb_component_focus) {
				mb_component_focus = true;

				mb_left_position_dirty = true;
				
				for (TextConfirmListener listener : m_text_confirm_listeners) {
					listener.startTextInput(this);
				}
				countUpInput();
			}
		}
	}
	
	private void internalFocusOff() {
		if (mb_component_focus) {
			// Uncommitted composition text is discarded when editing ends.
			m_transfer_segments.clear();
			mb_component_focus = false;

			mb_left_position_dirty = true;

			for (TextConfirmListener listener : m_text_confirm_listeners) {
				listener.endTextInput(this);
			}
			countDownInput();
		}
	}
	
	private class TransferSegment {
		public TransferSegment(String text, InputMethodHighlight highlight) {
			m_text = text;
			m_highlight = highlight;
		}
		
		public String getText() {
			return m_text;
		}
		
		public InputMethodHighlight getHighlight() {
			return m_highlight;
		}
		
		final private String m_text;
		final private InputMethodHighlight m_highlight;
	}
	
	/**
	 * A click while framework focus is held but editing has ended, for example after Enter,
	 * restarts editing before the client listener, if any, is called.
	 */
	private class GUIMouseClickedHookListener implements GUIMouseClickedListener {
		
		@Override
		public void mouseClicked(ClickedButton button, double mx, double my, GUIComponent component) {
			if (mb_focus && !mb_component_focus) {
				internalFocusOn();
			}
			
			if (m_listener != null) {
				m_listener.mouseClicked(button, mx, my, component);
			}
		}
		
		public void setGUIMouseClickedListener(GUIMouseClickedListener listener) {
			m_listener = listener;
		}
		
		public void removeGUIMouseClickedListener() {
			m_listener = null;
		}

		private GUIMouseClickedListener m_listener = null;
	}
	
	/**
	 * startTextInput and endTextInput bracket each editing session. confirmText follows Enter,
	 * after endTextInput.
	 */
	public interface TextConfirmListener {
		void startTextInput(GUITextInput text_input);
		void endTextInput(GUITextInput text_input);
		void confirmText(GUITextInput text_input);
	}

	private static int s_input_count = 0;
	
	private static final int CURSOR_BLINK_COUNT = 6;
	private static final String CURSOR_STRING = "|";

	private String m_text = "";
	private int m_cursor_position = 0;
	private Font m_font = null;
	private Color m_color = Color.WHITE;
	private Color m_highlight_color = null;
	
	private HorizontalAlignType m_horizontal_align = HorizontalAlignType.CENTER;
	private VerticalAlignType m_vertical_align = VerticalAlignType.CENTER;

	private final List<TransferSegment> m_transfer_segments = new LinkedList<TransferSegment>();
	/**
	 * Last caret from the input method, used when getTextLocation gets no offset; it may be null.
	 */
	private TextHitInfo m_caret = null;

	private int m_cursor_blink_counter = 0;
	private boolean mb_cursor_visible = false;
	
	/**
	 * Local x where drawing starts. While editing, it lies left of the bounds when the text is
	 * scrolled.
	 */
	private float m_left_position = 0.0f;

	private final GUIMouseClickedHookListener m_hook_listener;
	private final Set<TextConfirmListener> m_text_confirm_listeners = new HashSet<TextConfirmListener>();

	/**
	 * mb_focus follows focusOn/focusOff, while mb_component_focus is the editing state checked by
	 * keys and input methods. They differ after Enter, disabling or read-only mode.
	 */
	private boolean mb_focus = false;
	private boolean mb_component_focus = false;
	private boolean mb_enable = true;
	private boolean mb_read_only = false;

	private boolean mb_size_dirty = false;
	private boolean mb_left_position_dirty = false;
}
