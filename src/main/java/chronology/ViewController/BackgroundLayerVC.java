/*
 * Draws one granularity layer (year, month, day, hour or minute) of a time background. It keeps a
 * chronological list of StraipVC strips, one per calendar unit, that covers the window from time
 * minus range/2 to time plus range/2 of the shared Time model, with strip colors alternating dark
 * and bright. Each Time notification reaches update, which trims strips that left the window,
 * repositions or resizes the rest and fills gaps, or rebuilds from scratch when the list is empty.
 * update also decides from the range whether the layer is shown and whether it is the current
 * layer, whose label text is hidden. Those decisions only set target values, which timerUpdate
 * applies on the next timer tick. frameResized recomputes the geometry and flags the next update
 * to resize every strip.
 */
package chronology.ViewController;

import chronology.ChronologyResource;
import chronology.Model.Time;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIFrameResizeListener;
import tortaTra.GUINode;
import tortaTra.GUIPrimitive;
import tortaTra.GUIText;

import java.awt.Color;
import java.awt.Font;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers with Time as an Observer and with the application as a resize listener at the end of
 * the constructor. It registers as a timer listener only while a position or text-alpha change is
 * pending.
 */
public class BackgroundLayerVC implements Observer, TimerUpdateListener, GUIFrameResizeListener {
	
	/**
	 * Granularity of one layer. Every switch below keys on it to pick the z order, unit
	 * boundaries, labels, colors and visibility limits.
	 */
	enum RangeType {
		RANGE_YEAR,
		RANGE_MONTH,
		RANGE_DAY,
		RANGE_HOUR,
		RANGE_MINUTE
	}
	
	/**
	 * Spans in milliseconds: 365 days, 90 days, 6 days, 12 hours, 12 minutes and 12 seconds.
	 */
	public static final long BEST_RANGE_YEAR = 1L * 365 * 24 * 3600 * 1000;
	public static final long BEST_RANGE_MONTH = 3L * 30 * 24 * 3600 * 1000;
	public static final long BEST_RANGE_DAY = 6L * 24 * 3600 * 1000;
	public static final long BEST_RANGE_HOUR = 1 * 12 * 3600 * 1000;
	public static final long BEST_RANGE_MINUTE = 3 * 240 * 1000;
	public static final long BEST_RANGE_SECOND = 3 * 4 * 1000;

	/**
	 * Range limits in milliseconds: 360 days, 40 days, 36 hours, 1 hour and 1 minute. A layer is
	 * visible while the range is below the limit one step coarser than its own, and it is current
	 * when the range is also at or above its own limit. For a 2-day range the day layer is
	 * current, and the year and month layers are visible but not current.
	 */
	private static final long s_year_threashold = 31104000000L;
	private static final long s_month_threashold = 3456000000L;
	private static final long s_day_threashold = 129600000L;
	private static final long s_hour_threashold = 3600000L;
	private static final long s_minute_threashold = 60000L;

	/**
	 * Height of the band that out-of-range layers are parked against; with getBottomY adding 80,
	 * they sit at displayHeight + 6, e.g. 606 on a 600-pixel display.
	 */
	private static final double RANGE_CHANGE_REGION_HEIGHT = 74.0;
	/**
	 * The fill loops stop only once the list grows past this limit, at 71 strips; update then
	 * drops the whole list and shows the opaque background instead.
	 */
	private static final int MAX_STRAIP = 70;

	private static final double CURRENT_TEXT_ALPHA = 0.4;
	
	/**
	 * Static, so every layer shares these calendars: ms_current_calender holds the input and
	 * ms_separate_calender the result of getTimeBefore/getTimeAfter, while ms_straip_calender
	 * serves the labels. Each value must be read before the next such call.
	 */
	private static final Calendar ms_current_calender = Calendar.getInstance();
	private static final Calendar ms_separate_calender = Calendar.getInstance();
	private static final Calendar ms_straip_calender = Calendar.getInstance();

