/*
 * Base application class that owns a GUIRootPane and a Swing Timer and passes most calls straight
 * to the pane. initialize must run first, because every delegate uses m_root_pane. start creates
 * the timer that stop later uses, so stop needs a prior start and must not run twice in a row.
 * Each tick, delivered on the Swing event thread, notifies a copy of the timer update listeners
 * and then calls updateRoot, logging any exception. Key events from the pane are reduced to a key
 * code or character and passed to empty protected hooks for subclasses to override.
 */
package framework;

import chronology.ScreenSaverDisabled;

import tortaTra.GUIComponent;
import tortaTra.GUIFrameResizeListener;
import tortaTra.GUIRootPane;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.Timer;

import log.Log;

/**
 * アプリケーションのフレームワーククラス
 * 
 */
public class ApplicationFramework
implements
	ActionListener,
	KeyListener
{
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Static Field
//-----------------------------------------------------------------------
	/**
	 * タイマーの更新間隔(ms)
	 * 
	 */
	private static final int s_timer_interval = (int)(1000.0 / 15.0);

//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Field
//-----------------------------------------------------------------------
	/**
	 * ルートフレーム
	 * 
	 */
	protected GUIRootPane m_root_pane;
	
	/**
	 * タイマー
	 * 
	 */
	private Timer m_timer;
	
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Public Method
//-----------------------------------------------------------------------
	/**
	 * 初期化
	 * 
	 */
	public void initialize()
		{ m_root_pane = new GUIRootPane(); }
	
	/**
	 * 開始
	 * 
	 */
	public void start()
	{
		// The interval is (int)(1000 / 15) = 66 ms, about 15 ticks a second, each delivered to
		// actionPerformed. The timer is created here but does not start until after the window is
		// shown.
		m_timer = new Timer(s_timer_interval, this);
		
		// The listener is removed again in stop, so a stop and start cycle does not register it
		// twice.
		m_root_pane.addKeyListener(this);
		
		System.out.println("+++++ start m_root_pane.show");
		m_root_pane.show();

		// Setting always-on-top and then clearing it, followed by toFront, raises the new window
		// above others while leaving it an ordinary window afterwards.
		m_root_pane.getFrame().setAlwaysOnTop(true);
		m_root_pane.getFrame().setAlwaysOnTop(false);
		m_root_pane.getFrame().toFront();
		
		// Ticks begin only after show, so the first updateRoot runs on a displayed pane.
		m_timer.start();
		
		// The ScreenSaverDisabled singleton runs exactly as long as the timer; stop halts it at
		// the end.
		ScreenSaverDisabled.getInstance().start();
	}
	
	/**
	 * 終了
	 * 
	 */
	public void stop()
	{
		m_root_pane.removeKeyListener(this);
		
		m_timer.stop();
		// The loop spins until the timer reports it is no longer running. The reference is then
		// cleared, so the next start builds a fresh timer.
		while(m_timer.isRunning()){/* NO DO */}
		m_timer = null;
		
		ScreenSaverDisabled.getInstance().stop();
	}
	
	/**
	 * GUIComponentを追加する
	 * 
	 * @param gui_component 追加するGUIComponent
	 */
	public void addGui(final GUIComponent gui_component)
		{ m_root_pane.add(gui_component); }
	
	/**
	 * 複数のGUIComponentを一括して追加する
	 * 
	 * @param gui_components 複数のGUIComponent
	 */
	public void addGui(final Collection<GUIComponent> gui_components)
		{ m_root_pane.add(gui_components); }
	
	/**
	 * GUIComponentをルートノードに追加する
	 * 
	 * @param gui_component 追加するGUIComponent
	 */
	public void addRootGui(final GUIComponent gui_component)
		{ m_root_pane.addRoot(gui_component); }
	
	/**
	 * GUIComponentを削除する
	 * 
	 * @param gui_component 削除するGUIComponent
	 */
	public void removeGui(final GUIComponent gui_component)
		{ m_root_pane.remove(gui_component); }
	
	/**
	 * 複数のGUIComponentを一括して削除する
	 * 
	 * @param gui_components 複数のGUIComponent
	 */
	public void removeGui(final Collection<GUIComponent> gui_components)
		{ m_root_pane.remove(gui_components); }
	
	/**
	 * ルートノードに追加したGUIComponentを削除する
	 * 
	 * @param gui_component 削除するGUIComponent
	 */
	public void removeRootGui(final GUIComponent gui_component)
		{ m_root_pane.removeRoot(gui_component); }
	
	/**
	 * 画面サイズ変更リスナーを登録する
	 * 
	 * @param resize_listener 登録する画面サイズ変更リスナー
	 */
	public void addDisplayResizeListener(final GUIFrameResizeListener resize_listener)
		{ m_root_pane.addDisplayResizeListener(resize_listener); }
	
	/**
	 * 複数の画面サイズ変更リスナーを一括登録する
	 * 
	 * @param resize_listeners 複数の画面サイズ変更リスナー
	 */
	public void addDisplayResizeListener(final Collection<GUIFrameResizeListener> resize_listeners)
		{ m_root_pane.addDisplayResizeListener(resize_listeners); }
	
	/**
	 * 画面サイズ変更リスナーの登録を解除する
	 * 
	 * @param resize_listener 登録解除する画面サイズ変更リスナー
	 */
	public void removeDisplayResizeListener(final GUIFrameResizeListener resize_listener)
		{ m_root_pane.removeDisplayResizeListener(resize_listener); }
	
	/**
	 * 複数の画面サイズ変更リスナーの登録を一括解除する
	 * 
	 * @param resize_listeners 複数の画面サイズ変更リスナー
	 */
	public void removeDisplayResizeListener(final Collection<GUIFrameResizeListener> resize_listeners)
		{ m_root_pane.removeDisplayResizeListener(resize_listeners); }
	
	/**
	 * どこでもボタンクリックリスナーを登録する
	 * 
	 * @param anywhere_clicked_listener 登録する画面上のどこでもクリックリスナー
	 */
	public void addAnywhereClickedListener(final GUIRootPane.GUIAnywhereClickedListener anywhere_clicked_listener)
		{ m_root_pane.addAnywhereClickedListener(anywhere_clicked_listener); }
	
	/**
	 * どこでもボタンクリックリスナーの登録を解除する
	 * 
	 * @param anywhere_clicked_listener 登録解除する画面上のどこでもクリックリスナー
	 */
	public void removeAnywhereClickedListener(final GUIRootPane.GUIAnywhereClickedListener anywhere_clicked_listener)
		{ m_root_pane.removeAnywhereClickedListener(anywhere_clicked_listener); }
	
	/**
	 * タイマー更新リスナーを登録する
	 * 
	 * @param timer_update_listener 登録するタイマー更新リスナー
	 */
	public void addTimerUpdateListener(final TimerUpdateListener timer_update_listener)
		{ m_timer_update_listeners.add(timer_update_listener); }
	
	/**
	 * 複数のタイマー更新リスナーを一括登録する
	 * 
	 * @param timer_update_listeners 複数のタイマー更新リスナー
	 */
	public void addTimerUpdateListener(final Collection<TimerUpdateListener> timer_update_listeners)
		{ m_timer_update_listeners.addAll(timer_update_listeners); }
	
	/**
	 * タイマー更新リスナーの登録を解除する
	 * 
	 * @param timer_update_listener 登録解除するタイマー更新リスナー
	 */
	public void removeTimerUpdateListener(final TimerUpdateListener timer_update_listener)
		{ m_timer_update_listeners.remove(timer_update_listener); }
	
	/**
	 * 複数のタイマー更新リスナーの登録を一括解除する
	 * 
	 * @param timer_update_listeners 複数のタイマー更新リスナー
	 */
	public void removeTimerUpdateListener(final Collection<TimerUpdateListener> timer_update_listeners)
		{ m_timer_update_listeners.removeAll(timer_update_listeners); }
	
	/**
	 * 画面幅を設定する
	 * 
	 * @param width 画面幅
	 */
	public void setDisplayWidth(final double width)
		{ m_root_pane.setDisplayWidth(width); }
	
	/**
	 * 画面高さを設定する
	 * 
	 * @param height 画面高さ
	 */
	public void setDisplayHeight(final double height)
		{ m_root_pane.setDisplayHeight(height); }
	
	/**
	 * 画面幅を取得する
	 * 
	 * @return 画面幅
	 */
	public double getDisplayWidth()
		{ return m_root_pane.getDisplayWidth(); }
	
	/**
	 * 画面高さを取得する
	 * 
	 * @return 画面高さ
	 */
	public double getDisplayHeight()
		{ return m_root_pane.getDisplayHeight(); }
	
	/**
	 * 画面中央位置を取得する
	 * 
	 * @return 画面中央位置
	 */
	public Point2D getScreenCenterPosition()
		{ return m_root_pane.getScreenCenterPosition(); }
	
	/**
	 * ルートパネルのフレームを取得する
	 * 
	 * @return ルートフレーム
	 */
	public JFrame getFrame()
		{ return m_root_pane.getFrame(); }
	
	/** {@inheritDoc} */
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		// A throw from any listener also skips updateRoot for that tick, because both calls share
		// this one try.
		try
		{
			// フレームワークで共通する更新処理
			this.notifyTimerUpdate();
			// Listeners run before the root update, so changes they make are drawn in the same
			// tick.
			m_root_pane.updateRoot();

		}
		catch(final Exception ex)
		{
			Log.print(ex);
		}
	}

	/**
	 * 押下されたキーのコードを keyPressed(int) に渡す
	 * 
	 * @param event キーイベント
	 */
	@Override
	public final void keyPressed(final KeyEvent event)
		{ this.keyPressed(event.getKeyCode()); }
	
	/**
	 * 開放されたキーのコードを keyReleased(int) に渡す
	 * 
	 * @param event キーイベント
	 */
	@Override
	public final void keyReleased(final KeyEvent event)
		{ this.keyReleased(event.getKeyCode()); }
	
	/**
	 * 入力された文字を keyTyped(char) に渡す
	 * 
	 * @param event キーイベント
	 */
	@Override
	public final void keyTyped(final KeyEvent event)
		{ this.keyTyped(event.getKeyChar()); }
	
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Protected Method
//-----------------------------------------------------------------------
	/**
	 * タイトルを設定する
	 * 
	 * @param title タイトル文字列
	 */
	protected void setTitle(final String title)
		{ m_root_pane.setTitle(title); }
	
	/**
	 * アイコンを設定する
	 * 
	 * @param icon アイコン画像
	 */
	protected void setIcon(final Image icon)
		{ m_root_pane.setIcon(icon); }
	
	/**
	 * アイコンを設定する
	 * 
	 * @param icon アイコン画像
	 */
	protected void setIcon(final List<Image> icon)
		{ m_root_pane.setIcon(icon); }
	
	/**
	 * アスペクト比タイプを設定する
	 * 
	 * @param aspect_type アスペクト比タイプ
	 */
	protected void setAspectType(final GUIRootPane.AspectType aspect_type)
		{ m_root_pane.setAspectType(aspect_type); }
	
	/**
	 * フルスクリーンフラグを取得する
	 * 
	 * @return フルスクリーンOn/Off
	 */
	protected boolean isFullScreen()
		{ return m_root_pane.isFullScreen(); }
	
	/**
	 * フルスクリーンフラグを設定する
	 * 
	 * @param is_full_screen フルスクリーンOn/Off
	 */
	protected void setFullScreen(final boolean is_full_screen)
		{ m_root_pane.setFullScreen(is_full_screen); }
	
	/**
	 * ルートペーンを取得する
	 * 
	 * @return ルートペーン
	 */
	protected GUIRootPane getRootPane()
		{ return m_root_pane; }
	
	/**
	 * キー押下時処理
	 * 
	 * @param key 押下された物理キー
	 */
	protected void keyPressed(final int key) {}
	
	/**
	 * キー開放処理
	 * 
	 * @param key 開放された物理キー
	 */
	protected void keyReleased(final int key) {}
	
	/**
	 * キー入力時処理
	 * 
	 * @param key 入力された仮想キー
	 */
	protected void keyTyped(final char key) {}
	
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Private Method
//-----------------------------------------------------------------------
	/**
	 * タイマー更新を通知する
	 * 
	 */
	private final void notifyTimerUpdate()
	{
		// Listeners are called on a copy, so a listener may add or remove listeners inside
		// timerUpdate without disturbing this loop. Calls follow HashSet order, not the order of
		// registration.
		final Set<TimerUpdateListener> timer_update_listeners
			= new HashSet<TimerUpdateListener>(m_timer_update_listeners);
		for(final TimerUpdateListener listener : timer_update_listeners) {

			listener.timerUpdate();
		}
	}
	
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Field
//-----------------------------------------------------------------------
	/**
	 * タイマー更新リスナーの集合
	 * 
	 */
	private final Set<TimerUpdateListener> m_timer_update_listeners
		= new HashSet<TimerUpdateListener>();

//-----------------------------------------------------------------------
	public GUIRootPane getM_root_pane() {
		// This returns the same pane as getRootPane, but is public; it is null before initialize.
		return m_root_pane;
	}

}
