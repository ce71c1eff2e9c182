/*
 * Decides, from the speed and visible range reported by Time, when content should be searched for
 * and when it may be dropped, and keeps the resulting search and delete windows. update() is meant
 * to be called repeatedly: it compares the current display state with the previous one, counts
 * consecutive unchanged or changed calls, recalculates both windows when a threshold is reached,
 * and returns an UpdateEvent whose bits say what it recalculated. getSearchRange() then checks a
 * caller's previous search against the required window, and getDeleteRange() hands out a copy of
 * the delete window. Windows, counters and the stable flag live in the one instance getInstance
 * returns.
 */
package chronology;

import chronology.Model.Time;

import log.Log;

public class ContentHelper {
	//	更新項目
	public enum UPDATE_ITEM {
		//	コンテンツの検索範囲の更新
		SEARCH,
		//	コンテンツの削除範囲の更新
		CONTENTS_DELETE,
		
		/**
		 * Count marker rather than a real item; its ordinal 2 equals the number of items before
		 * it, and the int bit mask leaves room for at most 32 items.
		 */
		NUM_OF_UPDATE_ITEM,
	};
	
	/**
	 * インスタンスを取得.
	 * <pre>
	 * 初めて呼び出すときにインスタンスが作成される.
	 * </pre>
	 */
	static public ContentHelper getInstance() {
		// The instance is created on the first call, and its constructor reads Time.getInstance(),
		// so Time must be usable by then.
		if (ms_instance==null) {
			synchronized (ContentHelper.class) {
				ms_instance = new ContentHelper();
			}
		}
		return ms_instance;
	}

	/**
	 * 更新イベント情報.
	 */
	public class UpdateEvent {
		public boolean isNull() {
			if (m_update_item==0) return true;
			return false;
		}
		public boolean isValid(UPDATE_ITEM item) {
			// Each item maps to bit 1<<ordinal: SEARCH is 1 and CONTENTS_DELETE is 2, so an event
			// with both set holds 3.
			if ((m_update_item & (1<<item.ordinal()))!=0) return true;
			return false;
		}
		protected UpdateEvent() {}
		protected UpdateEvent(UpdateEvent event) {
			this.m_update_item = event.m_update_item;
		}
		protected boolean setValid(UPDATE_ITEM item) {
			m_update_item |= (1<<item.ordinal());
			return true;
		}
		protected boolean setInvalid(UPDATE_ITEM item) {
			m_update_item &= ~(1 <<item.ordinal());
			return true;
		}
		// 更新項目BIT
		private int m_update_item=0;
	}
	
