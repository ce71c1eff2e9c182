/*
 * Keeps one shared clock for a timeline: a current time in epoch milliseconds, a signed speed, a
 * visible range width and fixed bounds. Callers are expected to call gain() repeatedly. Each call
 * advances the time by elapsed wall-clock milliseconds times the speed, applies either the fixed
 * bounds or the loop bounds, and then notifies observers. Range and speed are coupled through
 * RANGE_VIEWED_PERIOD. setRange lowers the speed to fit the range, and setSpeed widens the range
 * to fit the speed, so |speed| * 10000 stays within the range (up to rounding) after either call.
 */
package chronology.Model;

import java.util.Calendar;
import java.util.Date;
import java.util.Observable;

/**
 * 時間の"現在の時刻"を保持します。
 * シングルトンなクラスです。
 *
 */
public class Time extends Observable {

    /**
     * 現在指し示している時間をセットします。
     * @param time 現在時刻
     */
    public void setTime(long time) {
        // Clamps into the fixed bounds only and ignores any loop bounds; nothing is marked
        // changed, so observers learn of the new time at the next gain().
        m_current_time = time;
        if(m_max_time < m_current_time) {
            m_current_time = m_max_time;
        } else if(m_current_time < m_min_time) {
            m_current_time = m_min_time;
        }
    }

    /**
     * 現在指し示している時刻を返します。
     * @return 現在の時刻
     */
    public long getTime() {
        return m_current_time;
    }

    /**
     * 現在指し示している時刻をDate型で返します。
     * @return 現在の時刻を指すDate型インスタンス
     */
    public Date getDate() {
    	Date result = new Date( m_current_time );
    	return result;
    }
    
    /**
     * 時間を指定します。
     * @param current_time 指定現在時間
     */
    void setDate(Date current_time) {
        // Unlike setTime, the value is stored without clamping; setChanged only flags the change,
        // and the notification goes out when gain() calls notifyObservers.
        m_current_time = current_time.getTime();
        setChanged();
    }

    /**
     * 時間の"幅"を表すスケールを返します。
     * @return 時間の"幅"
     */
    public long getRange() {
        return m_range;
    }

    /**
     * 時間の"幅"を表すスケールを設定します。
     * @param range 時間の"幅"
     */
    public void setRange(long range) {
        m_range = range;

        // 表示レンジの上限は20年、下限は8000ミリ秒
        if(m_range > MAX_RANGE ) {
            m_range = MAX_RANGE;
        } else if( m_range < MIN_RANGE) {
            m_range = MIN_RANGE;
        }

        // Example: narrowing the range to 1,000,000,000 ms gives a top speed of 100,000, so a
        // speed of -131072 becomes -100000 and the flag turns on.
        if( this.getMaxSpeed() < Math.abs( m_speed ) ) {
            m_speed = Math.signum( m_speed ) * this.getMaxSpeed();
            m_maxspeed_flag = true;
        } else {
            m_maxspeed_flag = false;
        }

        setChanged();
    }

    /**
     * 時間の進行速度を表すスケールを返します。
     * @return 時間の進行速度目盛り
     */
    public double getSpeed() {
        return m_speed;
    }

    /**
     * 時間の進行速度を表すスケールを設定します。
     * @param speed 時間の進行速度目盛り
     */
    public void setSpeed(double speed) {
        m_speed = speed;

        // 20年間分を10秒で再生するスピードが上限速度。
        if( 630720000000.0 / 10000.0 < Math.abs( m_speed ) ) {
            m_speed = Math.signum( m_speed ) * 630720000000.0 / 10000.0;
        }

        // Here the range is widened rather than the speed lowered, and it is never narrowed.
        // Example: a speed of 131072 needs at least 1,310,720,000 ms.
        if( m_range < this.getMinRange() ) {
            m_range = this.getMinRange();
        }

        setChanged();
    }

    /**
     * 時間の"進行速度を表すスケール"の上限を返します。
     * @return 進行速度の上限
     */
    public double getMaxSpeed() {
        // This is the speed that sweeps the whole range in 10 s of wall time; for the default
        // 7,776,000,000 ms range it is 777,600.
        return (double)m_range / (double)RANGE_VIEWED_PERIOD;
    }

    /**
     * 現在の速度に対して必要な最小の表示レンジを返す
     * (速度の絶対値に10000を掛けた値となる)
     * @return 最小の表示レンジ
     */
    public long getMinRange() {
        return (long)( Math.abs( m_speed ) * (double)RANGE_VIEWED_PERIOD );
    }

