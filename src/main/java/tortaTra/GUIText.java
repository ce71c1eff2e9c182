/*
 * Draws one line of text placed around the component's local origin according to its horizontal
 * and vertical alignment, and can optionally draw it through a cached bitmap. Setters for text,
 * font and alignment only raise a dirty flag. updateSize then recomputes the size and
 * m_virtual_bounds lazily, called either from getWidth/getHeight with a scratch 1x1 image or from
 * paintComponent with the real Graphics2D. paintComponent either draws the string directly or,
 * when caching is on, renders it once into m_image over the background color and reuses that image
 * until updateSize clears it.
 */
package tortaTra;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

//--------------------------------------------------------------------
//
// GUI表示クラス
//
//--------------------------------------------------------------------

public class GUIText extends GUIComponent {

	// ■ 型
	
	public enum HorizontalAlignType {
		LEFT ,
		CENTER ,
		RIGHT ,
	}
	
	public enum VerticalAlignType {
		TOP ,
		CENTER ,
		BOTTOM ,
	}
	
	// ■ メンバー変数
	private String m_text = "";
	private Font m_font = null;
	private Color m_color = Color.WHITE;
	private Color m_highlight_color =  null;
	private HorizontalAlignType m_horizontal_align = HorizontalAlignType.CENTER;
	private VerticalAlignType m_vertical_align = VerticalAlignType.CENTER;
	/**
	 * Maximum length applied by setText; 0 means no limit. It is read only when setText runs, so
	 * it must be set before the text for the limit to take effect.
	 */
	private int m_textLimitCount = 0;
	
	/**
	 * Raised by text, font and alignment changes and cleared only by updateSize. It starts false,
	 * so a label built with empty text never gets measured until something changes, because
	 * setText("") finds the text unchanged.
	 */
	private boolean mb_size_dirty = false;
	/**
	 * Only the four-argument constructor can turn caching on; no setter changes it afterwards.
	 */
	private boolean m_makeCacheFlag = false;
	/**
	 * Cached rendering of the text. It is built lazily in paintComponent and discarded only in
	 * updateSize, so changes to color, background color or alpha alone do not rebuild it.
	 */
	private Image m_image = null;
	/**
	 * Fills the cached image behind the text; it has no effect when caching is off.
	 */
	private Color m_backColor = Color.BLACK;
	
	
	// ■ コンストラクタ
	public GUIText(double x, double y, String text) {
		setX(x);
		setY(y);
		setText(text);
	}

	// ■ コンストラクタ（描画キャッシュを使用）
	public GUIText(double x, double y, String text, boolean cacheFlag) {
		setX(x);
		setY(y);
		setText(text);
		m_makeCacheFlag = cacheFlag;
	}

	
	// ■ text設定
	public void setText( String text ) {
		// Over-long text keeps limit-3 characters plus an ellipsis, so the result is exactly limit
		// characters long. Example: limit 10 and a 14-character string give its first 7 characters
		// followed by "...". The dirty flag is raised only when the stored text actually changes.
		if (m_textLimitCount != 0 && m_textLimitCount < text.length()) {
			String tmpText = text;
			tmpText = tmpText.substring(0, m_textLimitCount-3) + "...";
			if ( !m_text.equals(tmpText) ) {
				m_text = tmpText;
				mb_size_dirty = true;
			}
		} else {
			if ( !m_text.equals(text) ) {
				m_text = text;
				mb_size_dirty = true;
			}
		}
	}

	
	// ■ 色設定
	public void setColor( Color color ) {
		if ( color != null ) {
			m_color = color;
		}
	}

