/*
 * Shows one content view enlarged over a curtain and freezes time while it is shown. enter takes
 * the clicked ContentVC, moves it and the curtain to fixed depths, saves the curtain's previous z,
 * and pauses time, auto cruise and the auto cruise button. exit undoes each of these steps using
 * the saved z, then re-sorts content depth. The only next state canMoved allows is OVERLOOK, which
 * a click on the content or on the curtain requests.
 */
package chronology.Controller.MainState;

import chronology.ChronologyApplication;
import chronology.Controller.ContentLoadController;
import chronology.Controller.MainController;
import chronology.Controller.TimeController;
import chronology.Model.Time;
import chronology.ViewController.CommentVC;
import chronology.ViewController.ContentVC;
import chronology.ViewController.CurtainVC;
import chronology.ViewController.LinkVC;

public class DisplayImageState implements MainController.StateIF {
    @Override
    public void enter(final Object parameter) {
        // Any other parameter is ignored; if no ContentVC was ever received, m_content_vc stays
        // null and exit does nothing.
        if (parameter instanceof ContentVC) {
            m_content_vc = (ContentVC) parameter;
            m_content_vc.setZ(DisplayImageState.FOCUS_CONTENT_Z);
            m_content_vc.setDisplayMode(ContentVC.DisplayMode.CENTER_LARGE);
            m_content_vc.setLinkVisible(true);
            // The curtain's current z is saved before it is overwritten, so exit can put it back;
            // the focus curtain sits at -1070, which is 10 more than the content's -1080.
            this.m_curtain_z = CurtainVC.getInstance().getZ();
            CurtainVC.getInstance().setZ(DisplayImageState.FOCUS_CURTAIN_Z);
            CurtainVC.getInstance().setVisible(true);
            // Auto cruise is paused only if it is running and not already paused; exit makes the
            // same call under the opposite pause condition.
            if (TimeController.getInstance().isAutoCruise()
                    && !TimeController.getInstance().isAutoCruisePause()) {
                TimeController.getInstance().autoCruisePause();
            }
            Time.getInstance().setPause(true);
            m_application.getM_state_main().getM_ch_menu().getM_auto_cruise()
                    .getM_auto_cruise_button().setEnable(false);
        }
    }

    @Override
    public void exit() {
        if (m_content_vc != null) {
            CurtainVC.getInstance().setVisible(false);
            CurtainVC.getInstance().setZ(this.m_curtain_z);
            // 想定外のカーテンZ値ならスタックトレースを出す
            if (this.m_curtain_z < -1079) {
                try {
                    throw new Exception();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            m_content_vc.setDisplayMode(ContentVC.DisplayMode.TIME);
            m_content_vc.setLinkVisible(false);
            // The content has just left its fixed -1080 depth, so depths are recomputed across all
            // content.
            ContentLoadController.getInstance().adjustContentZ();
            if (TimeController.getInstance().isAutoCruise()
                    && TimeController.getInstance().isAutoCruisePause()) {
                TimeController.getInstance().autoCruisePause();
            }
            // Time is resumed only when the menu is not in its own pause, so a pause set from the
            // menu stays in effect.
            if (!m_application.getM_state_main().getM_ch_menu()
                    .isM_in_pause()) {
                Time.getInstance().setPause(false);
            }
            m_application.getM_state_main().getM_ch_menu().getM_auto_cruise()
                    .getM_auto_cruise_button().setEnable(true);
        }
    }

    public DisplayImageState(final ChronologyApplication application) {
        m_application = application;
    }

    @Override
    public boolean canMoved(final MainController.State state,
            final Object parameter) {
        // Defaults to refusing, so every case except OVERLOOK returns false.
        boolean result = false;
        switch (state) {
            case OVERLOOK:
                // 解除して移る
                result = true;
                break;
            case DISPLAY_LINK:
                break;
            case FOCUS_CLOCK:
                break;
            case FOCUS_GROUP:
                break;
            default:
                // Reached only by an enum value not listed here; the assert fires only with
                // assertions enabled, and false is returned either way.
                assert false; // ありえない
                break;
        }
        return result;
    }

    @Override
    public void gainTime() {
        // 何もなし
    }

    @Override
    public void contentClicked(final ContentVC content_vc) {
        // Overlookへ戻る
        MainController.getInstance().changeState(MainController.State.OVERLOOK, null);
    }

    @Override
    public void curtainClicked() {
        // Overlookへ戻る
        MainController.getInstance().changeState(MainController.State.OVERLOOK, null);
    }

    @Override
    public void linkClicked(final LinkVC link_vc) {
        // 何もなし
    }

    @Override
    public void commentClicked(final CommentVC comment_vc) {
        // 何もなし
    }

    private ContentVC m_content_vc = null;
    private static final double FOCUS_CONTENT_Z = -1080;
    private static final double FOCUS_CURTAIN_Z = DisplayImageState.FOCUS_CONTENT_Z + 10;
    /**
     * Only meaningful after enter has received a ContentVC.
     */
    private double m_curtain_z;
    private ChronologyApplication m_application;
}
