/*
 * Draws an image as a nine-slice frame over the inherited m_virtual_bounds. The four corners are
 * copied at their own size, the four edges stretch along one axis, and the center stretches along
 * both. setImage and setHighlightImage store each image together with its own border thickness.
 * paintComponent uses the highlight pair while the mouse is on the component. Neither image setter
 * changes the component size, which is set through setWidth and setHeight.
 */
package tortaTra;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * 테두리 크기를 기준으로 이미지를 9 조각으로 나누어, 모서리는 그대로 두고 나머지는 늘려서 영역에 맞게 그리는 Component.
 */
public class GUIImageFrame extends GUIComponent {
    /**
     * 생성자.
     * 
     * @param x
     *            컴포넌트의 x좌표.
     * @param y
     *            컴포넌트의 y좌표.
     * @param image
     *            기본적으로 사용할 이미지.
     */
    public GUIImageFrame(double x, double y, Image image, int frame_size_width, int frame_size_height) {
        setX(x);
        setY(y);
        setImage(image, frame_size_width, frame_size_height);
    }

    /** 이미지를 설정한다. */
    public void setImage(Image image, int frame_size_width, int frame_size_height) {
        // frame_size_width is the width of the left and right columns, and frame_size_height is
        // the height of the top and bottom rows, both in source pixels. Corners are drawn at
        // exactly that size.
        m_image = image;
        m_frame_size_width = frame_size_width;
        m_frame_size_height = frame_size_height;
    }

    /** 마우스가 위로 올라갔을때의 하이라이트 이미지를 설정한다. */
    public void setHighlightImage(Image image, int frame_size_width, int frame_size_height) {
        // The highlight image keeps its own border sizes, so it may be sliced differently from
        // m_image.
        m_highlight_image = image;
        m_highlight_frame_size_width = frame_size_width;
        m_highlight_frame_size_height = frame_size_height;
    }

    /**
     * Neither image setter touches the size, so the area the frame covers is set only through
     * these two methods.
     */
    public void setWidth(double width) {
        super.setWidth(width);
    }

    public void setHeight(double height) {
        super.setHeight(height);
    }