	// ■ 背景色設定
	public void setBackColor( Color color ) {
		if ( color != null ) {
			m_backColor = color;
		}
	}

	
	// ■ ハイライト時の色設定
	public void setHighlightColor( Color color ) {
		m_highlight_color = color;
	}

	
	// ■ フォント設定
	public void setFont( Font font ) {
		// Compares by reference, so passing a different but equal Font object still forces a
		// remeasure.
		if ( m_font != font ) {
			m_font = font;
			mb_size_dirty = true;
		}
	}

	
	// ■ 横方向のアライン設定
	public void setHorizontalAlign( HorizontalAlignType align ) {
		// Always marks the size dirty, even when the alignment is unchanged, unlike the vertical
		// setter.
		m_horizontal_align = align;
		mb_size_dirty = true;
	}

	
	// ■ 縦方向のアライン設定
	public void setVerticalAlign( VerticalAlignType align ) {
		if (m_vertical_align != align) {
			m_vertical_align = align;
			mb_size_dirty = true;
		}
	}

	
	// ■ テキストリミット設定
	public int setTextLimit(int limitCount) {
		// Limits 1 to 3 are raised to 4 so setText keeps at least one character before the
		// ellipsis (4-3=1); any other value, including 0, is stored as given. The text already
		// stored is not re-truncated.
		if (0 < limitCount && limitCount <= 3) {
			m_textLimitCount = 4;
		} else {
			m_textLimitCount = limitCount;
		}
		return 0;
	}
	
	
	// ■ 幅を取得
	@Override
	public double getWidth( ) {
		if ( mb_size_dirty ) {
			// Measures on a throwaway 1x1 image because no painting context is at hand here. With
			// no font set, the scratch context's default font is measured, which may differ from
			// the font of the context used later for painting.
			BufferedImage buffered_image = new BufferedImage( 1, 1, BufferedImage.TYPE_4BYTE_ABGR );
			Graphics2D g = (Graphics2D)buffered_image.getGraphics( );
			if ( m_font != null ) {
				g.setFont( m_font );
			}
			updateSize( g );
		}
		return super.getWidth( );
	}

	
	// ■ 高さを取得
	@Override
	public double getHeight( ) {
		// Same lazy remeasure as getWidth, so calling either getter refreshes both width and
		// height.
		if ( mb_size_dirty ) {
			BufferedImage buffered_image = new BufferedImage( 1, 1, BufferedImage.TYPE_4BYTE_ABGR );
			Graphics2D g = (Graphics2D)buffered_image.getGraphics( );
			if ( m_font != null ) {
				g.setFont( m_font );
			}
			updateSize( g );
		}
		return super.getHeight( );
	}

	
	// ■ コンポーネントを描画
	@Override
	protected void paintComponent( Graphics2D g ) {
		if ( m_font != null ) {
			g.setFont( m_font );
		}
		// The highlight color applies only while the mouse is over the component and a highlight
		// color has been set; otherwise the normal color is used.
		if ( m_mouse_on && m_highlight_color != null ) {
			g.setColor( m_highlight_color );
		} else {
			g.setColor( m_color );
		}
		// Measuring here, after the font is set on the real context, keeps the bounds consistent
		// with the font that is actually drawn.
		if ( mb_size_dirty ) {
			updateSize( g );
		}
		g.setTransform( getLocalToScreenTransform( ) );
		if (m_makeCacheFlag) {
			if (m_image == null) {
				int width = (int)m_virtual_bounds.getWidth();
				int height = (int)m_virtual_bounds.getHeight();
				// A zero-size bound, for example from empty text, produces no cache image, so
				// nothing is drawn and the build is retried on every paint.
				if (width > 0 && height > 0) {
					m_image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
					FontMetrics metrics = g.getFontMetrics();
					Graphics2D g1 = (Graphics2D)m_image.getGraphics();
						// 背景色で埋める
						g1.setColor(m_backColor);
						g1.fillRect(0, 0, width, height);
						// 文字列を描画
						g1.setColor(g.getColor());
						g1.setFont(m_font);
				        /** ここからグラフィックスの描画設定 **/
				        g1.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				        g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				        g1.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				        g1.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				        g1.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				        g1.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				        g1.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				        g1.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				        g1.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
				        /** ここまで **/
						double alpha = getAlpha();
						// The alpha in effect when the image is built is baked into it: at 0 the
						// image holds only background, and below 1 the text is blended over the
						// background.
						if (alpha < 1.0) {
							if ( alpha == 0.0 ){ } ///- 描画しない
							else { ///- 半透明描画をする
								Composite old_composite = g.getComposite();
								AlphaComposite composite;
								composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)alpha);
								g1.setComposite(composite);
								// Drawn at the image's top-left with the baseline at the ascent,
								// so the glyphs fill the image from its top edge.
								g1.drawString(m_text, (float)0, (float)(0 + metrics.getAscent()));
								g1.setComposite( old_composite );
							}
						} else { ///- とくに変更なし
							g1.drawString(m_text, (float)0, (float)(0 + metrics.getAscent()));
						}
					g1.dispose();
				}
			}
			//生成したキャッシュ画像を描画
			if (m_image != null) { 
				double alpha = getAlpha();
				// Alpha 0 skips the blit; any other alpha draws the cached image as it is, with no
				// alpha composite set on g.
				if (alpha < 1.0) {
					if ( alpha == 0.0 ){ } ///- 描画しない
					else { ///- 半透明描画をする
						g.drawImage(m_image, (int)m_virtual_bounds.x, (int)m_virtual_bounds.y, null);
					}
				} else { ///- とくに変更なし
					g.drawImage(m_image, (int)m_virtual_bounds.x, (int)m_virtual_bounds.y, null);
				}
			}
		} else {
			// Uncached path: the baseline is the top of the bounds plus the ascent, so with
			// CENTER/CENTER the text is centered on the local origin.
			FontMetrics metrics = g.getFontMetrics( );
			double alpha = getAlpha();
			if (alpha < 1.0) {
				// Alpha 0 draws nothing; values between 0 and 1 use a SRC_OVER composite that is
				// restored afterwards so later drawing on g is unaffected.
				if ( alpha > 0.0 ) { ///- 半透明描画をする
					Composite old_composite = g.getComposite();
					AlphaComposite composite;
					composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getAlpha());
					g.setComposite(composite);
					g.drawString( m_text , (float)m_virtual_bounds.x , (float)(m_virtual_bounds.y + metrics.getAscent( )) );
					g.setComposite( old_composite );
				}
			} else { ///- とくに変更なし
				g.drawString( m_text , (float)m_virtual_bounds.x , (float)(m_virtual_bounds.y + metrics.getAscent( )) );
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
		// Width is the string's advance and height is one line (ascent + descent).
		m_width = metrics.stringWidth( m_text ) + 0;
		m_height = metrics.getAscent( ) + metrics.getDescent( ) + 0;
		double x = 0.0;
		// Horizontal offset from the local origin: LEFT starts at it, CENTER straddles it, RIGHT
		// ends at it.
		switch ( m_horizontal_align ) {
		case LEFT :
			x = 0.0;
			break;
		case CENTER :
			x = -( m_width / 2.0 );
			break;
		case RIGHT :
			x = -( m_width );
			break;
		default :
			assert( false );
			break;
		}
		double y = 0.0;
		switch ( m_vertical_align ) {
		case TOP :
			y = 0.0;
			break;
		case CENTER :
			y = -( m_height / 2.0 );
			break;
		case BOTTOM :
			y = -( m_height );
			break;
		default :
			assert( false );
			break;
		}
		// x is truncated to int while y and height keep fractions. Example: width 81, height 20
		// and CENTER/CENTER give x -40.5 truncated to -40 and y -10, so the bounds are (-40, -10,
		// 81, 20).
		m_virtual_bounds.setRect( (int)x , y , (int)m_width , m_height );
		mb_size_dirty = false;
		// サイズが変わったのでキャッシュ画像を破棄
		m_image = null;
	}
}
