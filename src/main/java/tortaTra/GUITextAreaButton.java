/*
 * Draws a button whose frame image is stretched around a block of multi-line text, switching to a
 * separate highlight image, frame size and text color while the mouse is over it. setText splits
 * the text into m_lines, and the setters raise a dirty flag that paintComponent resolves through
 * updateSize. updateSize measures the text block and derives both the normal and the highlight
 * bounds, centered on the local origin. paintComponent picks the image set for the hover state,
 * draws the frame as nine slices around a center sized exactly to the text, then draws each line
 * inside it. Nothing is drawn while the selected image is null.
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
import java.util.LinkedList;
import java.util.List;

//--------------------------------------------------------------------
//
// GUIボタンクラス
//
//--------------------------------------------------------------------
public class GUITextAreaButton extends GUIComponent {

	// ■ 型
	
	public enum AlignType {
		LEFT ,
		CENTER ,
		RIGHT ,
	}
	
	// ■ メンバー変数
	private final List< String > m_lines = new LinkedList< String >( );
	private Image m_image = null;
	private Image m_highlight_image = null;
	/**
	 * Width and height of the corner slices in the frame image, which is also the frame's
	 * thickness around the text on screen.
	 */
	private int m_frame_size_width = 0;
	private int m_frame_size_height = 0;
	/**
	 * Corner slice size of the highlight image; it gives the highlight frame its own thickness and
	 * therefore its own bounds.
	 */
	private int m_highlight_frame_size_width = 0;
	private int m_highlight_frame_size_height = 0;
	private Font m_font = null;
	private Color m_color = Color.WHITE;
	private Color m_highlight_color =  null;
	private AlignType m_align = AlignType.CENTER;
	
	/**
	 * Width of the widest line and total height of all lines, in pixels, from the last updateSize;
	 * these size the center slice of the frame.
	 */
	private long m_text_width = 0;
	private long m_text_height = 0;
	/**
	 * Centered bounds used instead of m_virtual_bounds while the highlight image is shown.
	 */
	private Rectangle2D.Double m_highlight_bounds = new Rectangle2D.Double( );
	
	/**
	 * Raised by text, image and font changes. This class does not override getWidth or getHeight,
	 * so the measured sizes are refreshed only when paintComponent finds this flag set.
	 */
	private boolean mb_size_dirty = false;
	
	
	// ■ コンストラクタ
	public GUITextAreaButton( double x , double y , String text , Image image , int frame_size_width , int frame_size_height ) {
		setX( x );
		setY( y );
		setText( text );
		setImage( image , frame_size_width , frame_size_height );
	}

	
	// ■ text設定
	public void setText( String text ) {
		m_lines.clear( );
		// String.split drops trailing empty strings, so "a\n\n" yields one line, while an empty
		// text still yields one empty line.
		for ( String line : text.split( "\n" ) ) {
			m_lines.add( line );
		}
		mb_size_dirty = true;
	}

	
	// ■ イメージ設定
	public void setImage( Image image , int frame_size_width , int frame_size_height ) {
		m_image = image;
		m_frame_size_width = frame_size_width;
		m_frame_size_height = frame_size_height;
		mb_size_dirty = true;
	}
	
	
	// ■ ハイライトイメージ設定
	public void setHighlightImage( Image image , int frame_size_width , int frame_size_height ) {
		m_highlight_image = image;
		m_highlight_frame_size_width = frame_size_width;
		m_highlight_frame_size_height = frame_size_height;
		mb_size_dirty = true;
	}

	
	// ■ 色設定
	public void setColor( Color color ) {
		if ( color != null ) {
			m_color = color;
		}
	}

	
	// ■ ハイライト時の色設定
	public void setHighlightColor( Color color ) {
		m_highlight_color = color;
	}

	
	// ■ フォント設定
	public void setFont( Font font ) {
		m_font = font;
		mb_size_dirty = true;
	}

	
	// ■ 横方向のアライン設定
	public void setHorizontalAlign( AlignType align ) {
		// Alignment only shifts lines inside the text block at paint time, so the size is not
		// marked dirty.
		m_align = align;
	}

	
	// ■ コンポーネントを描画
	@Override
	protected void paintComponent( Graphics2D g ) {
		if ( m_font != null ) {
			g.setFont( m_font );
		}
		if ( m_mouse_on && m_highlight_color != null ) {
			g.setColor( m_highlight_color );
		} else {
			g.setColor( m_color );
		}
		if ( mb_size_dirty ) {
			updateSize( g );
		}
		// Hovering with a highlight image swaps in its image, frame size and bounds together; a
		// highlight color alone changes only the text color.
		Image image = m_image;
		int frame_size_width = m_frame_size_width;
		int frame_size_height = m_frame_size_height;
		Rectangle2D bounds = m_virtual_bounds;
		if ( m_mouse_on && m_highlight_image != null ) {
			image = m_highlight_image;
			frame_size_width = m_highlight_frame_size_width;
			frame_size_height = m_highlight_frame_size_height;
			bounds = m_highlight_bounds;
		}
		g.setTransform( getLocalToScreenTransform( ) );
		if ( image != null ) {
			FontMetrics metrics = g.getFontMetrics( );
			
			Composite old_composite = null;
			// A translucent SRC_OVER composite covers both the frame and the text, and it is
			// restored after the lines are drawn.
			if ( getAlpha( ) < 1.0 ) {
				old_composite = g.getComposite( );
				AlphaComposite composite;
				composite = AlphaComposite.getInstance( AlphaComposite.SRC_OVER , (float)getAlpha( ) );
				g.setComposite( composite );
			}

			// 枠画像を9分割して描画
			g.drawImage( image , (int)Math.round( bounds.getX( ) ) , (int)Math.round( bounds.getY( ) ) , (int)Math.round( bounds.getX( ) ) + frame_size_width , (int)Math.round( bounds.getY( ) ) + frame_size_height , 0 , 0 , frame_size_width , frame_size_height , null );
			g.drawImage( image , (int)Math.round( bounds.getX( ) ) + frame_size_width , (int)Math.round( bounds.getY( ) ) , (int)( Math.round( bounds.getX( ) ) + m_text_width ) + frame_size_width , (int)Math.round( bounds.getY( ) ) + frame_size_height , frame_size_width , 0 , image.getWidth( null ) - frame_size_width , frame_size_height , null );
			g.drawImage( image , (int)( Math.round( bounds.getX( ) ) + m_text_width ) + frame_size_width , (int)Math.round( bounds.getY( ) ) , (int)Math.round( bounds.getX( ) + bounds.getWidth( ) ) , (int)Math.round( bounds.getY( ) ) + frame_size_height , image.getWidth( null ) - frame_size_width , 0 , image.getWidth( null ) , frame_size_height , null );
			g.drawImage( image , (int)Math.round( bounds.getX( ) ) , (int)Math.round( bounds.getY( ) ) + frame_size_height , (int)Math.round( bounds.getX( ) ) + frame_size_width , (int)( Math.round( bounds.getY( ) ) + m_text_height ) + frame_size_height , 0 , frame_size_height , frame_size_width , image.getHeight( null ) - frame_size_height , null );
			// The center slice is stretched to exactly m_text_width by m_text_height, the area the
			// lines are drawn in.
			g.drawImage( image , (int)Math.round( bounds.getX( ) ) + frame_size_width , (int)Math.round( bounds.getY( ) ) + frame_size_height , (int)( Math.round( bounds.getX( ) ) + m_text_width ) + frame_size_width , (int)( Math.round( bounds.getY( ) ) + m_text_height ) + frame_size_height , frame_size_width , frame_size_height , image.getWidth( null ) - frame_size_width , image.getHeight( null ) - frame_size_height , null );
			g.drawImage( image , (int)( Math.round( bounds.getX( ) ) + m_text_width ) + frame_size_width , (int)Math.round( bounds.getY( ) ) + frame_size_height , (int)Math.round( bounds.getX( ) + bounds.getWidth( ) ) , (int)( Math.round( bounds.getY( ) ) + m_text_height ) + frame_size_height , image.getWidth( null ) - frame_size_width , frame_size_height , image.getWidth( null ) , image.getHeight( null ) - frame_size_height , null );
			g.drawImage( image , (int)Math.round( bounds.getX( ) ) , (int)( Math.round( bounds.getY( ) ) + m_text_height ) + frame_size_height , (int)Math.round( bounds.getX( ) ) + frame_size_width , (int)Math.round( bounds.getY( ) + bounds.getHeight( ) ) , 0 , image.getHeight( null ) - frame_size_height , frame_size_width , image.getHeight( null ) , null );
			g.drawImage( image , (int)Math.round( bounds.getX( ) ) + frame_size_width , (int)( Math.round( bounds.getY( ) ) + m_text_height ) + frame_size_height , (int)( Math.round( bounds.getX( ) ) + m_text_width ) + frame_size_width , (int)Math.round( bounds.getY( ) + bounds.getHeight( ) ) , frame_size_width , image.getHeight( null ) - frame_size_height , image.getWidth( null ) - frame_size_width , image.getHeight( null ) , null );
			g.drawImage( image , (int)( Math.round( bounds.getX( ) ) + m_text_width ) + frame_size_width , (int)( Math.round( bounds.getY( ) ) + m_text_height ) + frame_size_height , (int)Math.round( bounds.getX( ) + bounds.getWidth( ) ) , (int)Math.round( bounds.getY( ) + bounds.getHeight( ) ) , image.getWidth( null ) - frame_size_width , image.getHeight( null ) - frame_size_height , image.getWidth( null ) , image.getHeight( null ) , null );
			
			// The first baseline is placed so the whole text block is centered vertically on the
			// local origin, independent of bounds.y. Example: two lines with ascent 12 and descent
			// 4 give m_text_height 32, so the baselines fall at -4 and 12 and the block spans -16
			// to 16.
			float pos_y = (float)( metrics.getAscent( ) - m_text_height / 2.0 );
			for ( String line : m_lines ) {
				float pos_x = 0.0f;
				switch ( m_align ) {
				case LEFT :
					pos_x = 0.0f;
					break;
				case CENTER :
					// Lines are aligned within the widest line's width, so for LEFT each line
					// starts at the inner edge of the frame, and for CENTER a 60-pixel line in a
					// 100-pixel block is offset by 20.
					pos_x = (float)( ( m_text_width - metrics.stringWidth( line ) ) / 2.0 );
					break;
				case RIGHT :
					pos_x = (float)( m_text_width - metrics.stringWidth( line ) );
					break;
				default :
					break;
				}
				// Adding the frame width makes the text start just inside the left border of
				// whichever bounds are in use.
				g.drawString( line , (float)( bounds.getX( ) + frame_size_width ) + pos_x , pos_y );
				pos_y += metrics.getAscent( ) + metrics.getDescent( );
			}
			
			// Rechecks alpha to decide whether the composite saved above needs restoring.
			if ( getAlpha( ) < 1.0 ) {
				g.setComposite( old_composite );
			}
		}
	}

	// ■ コンポーネントを更新
	@Override
	protected void updateComponent( ) {
	}

	// ■ サイズを更新
	private void updateSize( Graphics2D g ) {
		FontMetrics metrics = g.getFontMetrics( );
		m_text_width = 0;
		// The block width is the advance of the widest line.
		for ( String line : m_lines ) {
			int line_width = metrics.stringWidth( line );
			if ( line_width > m_text_width ) {
				m_text_width = line_width;
			}
		}
		// Each line takes ascent + descent, matching the baseline step used when painting.
		m_text_height = m_lines.size( ) * ( metrics.getAscent( ) + metrics.getDescent( ) );
		// The overall size adds the normal frame on both sides. Example: text 100x40 with a 10x10
		// frame gives 120x60, which becomes the centered bounds (-60, -30, 120, 60).
		m_width = m_text_width + ( m_frame_size_width * 2 );
		m_height = m_text_height + ( m_frame_size_height * 2 );
		// Without a normal image the bounds collapse to an empty rectangle at the origin, though
		// m_width and m_height still hold the measured size.
		if ( m_image != null ) {
			m_virtual_bounds.width = m_width;
			m_virtual_bounds.height = m_height;
			m_virtual_bounds.x = -( m_virtual_bounds.width / 2.0 );
			m_virtual_bounds.y = -( m_virtual_bounds.height / 2.0 );
		} else {
			m_virtual_bounds.x = 0.0;
			m_virtual_bounds.y = 0.0;
			m_virtual_bounds.width = 0.0;
			m_virtual_bounds.height = 0.0;
		}
		// Highlight bounds use the highlight frame thickness, so a thicker or thinner highlight
		// frame grows or shrinks around the same centered text.
		if ( m_highlight_image != null ) {
			m_highlight_bounds.width = m_text_width + ( m_highlight_frame_size_width * 2 );
			m_highlight_bounds.height = m_text_height + ( m_highlight_frame_size_height * 2 );
			m_highlight_bounds.x = -( m_highlight_bounds.width / 2.0 );
			m_highlight_bounds.y = -( m_highlight_bounds.height / 2.0 );
		} else {
			m_highlight_bounds.x = 0.0;
			m_highlight_bounds.y = 0.0;
			m_highlight_bounds.width = 0.0;
			m_highlight_bounds.height = 0.0;
		}
		mb_size_dirty = false;
	}
}
