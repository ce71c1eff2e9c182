package tortaTra;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * 텍스트 Component. 텍스트를 이미지로 미리 그려두고 그 이미지를 출력한다. 폰트의 속성을 변경하려면
 * setFont를 사용하라. 
 * */
public class GUIFastText extends GUIComponent {
    /**
     * Empty rather than null, so measuring and drawing have a string when the constructor is not
     * used; the constructor and setText still store whatever they are given.
     */
    private String m_text = "";
    
    private Font   m_font = null;
    private Color  m_color = Color.WHITE;
    private Color  m_highlight_color = null;

    public static enum HorizontalAlignType { LEFT, CENTER, RIGHT }
    public static enum VerticalAlignType { TOP, CENTER, BOTTOM }
    private HorizontalAlignType m_horizontal_align = HorizontalAlignType.CENTER;
    private VerticalAlignType   m_vertical_align = VerticalAlignType.CENTER;
    
    private BufferedImage m_image = null;
    private BufferedImage m_highlight_image = null;
    
    /**
     * Size goes stale on text, font and align changes; the normal image on text, font and color;
     * the highlight image on text, font and highlight color.
     */
    private boolean mb_size_dirty = false;
    private boolean mb_image_dirty = false;
    private boolean mb_highlight_image_dirty = false;

    /** 
     * 생성자.
     * @param x 텍스트의 기준 x좌표. 이 점이 적용된 후 horizontal_align, vertical_align 설정에 따라 정렬됨.
     * @param y 텍스트의 기준 y좌표. 이 점이 적용된 후 horizontal_align, vertical_align 설정에 따라 정렬됨.
     * @param text 텍스트 내용.
     * */
    public GUIFastText(double x, double y, String text) {
        setX(x);
        setY(y);
        m_text = text;

        mb_size_dirty = true;
        mb_image_dirty = true;
        mb_highlight_image_dirty = true;
    }
    
    /** 텍스트의 내용을 설정한다. */
    public void setText(String text) {
        m_text = text;
        
        mb_size_dirty = true;
        mb_image_dirty = true;
        mb_highlight_image_dirty = true;
    }
    
    /** 텍스트 색상을 설정한다. */
    public void setColor(Color color) {
        // A null color is ignored and the previous color is kept, unlike setHighlightColor.
        if(color != null) {
            m_color = color;
            mb_image_dirty = true;
        }
    }
    
    /** 마우스가 위로 올라갔을때의 하이라이트 색상을 설정한다. */
    public void setHighlightColor(Color color) {
        // Null is allowed and turns highlighting off: no highlight image is built and the normal
        // image is drawn on mouse over.
        m_highlight_color = color;
        mb_highlight_image_dirty = true;
    }
    
    /** 텍스트 폰트를 설정한다. */
    public void setFont(Font font) {
        m_font = font;
        
        mb_size_dirty = true;
        mb_image_dirty = true;
        mb_highlight_image_dirty = true;
    }
    
    /** 
     * 가로 정렬 방식을 지정한다. 기본값은 CENTER. 
     * 가로 정렬 방식이 왼쪽이라면 텍스트 대상의 좌표를 기준으로 텍스트가 나타나고,
     * 중앙 정렬이면 텍스트가 작성되는 모든 영역의 한가운데를 기준으로 텍스트가 정렬,
     * 오른쪽 정렬이면 텍스트 전체의 오른쪽 부분이 기준으로 텍스트가 나타난다.  
     */
    public void setHorizontalAlign(HorizontalAlignType align) {
        m_horizontal_align = align;
        // Only the size flag is set because alignment moves the drawing offset in
        // m_virtual_bounds, not the rendered pixels.
        mb_size_dirty = true;
    }
    
    /** 
     * 세로 정렬 방식을 지정한다. 기본값은 CENTER.
     * 세로 정렬 방식이 위쪽이라면 텍스트 대상의 좌표를 기준으로 텍스트가 나타나고,
     * 중앙 정렬이면 텍스트가 작성되는 모든 영역의 한가운데를 기준으로 텍스트가 정렬,
     * 아래쪽 정렬이면 텍스트 전체의 아래쪽 부분이 기준으로 텍스트가 나타난다. 
     * */
    public void setVerticalAlign(VerticalAlignType align) {
        m_vertical_align = align;
        mb_size_dirty = true;
    }
    
    /** 텍스트 전체 폭을 리턴한다. 크기가 갱신되지 않았으면 간단한 이미지를 하나 생성시켜 크기를 계산한 다음 폭을 리턴한다. */
    public double getWidth() {
        if(mb_size_dirty) {
            // A throwaway 1x1 image supplies font metrics, so the size can be read before the
            // first paint.
            BufferedImage buffered_image = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g = (Graphics2D)buffered_image.getGraphics();
            updateSize(g);
        }
        
        return super.getWidth();
    }
    