	/**
	 * コンテンツヘルパーの更新ロジックを呼びだす.
	 * <pre>
	 * 　必要な更新項目をイベントとして返す.
	 * </pre>
	 */
	public UpdateEvent update() {
		// A fresh event has no bits set, so a call that crosses no threshold returns an event
		// whose isNull() is true.
		UpdateEvent event = new UpdateEvent();
		//	現在の表示状態を取得
		DisplayRangeInfo new_display_range_info = new DisplayRangeInfo(m_time.getSpeed(), m_time.getRange());
		
		//	表示情報からコンテンツの更新を判定する
		boolean b_stable = mb_stable;
		// Speed and range must match exactly. Example: after a change, the 30th unchanged call in
		// a row sets mb_stable, resets the count and marks both items; while nothing changes this
		// repeats every 30 calls.
		if (m_cur_display_range_info.isEqual(new_display_range_info))	{	//	更新されていない
			//	「更新された」のカウンタリセット
			m_display_range_unstable_counter = 0;
			//	「更新されていない」のカウンタ更新
			++m_display_range_stable_counter;
			if (ms_display_range_stable_counter_threshold<=m_display_range_stable_counter) {
				//	表示更新が安定状態に推移
				mb_stable = true;
				//	「更新されていない」のカウンタリセット
				m_display_range_stable_counter = 0;
				//	更新項目を有効にする
				event.setValid(UPDATE_ITEM.SEARCH);
				event.setValid(UPDATE_ITEM.CONTENTS_DELETE);
			}
		} else {
			//	「更新された」のカウンタ更新
			++m_display_range_unstable_counter;
			//	「更新されていない」のカウンタリセット
			m_display_range_stable_counter = 0;
			if (mb_stable) {
				mb_stable = false;
			}
			// If the display changes on every call, both windows are still refreshed once per 1800
			// changed calls in a row.
			if (ms_display_range_unstable_counter_threshold<=m_display_range_unstable_counter) {
				//	「更新された」のカウンタリセット
				m_display_range_unstable_counter = 0;
				//	更新項目を有効にする
				event.setValid(UPDATE_ITEM.SEARCH);
				event.setValid(UPDATE_ITEM.CONTENTS_DELETE);
			}
		}
		// Logs only when the stable flag flipped on this call, comparing against the previous
		// info, which is still in place here. Becoming stable happens only in the equal branch, so
		// it always logs Speed Stable!, as does a change of range alone.
		if (mb_stable!=b_stable) {
			//	安定状態が変化したのでログに速度を表示
			if (Math.abs(m_cur_display_range_info.getSpeed())==Math.abs(new_display_range_info.getSpeed())) {
				Log.println("Speed Stable!");
			} else if (Math.abs(m_cur_display_range_info.getSpeed())<Math.abs(new_display_range_info.getSpeed())) {
				Log.println("Speed Up!");
			} else {
				Log.println("Speed Down!");
			}
		}

		
		//	現在の表示範囲を取得
		m_cur_display_range_info = new_display_range_info;
		//	現在の再生位置を取得
		m_base_time = m_time.getTime();

		//	必要な情報を更新
		if (event.isValid(UPDATE_ITEM.SEARCH)) {
			//	コンテンツの検索範囲の更新
			updateSearchRange();
		}
		// Both recalculations read m_cur_display_range_info and m_base_time, which are refreshed
		// just above before either runs; this method always sets the two items together.
		if (event.isValid(UPDATE_ITEM.CONTENTS_DELETE)) {
			//	コンテンツの削除範囲の更新
			updateDeleteRange();
		}
		
		return event;
	}

	/**
	 * Returns either a new copy of m_search_range or ms_null_range, whose isNull() is true and
	 * means no search is needed.
	 */
	public DateRange getSearchRange(DateRange last_search_range) {		
		// A null or unset previous range means nothing has been searched yet, so the current
		// search window is returned.
		if (last_search_range==null) {
			//	前回の範囲情報がnullの場合は無条件に検索を実行
			DateRange search_range = new DateRange(m_search_range);
			return search_range;
		} else if (last_search_range.isNull()) {
			//	前回の範囲情報が未設定の場合は無条件に検索を実行
			DateRange search_range = new DateRange(m_search_range);
			return search_range;
		}
		
		long left_time=0;
		long right_time=0;
		if (mb_stable) {
			// While stable the required window is half the display range on each side. Example:
			// range 1000 and speed 2 give base-500 to base+500, then getRange(7) = 2*7*1000 =
			// 14000 moves the right edge to base+14500.
			long cur_left_time  = m_base_time - m_cur_display_range_info.getRange()/2;
			long cur_right_time = m_base_time + m_cur_display_range_info.getRange()/2;
			if (0 < m_cur_display_range_info.getSpeed()) {
				//	プラス時間方向へ時間が流れている
				long hold_range = Math.abs(m_cur_display_range_info.getRange(ms_contents_need_time));
				left_time = cur_left_time;
				right_time = cur_right_time + hold_range;
			} else if (0 > m_cur_display_range_info.getSpeed()){
				//	マイナス時間方向へ時間が流れている
				long hold_range = Math.abs(m_cur_display_range_info.getRange(ms_contents_need_time));
				left_time = cur_left_time- hold_range ;
				right_time = cur_right_time;
			} else {
				left_time = cur_left_time;
				right_time = cur_right_time;
			}
		} else {
			// While unstable the required window is five display ranges on each side, the same as
			// updateSearchRange's unstable case.
			left_time = m_base_time - m_cur_display_range_info.getRange()*5;
			right_time = m_base_time + m_cur_display_range_info.getRange()*5;
		}
		// The previous search covers the required window when its min is at or before left_time
		// and its max at or after right_time.
		if (last_search_range.getMinTime()<=left_time && last_search_range.getMaxTime()>=right_time) {
			//	前回の検索範囲が今回の範囲に含まれる場合は検索を行わない
			//	前回の検索範囲が今回の範囲よりも大きい＝＞検索範囲を狭くすると以前検索していた範囲が抜ける
			if (mb_stable && (m_search_range.getRange() < (last_search_range.getRange()*0.3) )) {
				//	停止時に圧縮された範囲になった場合は再検索する
				Log.println("検索範囲が狭くなって、余分な部分ができた");
				// While stable, a search window under 30% of the previous one is reissued.
				// Example: previous width 10000 and current 2999 give 2999 < 3000, so a copy is
				// returned.
				DateRange search_range = new DateRange(m_search_range);
				return search_range;
			}
			// Covered and not shrunk: the shared empty range tells the caller to skip searching.
			return ms_null_range;
		} else {
			//	前回の検索範囲が今回の範囲に含まれない場合は検索を実行する
			Log.println("検索範囲が移動したか、広くなって、足りない部分ができた");
			DateRange search_range = new DateRange(m_search_range);
			return search_range;
		}
	}
	
