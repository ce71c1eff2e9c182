/*
 * Draws one image centred on the component position, swapping in a disabled, pressed or
 * highlighted image according to state, with optional alpha blending. setImage sets the component
 * size and a centred m_virtual_bounds. Each other image setter keeps its own centred bounds, so
 * every image may differ in size. In shadow mode, turned on by the two extra constructors,
 * setImage goes through makeShadowImage, which pads the image by m_shadowSize on each side before
 * measuring it.
 */
package tortaTra;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * 이미지 Component를 나타내며, 마우스 하이라이트, 프레스 등 버튼 액션을 포함한다.
 */
public class GUIImage extends GUIComponent {
    /**
     * 생성자.
     * 
     * @param x
     *            컴포넌트의 x좌표. 이 좌표는 이미지의 한가운데에 해당되어 정렬된다.
     * @param y
     *            컴포넌트의 y좌표. 이 좌표는 이미지의 한가운데에 해당되어 정렬된다.
     * @param image
     *            기본적으로 사용할 이미지.
     */
    public GUIImage(double x, double y, Image image) {
        setX(x);
        setY(y);
        setImage(image);
    }

    /**
     * mb_shadowMode, m_shadowSize and mb_music_content must be set before setImage, because
     * setImage and makeShadowImage read them to choose and build the padded image.
     */
    public GUIImage(double x, double y, Image image, int shadowSize, boolean bMusicContent) {
        mb_shadowMode = true;
        m_shadowSize = shadowSize;
        mb_music_content = bMusicContent;
        setX(x);
        setY(y);
        setImage(image);
    }

    /**
     * Same as the five-argument form but leaves mb_music_content false, so the padding is filled
     * white.
     */
    public GUIImage(double x, double y, Image image, int shadowSize) {
        mb_shadowMode = true;
        m_shadowSize = shadowSize;
        setX(x);
        setY(y);
        setImage(image);
    }

    /** 사용 가능 여부를 설정한다. 사용할 수 없으면 disable 이미지가 출력된다. */
    public void setEnable(boolean is_enable) {
        mb_enable = is_enable;
    }

    public boolean isEnable() {
        return mb_enable;
    }

    /** 이미지를 설정한다. */
    public void setImage(Image image) {
        m_image = image;
        if (m_image != null) {
            if (mb_shadowMode) {
                makeShadowImage(image);
            } else {
                // Bounds are centred on the origin, so the component position marks the image
                // centre. For example, a 100x60 image gets x=-50 and y=-30.
                setWidth(m_image.getWidth(null));
                setHeight(m_image.getHeight(null));
                m_virtual_bounds.width = m_image.getWidth(null);
                m_virtual_bounds.height = m_image.getHeight(null);
                m_virtual_bounds.x = -m_virtual_bounds.width / 2;
                m_virtual_bounds.y = -m_virtual_bounds.height / 2;
            }

        } else {
            // A null image gives a zero-size component with empty bounds, and paintComponent then
            // draws nothing unless a disable, press or highlight image applies.
            setWidth(0);
            setHeight(0);
            m_virtual_bounds.x = 0;
            m_virtual_bounds.y = 0;
            m_virtual_bounds.width = 0;
            m_virtual_bounds.height = 0;
        }
    }

    /** 마우스가 위로 올라갔을때의 하이라이트 이미지를 설정한다. */
    public void setHighlightImage(Image image) {
        m_highlight_image = image;
        // The image must not be null, since its size is read straight away. These bounds are
        // separate from m_virtual_bounds, so a highlight image of another size still stays
        // centred. For example, width 101 gives x=-50.5, which paintComponent rounds to -50.
        m_highlight_bounds.width = image.getWidth(null);
        m_highlight_bounds.height = image.getHeight(null);
        m_highlight_bounds.x = -m_highlight_bounds.width / 2;
        m_highlight_bounds.y = -m_highlight_bounds.height / 2;
    }

    /** 눌렸을 때의 이미지를 설정한다. */
    public void setPressImage(Image image) {
        m_press_image = image;
        m_press_bounds.width = image.getWidth(null);
        m_press_bounds.height = image.getHeight(null);
        m_press_bounds.x = -m_press_bounds.width / 2;
        m_press_bounds.y = -m_press_bounds.height / 2;
    }

    /** 사용할 수 없을때의 이미지를 설정한다. */
    public void setDisableImage(Image image) {
        m_disable_image = image;
        m_disable_bounds.width = image.getWidth(null);
        m_disable_bounds.height = image.getHeight(null);
        m_disable_bounds.x = -m_disable_bounds.width / 2;
        m_disable_bounds.y = -m_disable_bounds.height / 2;
    }

