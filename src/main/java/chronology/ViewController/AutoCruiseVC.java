/*
 * Drives the auto-cruise toggle button. It builds the button inside a backing image, starts or
 * stops the time controller's auto cruise on left clicks, and shows a help balloon and hand cursor
 * on hover. Starting saves the current time speed and range, so that ending, by click or through
 * setAutoCruiseEnd, can restore them. While cruising, the view is registered for timer updates and
 * shows the selected image. It unregisters and returns to the normal image only once its animation
 * index falls back to zero after cruise has ended.
 */
package chronology.ViewController;

import chronology.ChronologyApplication;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;
import chronology.Controller.TimeController;
import chronology.Model.Time;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseOverListener;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * 
 * 
 * 自動巡航ボタンビューコントローラクラス
 * 
 * 
 */
public class AutoCruiseVC implements GUIMouseClickedListener,
        GUIMouseOverListener, TimerUpdateListener {

	/**
	 * コンストラクタ
	 */
	public AutoCruiseVC(ApplicationFramework application) {
		m_application = application;
		m_application_ca = (ChronologyApplication) m_application;
		// 自動巡航ボタンイメージを初期化
		for (int index = 0; index < m_auto_cruise_image.length; index++) {
			// The array's contents are never read; only its length of 2 matters, as it bounds
			// m_image_index in timerUpdate.
			m_auto_cruise_image[index] = null;
		}
		// 画面を作成する
		try {
			// ボタンに関するイメージを読み込む
			InputStream image_input_stream = AutoCruiseVC.class
					.getResourceAsStream("/res/image/AutoPlay_Nr.png");
			// An IOException ends loading early. Images not yet read keep their null initial
			// value, and the button is still built with them.
			m_auto_cruise_nr_image = ImageIO.read(image_input_stream);
			image_input_stream = AutoCruiseVC.class
					.getResourceAsStream("/res/image/AutoPlay_Hi.png");
			m_auto_cruise_hi_image = ImageIO.read(image_input_stream);
			image_input_stream = AutoCruiseVC.class
					.getResourceAsStream("/res/image/AutoPlay_Pr.png");
			m_auto_cruise_pr_image = ImageIO.read(image_input_stream);
			image_input_stream = AutoCruiseVC.class
					.getResourceAsStream("/res/image/AutoPlay_Di.png");
			m_auto_cruise_di_image = ImageIO.read(image_input_stream);
			image_input_stream = AutoCruiseVC.class
					.getResourceAsStream("/res/image/AutoPlay_Se.png");
			m_auto_cruise_se_image = ImageIO.read(image_input_stream);
		} catch (IOException e) {
		}
		// GUIコンポーネントを作成
		m_gui_back = new GUIImage(0.0, 30.0, null);
		// GUIコンポーネントを作成
		m_auto_cruise_button = new GUIImage(0.0, 0.0, m_auto_cruise_nr_image);
		m_auto_cruise_button.setHighlightImage(m_auto_cruise_hi_image);
		m_auto_cruise_button.setPressImage(m_auto_cruise_pr_image);
		m_auto_cruise_button.setDisableImage(m_auto_cruise_di_image);
		// GUIコンポーネントを配置
		m_gui_back.add(m_auto_cruise_button);
		// コールバックを設定
		m_auto_cruise_button.addGUIMouseClickedListener(this);
		// Both handlers compare the component with this button, so events from other components
		// are ignored.
		m_auto_cruise_button.addGUIMouseOverListener(this);
	}

	/**
	 * コンポーネントを取得します。
	 * 
	 * @return コンポーネント
	 */
	public GUIComponent getComponent() {
		return m_gui_back;
	}

	/**
	 * タイマーアップデートイベント
	 */
	public void timerUpdate() {
		m_same_image_counter++;
		// IMAGE_INTERVAL is 1, so the body runs on every second call: the counter goes 1, then 2
		// (greater than 1), and is reset to 0.
		if (m_same_image_counter > IMAGE_INTERVAL) {
			// カウンター初期化
			m_same_image_counter = 0;
			// ボタンアニメーション
			if (m_image_index <= 0) {
				// With a two-slot array the index only bounces between 0 and 1. At 0 the direction
				// turns upward, and at 1 it turns downward.
				m_image_index_direction = true;
			} else if (m_image_index >= m_auto_cruise_image.length - 1) {
				m_image_index_direction = false;
			}
			if (m_image_index_direction) {
				m_image_index++;
			} else {
				m_image_index--;
				// Stopping is checked only as the index steps back down to 0. After cruise ends,
				// the selected image can therefore stay for a few more ticks before the listener
				// is removed.
				if (m_image_index <= 0
						&& !TimeController.getInstance().isAutoCruise()) {
					// アニメーション停止
					m_application.removeTimerUpdateListener(this);
					// アニメーションフラグを解除
					mb_animation = false;
				}
			}
			// アニメーション状態からイメージを設定
			if (mb_animation) {
				// The image depends only on mb_animation; the index never selects an image.
				m_auto_cruise_button.setImage(m_auto_cruise_se_image);
			} else {
				m_auto_cruise_button.setImage(m_auto_cruise_nr_image);
			}
		}
	}

	/**
	 * クリックに反応して自動巡航の開始・終了を行う
	 * 
	 * @param click_button クリックされたボタン
	 * @param x マウスポインタ位置x座標
	 * @param y マウスポインタ位置y座標
	 * @param component GUIコンポーネント
	 */
	public void mouseClicked(GUIMouseClickedListener.ClickedButton click_button,
			double x, double y, GUIComponent component) {
		// 一時停止中なら無処理で終了
		if (click_button == GUIMouseClickedListener.ClickedButton.BUTTON_LEFT
				&& component == m_auto_cruise_button
				&& m_auto_cruise_button.isEnable()
				&& !m_application_ca.getM_state_main().getM_ch_menu()
						.isM_in_pause()) {
			// Clicks act only with the left button, on this button, while it is enabled and the
			// menu is not paused.
			TimeController time_ctrl = TimeController.getInstance();
			if (time_ctrl.isAutoCruise()) {
				// Ending restores the speed and range that were saved when this view last started
				// cruise.
				time_ctrl.autoCruiseEnd();
				m_image_index_direction = false;
				TimeController.getInstance().setSpeed(m_speed_before_ac);
				TimeController.getInstance().setRange(m_range_before_ac);
			} else {
				// These are saved before starting so the end paths can put them back.
				m_speed_before_ac = Time.getInstance().getSpeed();
				m_range_before_ac = Time.getInstance().getRange();
				boolean direction = true;
				if (Time.getInstance().getSpeed() < 0) {
					// A negative speed starts cruise backwards. For example, speed -2.0 gives
					// false, while zero or any positive speed gives true.
					direction = false;
				}
				time_ctrl.autoCruiseStart(direction);
				// アニメーション開始
				if (!mb_animation) {
					// The guard stops the listener from being added twice when cruise restarts
					// while the previous animation is still winding down.
					m_application.addTimerUpdateListener(this);
					mb_animation = true;
				}
			}
		}
	}

	/**
	 * マウスオーバイベントに反応し、ヘルプを表示する
	 * 
	 * @param x マウスポインタ位置x座標
	 * @param y マウスポインタ位置y座標
	 * @param component GUIコンポーネント
	 */
	public void mouseIn(double x, double y, GUIComponent component) {
		if (component == m_auto_cruise_button
				&& m_auto_cruise_button.isEnable()) {
			// ヘルプの表示
			final int HELP_OFFSET_Y = -20;
			// The balloon is placed at the pointer's x and at its y minus 20.
			ChronologyMenu.setBalloonFast(
					x,
					y + HELP_OFFSET_Y,
					component,
					ChronologyResource.getResourceBundle().getString(
							"AutoPlayHelp"));
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}
	}

	/**
	 * マウス移動イベント（処理なし）
	 * 
	 * @param x マウスポインタ位置x座標
	 * @param y マウスポインタ位置y座標
	 * @param component GUIコンポーネント
	 */
	public void mouseMove(double x, double y, GUIComponent component) {

	}

	/**
	 * マウスアウトイベントに反応し、ヘルプを削除する
	 * 
	 * @param component GUIコンポーネント
	 */
	public void mouseOut(GUIComponent component) {
		// Unlike mouseIn, there is no enable check here, so the balloon and cursor are cleared
		// even if the button became disabled while the pointer was over it.
		if (component == m_auto_cruise_button) {
			// ヘルプの削除
			ChronologyCursorManager.getInstance().setCursor("Default");
			ChronologyMenu.deleteBalloonFast(component);
		}
	}

	private final ApplicationFramework m_application;
	private final ChronologyApplication m_application_ca;
	private final Image[] m_auto_cruise_image = new Image[2];
	private final GUIImage m_gui_back;
	private final GUIImage m_auto_cruise_button;
	private static final int IMAGE_INTERVAL = 1;
	private boolean mb_animation = false;
	private int m_image_index = 0;
	private boolean m_image_index_direction = true;
	private int m_same_image_counter = 0;
	// 保存用
	private double m_speed_before_ac;
	/**
	 * These hold meaningful values only after a start click. Before that they keep Java's default
	 * of 0.
	 */
	private long m_range_before_ac;
	// イメージ
	private Image m_auto_cruise_nr_image = null;
	private Image m_auto_cruise_hi_image = null;
	private Image m_auto_cruise_pr_image = null;
	private Image m_auto_cruise_di_image = null;
	private Image m_auto_cruise_se_image = null;

	/**
	 * Ends cruise the same way a click does, but without checking the button, enable state or
	 * pause. It does nothing if cruise is not running, and it leaves the timer listener registered
	 * so that timerUpdate can unregister itself.
	 */
	public void setAutoCruiseEnd() {
		// 自動巡航の終了
		TimeController time_ctrl = TimeController.getInstance();
		if (time_ctrl.isAutoCruise()) {
			time_ctrl.autoCruiseEnd();
			m_image_index_direction = false;
			TimeController.getInstance().setSpeed(m_speed_before_ac);
			TimeController.getInstance().setRange(m_range_before_ac);
		}
	}

	/**
	 * @return m_gui_back
	 */
	public GUIImage getM_gui_back() {
		// Same object as getComponent returns.
		return m_gui_back;
	}

	/**
	 * @return m_auto_cruise_button
	 */
	public GUIImage getM_auto_cruise_button() {
		// Exposes the button so other code can work with it directly, for example to change
		// whether it is enabled.
		return m_auto_cruise_button;
	}
}
