/*
 * Drives the shared Time model once per framework timer tick through a small state machine, and
 * saves and restores the Time settings as XML. Only one state is active at a time: the normal
 * state changes nothing, the range-change state applies one range on the next tick, and
 * auto-cruise adjusts speed and range each tick to steer toward neighbouring contents from
 * ContentManager. The public setters mostly switch back to the normal state before writing to
 * Time, so a manual change ends a running animation. Every switch goes through
 * changeAnimationState, which calls exit on the old state before enter on the new one. The
 * instance is a singleton created once with the application, which it uses for timer ticks and
 * display width.
 */
package chronology.Controller;

import chronology.ChronologyApplication;
import chronology.ContentManager;
import chronology.Model.Content;
import chronology.Model.Time;
import chronology.ViewController.ChronologyMenu;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import java.util.Collection;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TimeController implements TimerUpdateListener {

	/**
	 * update returns the state to switch to, or null to keep the current one; enter and exit are
	 * called only by changeAnimationState.
	 */
	private interface AnimationStateIF {
		void enter();
		AnimationStateIF update();
		void exit();
	}

	/**
	 * Incremented on every timerUpdate call.
	 */
	private  int counttimerupdate = 0;
	/**
	 * Idle state: update always returns null, so it stays active until a public method replaces
	 * it, and Time is left to run at whatever speed it holds.
	 */
	private class AnimationStateNormal implements AnimationStateIF {

		@Override
		public void enter() {
		}

		@Override
		public void exit() {
		}

		@Override
		public AnimationStateIF update() {
			return null;
		}
	}

	/**
	 * One-shot state: the first update applies the stored range and hands back a fresh normal
	 * state, so it lasts exactly one tick.
	 */
	private class AnimationStateChangeRange implements AnimationStateIF {
		private final long m_target_range;

		public AnimationStateChangeRange(final long range) {
			m_target_range = range;
		}

		@Override
		public void enter() {
		}

		@Override
		public void exit() {
		}

		@Override
		public AnimationStateIF update() {
			AnimationStateIF next_state = null;

			final long new_range = m_target_range;

				next_state = new AnimationStateNormal(); // ステートを通常に戻す。

			// 計画を実行
				m_time.setRange(new_range);

			return next_state;
		}
	}

	/**
	 * While active it is registered as a ContentManager listener, so created or destroyed contents
	 * trigger a new target search; exit unregisters it, so a replaced cruise state gets no more
	 * callbacks.
	 */
	private class AnimationStateAutoCruise implements AnimationStateIF, ContentManager.ContentsCreatedListener {
		/**
		 * Speed is multiplied by this factor to accelerate, or divided by it to brake, once per
		 * tick.
		 */
		private static final double ACCELARATE_COEFFICIENT = 1.2;

		private final boolean m_direction;

		public AnimationStateAutoCruise(final boolean direction) {
			m_direction = direction;
		}

		@Override
		public void enter() {
			updateTargetContent();

			// コンテンツマネージャに登録。
			ContentManager.getInstance().addContentsCreatedListener(this);
		}

		@Override
		public void exit() {
			// コンテンツマネージャから登録解除。
			ContentManager.getInstance().removeContentsCreatedListener(this);

		}

		@Override
		public AnimationStateIF update() {
			AnimationStateIF next_state = null;
			// While paused, speed and range are left untouched, so Time keeps moving at its
			// current speed.
			if (!mb_pause) {
				if (m_direction) {
					// Future
					if (m_time.getSpeed() <= 0) {
						// 出発
						double speed = m_time.getSpeed() / ACCELARATE_COEFFICIENT;
						if (speed == 0){
							speed = 1;
						}else if (speed > -1){
							speed = 0; // -1～1 の間より多い場合に停止にする
						}
						m_time.setSpeed(speed);
					} else if (m_before_content != null && m_time.getTime() < m_before_content.getEndTime()) {
						// 一つ目に入ったら次の目的地を再設定。
						updateTargetContent();
					} else if (m_target_content == null) {
						// 目的地が設定されていない
						final Date now = new Date();
						if (m_time.getTime() < now.getTime()) {
							// 未来に向けて出発する
							double speed = m_time.getSpeed() * ACCELARATE_COEFFICIENT;

							// 最大速度
							final double max_speed = ACCELARATE_COEFFICIENT * (now.getTime() - m_time.getTime()) / 1000 + 1;
							if (speed > max_speed) {
								speed = max_speed;
							}
							m_time.setSpeed(speed);
						} else {
							// 停止
							double speed = m_time.getSpeed() / ACCELARATE_COEFFICIENT;
							if (speed < 1) {
								speed = 1;
								if (Math.abs(m_time.getTime() - now.getTime()) < 3000) {
									// 現在に完全停止
									m_time.setTime(now.getTime());
								}
							}
							m_time.setSpeed(speed);
						}
					} else if (m_target_content.getEndTime() < m_time.getTime()) {
						// 終了ポイント通過済み
						updateTargetContent();
					} else {
						// 目的地へ出発
						if (m_before_content != null && m_time.getTime() < m_before_content.getEndTime()) {
							// 1つ目が入る前の場合は最小ズームアウトコースを通ることが前提なので巡航速度。
							m_time.setSpeed(1);
						} else if (m_target_content.getStartTime() < m_time.getTime()) {
							// 2つ目が入った場合。
							m_time.setSpeed(1);
						} else {
							// 3つ目にstart到達ポイントに対して突入直上に強制停止をかける。
							double speed = m_time.getSpeed() * ACCELARATE_COEFFICIENT;
							// 直上を除く最大速度
							double max_speed = ACCELARATE_COEFFICIENT * (m_target_content.getStartTime() - m_time.getTime()) / 1000 + 1;
							{
								double rangeMaxSpeed = m_time.getMaxSpeed();
								if (Math.abs(max_speed) < (rangeMaxSpeed /10)){
									// 最大到達が巡航速度限度以下の場合に補正
									max_speed = (rangeMaxSpeed /10);
								}
							}
							if (Math.abs(speed) > Math.abs(max_speed)) {
								speed = max_speed;
							}
							// Once the target start is closer than half the current range, speed
							// is also clamped to getMaxSpeed.
							if (2*(m_target_content.getStartTime() - m_time.getTime()) < m_time.getRange()) {
								// 2つ目に接近しすぎた場合
								if (m_time.getMaxSpeed() < speed) {
									// 最大速度に変更。
									speed = m_time.getMaxSpeed();
								}
							}
							m_time.setSpeed(speed);
						}

						// 表示変更
						long max_range = 365*24*3600*20000L; // 最大表示
						// A gap G between two contents maps to a range of G*displayWidth/160, e.g.
						// a gap of 1,600,000 at width 800 gives 8,000,000. Non-positive results
						// are ignored.
						final double interval = 8+152;
						if (m_before_content != null && 2*(m_time.getTime()-m_before_content.getEndTime()) < m_time.getRange()) {
							// 1つ目が入っている場合。
							final long new_range = (long)((m_target_content.getStartTime() - m_before_content.getEndTime())*m_application.getDisplayWidth() / interval);
							if (new_range > 0 && new_range < max_range) {
								max_range = new_range;
							}
						}
						if (m_after_content != null && 2*(m_after_content.getStartTime() - m_time.getTime()) < m_time.getRange()) {
							// 3つ目が入っている場合。
							final long new_range = (long)((m_after_content.getStartTime() - m_target_content.getEndTime())*m_application.getDisplayWidth() / interval);
							if (new_range > 0 && new_range < max_range) {
								max_range = new_range;
							}
						}
						{
							// 強制停止
							final long max_delta_range = (long)((double)m_time.getRange()*(m_target_content.getStartTime() - m_time.getTime()) / (1000 * m_time.getSpeed() / 33.0 + m_target_content.getStartTime() - m_time.getTime()));
							if (max_range < max_delta_range) {
								max_range = max_delta_range;
							}
						}
						if (max_range < m_time.getMinRange()) {
							//指定された最小变倍値に補正
							max_range = m_time.getMinRange();
						}
						// The range is only ever reduced here; nothing in this state widens it
						// again.
						if (max_range < m_time.getRange()) {
							m_time.setRange(max_range);
						}
					}
				} else {
					// Past
					if (m_time.getSpeed() >= 0) {
						// 出発
						double speed = m_time.getSpeed() / ACCELARATE_COEFFICIENT;
						if (speed == 0){
							speed = -1;
						}else if (speed < 1){
							speed = 0; // -1～1 の間より多い場合に停止にする
						}
						m_time.setSpeed(speed);
					} else if (m_after_content != null && m_after_content.getStartTime() < m_time.getTime()) {
						// 一つ目に入ったら次の目的地を再設定。
						updateTargetContent();
					} else if (m_target_content == null) {
						// 目的地が設定されていない
						// 過去に向けて出発する
						double speed = m_time.getSpeed() / ACCELARATE_COEFFICIENT;
						if (speed > -1) {
							speed = -1;
						}
						// 最大速度
						double rangeMaxSpeed = m_time.getMaxSpeed();
						if (Math.abs(speed) < (rangeMaxSpeed /4)) {
							speed = -(rangeMaxSpeed / 4);
						}

						m_time.setSpeed(speed);

						updateTargetContent(); //m_after_content更新の為
					} else if (m_target_content.getStartTime() > m_time.getTime()) {
						// 開始ポイント通過済み
						updateTargetContent();
					} else {
						// 目的地へ出発
						if (m_after_content != null && m_time.getTime() > m_after_content.getStartTime()) {
							m_time.setSpeed(-1);
						} else if (m_target_content.getEndTime() > m_time.getTime()) {
							// 1つ目が入った場合。
							m_time.setSpeed(-1);
						} else {
							// 3つ目にstart到達ポイントに対して突入直下に強制停止をかける。
							double speed = m_time.getSpeed() * ACCELARATE_COEFFICIENT;
							// 直下を除く最大速度
							double max_speed = -1 * (ACCELARATE_COEFFICIENT * (m_time.getTime() - m_target_content.getEndTime()) / 1000 + 1);
							double rangeMaxSpeed = m_time.getMaxSpeed();
							if (Math.abs(max_speed) < (rangeMaxSpeed / 10)){
								// 最大到達が巡航速度限度以下の場合、補正
								max_speed = -(rangeMaxSpeed / 10);
							}
							if (Math.abs(speed) > Math.abs(max_speed)) {
								speed = max_speed;
							}
							// Once the target end is within half the range behind, speed is kept
							// no faster than -getMaxSpeed.
							if (2*(m_time.getTime() - m_target_content.getEndTime()) < m_time.getRange()) {
								// 2つ目に接近しすぎた場合
								if (-m_time.getMaxSpeed() > speed) {
									// 最大速度に変更。
									speed = -m_time.getMaxSpeed();
								}
							}
							m_time.setSpeed(speed);
						}

						// 表示変更
						long max_range = 365*24*3600*20000L; // 最大表示

						final double interval = 8+152;
						if (m_before_content != null && 2*(m_time.getTime()-m_before_content.getEndTime()) < m_time.getRange()) {
							// 1つ目が入っている場合。
							final long new_range = (long)((m_target_content.getStartTime() - m_before_content.getEndTime())*m_application.getDisplayWidth() / interval);
							if (new_range > 0 && new_range < max_range) {
								max_range = new_range;
							}
						}
						if (m_after_content != null && 2*(m_after_content.getStartTime() - m_time.getTime()) < m_time.getRange()) {
							// 3つ目が入っている場合。
							final long new_range = (long)((m_after_content.getStartTime() - m_target_content.getEndTime())*m_application.getDisplayWidth() / interval);
							if (new_range > 0 && new_range < max_range) {
								max_range = new_range;
							}
						}
						{
							// 強制停止
							final long max_delta_range = (long)((double)m_time.getRange()*(m_time.getTime() - m_target_content.getEndTime()) / (-1000 * m_time.getSpeed() / 33.0 + m_time.getTime() - m_target_content.getEndTime()));
							if (max_range < max_delta_range) {
								max_range = max_delta_range;
							}
						}
						{
							// 展開下限値	(過去に戻った時も一定の変倍率で表示)
							if (max_range < m_time.getMinRange()) {
								//指定された最小变倍値に補正
								max_range = m_time.getMinRange();
							}
						}
						if (max_range < m_time.getRange()) {
							m_time.setRange(max_range);
						}
					}
				}
			}

			return next_state;
		}

		/**
		 * Toggles the pause flag, so each call flips between paused and running.
		 */
		public void pause() {
			mb_pause = !mb_pause;
		}

		public boolean isPause() {
			return mb_pause;
		}

		public boolean getDirection() {
			return m_direction;
		}

		@Override
		public void contentsCreated(final Collection<Content> contents) {
			updateTargetContent();
		}

		@Override
		public void contentsDestroyed(final Collection<Content> contents) {
			updateTargetContent();
		}

		// 一時停止用フラグ。
		private boolean mb_pause = false;

		// 一つ目のステージ。
		private Content m_before_content = null;

		// 目的のステージ。
		private Content m_target_content = null;

		// 三つ目のステージ。
		private Content m_after_content = null;

		// 次のステージを探す。
		private void updateTargetContent() {
			if (m_direction) {
				m_before_content = ContentManager.getInstance().searchEndFutureBeforeContent(m_time.getTime());
				m_target_content = ContentManager.getInstance().searchStartNearAfterContent(m_time.getTime());
				if (m_target_content != null) {
					m_after_content = ContentManager.getInstance().searchStartNearAfterContent(m_target_content.getStartTime());
				} else {
					m_after_content = null;
				}
			} else {
				m_after_content = ContentManager.getInstance().searchStartPastAfterContent(m_time.getTime());
				m_target_content = ContentManager.getInstance().searchEndNearBeforeContent(m_time.getTime());
				if (m_target_content != null) {
					m_before_content = ContentManager.getInstance().searchEndNearBeforeContent(m_target_content.getEndTime());
				} else {
					m_before_content = null;
				}
			}
		}

	}

	// TimeControllerを取得する。
	private static TimeController s_instance = null;
	public static TimeController createInstance(final ApplicationFramework application) {
		if (s_instance == null) {
			s_instance = new TimeController(application);
		}
		return s_instance;
	}
	public static TimeController getInstance() {
		return s_instance;
	}

	// コンストラクタはprivate
	private TimeController(final ApplicationFramework application) {
		m_application = application;
		m_time = Time.getInstance();

		final AnimationStateIF state = new AnimationStateNormal();
		changeAnimationState(state);

		// タイマーに登録。
		m_application.addTimerUpdateListener(this);
	}

	/**
	 * Switching to the normal state first keeps a running animation from overwriting this speed on
	 * the next tick.
	 */
	public void setSpeed(final double speed) {
		if (!(m_animation_state instanceof AnimationStateNormal)) {
			final AnimationStateIF state = new AnimationStateNormal();
			changeAnimationState(state);
		}
		m_time.setSpeed(speed);
	}

	public void setRange(final long range) {
		if (!(m_animation_state instanceof AnimationStateNormal)) {
			final AnimationStateIF state = new AnimationStateNormal();
			changeAnimationState(state);
		}
		m_time.setRange(range);
	}

	/**
	 * The range is applied on the next tick, not now, and this replaces any state, including
	 * auto-cruise.
	 */
	public void setTimeRange(final long range) {
		final AnimationStateIF state = new AnimationStateChangeRange(range);
		changeAnimationState(state);
	}

	/**
	 * Always installs a new cruise state, even over a running one, which clears the pause flag and
	 * searches the contents again.
	 */
	public void autoCruiseStart(final boolean direction) {
		final AnimationStateIF state = new AnimationStateAutoCruise(direction);
		changeAnimationState(state);
	}

	/**
	 * Ends only auto-cruise; a pending range change is left to run.
	 */
	public void autoCruiseEnd() {
		if (m_animation_state instanceof AnimationStateAutoCruise) {
			final AnimationStateIF state = new AnimationStateNormal();
			changeAnimationState(state);
		}
	}

	public void autoCruisePause() {
		if (m_animation_state instanceof AnimationStateAutoCruise) {
			final AnimationStateAutoCruise state = (AnimationStateAutoCruise)m_animation_state;
			state.pause();
		}
	}

	public boolean isAutoCruise() {
		return (m_animation_state instanceof AnimationStateAutoCruise);
	}

	/**
	 * Returns false whenever auto-cruise is not active.
	 */
	public boolean isAutoCruisePause() {
		boolean result = false;
		if (m_animation_state instanceof AnimationStateAutoCruise) {
			final AnimationStateAutoCruise state = (AnimationStateAutoCruise)m_animation_state;
			result = state.isPause();
		}
		return result;
	}

	/**
	 * A false result also means cruising toward the past, so use isAutoCruise to tell the two
	 * cases apart.
	 */
	public boolean getAutoCruiseDirection() {
		boolean result = false;
		if (m_animation_state instanceof AnimationStateAutoCruise) {
			final AnimationStateAutoCruise state = (AnimationStateAutoCruise)m_animation_state;
			result = state.getDirection();
		}
		return result;
	}

	@Override
	public void timerUpdate() {
		counttimerupdate++;
		// A non-null return replaces the state; the new state's update runs on the following tick.
		final AnimationStateIF next_state = m_animation_state.update();
		if (next_state != null) {
			changeAnimationState(next_state);
		}
	}

	public double getSpeed(){
		double speed = m_time.getSpeed();
		return speed;
	}

	// XMLを保存する。
	public Element getOutputXML(final Document document) {
		final Element result = document.createElement("Time");
		result.setAttribute("current", Long.valueOf(m_time.getTime()).toString());
		result.setAttribute("range", Long.valueOf(m_time.getRange()).toString());
		//speed値が0でPause状態にあるとき、Pause前のspeedを保存
		double time = m_time.getSpeed();
		// A speed of 0 is treated as paused, so the speed stored before the pause is saved
		// instead. This requires m_application to be a ChronologyApplication.
		if(time == 0){
			ChronologyApplication application_ca = (ChronologyApplication)m_application;
			double speed = application_ca.getM_state_main().getM_ch_menu().getM_speed_before_pause();
			result.setAttribute("speed",Double.valueOf(speed).toString());
		}else{
			result.setAttribute("speed", Double.valueOf(m_time.getSpeed()).toString());
		}
		// time save enabled
		if (ChronologyMenu.isM_time_save_enable()) {
			result.setAttribute("enable", "true");
		}

		return result;
	}

	// XMLを復元する。
	public void setInputXML(final Element xml) {
		if (!(m_animation_state instanceof AnimationStateNormal)) {
			final AnimationStateIF state = new AnimationStateNormal();
			changeAnimationState(state);
		}

		Element time_element = null;
		NodeList childs = xml.getChildNodes();
		for (int i = 0; i < childs.getLength(); i++) {
			Node node = childs.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Time")) {
				time_element = (Element)node;
				break;
			}
		}

		String enable = time_element.getAttribute("enable");
		// getAttribute returns an empty string for a missing attribute, so current is restored
		// only when enable is exactly "true".
		if (enable.equals("true")) {
			m_time.setTime(Long.parseLong(time_element.getAttribute("current")));
		}
		m_time.setRange(Long.parseLong(time_element.getAttribute("range")));
		m_time.setSpeed(Double.parseDouble(time_element.getAttribute("speed")));
	}


	private final ApplicationFramework m_application;
	// 内部のtimeへ参照
	private final Time m_time;
	// 現在のアニメーション状態管理
	private AnimationStateIF m_animation_state = null;

	// 状態遷移。
	private void changeAnimationState(final AnimationStateIF state) {
		if (m_animation_state != null) {
			m_animation_state.exit();
		}
		m_animation_state = state;
		if (m_animation_state != null) {
			m_animation_state.enter();
		}
	}
}