    /** 그림자 모드용으로 사방에 m_shadowSize 만큼 여백을 둔 이미지를 만든다. */
    protected void makeShadowImage(Image image) {

        // A 100x60 image with m_shadowSize 5 gives a 110x70 canvas.
        int width = image.getWidth(null) + m_shadowSize * 2;
        int height = image.getHeight(null) + m_shadowSize * 2;

        Image newImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics g = newImage.getGraphics();

        // 이미지 내용에 음표나 기호가 있을경우 배경색 설정 않고 그냥 이미지 그대로 그려준다..
        if (mb_music_content) {
            // Music content is copied at the top-left corner onto the transparent canvas, with no
            // white fill behind it.
            g.drawImage(image, 0, 0, null);
        } else {
            // 흰 배경 위에 기본 이미지 Render
            g.setColor(Color.WHITE);

            g.fillRect(0, 0, width, height);
            // The white fill covers the whole canvas, and the image is offset by m_shadowSize, so
            // the margin stays white on every side.
            g.drawImage(image, m_shadowSize, m_shadowSize, null);
        }

        // The padded copy replaces m_image, and size and bounds are taken from it. The 110x70
        // example gives x=-55 and y=-35.
        m_image = newImage;
        setWidth(m_image.getWidth(null));
        setHeight(m_image.getHeight(null));
        m_virtual_bounds.width = m_image.getWidth(null);
        m_virtual_bounds.height = m_image.getHeight(null);
        m_virtual_bounds.x = -m_virtual_bounds.width / 2.0;
        m_virtual_bounds.y = -m_virtual_bounds.height / 2.0;

        // Releases the Graphics obtained from the new canvas once drawing into it is done.
        g.dispose();

    }

    /** 화면에 출력한다. */
    protected void paintComponent(Graphics2D g) {
        g.setTransform(getLocalToScreenTransform());

        Image image = m_image;
        Rectangle2D bounds = m_virtual_bounds;

        // Image choice: when disabled, a disable image wins. Otherwise, with the mouse on, the
        // press image is used while mb_pressing[0] is set, and the highlight image otherwise. Any
        // missing alternative falls back to m_image and m_virtual_bounds, including when the
        // component is disabled with no disable image.
        if (!mb_enable && m_disable_image != null) {
            image = m_disable_image;
            bounds = m_disable_bounds;
        } else if (m_mouse_on) {
            if (mb_pressing[0] && m_press_image != null) {
                image = m_press_image;
                bounds = m_press_bounds;
            } else if (m_highlight_image != null) {
                image = m_highlight_image;
                bounds = m_highlight_bounds;
            }
        }

        if (image != null) {
            // The previous hints are saved here and restored by setRenderingHints after drawing,
            // so these quality settings do not carry over to later painting on the same
            // Graphics2D.
            RenderingHints oldHint = g.getRenderingHints();
            g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);

            AffineTransform at = g.getTransform();
            at.setToScale(1, 1);

            // 알파값이 적용되어 있을때
            if (getAlpha() < 1.0) {
                // The previous composite is put back right after the draw, so the alpha does not
                // apply to whatever is painted next.
                Composite old_composite = g.getComposite();
                AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getAlpha());
                g.setComposite(composite);

                // Rounding the bounds origin places the image centre on the component position to
                // within half a pixel.
                g.drawImage(image, (int) Math.round(bounds.getX()), (int) Math.round(bounds.getY()), null);

                g.setComposite(old_composite);
            } else {
                g.drawImage(image, (int) Math.round(bounds.getX()), (int) Math.round(bounds.getY()), null);
            }
            g.setRenderingHints(oldHint);
        }
        g.setTransform(getLocalToScreenTransform());
    }

    /** 업데이트 시에 호출된다. 아직 해야할 일이 없다. */
    protected void updateComponent() {

    }

    /**
     * Each alternative image has its own bounds, filled by its setter. A null image means that
     * state falls back to m_image.
     */
    private Image m_image = null;
    private Image m_highlight_image = null;
    private Rectangle2D.Double m_highlight_bounds = new Rectangle2D.Double();
    private Image m_press_image = null;
    private Rectangle2D.Double m_press_bounds = new Rectangle2D.Double();
    private Image m_disable_image = null;
    private Rectangle2D.Double m_disable_bounds = new Rectangle2D.Double();
    private boolean mb_enable = true;
    /**
     * Only the constructors set mb_shadowMode and m_shadowSize, so shadow mode cannot be switched
     * after construction.
     */
    private boolean mb_shadowMode = false;
    private int m_shadowSize = 0;

    public void setWidth(double width) {
        super.setWidth(width);
    }

    // 그림자 모드의 경우, 이미지 안의 내용이 음표나 기호일경우 배경색 설정을 하지 않습니다.
    private boolean mb_music_content = false;

    public boolean isMb_music_content() {
        return mb_music_content;
    }

    /**
     * Only makeShadowImage reads this flag, so a change takes effect at the next setImage call in
     * shadow mode.
     */
    public void setMb_music_content(boolean mb_music_content) {
        this.mb_music_content = mb_music_content;
    }

}
