/*
 * Draws a button made of a background image stretched in three horizontal slices, an optional icon
 * and a text string. At paint time it picks among normal, highlight, press and disabled versions
 * of each part. Setters that change content or layout only store the value and mark the size
 * dirty. The layout pass updateSize then runs lazily from getWidth, getHeight or paintComponent:
 * it measures text with the current font and caches the bounds and icon offsets for every state.
 * Alignment moves the drawn rectangles relative to the component's origin rather than moving the
 * origin.
 */
package tortaTra;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class GUIButton extends GUIComponent {
	public enum HorizontalAlignType { LEFT, CENTER, RIGHT }
	public enum VerticalAlignType { TOP, CENTER, BOTTOM }

	/**
	 * Horizontal gap in pixels between icon and text; it is added to the layout widths only when
	 * both text and a normal icon are set.
	 */
	private static final int ICON_TEXT_INTERVAL = 8;

	private String m_text = null;

	private Image m_icon = null;
	private Image m_highlight_icon = null;
	private Image m_press_icon = null;
	private Image m_disable_icon = null;

	private Image m_image = null;
	private Image m_highlight_image = null;
	private Image m_press_image = null;
	private Image m_disable_image = null;

	/**
	 * Pixel widths of the left and right caps of each background image; the middle between them is
	 * stretched, and each state's layout width adds twice its own frame size.
	 */
	private int m_frame_size = 0;
	private int m_highlight_frame_size = 0;
	private int m_press_frame_size = 0;
	private int m_disable_frame_size = 0;

	private Font m_font = null;
	private Color m_color = Color.WHITE;
	private Color m_highlight_color = null;
	private Color m_disable_color = null;

	private HorizontalAlignType m_horizontal_align = HorizontalAlignType.CENTER;
	private VerticalAlignType m_vertical_align = VerticalAlignType.CENTER;

	/**
	 * Drawing rectangles for the alternate states, relative to the origin; each is reset to all
	 * zeros when its image is absent.
	 */
	private Rectangle2D.Double m_highlight_bounds = new Rectangle2D.Double();
	private Rectangle2D.Double m_press_bounds = new Rectangle2D.Double();
	private Rectangle2D.Double m_disable_bounds = new Rectangle2D.Double();

	/**
	 * Cached text baseline and icon top offsets, computed by updateSize from the vertical
	 * alignment and read by paintComponent.
	 */
	private double m_text_y = 0.0;
	private double m_icon_y = 0.0;
	
	private double m_highlight_icon_y = 0.0;
	private double m_press_icon_y = 0.0;
	private double m_disable_icon_y = 0.0;

	private boolean mb_enable = true;

	/**
	 * Set by each setter that can change measured size or alignment; cleared only at the end of
	 * updateSize.
	 */
	private boolean mb_size_dirty = false;

	// 0 means no limit
	private int m_textLimitCount = 0;
	
	public GUIButton(double x, double y, Image image, int frame_size) {
		setX(x);
		setY(y);
		setImage(image, frame_size);
	}

	public void setEnable(boolean is_enable) {
		mb_enable = is_enable;
	}

	public boolean isEnable() {
		return mb_enable;
	}

	public void setText(String text) {
		// A limit of 0 keeps the text whole; longer text is cut to limit minus three characters
		// plus an ellipsis, so limit 10 turns the 11-character "HelloWorld!" into "HelloWo...",
		// exactly 10 characters.
		if(m_textLimitCount == 0 || m_textLimitCount >= text.length())
		{
			m_text = text;
		}
		else
		{
			String tmpText;
			tmpText = text;
			tmpText = tmpText.substring(0, m_textLimitCount - 3);
			tmpText += "...";
			m_text = tmpText;
		}
		mb_size_dirty = true;
	}

	public void setIcon(Image icon) {
		m_icon = icon;
		mb_size_dirty = true;
	}

	public void setHighlightIcon(Image icon) {
		m_highlight_icon = icon;
		mb_size_dirty = true;
	}

	public void setPressIcon(Image icon) {
		m_press_icon = icon;
		mb_size_dirty = true;
	}

	public void setDisableIcon(Image icon) {
		m_disable_icon = icon;
		mb_size_dirty = true;
	}

	public void setImage(Image image, int frame_size) {
		m_image = image;
		m_frame_size = frame_size;

		mb_size_dirty = true;
	}

	public void setHighlightImage(Image image, int frame_size) {
		m_highlight_image = image;
		m_highlight_frame_size = frame_size;

		mb_size_dirty = true;
	}

	public void setPressImage(Image image, int frame_size) {
		m_press_image = image;
		m_press_frame_size = frame_size;

		mb_size_dirty = true;
	}

	public void setDisableImage(Image image, int frame_size) {
		m_disable_image = image;
		m_disable_frame_size = frame_size;

		mb_size_dirty = true;
	}

	public void setColor(Color color) {
		// Null is ignored, so the normal text color always has a value; the highlight and disable
		// colors accept null, which makes painting fall back to this one.
		if (color != null) m_color = color;
	}

	public void setHighlightColor(Color color) {
		m_highlight_color = color;
	}

	public void setDisableColor(Color color) {
		m_disable_color = color;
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

	/**
	 * Limits of 3 or less become 4, which leaves at least one character before the ellipsis in
	 * setText; the limit affects only later setText calls, and the return value is always 0.
	 */
	public int setTextLimit(int limitCount){
		if(limitCount <= 3)
			m_textLimitCount = 4;
		else
			m_textLimitCount = limitCount;
		return 0;
	}

	public double getWidth() {
		if (mb_size_dirty) {
			// A throwaway 1x1 image supplies a Graphics2D whose font metrics let the size be
			// measured before any paint has happened.
			BufferedImage buffered_image = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g = (Graphics2D)buffered_image.getGraphics();
			if (m_font != null) g.setFont(m_font);
			updateSize(g);
		}

		return super.getWidth();
	}

	public double getHeight() {
		if (mb_size_dirty) {
			BufferedImage buffered_image = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g = (Graphics2D)buffered_image.getGraphics();
			if (m_font != null) g.setFont(m_font);
			updateSize(g);
		}

		return super.getHeight();
	}

	protected void paintComponent(Graphics2D g) {
		// The font is set before updateSize so that measuring uses the same metrics as the drawing
		// below.
		if (m_font != null) g.setFont(m_font);

		// 크기 업데이트
		if (mb_size_dirty) {
			updateSize(g);
		}

		// Start from the normal-state values, then replace each one with a state variant only when
		// that variant is set.
		Image image = m_image;
		int frame_size = m_frame_size;
		Rectangle2D bounds = m_virtual_bounds;
		Image icon = m_icon;
		int icon_y = (int)m_icon_y;
		Color text_color = m_color;

		// The disabled look applies only when a disabled image or icon exists; a disabled button
		// without either falls through to the hover branch and still highlights.
		if (!mb_enable && (m_disable_image != null || m_disable_icon != null)) {
			if (m_disable_color != null) text_color = m_disable_color;
			if (m_disable_image != null) {
				image = m_disable_image;
				frame_size = m_disable_frame_size;
				bounds = m_disable_bounds;
			}
			if (m_disable_icon != null) {
				icon = m_disable_icon;
				icon_y = (int)m_disable_icon_y;
			}
		} else if (m_mouse_on) {
			if (m_highlight_color != null) text_color = m_highlight_color;

			// Uses the first pressing flag; press variants are shown only if a press image or icon
			// is set, otherwise the highlight variants stay in use while pressed.
			if (mb_pressing[0] && (m_press_image != null || m_press_icon != null)) { // press mode
				if (m_press_image != null) {
					image = m_press_image;
					frame_size = m_press_frame_size;
					bounds = m_press_bounds;
				}

				if (m_press_icon != null) {
					icon = m_press_icon;
					icon_y = (int)m_press_icon_y;
				}
			} else { // highlight mode
				if (m_highlight_image != null) {
					image = m_highlight_image;
					frame_size = m_highlight_frame_size;
					bounds = m_highlight_bounds;
				}

				if (m_highlight_icon != null) {
					icon = m_highlight_icon;
					icon_y = (int)m_highlight_icon_y;
				}
			}
		};

		g.setColor(text_color);
		// Drawing is done in local coordinates, so all cached bounds and offsets are relative to
		// the component's origin.
		g.setTransform(getLocalToScreenTransform());
		
		Composite old_composite = null;
		
		// The previous composite is saved so it can be restored after drawing whenever alpha is
		// below 1.
		if (getAlpha() < 1.0) {
			old_composite = g.getComposite();
			AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)getAlpha());
			g.setComposite(composite);

		}

		// Three-slice draw: the left and right frame_size columns of the source are copied
		// unscaled to each end, and the source middle is stretched across the remaining width;
		// source rows 0 to the bounds height map one-to-one.
		if (image != null) {
			// left
			g.drawImage(image,
						(int)bounds.getX(), (int)bounds.getY(), (int)(bounds.getX() + frame_size), (int)(bounds.getY() + bounds.getHeight()),
						0, 0, frame_size, (int)bounds.getHeight(), null);

			// center
			g.drawImage(image,
						(int)(bounds.getX() + frame_size), (int)(bounds.getY()), (int)(bounds.getX() + bounds.getWidth() - frame_size), (int)(bounds.getY() + bounds.getHeight()),
						frame_size, 0, image.getWidth(null) - frame_size, (int)bounds.getHeight(), null);

			// right
			g.drawImage(image,
						(int)(bounds.getX() + bounds.getWidth() - frame_size), (int)(bounds.getY()), (int)(bounds.getX() + bounds.getWidth()), (int)(bounds.getY() + bounds.getHeight()),
						image.getWidth(null) - frame_size, 0, image.getWidth(null), (int)bounds.getHeight(), null);
		}

		// icon
		float pos_x = (float)(bounds.getX() + frame_size);
		// Content starts just inside the left cap; an icon pushes the text start right by the
		// icon's width plus the 8-pixel gap.
		if(icon != null) {
			try{
				g.drawImage(icon, (int)pos_x, icon_y, null);
				pos_x += (float)(icon.getWidth(null) + ICON_TEXT_INTERVAL);
			}
			catch(ClassCastException e){}
		}

		// text
		if (m_text != null) {
			// m_text_y is a baseline, not a top edge.
			g.drawString(m_text, pos_x, (float)m_text_y);
		}
		
		// Restores the composite saved above so later components draw at full opacity.
		if (getAlpha() < 1.0) {
			g.setComposite(old_composite);
		}

	}

	protected void updateComponent() {
	}

	/**
	 * Sets m_width and m_height from the normal state, using the largest of the text, icon and
	 * base image heights. The other states get widths from their own icons and frame sizes, but
	 * heights only from their images. Example: text 60 wide, icon 16 wide and frame 10 give 60 +
	 * 16 + 2*10 + 8 = 104.
	 */
	private void updateSize(Graphics2D g) {
		FontMetrics metrics = g.getFontMetrics();

		// 기본
		int text_width = 0;
		int text_height = 0;

		if (m_text != null) {
			text_width = (int)metrics.stringWidth(m_text);
			text_height = (int)(metrics.getAscent() + metrics.getDescent());
		}

		int icon_width = 0;
		int icon_height = 0;
		if (m_icon != null) {
			icon_width = m_icon.getWidth(null);
			icon_height = m_icon.getHeight(null);
		}

		m_width = text_width + icon_width + m_frame_size * 2;
		if (m_text != null && m_icon != null) m_width += ICON_TEXT_INTERVAL;
		m_height = text_height;
		if (icon_height > m_height) m_height = icon_height;
		if (m_image != null && m_image.getHeight(null) > m_height) m_height = m_image.getHeight(null);

		// 강조
		int highlight_icon_width = icon_width;
		int highlight_icon_height = icon_height;
		if (m_highlight_icon != null) {
			highlight_icon_width = m_highlight_icon.getWidth(null);
			highlight_icon_height = m_highlight_icon.getHeight(null);
		}

		double highlight_width = text_width + highlight_icon_width + m_highlight_frame_size * 2;
		if (m_text != null && m_icon != null) highlight_width += ICON_TEXT_INTERVAL;

		double highlight_height = 0.0;
		if (m_highlight_image != null) highlight_height = m_highlight_image.getHeight(null);

		// 눌림
		int press_icon_width = icon_width;
		int press_icon_height = icon_height;
		if (m_press_icon != null) {
			press_icon_width = m_press_icon.getWidth(null);
			press_icon_height = m_press_icon.getHeight(null);
		}

		double press_width = text_width + press_icon_width + m_press_frame_size * 2;
		if (m_text != null && m_icon != null) press_width += ICON_TEXT_INTERVAL;

		double press_height = 0.0;
		if (m_press_image != null) press_height = m_press_image.getHeight(null);

		// 비활성
		int disable_icon_width = icon_width;
		int disable_icon_height = icon_height;
		if (m_disable_icon != null) {
			disable_icon_width = m_disable_icon.getWidth(null);
			disable_icon_height = m_disable_icon.getHeight(null);
		}

		double disable_width = text_width + disable_icon_width + m_disable_frame_size * 2;
		if (m_text != null && m_icon != null) disable_width += ICON_TEXT_INTERVAL;

		double disable_height = 0.0;
		if (m_disable_image != null) disable_height = m_disable_image.getHeight(null);

		// calculate horizontal position
		double normal_x = 0.0;
		double highlight_x = 0.0;
		double press_x = 0.0;
		double disable_x = 0.0;

		// Shifts each rectangle's left edge relative to the origin: CENTER with width 104 gives x
		// = -52, and RIGHT gives -104.
		switch (m_horizontal_align) {
			case LEFT:
				normal_x = 0.0;
				highlight_x = 0.0;
				press_x = 0.0;
				disable_x = 0.0;
				break;

			case CENTER:
				normal_x = -m_width / 2.0;
				highlight_x = -highlight_width / 2.0;
				press_x = -press_width / 2.0;
				disable_x = -disable_width / 2.0;
				break;

			case RIGHT:
				normal_x = -m_width;
				highlight_x = -highlight_width;
				press_x = -press_width;
				disable_x = -disable_width;
				break;

			default:
				assert false;
		}

		// calculate vertical position
		double normal_y = 0.0;
		double highlight_y = 0.0;
		double press_y = 0.0;
		double disable_y = 0.0;

		// Places each rectangle and computes the text baseline and icon tops so both are centered
		// within the normal height; with CENTER, ascent 12 and descent 4, the text height is 16
		// and the baseline is 12 - 8 = 4, which puts the text's vertical center at 0.
		switch (m_vertical_align) {
			case TOP:
				normal_y = 0.0;
				highlight_y = 0.0;
				press_y = 0.0;
				disable_y = 0.0;

				// Example: height 30, text height 16 and ascent 12 give the baseline 12 + 7 = 19.
				m_text_y = metrics.getAscent() + (m_height - text_height) / 2.0;

				m_icon_y = (m_height - icon_height) / 2.0;
				m_highlight_icon_y = (m_height - highlight_icon_height) / 2.0;
				m_press_icon_y = (m_height - press_icon_height) / 2.0;
				m_disable_icon_y = (m_height - disable_icon_height) / 2.0;
				break;

			case CENTER:
				normal_y = -m_height / 2.0;
				highlight_y = -highlight_height / 2.0;
				press_y = -press_height / 2.0;
				disable_y = -disable_height / 2.0;

				m_text_y = metrics.getAscent() - text_height / 2.0;

				m_icon_y = -icon_height / 2.0;
				m_highlight_icon_y = -highlight_icon_height / 2.0;
				m_press_icon_y = -press_icon_height / 2.0;
				m_disable_icon_y = -disable_icon_height / 2.0;
				break;

			case BOTTOM:
				normal_y = -m_height;
				highlight_y = -highlight_height;
				press_y = -press_height;
				disable_y = -disable_height;

				// Centers within a rectangle whose bottom is at 0: height 30, text height 16 and
				// ascent 12 give the baseline 12 - 23 = -11, so the text spans -23 to -7 with its
				// center at -15.
				m_text_y = metrics.getAscent() - (text_height + m_height) / 2.0;

				m_icon_y = -(icon_height + m_height) / 2.0;
				m_highlight_icon_y = -(highlight_icon_height + m_height) / 2.0;
				m_press_icon_y = -(press_icon_height + m_height) / 2.0;
				m_disable_icon_y = -(disable_icon_height + m_height) / 2.0;
				break;

			default:
				assert false;
		}

		// x, y
		m_virtual_bounds.setRect(normal_x, normal_y, m_width, m_height);
		// An alternate rectangle is zeroed when its image is missing; paintComponent then keeps
		// the normal bounds, so a zeroed rectangle is never drawn.
		if(m_highlight_image != null)
			m_highlight_bounds.setRect(highlight_x, highlight_y, highlight_width, highlight_height);
		else
			m_highlight_bounds.setRect(0, 0, 0, 0);
		
		if(m_press_image != null)
			m_press_bounds.setRect(press_x, press_y, press_width, press_height);
		else
			m_press_bounds.setRect(0, 0, 0, 0);
		
		if(m_disable_image != null)
			m_disable_bounds.setRect(disable_x, disable_y, disable_width, disable_height);
		else
			m_disable_bounds.setRect(0, 0, 0, 0);

		mb_size_dirty = false;
	}
}
