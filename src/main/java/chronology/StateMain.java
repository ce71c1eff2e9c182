/*
 * Runs the application's main screen state: the constructor creates the MainController singleton
 * and the menu, and registers a shutdown hook that saves the group file. enter() picks a virtual
 * display size from the screen height, installs the custom frame and menu, centers and raises the
 * frame, and registers for frame-close events; exit() removes that registration. frameClosed()
 * saves the group file and sets a flag so the shutdown hook does not save it again. Both save
 * paths do nothing while any of the three controller singletons is null.
 */
package chronology;

import chronology.Controller.ContentLoadController;
import chronology.Controller.MainController;
import chronology.Controller.TimeController;
import chronology.ViewController.ChronologyMenu;
import chronology.ViewController.XAppliFrame;

import tortaTra.GUIFrameCloseListener;
import tortaTra.GUIMenu;
import tortaTra.GUIRootPane;

import java.awt.Rectangle;
import java.awt.Toolkit;

public class StateMain implements ChronologyApplication.ApplicationStateIF,GUIFrameCloseListener {

    /**
     * MainController must be created here because keyPressed, frameClosed and the shutdown hook
     * all read it through getInstance.
     */
    public StateMain(ChronologyApplication application,GUIRootPane root_pane){
        m_application = application;
        m_root_pane = root_pane;
        MainController.createInstance(m_application);
        m_menu = new ChronologyMenu(m_application);

        // The hook runs on its own thread when the JVM shuts down. It returns without saving if
        // frameClosed has already saved, or if any controller singleton is null.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                if (m_GroupFileSave || MainController.getInstance() == null || ContentLoadController.getInstance() == null || TimeController.getInstance() == null) {
                    return;
                }
                MainController.getInstance().saveGroupFile();
            }
        });

    }

    @Override
    public void enter() {

        // The frame is made visible only when setAfterClose(true) was called earlier; m_close
        // starts as false.
        if ( m_close != false ) {
            // 画面を表示する
            m_root_pane.getFrame().setVisible(true);
        }

        // ディスプレイの高さで表示サイズ(仮想)を切り替える
        Rectangle maximized_bounds = m_root_pane.getMaximizedBounds();
        // Example: a maximized height of 600 or less gives a 900x400 display size, and a height of
        // 768 gives 960x540.
        if ( maximized_bounds.getHeight() <= 600 ){
            m_root_pane.setDisplayWidth(900);
            m_root_pane.setDisplayHeight(400);
        }
        else{
            m_root_pane.setDisplayWidth(960);
            m_root_pane.setDisplayHeight(540);
        }

        // メニューバー・機能タブなど上部の部品を設定
        m_root_pane.setCustomFrame(new XAppliFrame(m_application));
        m_root_pane.setCustomMenu(m_menu);

        // アプリケーションフレームを中央に配置
        java.awt.Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame size is read after the custom frame and menu are installed. Example: a
        // 1920-wide screen and a 960-wide frame give x = (1920 - 960) / 2 = 480.
        java.awt.Dimension frame_size = m_root_pane.getFrame().getSize();
        m_root_pane.getFrame().setLocation( (int)( (screen_size.getWidth() - frame_size.getWidth()) / 2.0 ), (int)( (screen_size.getHeight() - frame_size.getHeight()) / 2.0 ));

        // リアルサイズに合わせるようにリサイズを実行
        m_root_pane.updateTranslateTransform();

        // 最前面に持ってきてすぐにもとに戻す
        m_root_pane.getFrame().setAlwaysOnTop(true);
        m_root_pane.getFrame().setAlwaysOnTop(false);
        m_root_pane.getFrame().toFront();

        // フレームクローズのリスナを登録
        m_root_pane.addFrameCloseListener(this);
    }

    /**
     * Undoes the close-listener registration made in enter, so each enter/exit pair adds and
     * removes exactly one registration.
     */
    @Override
    public void exit() {
        // フレームクローズのリスナを解除
        m_root_pane.removeFrameCloseListener(this);
    }

    @Override
    public void keyPressed(int key_code) {
        // Relies on the MainController instance created in the constructor.
        MainController.getInstance().keyPressed(key_code);
    }

    @Override
    public void frameClosed() {
        // Uses the same guard as the shutdown hook, so a close during startup or teardown saves
        // nothing and leaves the flag unset.
        if(MainController.getInstance() == null || ContentLoadController.getInstance() == null || TimeController.getInstance() == null){
            return;
        }

        System.out.println("######################################   frameClosed saveGroupFile !! ##################################");
        MainController.getInstance().saveGroupFile();
        // Tells the shutdown hook that the group file was already saved on close.
        m_GroupFileSave = true;
    }

    @Override
    public GUIMenu getMenuVC() {
        return m_menu;
    }

    /**
     * The cast always succeeds because the constructor always assigns a ChronologyMenu to m_menu.
     * The result is also cached in m_ch_menu.
     */
    public ChronologyMenu getM_ch_menu() {
        m_ch_menu = (ChronologyMenu)m_menu;
        return m_ch_menu;
    }

    public GUIRootPane getM_root_pane() {
        return m_root_pane;
    }

    @Override
    public void setAfterClose(boolean close) {
        m_close = close;
    }

    @Override
    public boolean getAfterClose() {
        return m_close;
    }

    // 内部変数
    private final ChronologyApplication m_application;
    private final GUIRootPane m_root_pane;
    private final GUIMenu m_menu;
    private ChronologyMenu m_ch_menu;
    /**
     * Read by enter to decide whether to show the frame; set through setAfterClose.
     */
    private boolean m_close;
    /**
     * Written by frameClosed on the UI side and read by the shutdown-hook thread.
     */
    private boolean m_GroupFileSave=false;
}
