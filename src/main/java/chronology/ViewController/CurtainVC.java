/*
 * Keeps one full-screen black rectangle that fades toward 0.7 alpha when shown and back toward
 * zero when hidden, driven by timer ticks. While shown it takes clicks and drags, and each click
 * is passed to MainController.curtainClicked. createInstance must run before getInstance, which
 * otherwise returns null.
 */
package chronology.ViewController;

import chronology.Controller.MainController;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIFrameResizeListener;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseDragListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUIPrimitive;

import java.awt.Color;

public class CurtainVC implements TimerUpdateListener,
        GUIMouseClickedListener, GUIMouseDragListener, GUIMouseOverListener,
        GUIFrameResizeListener {

    private final static double Z_SORT_VALUE = -1040.0;

    private final static double CURTAIN_ALPHA = 0.7;

    /**
     * シングルトンのインスタンスを生成します
     *
     * @param application
     */
    public static void createInstance(ApplicationFramework application) {
        // Later calls are ignored, so the first application passed in is kept.
        if (s_instance == null) {
            s_instance = new CurtainVC(application);
        }
    }

    /**
     * シングルトンのインスタンスを取得します．
     *
     * @return
     */
    public static CurtainVC getInstance() {
        return s_instance;
    }

    private CurtainVC(ApplicationFramework application) {
        m_application = application;

        m_gui_curtain = new GUIPrimitive(0.0, 0.0, m_application.getDisplayWidth(), m_application.getDisplayHeight());
        m_gui_curtain.setAlpha(0.0);
        m_gui_curtain.setColor(Color.BLACK);
        m_gui_curtain.setZ(Z_SORT_VALUE);
        // Field initializers run before this body, so mb_visible is false and the curtain starts
        // hidden.
        m_gui_curtain.setVisible(mb_visible);
        m_application.addGui(m_gui_curtain);

        m_gui_curtain.addGUIMouseOverListener(this);
        m_application.addDisplayResizeListener(this);
    }

    public void setVisible(boolean visible) {
        // Only a real change of state does anything, so repeated calls with the same value never
        // register listeners twice.
        if (visible == true && mb_visible == false) {
            m_target_alpha = CURTAIN_ALPHA;
            m_gui_curtain.addGUIMouseClickedListener(this);
            m_gui_curtain.addGUIMouseDragListener(this);

            // If a fade-out is still running, the curtain is still visible and the timer listener
            // is still registered, so it is not added again.
            if (m_gui_curtain.getVisible() == false) {
                m_application.addTimerUpdateListener(this);
                m_gui_curtain.setVisible(true);
            }
        } else if (visible == false && mb_visible == true) {
            m_target_alpha = 0.0;
            // Hiding only sets the target and stops input; the timer keeps running until the
            // fade-out completes.
            m_gui_curtain.removeGUIMouseClickedListener(this);
            m_gui_curtain.removeGUIMouseDragListener(this);
        }
        mb_visible = visible;
    }

    public void setZ(double z) {
        m_gui_curtain.setZ(z);
    }

    public double getZ() {
        return m_gui_curtain.getZ();
    }

    @Override
    public void timerUpdate() {
        double alpha = m_gui_curtain.getAlpha();
        if (alpha != m_target_alpha) {
            // Each tick closes one third of the remaining gap. Fading out from 0.7 gives 0.467,
            // 0.311, 0.207, 0.138, 0.092, 0.061 and then 0.041, so the curtain is hidden on the
            // seventh tick.
            alpha += (m_target_alpha - alpha) / 3.0;
            m_gui_curtain.setAlpha(alpha);

            // Only a fade-out ends the timer. While shown, the listener stays registered.
            if (mb_visible == false && Math.abs(alpha) < 0.05) {
                m_gui_curtain.setVisible(false);
                m_application.removeTimerUpdateListener(this);
            }
        }
    }

    @Override
    public void mouseDragStart(DragButton button, double x, double y, GUIComponent component) {
    }

    @Override
    public void mouseDragged(DragButton button, double x, double y, GUIComponent component) {
    }

    @Override
    public void mouseDragEnd(DragButton button, double x, double y, GUIComponent component) {
    }

    @Override
    public void mouseIn(double x, double y, GUIComponent component) {
    }

    @Override
    public void mouseMove(double x, double y, GUIComponent component) {
    }

    @Override
    public void mouseOut(GUIComponent component) {
    }

    @Override
    public void frameResized() {
        // Keeps the curtain covering the whole display after a resize.
        m_gui_curtain.setSize(m_application.getDisplayWidth(), m_application.getDisplayHeight());
    }

    @Override
    public void mouseClicked(ClickedButton button, double x, double y, GUIComponent component) {
        MainController.getInstance().curtainClicked();
    }

    private static CurtainVC s_instance = null;

    private final ApplicationFramework m_application;
    private final GUIPrimitive m_gui_curtain;

    private boolean mb_visible = false;
    private double m_target_alpha = 0.0;
}