    /** 텍스트 전체 높이를 리턴한다. 크기가 갱신되지 않았으면 간단한 이미지를 하나 생성시켜 크기를 계산한 다음 높이를 리턴한다. */
    public double getHeight() {
        if(mb_size_dirty) {
            BufferedImage buffered_image = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g = (Graphics2D)buffered_image.getGraphics();
            updateSize(g);
        }
        
        return super.getHeight();
    }

    /** 화면에 렌더링한다. */
    protected void paintComponent(Graphics2D g) {
        // Size must be updated first, because both images are allocated from m_width and m_height.
        if (mb_size_dirty) {
            updateSize(g);
        }
        
        if(mb_image_dirty) {
            updateImage();
        }
        
        if(mb_highlight_image_dirty) {
            updateHighlightImage();
        }

        g.setTransform(getLocalToScreenTransform());
        
        Image image = m_image;
        
        if(m_mouse_on && m_highlight_image != null) {
            image = m_highlight_image;
        }
        
        if(image != null) {
            if(getAlpha() < 1.0) {
                Composite old_composite = g.getComposite();
                AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getAlpha());
                g.setComposite(composite);
                
                // The image is drawn at the aligned offset, so the anchor point stays at the
                // component's position.
                g.drawImage(image, (int)Math.round(m_virtual_bounds.x), (int)Math.round(m_virtual_bounds.y), null);
                
                g.setComposite(old_composite);
            } else {
                g.drawImage(image, (int)Math.round(m_virtual_bounds.x), (int)Math.round(m_virtual_bounds.y), null);
            }
        }
    }
    
    /** 텍스트 이미지를 생성한다. */
    private void updateImage() {
        // Empty text gives zero width, so no image exists and paintComponent draws nothing.
        // Fractional sizes are truncated to whole pixels.
        if(m_width > 0) {
            m_image = new BufferedImage((int)m_width, (int)m_height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g = (Graphics2D)m_image.getGraphics();
            
            if(m_font != null) {
                g.setFont(m_font);
            }
            
            g.setColor(m_color);
            
            FontMetrics metrics = g.getFontMetrics();
            
            // Drawing the baseline at the ascent puts the tallest glyph top at row 0 and the
            // descent in the image's bottom rows.
            g.drawString(m_text, 0, metrics.getAscent());
        } else {
            m_image = null;
        }
        
        mb_image_dirty = false;
    }

    /** Highlight된 텍스트 이미지를 생성한다. */
    private void updateHighlightImage() {
        if(m_highlight_color == null || m_width <= 0) {
            m_highlight_image = null;
        } else {
            m_highlight_image = new BufferedImage((int)m_width, (int)m_height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g = (Graphics2D)m_highlight_image.getGraphics();
            
            if(m_font != null) {
                g.setFont(m_font);
            }
            
            g.setColor(m_highlight_color);
            
            FontMetrics metrics = g.getFontMetrics();
            
            g.drawString(m_text, 0, metrics.getAscent());
        }
        
        mb_highlight_image_dirty = false;
    }
    
    /** 
     * 업데이트 시에 호출된다. 아직 해야할 일이 없다. 
     * */
    protected void updateComponent() {
    }
    
    /** 텍스트 크기를 업데이트 한다. 전체 크기와 원점 위치를 알아내는데 쓰인다. */
    private void updateSize(Graphics2D g) {
        if(m_font != null) {
            g.setFont(m_font);
        }
        
        FontMetrics metrics = g.getFontMetrics();
        m_width = metrics.stringWidth(m_text);
        // Leading is excluded, so with ascent 12 and descent 3 the image is 15 pixels high.
        m_height = metrics.getAscent() + metrics.getDescent();

        double x = 0, y = 0;
        
        // For an 80 pixel wide text, CENTER gives x = -40, so the text spans -40 to 40 around the
        // anchor.
        switch(m_horizontal_align) {
        case LEFT:
            x = 0;
            break;
        case CENTER:
            x = -m_width/2;
            break;
        case RIGHT:
            x = -m_width;
            break;
            
        default:
            assert(false);
            break;
        }
        
        switch(m_vertical_align) {
        case TOP:
            y = 0;
            break;
        case CENTER:
            y = -m_height/2;
            break;
        case BOTTOM:
            y = -m_height;
            break;
            
        default:
            assert(false);
            break;
        }
        
        m_virtual_bounds.setRect(x, y, m_width, m_height);
        
        mb_size_dirty = false;
    }
}
