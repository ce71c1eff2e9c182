/*
 * Base for modal dialogs, built around a full-display black curtain at z -5000 that the
 * constructor adds to the application. show notifies static listeners, fades the curtain toward
 * alpha 0.8 through timerUpdate and calls the subclass's startDialog. end calls endDialog, fades
 * toward 0 and notifies listeners. Once the curtain has faded out after end, timerUpdate removes
 * the curtain and the resize listener from the application. The constructor is the only place that
 * adds them, so each instance covers a single show/end cycle.
 */
package chronology.Dialog;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIFrameResizeListener;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseDragListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUIPrimitive;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

public abstract class DialogBase implements TimerUpdateListener,
        GUIMouseClickedListener, GUIMouseDragListener, GUIMouseOverListener,
        GUIFrameResizeListener {
    public static interface DialogListener {
        void dialogShow(DialogBase dialog);

        void dialogEnd(DialogBase dialog);
    }

    enum DialogResult {
        OK, CANCEL,
    }

    /**
     * A static HashSet shared by every dialog, so registering a listener twice keeps one entry;
     * the notification order is unspecified.
     */
    public static void addDialogListener(final DialogListener listener) {
        DialogBase.s_listeners.add(listener);
    }

    public static void removeDialogListener(final DialogListener listener) {
        DialogBase.s_listeners.remove(listener);
    }

    /**
     * The curtain is created invisible, at alpha 0 and at the current display size, and is added
     * right away so that show only needs to make it visible.
     */
    protected DialogBase(final ApplicationFramework application) {
        m_application = application;
        m_gui_curtain = new GUIPrimitive(0, 0, m_application.getDisplayWidth(),
                m_application.getDisplayHeight());
        m_gui_curtain.setAlpha(0);
        m_gui_curtain.setColor(Color.BLACK);
        m_gui_curtain.setZ(DialogBase.Z_SORT_VALUE);
        m_gui_curtain.setVisible(false);
        m_application.addGui(m_gui_curtain);
        m_application.addDisplayResizeListener(this);
    }

    // ここから各継承クラスが実装
    protected abstract void startDialog();

    protected abstract void endDialog(final DialogResult result);

    // ここまで

    /**
     * 開始する
     */
    public final void show() {
        for (final DialogListener listener : DialogBase.s_listeners) {
            listener.dialogShow(this);
        }
        // The target alpha is what timerUpdate moves the curtain toward.
        m_target_alpha = DialogBase.CURTAIN_ALPHA;
        m_gui_curtain.addGUIMouseClickedListener(this);
        m_gui_curtain.addGUIMouseDragListener(this);
        m_gui_curtain.addGUIMouseOverListener(this);
        m_application.addTimerUpdateListener(this);
        m_gui_curtain.setVisible(true);
        startDialog();
        // mb_show becomes true only after startDialog returns.
        mb_show = true;
    }

    /**
     * 終了する
     */
    public final void end(final DialogResult result) {
        endDialog(result);
        m_target_alpha = 0;
        // The update listener is registered again because the non-animated path removes it as soon
        // as the target is reached.
        m_application.addTimerUpdateListener(this);
        m_gui_curtain.removeGUIMouseClickedListener(this);
        m_gui_curtain.removeGUIMouseDragListener(this);
        m_gui_curtain.removeGUIMouseOverListener(this);
        for (final DialogListener listener : DialogBase.s_listeners) {
            listener.dialogEnd(this);
        }
        mb_show = false;
    }

    @Override
    public void timerUpdate() {
        double alpha = m_gui_curtain.getAlpha();
        // Animated mode closes a third of the remaining gap on each tick: 0 → 0.267 → 0.444 toward
        // 0.8. Fading out from 0.8 gives 0.533, 0.356 and so on, which drops below 0.01 after 11
        // ticks and triggers cleanup. Non-animated mode jumps straight to the target and stops
        // updates.
        if (alpha != m_target_alpha) {
            if (mb_anime) {
                alpha += (m_target_alpha - alpha) / 3;
            } else {
                alpha = m_target_alpha;
                m_application.removeTimerUpdateListener(this);
            }
            m_gui_curtain.setAlpha(alpha);
            // 消えていれば参照をトルで次に登録されても大丈夫に
            if (!mb_show && Math.abs(alpha) < 0.01) {
                m_gui_curtain.setVisible(false);
                m_application.removeTimerUpdateListener(this);
                m_application.removeGui(m_gui_curtain);
                m_application.removeDisplayResizeListener(this);
            }
        }
    }

    @Override
    public void mouseDragStart(final DragButton button, final double x,
            final double y, final GUIComponent component) {
        // 何もなし
    }

    @Override
    public void mouseDragged(final DragButton button, final double x,
            final double y, final GUIComponent component) {
        // 何もなし
    }

    @Override
    public void mouseDragEnd(final DragButton button, final double x,
            final double y, final GUIComponent component) {
        // 何もなし
    }

    @Override
    public void mouseIn(final double x, final double y,
            final GUIComponent component) {
        // 何もなし
    }

    @Override
    public void mouseMove(final double x, final double y,
            final GUIComponent component) {
        // 何もなし
    }

    @Override
    public void mouseOut(final GUIComponent component) {
        // 何もなし
    }

    @Override
    public void frameResized() {
        // Keeps the curtain covering the whole display after a resize.
        m_gui_curtain.setSize(m_application.getDisplayWidth(),
                m_application.getDisplayHeight());
    }

    @Override
    public void mouseClicked(final ClickedButton button, final double x,
            final double y, final GUIComponent component) {
        // 何もなし
    }

    /**
     * Gives subclasses the curtain, for example to place their own parts relative to it.
     */
    protected GUIComponent getComponent() {
        return m_gui_curtain;
    }

    private static Set<DialogListener> s_listeners = new HashSet<DialogListener>();
    private static final double CURTAIN_ALPHA = 0.8;
    private final ApplicationFramework m_application;
    public final GUIPrimitive m_gui_curtain;
    private static final double Z_SORT_VALUE = -5000.0;

    // 閉じたかどうか
    private boolean mb_show = false;
    // アニメ用
    private double m_target_alpha = 0;

    // アニメーションするかしないか
    private boolean mb_anime = true;

    /**
     * When false, timerUpdate sets the alpha immediately instead of easing toward it.
     */
    protected void setMb_anime(final boolean mb_anime) {
        this.mb_anime = mb_anime;
    }

}