    /**
     * 最後に取得した時間との差分を元にして、現在時刻を再計算します。
     */
    public void gain() {
        long now = new Date().getTime();

        if(!mb_pause) {
            // The compound assignment truncates the double product back to long. Example: 50 ms
            // elapsed at speed -131072 moves the time back 6,553,600 ms.
            m_current_time += (now - m_last_update_time) * m_speed;

            // In loop mode, passing either end jumps to the opposite end instead of stopping
            // there.
            if( this.m_loopmode ) {
                if( m_max_time_loopmode < m_current_time ) {
                    m_current_time = m_min_time_loopmode;
                } else if(m_current_time < m_min_time_loopmode) {
                    m_current_time = m_max_time_loopmode;
                }
            } else {
                if( m_max_time < m_current_time ) {
                    m_current_time = m_max_time;
                } else if(m_current_time < m_min_time) {
                    m_current_time = m_min_time;
                }
            }
        }

        // This is updated even while paused, so after resuming, only the time since the last call
        // counts and the paused span is not added.
        m_last_update_time = now;
        
        // 自分、各オブザーバに変更を通知
        setChanged();
        notifyObservers();
    }

    /**
     * Timeのインスタンスを返します。
     * @return Timeのインスタンス
     */
    public static Time getInstance() {
        if(s_instance == null) {
            s_instance = new Time();
        }
        return s_instance;
    }

    private Time() {
        m_current_time = (new Date()).getTime();
        m_last_update_time = m_current_time;
        Calendar calendar = Calendar.getInstance();

        // clear() resets every field, so both bounds fall at midnight on 1 January of years 1000
        // and 3000 in the default time zone.
        calendar.clear();
        calendar.set(Calendar.YEAR, 1000);
        m_min_time = calendar.getTime().getTime();
        calendar.set(Calendar.YEAR, 3000);
        m_max_time = calendar.getTime().getTime();

        // 今月の次の月
        calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.add(Calendar.MONTH, 1);     // 1ヶ月後はどこ? 
        this.setTime(calendar.getTimeInMillis()); // 1ヶ月後をセット

        // The speed is negative, so gain() moves the time backward by default. Its magnitude stays
        // under the default range's top speed of 777,600.
        m_speed = -131072.0;
        
        // ●デフォルトレンジを3ヶ月分(90日)とする
        m_range = 7776000000L;
    }

    /**
     * ループモード設定を行います。
     * startDateより開始時点〜endDateまでの区間でループさせる
     * @param startDate 開始日
     * @param endDate 終了日
     */
    public void setLoopMode(Date startDate, Date endDate) {

        // Invalid requests are ignored silently and leave any earlier loop in force; an equal
        // start and end is accepted.
        if( startDate.getTime() > endDate.getTime()) {
            return;
        }
        if( startDate.getTime() < m_min_time ) {
            return;
        }
        if( m_max_time < endDate.getTime()) {
            return;
        }

        this.m_min_time_loopmode = startDate.getTime();

        this.m_max_time_loopmode = endDate.getTime();

        this.m_loopmode = true;
    }
    /**
     * ループモードを解除します
     */
    public void cancelLoopMode() {

        // Bounds are reset to the full range only when a loop was active.
        if( !m_loopmode ) {
            return;
        }

        this.m_min_time_loopmode = m_min_time;

        this.m_max_time_loopmode = m_max_time;

        this.m_loopmode = false;
    }

    /**
     * 再生を一時停止します。
     * @param is_pause 一時停止するか否か
     */
    public void setPause(boolean is_pause) {
        mb_pause = is_pause;
    }

    /**
     * Links range and speed: the range must cover |speed| times this many milliseconds.
     */
    private static final long RANGE_VIEWED_PERIOD = 10 * 1000L;    // 最速合わせ時の1秒当たりの見通し
    private static Time s_instance = null;
    private long m_current_time;
    private long m_range;
    private double m_speed;
    private long m_last_update_time;
    private boolean mb_pause = false;

    private static final long MIN_RANGE = 8000L;                                                    // 8000ミリ秒
    private static final long MAX_RANGE = 1000L * 60L * 60L * 24L * 365L * 20L;                     // 20年
    private final long m_min_time;  // 設定できる最小の"時刻"が指す値
    private final long m_max_time;  // 設定できる最大の"時刻"が指す値
    private long m_min_time_loopmode;
    private long m_max_time_loopmode;
    private boolean m_loopmode; // trueならループモード
    private boolean m_maxspeed_flag = false; // 最速最大の表示レンジを表すフラグ。（trueの時は、最速以上の数値の表示ですロック状態。falseは非ロック状態。）

    /**
     * 現在の速度が、現状の表示レンジに対して最大速度かどうかを示す。
     * @return true: 表示レンジの最大速度。false: 表示レンジの最大速度でない
     */
    public boolean isRangeMaxSpeed() {

        return m_maxspeed_flag;
    }

}