    /** 화면에 출력한다. */
    protected void paintComponent(Graphics2D g) {
        Image image = m_image;
        int frame_size_width = m_frame_size_width;
        int frame_size_height = m_frame_size_height;

        // Border sizes switch together with the image, so the highlight image is cut by its own
        // thickness and not by m_image's.
        if (m_mouse_on && m_highlight_image != null) {
            image = m_highlight_image;
            frame_size_width = m_highlight_frame_size_width;
            frame_size_height = m_highlight_frame_size_height;
        }

        g.setTransform(getLocalToScreenTransform());

        // Each drawImage maps a source rectangle onto a destination rectangle, scaling it to fit.
        // Take a 30x30 image with borders 10 and bounds (0,0,100,50). The top-left corner maps
        // (0,0)-(10,10) to (0,0)-(10,10). The top edge maps (10,0)-(20,10) to (10,0)-(90,10),
        // stretched 8 times wide. The center maps (10,10)-(20,20) to (10,10)-(90,40).
        if (image != null) {
            Composite old_composite = null;

            // The composite is swapped once for all nine slices, and only when alpha is below 1.
            if (getAlpha() < 1.0) {
                old_composite = g.getComposite();
                AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getAlpha());
                g.setComposite(composite);
            }

            // 좌측 상단
            g.drawImage(image, (int) m_virtual_bounds.getX(), (int) m_virtual_bounds.getY(), (int) m_virtual_bounds.getX()
                    + frame_size_width, (int) m_virtual_bounds.getY() + frame_size_height, 0, 0, frame_size_width,
                    frame_size_height, null);

            // 상단
            g.drawImage(image, (int) m_virtual_bounds.getX() + frame_size_width, (int) m_virtual_bounds.getY(),
                    (int) (m_virtual_bounds.getX() + m_virtual_bounds.getWidth()) - frame_size_width,
                    (int) m_virtual_bounds.getY() + frame_size_height, frame_size_width, 0,
                    image.getWidth(null) - frame_size_width, frame_size_height, null);

            // 우측 상단
            g.drawImage(image, (int) (m_virtual_bounds.getX() + m_virtual_bounds.getWidth()) - frame_size_width,
                    (int) m_virtual_bounds.getY(), (int) (m_virtual_bounds.getX() + m_virtual_bounds.getWidth()),
                    (int) m_virtual_bounds.getY() + frame_size_height, image.getWidth(null) - frame_size_width, 0,
                    image.getWidth(null), frame_size_height, null);

            // 좌측
            g.drawImage(image, (int) m_virtual_bounds.getX(), (int) m_virtual_bounds.getY() + frame_size_height, (int) m_virtual_bounds
                    .getX() + frame_size_width, (int) (m_virtual_bounds.getY() + m_virtual_bounds.getHeight()) - frame_size_height, 0,
                    frame_size_height, frame_size_width, image.getHeight(null) - frame_size_height, null);

            // 중앙
            g.drawImage(image, (int) m_virtual_bounds.getX() + frame_size_width,
                    (int) m_virtual_bounds.getY() + frame_size_height,
                    (int) (m_virtual_bounds.getX() + m_virtual_bounds.getWidth()) - frame_size_width,
                    (int) (m_virtual_bounds.getY() + m_virtual_bounds.getHeight()) - frame_size_height, frame_size_width,
                    frame_size_height, image.getWidth(null) - frame_size_width, image.getHeight(null) - frame_size_height, null);

            // 우측
            g.drawImage(image, (int) (m_virtual_bounds.getX() + m_virtual_bounds.getWidth()) - frame_size_width,
                    (int) m_virtual_bounds.getY() + frame_size_height,
                    (int) (m_virtual_bounds.getX() + m_virtual_bounds.getWidth()),
                    (int) (m_virtual_bounds.getY() + m_virtual_bounds.getHeight()) - frame_size_height,
                    image.getWidth(null) - frame_size_width, frame_size_height, image.getWidth(null), image.getHeight(null)
                            - frame_size_height, null);

            // 좌측 하단
            g.drawImage(image, (int) m_virtual_bounds.getX(),
                    (int) (m_virtual_bounds.getY() + m_virtual_bounds.getHeight()) - frame_size_height,
                    (int) m_virtual_bounds.getX() + frame_size_width,
                    (int) (m_virtual_bounds.getY() + m_virtual_bounds.getHeight()), 0, image.getHeight(null) - frame_size_height,
                    frame_size_width, image.getHeight(null), null);

            // 하단
            g.drawImage(image, (int) m_virtual_bounds.getX() + frame_size_width,
                    (int) (m_virtual_bounds.getY() + m_virtual_bounds.getHeight()) - frame_size_height,
                    (int) (m_virtual_bounds.getX() + m_virtual_bounds.getWidth()) - frame_size_width,
                    (int) (m_virtual_bounds.getY() + m_virtual_bounds.getHeight()), frame_size_width,
                    image.getHeight(null) - frame_size_height, image.getWidth(null) - frame_size_width, image.getHeight(null), null);

            // 우측 하단
            g.drawImage(image, (int) (m_virtual_bounds.getX() + m_virtual_bounds.getWidth()) - frame_size_width,
                    (int) (m_virtual_bounds.getY() + m_virtual_bounds.getHeight()) - frame_size_height,
                    (int) (m_virtual_bounds.getX() + m_virtual_bounds.getWidth()),
                    (int) (m_virtual_bounds.getY() + m_virtual_bounds.getHeight()),
                    image.getWidth(null) - frame_size_width, image.getHeight(null) - frame_size_height, image.getWidth(null),
                    image.getHeight(null), null);

            // Restored under the same test that saved it, so old_composite is never null here.
            if (getAlpha() < 1.0) {
                g.setComposite(old_composite);
            }
        }
    }

    /** 업데이트 시에 호출된다. 아직 해야할 일이 없다. */
    protected void updateComponent() {

    }

    /**
     * With m_image null, paintComponent draws nothing unless the highlight image applies.
     */
    private Image m_image = null;
    private Image m_highlight_image = null;

    /**
     * Border thicknesses in source pixels. The edge and center slices have positive source size
     * only while twice the border is less than the image width or height.
     */
    private int m_frame_size_width = 0;
    private int m_frame_size_height = 0;
    private int m_highlight_frame_size_width = 0;
    private int m_highlight_frame_size_height = 0;
}
