package chronology;

import java.util.Date;

/** 
 * DateRange
 */
public class DateRange {
	/**
	 * デフォルトコンストラクタ.
	 * <pre>
	 * null範囲を生成
	 * </pre>
	 */
	public DateRange() {
		// Both bounds are null; getMinTime, getMaxTime and getRange then report 0.
		clear();
	}
	
	/**
	 * 引数コンストラクタ.
	 * <pre>
	 * 引数の範囲をコピー
	 * </pre>
	 */
	public DateRange(Date min_date, Date max_date) {
		// Holds its own Date objects, so a later setDate does not touch the arguments.
		m_min_time = new Date(min_date.getTime());
		m_max_time = new Date(max_date.getTime());
	}

	/**
	 * 引数コンストラクタ.
	 * <pre>
	 * long time で範囲設定
	 * </pre>
	 */
	public DateRange(long min_time, long max_time) {
		m_min_time = new Date(min_time);
		m_max_time = new Date(max_time);
	}
	
	/**
	 * コピーコンストラクタ.
	 * <pre>
	 * 引数の範囲をコピー
	 * </pre>
	 */
	public DateRange(DateRange date_range) {
		// The source must have both bounds set; the copy gets fresh Date objects.
		m_min_time = new Date(date_range.getMinDate().getTime());
		m_max_time = new Date(date_range.getMaxDate().getTime());
	}
	
	/**
	 * 範囲を設定.
	 * <pre>
	 * long型のmin/maxを設定.
	 * </pre>
	 */
	public void setDate(long min_time, long max_time) {
		// Reuses existing Date objects, so anyone holding getMinDate() or getMaxDate() sees the
		// new values.
		if (m_min_time==null) {
			m_min_time = new Date(min_time);
		} else {
			m_min_time.setTime(min_time);
		}
		if (m_max_time==null) {
			m_max_time = new Date(max_time);
		} else {
			m_max_time.setTime(max_time);
		}
	}

	public void setDate(Date min_date, Date max_date) {
		setDate(min_date.getTime(), max_date.getTime());
	}
	
	/**
	 * 範囲がnullかどうか
	 * <pre>
	 * 範囲がnullの場合はtrueを返す.
	 * </pre>
	 */
	public boolean isNull() {
		if (m_min_time==null || m_max_time==null) return true;
		return false;
	}
	
	/**
	 * date がDateRangeに含まれるかどうか.
	 */
	public boolean include(final Date date) {
		long time = date.getTime();
		return include(time);
	}

	/**
	 * time が DateRangeに含まれるか.
	 */
	public boolean include(final long time) {
		// Both ends are inclusive; a null range acts as [0,0].
		if (   getMinTime() <= time
				&& time         <= getMaxTime() ) return true;
		return false;
	}
	
	/**
	 * 範囲が0かどうか.
	 * <pre>
	 * min/max共に0のときにtrueを返す.
	 * </pre>
	 */
	public boolean isZero() {
		// Both bounds must be set.
		if (m_min_time.getTime()==0 && m_max_time.getTime()==0) return true;
		return false;
	}
	
	/**
	 * 範囲をnullクリア.
	 */
	public void clear() {
		m_min_time = null;
		m_max_time = null;
	}

	/**
	 * 範囲の大きさを返す.
	 */
	public long getRange() {
		return getMaxTime()-getMinTime();
	}
	
	/**
	 * 範囲の開始タイムを返す.
	 * <pre>
	 * min が設定されていなければ 0 を返す
	 * </pre>
	 */
	public long getMinTime() {
		if (m_min_time==null) return 0;
		return m_min_time.getTime();
	}

	/**
	 * 範囲の終了タイムを返す.
	 * <pre>
	 * max が設定されていなければ 0 を返す
	 * </pre>
	 */
	public long getMaxTime() {
		if (m_max_time==null) return 0;
		return m_max_time.getTime();
	}

	/**
	 * 範囲の開始Dateを返す.
	 */
	public Date getMinDate() {
		return m_min_time;
	}

	/**
	 * 範囲の終了Dateを返す.
	 */
	public Date getMaxDate() {
		return m_max_time;
	}

	/**
	 * 積範囲を返す.
	 * <pre>
	 * result = this DateRange と 引数DateRangeに共有する範囲.
	 * 　範囲のない場合は null.
	 * </pre>
	 */
	public DateRange and(DateRange range) {
		// A null bound on one side takes the other side's. [10,20] and [15,30] give [15,20];
		// [10,20] and [25,30] give a null range.
		Date min_date = _getMax(this.m_min_time, range.m_min_time);
		Date max_date = _getMin(this.m_max_time, range.m_max_time);
		if (min_date==null || max_date==null) return new DateRange();
		DateRange result = new DateRange(min_date, max_date);
		if (!result.isValid()) result.clear();
		return result;
	}

	/**
	 * 和範囲を返す.
	 * <pre>
	 * result = this DateRange と 引数DateRangeを含む範囲.
	 * </pre>
	 */
	public DateRange or(DateRange range) {
		Date min_date = _getMin(this.m_min_time, range.m_min_time);
		Date max_date = _getMax(this.m_max_time, range.m_max_time);
		if (min_date==null || max_date==null) return new DateRange();
		DateRange result = new DateRange(min_date, max_date);
		return result;
	}
	
	/**
	 * 範囲が同じかどうか.
	 * <pre>
	 * min と max のタイムが等しい場合に true
	 * </pre>
	 */
	public boolean isEqualRange(DateRange range) {
		if (   getMinTime() == range.getMinTime()
			&& getMaxTime() == range.getMaxTime() ) return true;
		return false;
	}
	
	/**
	 * 範囲の有効性を返す.
	 * <pre>
	 * min <= max なら true.
	 * </pre>
	 */
	public boolean isValid() {
		if (isNull()) return false;
		if (m_min_time.getTime()<=m_max_time.getTime()) return true;
		return false;
	}
		
	/**
	 * 範囲の最小値を返す.
	 */
	private Date _getMin(final Date a, final Date b) {
		if (a==null) return b;
		if (b==null) return a;
		return (a.getTime()<b.getTime()) ? a : b;
	}
	
	/**
	 * 範囲の最大値を返す.
	 */
	private Date _getMax(final Date a, final Date b) {
		if (a==null) return b;
		if (b==null) return a;
		return (a.getTime()<b.getTime()) ? b : a;
	}

	/**
	 * 排他範囲を求める.
	 * <pre>
	 * 　this << range 
	 * 　tmp = range を除外した排他範囲
	 * 　・tmp と this の排他範囲なら this の範囲を返す
	 * 　・tmp が this の範囲を含むなら null を返す
	 * 　・それ以外の場合は 対象範囲を返す 
	 * </pre>
	 */
	public DateRange getExclusiveRange(final DateRange range) {
		// With this [10,50]: range [0,20] gives [20,50], range [40,60] gives [10,40], and range
		// [20,30], strictly inside, gives a null range.
		DateRange result = range.and(this);
		// 範囲を持たない場合
		if (result.isNull()) return new DateRange(this);
		// 以降、除外範囲と重複範囲が必ず存在
		if (result.isEqualRange(this)) {
			result.clear();
		} else if (this.getMinTime()==result.getMinTime()) {
			result = new DateRange(range.getMaxTime(), this.getMaxTime());
		} else if (this.getMaxTime()==result.getMaxTime()) {
			result = new DateRange(this.getMinTime(), result.getMinTime());
		} else {
			result.clear();
		}
		return result;
	}
	
	private Date m_min_time=null;
	private Date m_max_time=null;
}
