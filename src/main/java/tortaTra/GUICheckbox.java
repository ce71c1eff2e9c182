/*
 * Draws a two-state checkbox as one of two images, each centered on the component's origin. The
 * base image is drawn when unchecked, and the check image is drawn in its place, not over it, when
 * checked. Each image setter records its image's size in its own bounds, and painting picks the
 * pair that matches the checked flag.
 */
package tortaTra;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

public class GUICheckbox extends GUIComponent {
	
	public GUICheckbox(double x, double y, Image image, Image check_image) {
		setX(x);
		setY(y);
		setImage(image);
		setCheckImage(check_image);
	}

	/**
	 * Also sizes the component to the base image; null sets size and bounds to zero, and unchecked
	 * painting then draws nothing.
	 */
	public void setImage(Image image) {
		m_image = image;

		if (m_image != null) {
			setWidth(m_image.getWidth(null));
			setHeight(m_image.getHeight(null));

			m_virtual_bounds.width = m_image.getWidth(null);
			m_virtual_bounds.height = m_image.getHeight(null);
			m_virtual_bounds.x = -m_virtual_bounds.width / 2.0;
			m_virtual_bounds.y = -m_virtual_bounds.height / 2.0;		
		} else {
			setWidth(0.0);
			setHeight(0.0);

			m_virtual_bounds.x = 0.0;
			m_virtual_bounds.y = 0.0;
			m_virtual_bounds.width = 0.0;
			m_virtual_bounds.height = 0.0;
		}		
	}

	/**
	 * Reads the image's size directly, so this setter needs a non-null image; the component's own
	 * width and height stay those of the base image.
	 */
	public void setCheckImage(Image image) {
		m_check_image = image;

		m_check_bounds.width = image.getWidth(null);
		m_check_bounds.height = image.getHeight(null);
		m_check_bounds.x = -m_check_bounds.width / 2.0;
		m_check_bounds.y = -m_check_bounds.height / 2.0;
	}

	public void setCheck(boolean is_checked) {
		mb_checked = is_checked;
	}

	public boolean isChecked() {
		return mb_checked;
	}

	protected void paintComponent(Graphics2D g) {
		g.setTransform(getLocalToScreenTransform());

		Image image = m_image;
		Rectangle2D bounds = m_virtual_bounds;

		// The check image replaces the base image rather than being drawn on top of it.
		if (mb_checked) {
			image = m_check_image;
			bounds = m_check_bounds;
		}

		if (image != null) {
			if (getAlpha() < 1.0) {
				Composite old_composite = g.getComposite();
				AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)getAlpha());
				g.setComposite(composite);
				// Coordinates are rounded, not truncated, so a centered width of 15 at x = -7.5
				// lands on -7.
				g.drawImage(image, (int)Math.round(bounds.getX()), (int)Math.round(bounds.getY()), null);				
				g.setComposite(old_composite);
			} else
				g.drawImage(image, (int)Math.round(bounds.getX()), (int)Math.round(bounds.getY()), null);
		
		}
	}

	protected void updateComponent() {
	}

	private Image m_image = null;
	private Image m_check_image = null;
	private Rectangle2D.Double m_check_bounds = new Rectangle2D.Double();

	private boolean mb_checked = false;
}