	//	現在のコンテンツ削除範囲を取得
	public DateRange getDeleteRange() {
		return new DateRange(m_delete_range);
	}
	
	//	現在のコンテンツ検索範囲を更新
	public void updateSearchRange() {
		System.out.println("   udateSearchRange()");
		long left_time=0;
		long right_time=0;
		if (mb_stable) {
			// While stable the stored window spans the full display range on each side, twice the
			// half range that getSearchRange requires before its stretch.
			long cur_left_time  = m_base_time - m_cur_display_range_info.getRange() ;
			long cur_right_time = m_base_time + m_cur_display_range_info.getRange() ;
			// The window is stretched in the direction of travel only when the speed magnitude
			// exceeds 194400; slower speeds either way use the plain window.
			if (194400.0 < m_cur_display_range_info.getSpeed()) {
				//	プラス時間方向へ時間が流れている
				long hold_range = Math.abs(m_cur_display_range_info.getRange(ms_contents_load_time));
				left_time = cur_left_time;
				right_time = cur_right_time + hold_range;
				System.out.println("   right : " + right_time  + " / hold_range : " + hold_range );
			} else if (-194400.0 > m_cur_display_range_info.getSpeed()){
				//	マイナス時間方向へ時間が流れている
				long hold_range = Math.abs(m_cur_display_range_info.getRange(ms_contents_load_time));
				left_time = cur_left_time- hold_range ;
				right_time = cur_right_time;
				System.out.println("   left  : " + left_time + " / hold_range : " + hold_range );
			} else {
				left_time = cur_left_time;
				right_time = cur_right_time;
			}
		} else {
			System.out.println("    stable none");
			left_time = m_base_time - m_cur_display_range_info.getRange()*5;
			right_time = m_base_time + m_cur_display_range_info.getRange()*5;
		}
		// Updates the held DateRange in place; copies handed out earlier keep their old bounds.
		m_search_range.setDate(left_time, right_time);
	}