	private final ApplicationFramework m_application;
	private final Time m_time;
	private final GUINode m_gui_layer_node;
	private final GUINode m_gui_layer_straip_node;
	private final GUIPrimitive m_gui_border;
	private final GUIPrimitive m_gui_background;
	private final GUIText m_gui_time_text;
	/**
	 * Kept in chronological order: removal trims from both ends, and both fill loops in
	 * addInnerStraips insert so that earlier strips stay at lower indices.
	 */
	private final LinkedList<StraipVC> m_straip_list = new LinkedList<StraipVC>();
	private Font m_straip_number_font = null;				// ストライプの数字用フォント
	private Font m_straip_unit_font = null;					// ストライプの単位用フォント
	/**
	 * Also guards against registering the timer listener twice; timerUpdate resets it.
	 */
	private boolean mb_animation = false;					// アニメーションの有無
	private double m_target_y = 0.0;						// Y座標のターゲット位置
	private double m_target_alpha = 0.0;					// テキストの透明度のターゲット値
	private boolean mb_last_update_visible = false;			// 前回が可視かの状態
	private boolean mb_last_update_current = false;			// 前回が現在時間の変更状態
	private long m_last_update_time = 0;					// 前回の更新時の時刻
	private long m_last_update_range = 0;					// 前回の更新時の範囲
	/**
	 * Cleared only by the rebuild branch of update.
	 */
	private boolean mb_frame_resized = false;				// 最後のアップデートの間にframeがリサイズされたか
	private RangeType m_range_mode = RangeType.RANGE_HOUR;	// このレイヤーのモード
	
	///////////////////////////////////////////////////////////////////////////
	//
	// コンストラクタ
	//
	///////////////////////////////////////////////////////////////////////////
	
