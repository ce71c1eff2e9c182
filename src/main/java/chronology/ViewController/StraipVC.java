/*
 * Draws one vertical stripe of the time background, covering left_time to right_time, as a
 * full-height GUIPrimitive with a number text and a unit text as children, registered on the
 * parent BackgroundLayerVC. Times become local X through the shared Time singleton: the offset
 * from Time.getTime() is scaled by screen width over Time.getRange(), so the reference time maps
 * to x 0. After the span changes, updateSize should run before updatePosition, since updateSize
 * stores the unclamped width that updatePosition reads. frameResized refreshes the cached screen
 * width, the size and the text heights. Destroy unhooks the stripe from the parent and from resize
 * events.
 */
package chronology.ViewController;

import chronology.Model.Time;

import framework.ApplicationFramework;

import tortaTra.GUIFrameResizeListener;
import tortaTra.GUIPrimitive;
import tortaTra.GUIText;

import java.awt.Color;

/**
 * 
 * 背景ストライプのViewController。
 * 
 * 全ての背景ストライプは縦幅が画面縦幅と等しい。
 * 
 */
public class StraipVC
implements GUIFrameResizeListener
{
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Static Field
//-----------------------------------------------------------------------
	private static final int s_number_string_y = 30;
	private static final double TEXT_ALPHA = 1.0;
	
	
//-----------------------------------------------------------------------
// Field
//-----------------------------------------------------------------------
	/**
	 * ストライプが表す時間の左端
	 * 
	 */
	private final long m_left_time;
	
	
	/**
	 * ストライプが表す時間の中央
	 * 
	 */
	private final long m_center_time;
	
	
	/**
	 * ストライプが表す時間の右端
	 * 
	 */
	private final long m_right_time;
	
	
	private final BackgroundLayerVC m_parent;
	private final ApplicationFramework m_application;
	private final Time m_time;
	private final GUIPrimitive m_gui_straip;
	private final GUIText m_gui_number_text;
	private final GUIText m_gui_unit_text;
	
	
	/**
	 * The cached display width is set in the constructor and refreshed on each resize. m_width is
	 * the unclamped stripe width from the last updateSize and stays 0 until updateSize first runs.
	 */
	private double m_screen_width;
	private double m_width;
	
	
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Override Method
//-----------------------------------------------------------------------
	@Override
	public void frameResized()
	{
		m_screen_width = m_application.getDisplayWidth();
		
		this.updateSize();
		
		// With a display height of 600, the number text goes to y 270 and the unit text to 278, 8
		// units lower.
		m_gui_number_text.setY(m_application.getDisplayHeight() / 2.0 - s_number_string_y);
		m_gui_unit_text.setY(m_application.getDisplayHeight() / 2.0 - (s_number_string_y - 8)); // 8 is subscript adjust.
	}
	
	
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Package Constructor
//-----------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 */
	StraipVC
	(
		final long left_time,				// ストライプの左端の時間。
		final long right_time,				// ストライプの右端の時間。
		final String number_string,			// 数字文字列。
		final String unit_string,			// 有効数字単位の文字列。
		final BackgroundLayerVC parent,		// 親のViewController。
		final ApplicationFramework application
	)
	{
		m_left_time = left_time;
		m_right_time = right_time;
		// Integer division truncates: times 3 and 8 give a centre of 5.
		m_center_time = (left_time + right_time) / 2;
		
		m_parent = parent;
		m_application = application;
		m_time = Time.getInstance();
		
		// This must be set before the two timeToLocalX calls below, which scale by it.
		m_screen_width = m_application.getDisplayWidth();
		
		// ストライプ生成。
		final double straip_start_x = this.timeToLocalX(m_left_time);
		final double straip_end_x = this.timeToLocalX(m_right_time);
		// The stripe is centred between its two ends and is 1 wider than their distance. Ends at
		// -100 and 50 give x -25 and width 151. Unlike updateSize, this first width is not clamped
		// to the screen.
		m_gui_straip = new GUIPrimitive
		(
			(straip_start_x + straip_end_x) / 2.0,
			0.0,
			(straip_end_x - straip_start_x) + 1.0,
			m_application.getDisplayHeight()
		);
		m_gui_straip.setColor(Color.BLACK);
		
		// 親レイヤーにストライプを登録
		m_parent.addStraipComponent(m_gui_straip);
		
		// 数字テキスト生成。
		m_gui_number_text = new GUIText
		(
			0.0,
			s_number_string_y - m_application.getDisplayHeight() / 2.0 + 30, /* + 30 は追加のオフセット */
			number_string,
			true
		);
		m_gui_number_text.setColor(Color.WHITE);
		m_gui_number_text.setAlpha(TEXT_ALPHA);
		m_gui_number_text.setFont(m_parent.getNumberFont());
		// This call overrides the Y passed to the constructor above, so the number text ends at
		// the same height frameResized gives it.
		m_gui_number_text.setY(m_application.getDisplayHeight() / 2.0 - s_number_string_y);
		m_gui_straip.add(m_gui_number_text);
		
		// 単位テキスト生成。
		m_gui_unit_text = new GUIText(0.0, 0.0, unit_string, true);
		m_gui_unit_text.setColor(Color.WHITE);
		m_gui_unit_text.setAlpha(TEXT_ALPHA);
		m_gui_unit_text.setFont(m_parent.getUnitFont());
		// The unit text is shifted by half the sum of both widths. A number 40 wide and a unit 20
		// wide put the unit at x 30.
		m_gui_unit_text.setX((m_gui_number_text.getWidth() + m_gui_unit_text.getWidth()) / 2.0);
		m_gui_unit_text.setY(m_application.getDisplayHeight() / 2.0 - (s_number_string_y - 8)); // 8 is subscript adjust.
		m_gui_straip.add(m_gui_unit_text);
		
		
		// リスナ登録
		m_application.addDisplayResizeListener(this);
	}
	
	
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Public Method
//-----------------------------------------------------------------------
	/**
	 * 廃棄。
	 * 
	 */
	void Destroy()
	{
		// Both links must be dropped; otherwise the application keeps calling frameResized on a
		// stripe that is no longer shown.
		m_parent.removeStraipComponent(m_gui_straip);
		m_application.removeDisplayResizeListener(this);
	}
	
	/**
	 * ストライプ色を指定。
	 * 数字テキストと単位テキストの背景色も同じ色にする。
	 * 
	 */
	void setColor(final Color color)
	{
		m_gui_straip.setColor(color);
		m_gui_number_text.setBackColor(color);
		m_gui_unit_text.setBackColor(color);
	}
	
	
	/**
	 * 与えられた時間の範囲がこのストライプと重なっているか調べる。
	 * 端が接しているだけの場合は false である。
	 * 
	 */
	boolean isContain
	(
		final long left_time,
		final long right_time
	)
	{
		
		boolean result = true;
		// Ranges that only touch do not overlap. For a stripe from 10 to 20, a range from 20 to 30
		// gives false and one from 15 to 25 gives true.
		if( (right_time <= m_left_time) || (m_right_time <= left_time) ) {
			
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * ストライプの位置をタイムスパンに合わせて変更。
	 * 
	 */
	void updatePosition()
	{
		double straip_x = this.timeToLocalX(m_center_time);
		
		// ストライプが画面幅より大きく、画面をオーバーしてしまっている場合。
		if( m_width > m_screen_width ) {
			
			// The stripe covers the whole screen when its right edge passes the right screen edge
			// and its left edge passes the left one. Screen 800, width 1200 and x 100 give 1400 >
			// 800 and -1000 < -800, so it is drawn centred at 0.
			if( (2.0 * straip_x + m_width > m_screen_width) && (2.0 * straip_x - m_width < -m_screen_width) ) {
				
				// ただ画面中央に表示する。つまり、"0.0"
				straip_x = 0.0;
				
			}else if( straip_x < 0.0 ) {
				
				// それ以外の場合は、ストライプ幅と画面幅の差の半分だけ中央座標をずらす。
				straip_x += (m_width - m_screen_width) / 2.0;
				
			}else {
				
				// Here only the stripe's left part is on screen. Shifting by half the width
				// difference lines up the left edge of the clamped box with the stripe's real left
				// edge. Screen 800, width 1200 and x 300 give x 100, so the 800-wide box spans
				// -300 to 500. The branch above does the same for the right edge.
				straip_x += (m_screen_width - m_width) / 2.0;
			}
		}
		
		
		m_gui_straip.setX(straip_x);
	}
	
	
	/**
	 * タイムスパンに合わせてストライプサイズを変更。
	 * 
	 */
	void updateSize()
	{
		
		final double straip_start_x = this.timeToLocalX(m_left_time);
		final double straip_end_x = this.timeToLocalX(m_right_time);
		// This keeps the unclamped width for updatePosition, while only the clamped width is
		// drawn.
		m_width = (straip_end_x - straip_start_x) + 1.0;
		
		// 画面幅より大きい場合の幅は画面幅に制限する。
		double width = m_width;
		if( width > m_screen_width ) {
			
			width = m_screen_width;
		}
		
		m_gui_straip.setSize(width, m_application.getDisplayHeight());
	}
	
	/**
	 * フォント更新。
	 * 
	 */
	void updateFont()
	{
		// Both widths change with the fonts, so the unit offset is worked out again after they are
		// applied.
		m_gui_number_text.setFont(m_parent.getNumberFont());
		m_gui_unit_text.setFont(m_parent.getUnitFont());
		
		m_gui_unit_text.setX((m_gui_number_text.getWidth() + m_gui_unit_text.getWidth()) / 2.0);
		m_gui_unit_text.setY(m_application.getDisplayHeight() / 2.0 - (s_number_string_y - 8)); // 8 is subscript adjust.
	}
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Private Method
//-----------------------------------------------------------------------
	/**
	 * 時間座標からView Local座標値に変換。
	 * 
	 */
	private double timeToLocalX
	(
		final long time
	)
	{
		
		// 基準時間からの相対時間を求めて、それを Local X座標に変換する。
		final double local_x = ((time - m_time.getTime()) * m_screen_width) / m_time.getRange();
		// Reference time 1000, range 500, screen 800 and time 1250 give (250 × 800) / 500 = 400.
		return local_x;
	}
	
	
//-----------------------------------------------------------------------

}