	/** 
	 * コンテンツ削除範囲の更新.
	 * <pre>
	 * 　いまの再生位置番から一番距離のあるコンテンツを削除する.
	 * </pre>
	 */
	private void updateDeleteRange() {
		long left_time=0;
		long right_time=0;
		if (mb_stable) {
			// Computed once for all stable cases; at speed 0 it is 0, so the paused branch reduces
			// to the display range on each side.
			long hold_range = Math.abs(m_cur_display_range_info.getRange(ms_contents_load_time));
			if (0 < m_cur_display_range_info.getSpeed()) {
				//	プラス時間方向へ時間が流れている
				left_time  = m_base_time - m_cur_display_range_info.getRange();
				right_time = m_base_time + m_cur_display_range_info.getRange() + hold_range;
			} else if (0 > m_cur_display_range_info.getSpeed()){
				//	マイナス時間方向へ時間が流れている
				left_time  = m_base_time - m_cur_display_range_info.getRange() - hold_range;
				right_time = m_base_time + m_cur_display_range_info.getRange();
			} else {
				//	時間が流れていない（一時停止中）
				left_time  = m_base_time - m_cur_display_range_info.getRange() - hold_range;
				right_time = m_base_time + m_cur_display_range_info.getRange() + hold_range;					
			}
		} else {
			// While unstable a wide fixed margin is kept on each side of the current position.
			left_time  = m_base_time - ms_contents_delete_max_threshold;
			right_time = m_base_time + ms_contents_delete_max_threshold;
		}
		m_delete_range.setDate(left_time, right_time);
	}

	/**
	 * Immutable snapshot of Time's speed and visible range, used to detect changes between
	 * update() calls and to size stretches.
	 */
	private class DisplayRangeInfo {
		public DisplayRangeInfo(double speed, long range_time) {
			m_speed = speed;
			m_range_time = range_time;
		}
		public boolean isEqual(DisplayRangeInfo info) {
			// Doubles are compared with ==, so any difference in speed counts as a change.
			if ((m_speed==info.m_speed) && (m_range_time==info.m_range_time)) return true;
			return false;
		}
		public final double getSpeed() {return m_speed;}
		public final long getRange() {return m_range_time;}
		public final long getRange(long  elapsed_time) {
			// Distance covered at this speed over elapsed_time times 1000; the cast truncates
			// toward zero and the sign follows the speed, so callers wrap it in Math.abs.
			double  result = m_speed *  elapsed_time * 1000;
			return (long)result;
		}
		private final double m_speed;
		private final long   m_range_time;
	}

	// 不安定時のコンテンツ削除範囲の幅
	private static long ms_contents_delete_max_threshold = 315360000000L;

	// コンテンツのロードに必要な時間：現在のコンテンツから検索範囲にかぶせる範囲
	private static final long ms_contents_load_time = 37;
	
	/**
	 * Stretch factor used only by getSearchRange when checking coverage; building the windows uses
	 * ms_contents_load_time instead.
	 */
	private static final long ms_contents_need_time = 7;

	//	現在のコンテンツ検索範囲
	private final DateRange m_search_range = new DateRange();
	
	//	現在のコンテンツ削除範囲
	private final DateRange m_delete_range = new DateRange();
	
	//	更新されていないカウンタ
	private long m_display_range_stable_counter = 0;
	/**
	 * Consecutive unchanged update() calls needed to turn stable and emit an event.
	 */
	private static final long ms_display_range_stable_counter_threshold = 30;
	//	更新されたカウンタ
	private long m_display_range_unstable_counter = 0;
	/**
	 * Consecutive changed calls after which the windows are refreshed anyway.
	 */
	private static final long ms_display_range_unstable_counter_threshold = 1800;
	
	/**
	 * Shared empty range that getSearchRange returns to mean no search is needed.
	 */
	private static DateRange ms_null_range = new DateRange(); // 定数
	
/**
 * Chooses between the tight window formulas used while stable and the wide ones used otherwise.
 */
private boolean mb_stable=false;
private final Time m_time;
/**
 * Playback position copied from Time on each update(); 0 until the first call.
 */
private long m_base_time;

//	現在の表示範囲情報
private DisplayRangeInfo m_cur_display_range_info=null;

//	コンテンツヘルパーのインスタンス
private static ContentHelper ms_instance=null;

/**
 * コンテンツヘルパーは外部からの呼び出しを禁止.
 * <pre>
 * 　シングルトン実装時の初期化.
 * </pre>
 */
private ContentHelper() {
	m_time = Time.getInstance();	
	// Seeded from Time so the first update() compares against the state at construction rather
	// than null.
	m_cur_display_range_info = new DisplayRangeInfo(m_time.getSpeed(), m_time.getRange());
}

}