	BackgroundLayerVC(BackgroundVC parent, ApplicationFramework application, RangeType range_mode) {
		m_application = application;
		m_range_mode = range_mode;
		m_time = Time.getInstance();
		
		m_gui_layer_node = new GUINode();
		
		// ベースノードの配置
		double z = 0.0;
		// Coarser granularities get larger z, from 0 for years down to -4 for minutes, one step
		// apart.
		switch(m_range_mode) {
			case RANGE_YEAR:
			{
				z = 0.0;
			}
			break;
			case RANGE_MONTH:
			{
				z = -1.0;
			}
			break;
			case RANGE_DAY:
			{
				z = -2.0;
			}
			break;
			case RANGE_HOUR:
			{
				z = -3.0;
			}
			break;
			case RANGE_MINUTE:
			{
				z = -4.0;
			}
			break;
			default:
			{
				assert(false);
			}
			break;
		}
		m_gui_layer_node.setZ(z);
		
		// ストライプノードの配置
		m_gui_layer_straip_node = new GUINode();
		// Strip node, border and text sit at negative z inside the layer node, and the background
		// sits at 0.
		m_gui_layer_straip_node.setZ(-10.0);
		m_gui_layer_node.add(m_gui_layer_straip_node);
		
		// 境界線の配置
		m_gui_border = new GUIPrimitive(0.0, -m_application.getDisplayHeight() / 2.0, m_application.getDisplayWidth(), 1.0);
		m_gui_border.setZ(-20.0);
		m_gui_border.setColor(getBorderColor());
		m_gui_layer_node.add(m_gui_border);
		
		// テキストの配置
		m_gui_time_text = new GUIText(-60.0, 15.0 - m_application.getDisplayHeight() / 2.0, "");
		m_gui_time_text.setZ(-20.0);
		m_gui_time_text.setFont(new Font("DialogInput", Font.PLAIN, 15));
		m_gui_time_text.setColor(Color.WHITE);
		m_gui_layer_node.add(m_gui_time_text);

		// 背景の配置
		m_gui_background = new GUIPrimitive(0.0, 0.0, m_application.getDisplayWidth(), m_application.getDisplayHeight());
		m_gui_background.setZ(0.0);
		m_gui_background.setColor(getBrightStraipColor());
		m_gui_background.setAlpha(0.0);
		m_gui_layer_node.add(m_gui_background);

		// ベースノードをツリーに配置
		parent.addLayerComponent(m_gui_layer_node);
		
		// 現在表示できる範囲内か、範囲外か
		if(isVisibleRange()) {
			updateAllStraip();
			updateStraipFont();
			m_gui_layer_straip_node.setVisible(true);

			if(isCurrentLayer()) {
				m_gui_time_text.setVisible(false);
				m_gui_time_text.setAlpha(0.0);
			} else {
				m_gui_time_text.setVisible(true);
			}

			m_gui_background.setAlpha(0.0);	// 背景は透明(イベントを受け取らない)
			
			m_gui_layer_node.setY(getTopY());
		} else {
			// 非表示の状態からスタート
			m_gui_layer_straip_node.setVisible(false);
			m_gui_time_text.setVisible(false);
			m_gui_time_text.setAlpha(0.0);
			m_gui_background.setAlpha(1.0);
			
			m_gui_layer_node.setY(m_application.getDisplayHeight() - RANGE_CHANGE_REGION_HEIGHT + getBottomY());
		}

		// フィールドの初期化
		m_target_y = m_gui_layer_node.getY();
		m_target_alpha = m_gui_time_text.getAlpha();
		m_last_update_time = m_time.getTime();
		m_last_update_range = m_time.getRange();
		mb_last_update_visible = isVisibleRange();
		mb_last_update_current = isCurrentLayer();
		
		// 更新通知の受信
		m_time.addObserver(this);
		// Registration comes after all GUI setup, so every callback finds the nodes and the strip
		// list already built.
		m_application.addDisplayResizeListener(this);
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// public関数
	//
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void frameResized() {
		// 境界線
		m_gui_border.setY(-m_application.getDisplayHeight() / 2.0);
		m_gui_border.setSize(m_application.getDisplayWidth(), 1.0);
		
		// 背景
		m_gui_background.setSize(m_application.getDisplayWidth(), m_application.getDisplayHeight());
		
		// 文字列の場所
		m_gui_time_text.setY(15.0 - m_application.getDisplayHeight() / 2.0);
		
		// Position snaps at once without the timer. The target is reset too, so a pending tick
		// does not move the layer back.
		if(isVisibleRange()) {
			m_target_y = getTopY();
			m_gui_layer_node.setY(getTopY());
		} else {
			m_target_y = m_application.getDisplayHeight() - RANGE_CHANGE_REGION_HEIGHT + getBottomY();
			m_gui_layer_node.setY(m_application.getDisplayHeight() - RANGE_CHANGE_REGION_HEIGHT + getBottomY());
		}
		
		// Strips are not resized here; the flag sends the next update from Time down the
		// full-rebuild branch.
		mb_frame_resized = true;
	}
	
	/**
	 * Applies every pending target in a single tick rather than interpolating. Y jumps to
	 * m_target_y, the hidden state and text alpha take effect, then the listener removes itself
	 * and clears mb_animation so update can register it again.
	 */
	@Override
	public void timerUpdate() {
		// アニメーションの終了

		// Y座標の変更
		m_gui_layer_node.setY(m_target_y);
		// 目的位置にvisibleと背景透明度を変更
		if(!isVisibleRange()) {
			// Hiding waits until the tick, so a layer leaving its range keeps its strips shown
			// until then; becoming visible shows them at once in update.
			m_gui_layer_straip_node.setVisible(false);
			m_gui_time_text.setVisible(false);
			m_gui_background.setAlpha(1.0);	// 背景は不透明(マウスイベントを受け取る)
		}
		// テキストの透明度の変更
		m_gui_time_text.setAlpha(m_target_alpha);
		// テキストが見えることはないので、visibleもfalseに
		if(isCurrentLayer()) {
			m_gui_time_text.setVisible(false);
		}
		m_application.removeTimerUpdateListener(this);
		mb_animation = false;
	}
	
	/**
	 * Runs on every Time notification in two stages: strip upkeep, then the visibility and
	 * current-layer transitions, which only set targets and schedule timerUpdate.
	 */
	@Override
	public void update(Observable o, Object arg) {
		// ストライプの更新
		if(m_gui_layer_straip_node.getVisible() || isVisibleRange()) {
			long current_time = m_time.getTime();
			long range = m_time.getRange();
			// A range change or resize alters every strip's width, so each remaining strip gets
			// updateSize and updatePosition; a change of time alone only shifts them.
			if(range != m_last_update_range || mb_frame_resized) {
				// フレームのサイズ調整を行ったか、範囲の変更
				removeOuterStraips();
				
				for(StraipVC straip : m_straip_list) {
					// ストライプのサイズと位置をすべて更新
					straip.updateSize();
					straip.updatePosition();
				}
				addInnerStraips();
				// More than MAX_STRAIP strips are not drawn at all. The list is emptied so that a
				// later range change rebuilds it through the empty-list path of addInnerStraips,
				// and a count that is still too large is dropped again here.
				if(m_straip_list.size() > MAX_STRAIP) {
					m_gui_layer_straip_node.setVisible(false);
					m_gui_background.setAlpha(1.0);	// 背景は不透明(マウスイベントを受け取る)
					
					for(StraipVC straip : m_straip_list) {
						straip.Destroy();
					}
					m_straip_list.clear();
				} else {
					updateStraipFont();
					m_gui_layer_straip_node.setVisible(true);
					m_gui_background.setAlpha(0.0);	// 背景は透明(マウスイベントを受け取らない)
				}
				mb_frame_resized = false;
			} else if(current_time != m_last_update_time && m_gui_layer_straip_node.getVisible()) {
				// 現在時刻の変更
				removeOuterStraips();
				// Only the time moved and strips are shown, so widths stay the same and each strip
				// just recomputes its position between trimming and refilling the edges.
				for(StraipVC straip : m_straip_list) {
					// ストライプの位置をすべて更新
					straip.updatePosition();
				}
				addInnerStraips();
			}
			
			// Advanced only while strips are shown or the layer is in its visible range.
			m_last_update_time = current_time;
			m_last_update_range = range;
		}

		// 表示状態の更新
		boolean is_visible_range = isVisibleRange();
		// Visibility flip. Becoming visible shows the strips and makes the background transparent
		// at once; going out of range only sets the parked target. Both wait for timerUpdate to
		// move y.
		if(is_visible_range != mb_last_update_visible) {
			// 表示/非表示が切り替わった
			if(is_visible_range) {
				m_target_y = getTopY();
				m_gui_layer_straip_node.setVisible(true);
				m_gui_background.setAlpha(0.0);	// 背景は透明(マウスイベントを受け取らない)
			} else {
				m_target_y = m_application.getDisplayHeight() - RANGE_CHANGE_REGION_HEIGHT + getBottomY();
			}
			
			// Registers at most once; further changes before the tick just overwrite the targets.
			if(!mb_animation) {
				m_application.addTimerUpdateListener(this);
				mb_animation = true;
			}
			mb_last_update_visible = is_visible_range;
		}
		if(is_visible_range) {
			// 現在の表示かの更新
			boolean is_current_layer = isCurrentLayer();
			// Checked only while visible, since isCurrentLayer is false out of range. Becoming
			// non-current makes the text visible now, and it reaches CURRENT_TEXT_ALPHA at the
			// tick. Becoming current sets alpha 0, and timerUpdate hides the text.
			if(is_current_layer != mb_last_update_current) {
				// 現在のものから変更になった
				if(is_current_layer) {
					// テキスト消える
					m_target_alpha = 0.0;
				} else {
					// テキスト現れる
					m_target_alpha = CURRENT_TEXT_ALPHA;
					m_gui_time_text.setVisible(true);
				}
				if(!mb_animation) {
					m_application.addTimerUpdateListener(this);
					mb_animation = true;
				}
				mb_last_update_current = is_current_layer;
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// private関数
	//
	///////////////////////////////////////////////////////////////////////////

	private void removeOuterStraips() {
		long current_time = m_time.getTime();
		long range = m_time.getRange();
		// Window bounds use integer division, e.g. time 1000 and range 301 give 850 to 1150.
		long start_time = current_time - range / 2;
		long end_time = current_time + range / 2;
		try {
			// 左外側
			StraipVC straip = m_straip_list.get(0);
			// Strips are dropped from the front, then from the back, while isContain with the
			// window returns false. LinkedList get on an emptied list throws
			// IndexOutOfBoundsException, which the catch uses to end both loops.
			while(!straip.isContain(start_time, end_time)) {
				straip.Destroy();
				m_straip_list.remove(straip);
				straip = m_straip_list.get(0);
			}
			
			// 右外側
			straip = m_straip_list.get(m_straip_list.size() - 1);
			while(!straip.isContain(start_time, end_time)) {
				straip.Destroy();
				m_straip_list.remove(straip);
				straip = m_straip_list.get(m_straip_list.size() - 1);
			}
		} catch(IndexOutOfBoundsException e) {
			// リストは空
		}
	}
	
	private void addInnerStraips() {
		// An empty list has no edge strip to extend from, so it falls back to a full rebuild.
		if(m_straip_list.isEmpty()) {
			updateAllStraip();
		} else {
			// 先頭および最後尾のストライプを基準にその内部に追加
			long current_time = m_time.getTime();
			long range = m_time.getRange();
			long start_time = current_time - range / 2;
			long end_time = current_time + range / 2;
			try {
				int addPoint = 0;
				// 左内側
				StraipVC left_straip = m_straip_list.getFirst();
				// Walks forward one unit at a time from the boundary before the window start,
				// inserting at increasing indices from the front. It stops at the first candidate
				// span that the current first strip's isContain accepts.
				long straip_start_time = getTimeBefore(start_time);
				long straip_end_time = getTimeAfter(straip_start_time);
				// The size check lets the list reach MAX_STRAIP + 1, which update then detects.
				while(!left_straip.isContain(straip_start_time, straip_end_time) && m_straip_list.size() <= MAX_STRAIP) {
					StraipVC straip = new StraipVC(straip_start_time, straip_end_time, getStraipString(straip_start_time), getStraipUnitString(), this, m_application);
					straip.setColor(getStraipColor(straip_start_time));
					
					m_straip_list.add(addPoint, straip);
					straip_start_time = straip_end_time;
					straip_end_time = getTimeAfter(straip_start_time);
					addPoint++;
				}
				
				// 右内側
				addPoint = m_straip_list.size();
				StraipVC right_straip = m_straip_list.getLast();
				straip_start_time = getTimeBefore(end_time);
				straip_end_time = getTimeAfter(straip_start_time);
				while(!right_straip.isContain(straip_start_time, straip_end_time) && m_straip_list.size() <= MAX_STRAIP) {
					StraipVC straip = new StraipVC(straip_start_time, straip_end_time, getStraipString(straip_start_time), getStraipUnitString(), this, m_application);
					straip.setColor(getStraipColor(straip_start_time));

					m_straip_list.add(addPoint, straip);
					straip_end_time = straip_start_time;
					straip_start_time = getTimeBefore(straip_start_time);
				}
			} catch(IndexOutOfBoundsException e) {
				// リストは空
			}
		}
	}
	
	/**
	 * Rebuilds from nothing. The first strip starts at the boundary strictly before the window
	 * start, and strips are appended while their start lies before the window end. In hour mode
	 * with time 12:00 and range 6 hours, the window is 09:00–15:00, the first start is 08:00, and
	 * seven strips result, 08–09 through 14–15.
	 */
	private void updateAllStraip() {
		// すでにあるストライプを全て削除
		for(StraipVC straip : m_straip_list) {
			straip.Destroy();
		}
		m_straip_list.clear();
		
		// 範囲内に収まるストライプを作成
		long current_time = m_time.getTime();
		long range = m_time.getRange();
		long start_time = current_time - range / 2;
		long end_time = current_time + range / 2;
		long straip_start_time = getTimeBefore(start_time);
		long straip_end_time;
		while(straip_start_time < end_time && m_straip_list.size() <= MAX_STRAIP) {
			straip_end_time = getTimeAfter(straip_start_time);
			
			StraipVC straip = new StraipVC(straip_start_time, straip_end_time, getStraipString(straip_start_time), getStraipUnitString(), this, m_application);
			straip.setColor(getStraipColor(straip_start_time));
			m_straip_list.add(straip);
			
			straip_start_time = straip_end_time;
		}
	}
	
	/**
	 * Uses its own Calendar instance rather than the shared statics, and picks dark for odd unit
	 * numbers and bright for even ones.
	 */
	private Color getStraipColor(long time) {
		Color result = Color.BLACK;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		
		boolean is_odd = false;
		switch(m_range_mode) {
			case RANGE_YEAR:
			{
				is_odd = (calendar.get(Calendar.YEAR) % 2) == 1;
			}
			break;
			case RANGE_MONTH:
			{
				// Calendar.MONTH runs 0 to 11, so January is bright and December dark, and the
				// colors still alternate across the year change.
				is_odd = (calendar.get(Calendar.MONTH) % 2) == 1;
			}
			break;
			case RANGE_DAY:
			{
				// 24:00と00:00が接する年末・年始で切り替わるよう
				int year = calendar.get(Calendar.YEAR);
				// From the last day of year Y to day 1 of Y+1, the year flip always toggles, and
				// the /4, /100, /400 flips together toggle an odd number of times only when Y is a
				// leap year. A leap year ends on even day 366 with no net flip, and a common year
				// ends on odd day 365 with one net flip, so adjacent days always differ.
				is_odd = (calendar.get(Calendar.DAY_OF_YEAR) % 2) == 1;
				// 年が奇数 => 反転
				if((year % 2) == 1) {
					is_odd = !is_odd;
				}
				// (year - 1)年の間にその4で割った数が奇数のうるう年があった => 反転
				// year - 1年は含めない
				if((((year - 1) / 4) % 2) == 1) {
					is_odd = !is_odd;
				}
				// (year - 1)年の間にその100で割った数が奇数のうるう年があった => 反転
				// year - 1年は含めない
				if((((year - 1) / 100) % 2) == 1) {
					is_odd = !is_odd;
				}
				// (year - 1)年の間にその400で割った数が奇数のうるう年があった => 反転
				// year - 1年は含めない
				if((((year - 1) / 400) % 2) == 1) {
					is_odd = !is_odd;
				}
			}
			break;
			case RANGE_HOUR:
			{
				// Hour 23 is odd and hour 0 even, so colors alternate across midnight; minutes
				// alternate likewise from 59 to 0.
				is_odd = (calendar.get(Calendar.HOUR_OF_DAY) % 2) == 1;
			}
			break;
			case RANGE_MINUTE:
			{
				is_odd = (calendar.get(Calendar.MINUTE) % 2) == 1;
			}
			break;
			default:
			{
				assert(false);
			}
			break;
		}

		if(is_odd) {
			result = getDarkStraipColor();
		} else {
			result = getBrightStraipColor();
		}
		
	    return result;
	}
	
	/**
	 * Gray 62 for odd units and gray 72 for even ones. The bright gray is also the color of the
	 * layer background, and a new Color is created on each call.
	 */
	private Color getDarkStraipColor() {
		Color result = Color.BLACK;
		
		result = new Color(62, 62, 62);
		
		return result;
	}
	
	private Color getBrightStraipColor() {
		Color result = Color.BLACK;
		
		result = new Color(72, 72, 72);
		
		return result;
	}
	
	/**
	 * Coarser layers get darker borders, from 25 for years to 95 for hours; the minute case keeps
	 * the initial black.
	 */
	private Color getBorderColor() {
		Color result = Color.BLACK;
		
		switch(m_range_mode) {
			case RANGE_YEAR:
			{
				result = new Color(25, 25, 25);
			}
			break;
			case RANGE_MONTH:
			{
				result = new Color(50, 50, 50);
			}
			break;
			case RANGE_DAY:
			{
				result = new Color(75, 75, 75);
			}
			break;
			case RANGE_HOUR:
			{
				result = new Color(95, 95, 95);
			}
			break;
			case RANGE_MINUTE:
			{
				
			}
			break;
			default:
			{
				assert(false);
			}
			break;
		}
		
		return result;
	}

	/**
	 * Returns the unit boundary strictly before time: a mid-unit time is truncated to its unit
	 * start, and a time already on a boundary steps back one unit. In hour mode, 10:30 gives 10:00
	 * and 10:00 gives 09:00.
	 */
	private long getTimeBefore(long time) {
		Calendar calendar = ms_current_calender;
		calendar.setTimeInMillis(time);
		Calendar separate_calendar = getTimeBefore(calendar);
		return separate_calendar.getTimeInMillis();
	}
	
	/**
	 * The result is the shared ms_separate_calender, cleared so that unset fields take Calendar
	 * defaults (January, day 1, midnight). compareTo, which compares millis, detects whether the
	 * input was already on the boundary.
	 */
	private Calendar getTimeBefore(Calendar calendar) {
		Calendar result = ms_separate_calender;
		result.clear();
		switch(m_range_mode) {
			case RANGE_YEAR:
			{
				result.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				if(result.compareTo(calendar) == 0) {
					result.add(Calendar.YEAR, -1);
				}
			}
			break;
			case RANGE_MONTH:
			{
				result.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				result.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				if(result.compareTo(calendar) == 0) {
					result.add(Calendar.MONTH, -1);
				}
			}
			break;
			case RANGE_DAY:
			{
				result.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				if(result.compareTo(calendar) == 0) {
					result.add(Calendar.DAY_OF_YEAR, -1);
				}
			}
			break;
			case RANGE_HOUR:
			{
				result.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				result.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
				if(result.compareTo(calendar) == 0) {
					result.add(Calendar.HOUR_OF_DAY, -1);
				}
			}
			break;
			case RANGE_MINUTE:
			{
				result.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
				if(result.compareTo(calendar) == 0) {
					result.add(Calendar.MINUTE, -1);
				}
			}
			break;
			default:
			{
				assert(false);
			}
			break;
		}
		
		return result;
	}
	
	/**
	 * Advances one unit only when the input lies on a boundary, since a mid-unit time comes back
	 * truncated to its own unit start. Every caller here passes a boundary from getTimeBefore or
	 * from an earlier call, so in hour mode 10:00 gives 11:00.
	 */
	private long getTimeAfter(long time) {
		Calendar calendar = ms_current_calender;
		calendar.setTimeInMillis(time);
		Calendar separate_calendar = getTimeAfter(calendar);
		return separate_calendar.getTimeInMillis();
	}
	
	private Calendar getTimeAfter(Calendar calendar) {
		Calendar result = ms_separate_calender;
		result.clear();
		
		switch(m_range_mode) {
			case RANGE_YEAR:
			{
				result.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				if(result.compareTo(calendar) == 0) {
					result.add(Calendar.YEAR, 1);
				}
			}
			break;
			case RANGE_MONTH:
			{
				result.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				result.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				if(result.compareTo(calendar) == 0) {
					result.add(Calendar.MONTH, 1);
				}
			}
			break;
			case RANGE_DAY:
			{
				result.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				if(result.compareTo(calendar) == 0) {
					result.add(Calendar.DAY_OF_YEAR, 1);
				}
			}
			break;
			case RANGE_HOUR:
			{
				result.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				result.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
				if(result.compareTo(calendar) == 0) {
					result.add(Calendar.HOUR_OF_DAY, 1);
				}
			}
			break;
			case RANGE_MINUTE:
			{
				result.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
				if(result.compareTo(calendar) == 0) {
					result.add(Calendar.MINUTE, 1);
				}
			}
			break;
			default:
			{
				assert(false);
			}
			break;
		}
		
		return result;
	}
	
	/**
	 * The label reads ms_straip_calender, and the month is shifted by one to run 1 to 12.
	 */
	private String getStraipString(long time) {
		String result = "";
		
		Calendar calendar = ms_straip_calender;
		calendar.setTimeInMillis(time);
		
		switch(m_range_mode) {
			case RANGE_YEAR:
			{
				result = ChronologyResource.getYearString(calendar.get(Calendar.YEAR));
			}
			break;
			case RANGE_MONTH:
			{
				result = ChronologyResource.getMonthString(calendar.get(Calendar.MONTH) + 1);
			}
			break;
			case RANGE_DAY:
			{
				result = ChronologyResource.getDayString(calendar.get(Calendar.DAY_OF_MONTH));
			}
			break;
			case RANGE_HOUR:
			{
				result = ChronologyResource.getHourString(calendar.get(Calendar.HOUR_OF_DAY));
			}
			break;
			case RANGE_MINUTE:
			{
				result = ChronologyResource.getMinuteString(calendar.get(Calendar.MINUTE));
			}
			break;
			default:
			{
				assert(false);
			}
			break;
		}
		
		return result;
	}
	
	/**
	 * Unit label looked up in the resource bundle under the key for this layer's granularity on
	 * each call.
	 */
	private String getStraipUnitString() {
		String result = "";
		
		switch(m_range_mode) {
			case RANGE_YEAR:
			{
				result = ChronologyResource.getResourceBundle().getString("Year");
			}
			break;
			case RANGE_MONTH:
			{
				result = ChronologyResource.getResourceBundle().getString("Month");
			}
			break;
			case RANGE_DAY:
			{
				result = ChronologyResource.getResourceBundle().getString("Day");
			}
			break;
			case RANGE_HOUR:
			{
				result = ChronologyResource.getResourceBundle().getString("Hour");
			}
			break;
			case RANGE_MINUTE:
			{
				result = ChronologyResource.getResourceBundle().getString("Minute");
			}
			break;
			default:
			{
				assert(false);
			}
			break;
		}
		
		return result;
	}
	
	/**
	 * The number font size is the display width per strip divided by 2, halved again for years and
	 * clamped to 2–32; the unit font is half of that. Width 1200 with 40 strips gives 15, or 7 for
	 * years with unit size 3. An empty list gives 32. Fonts are rebuilt and pushed to the strips
	 * only when the number size changes.
	 */
	private void updateStraipFont() {
		int current_size = (m_straip_number_font == null) ? 0 : m_straip_number_font.getSize();
		int size = 32;
		if(m_straip_list.size() > 0) {
			size = (int)(1.0 * m_application.getDisplayWidth() / m_straip_list.size() / 2.0);
			if(m_range_mode == RangeType.RANGE_YEAR) {
				size /= 2;
			}
		}
		if(32 < size) {
			size = 32;
		} else if(size < 2) {
			size = 2;
		}

		if(size != current_size) {
			m_straip_number_font = new Font("SansSerif", Font.PLAIN, size);
			m_straip_unit_font = new Font("SansSerif", Font.PLAIN, size / 2);

			for(StraipVC straip : m_straip_list) {
				straip.updateFont();
			}
		}
	}
	
	/**
	 * The year layer has no limit; the other layers compare the range with the limit one
	 * granularity coarser.
	 */
	private boolean isVisibleRange() {
		boolean result = false;
		
		long range = m_time.getRange();
		switch(m_range_mode) {
			case RANGE_YEAR:
			{
				// 最大の年の表示は、いつも表示
				result = true;
			}
			break;
			case RANGE_MONTH:
			{
				// (閾値) / (その粒度での最小の間隔) の長さの範囲内でのみ表示
				result = range < s_year_threashold;
			}
			break;
			case RANGE_DAY:
			{
				// (閾値) / (その粒度での最小の間隔) の長さの範囲内でのみ表示
				result = range < s_month_threashold;
			}
			break;
			case RANGE_HOUR:
			{
				// (閾値) / (その粒度での最小の間隔) の長さの範囲内でのみ表示
				result = range < s_day_threashold;
			}
			break;
			case RANGE_MINUTE:
			{
				// (閾値) / (その粒度での最小の間隔) の長さの範囲内でのみ表示
				result = range < s_hour_threashold;
			}
			break;
			default:
			{
				assert(false);
			}
			break;
		}
		
		return result;
	}
	
	/**
	 * False whenever the layer is out of range. For ranges of one minute or more, exactly one
	 * granularity passes both its visible and current tests; below one minute none does.
	 */
	private boolean isCurrentLayer() {
		boolean result = false;
		
		if(isVisibleRange()) {
			long range = m_time.getRange();
			switch(m_range_mode) {
				case RANGE_YEAR:
				{
					// (閾値) / (その粒度での最小の間隔) 以上の時最大粒度
					result = range >= s_year_threashold;
				}
				break;
				case RANGE_MONTH:
				{
					// (閾値) / (その粒度での最小の間隔) 以上の時
					result = range >= s_month_threashold;
				}
				break;
				case RANGE_DAY:
				{
					// (閾値) / (その粒度での最小の間隔) 以上の時
					result = range >= s_day_threashold;
				}
				break;
				case RANGE_HOUR:
				{
					// (閾値) / (その粒度での最小の間隔) 以上の時
					result = range >= s_hour_threashold;
				}
				break;
				case RANGE_MINUTE:
				{
					// (閾値) / (その粒度での最小の間隔) 以上の時
					result = range >= s_minute_threashold;
				}
				break;
				default:
				{
					assert(false);
				}
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Every mode leaves the result at 0, so visible layers sit at y 0.
	 */
	private double getTopY() {
		double result = 0.0;
		
		switch(m_range_mode) {
			case RANGE_YEAR:
			{
				
			}
			break;
			case RANGE_MONTH:
			{
				
			}
				break;
			case RANGE_DAY:
			{
				
			}
			break;
			case RANGE_HOUR:
			{
				
			}
			break;
			case RANGE_MINUTE:
			{
				
			}
			break;
			default:
			{
				assert(false);
			}
		}

		return result;
	}
	
	/**
	 * 80 pixels: the 74-pixel band plus 6.
	 */
	private double getBottomY() {
		double result = RANGE_CHANGE_REGION_HEIGHT + 6;
		
		return result;
	}
	
	///////////////////////////////////////////////////////////////////////////
	//
	// package private関数
	//
	///////////////////////////////////////////////////////////////////////////
	
	Font getNumberFont() {
		// Null until updateStraipFont first runs.
		return m_straip_number_font;
	}
	
	Font getUnitFont() {
		return m_straip_unit_font;
	}
	
	/**
	 * Strip views attach their GUI components here, so the components belong to the strip node
	 * that update and timerUpdate show and hide.
	 */
	void addStraipComponent(GUIComponent gui_straip) {
		m_gui_layer_straip_node.add(gui_straip);
	}
	
	void removeStraipComponent(GUIComponent gui_straip) {
		m_gui_layer_straip_node.remove(gui_straip);
	}
}
