/*
 * Brings one content group view to z -1050 and returns to overlook as soon as the mouse has been
 * off it for one gainTime tick. Link, comment and curtain clicks also return to overlook, and
 * content clicks are ignored. exit re-sorts group depth.
 */
package chronology.Controller.MainState;

import chronology.Controller.ContentLoadController;
import chronology.Controller.MainController;
import chronology.ViewController.CommentVC;
import chronology.ViewController.ContentGroupVC;
import chronology.ViewController.ContentVC;
import chronology.ViewController.LinkVC;

public class FocusGroupState implements MainController.StateIF {
    @Override
    public void enter(final Object parameter) {
        if (parameter instanceof ContentGroupVC) {
            m_content_group_vc = (ContentGroupVC) parameter;
            m_content_group_vc.setZ(FocusGroupState.FOCUS_CONTENT_Z);
            // With a countdown of 1, a single tick without hover is enough to leave the state.
            m_related_info_view_timer = FocusGroupState.s_related_info_view_time;
        }
    }

    @Override
    public void exit() {
        if (m_content_group_vc != null) {
            // Recomputes group depths so the focused group leaves its fixed -1050.
            ContentLoadController.getInstance().adjustContentGroupZ();
        }
    }

    @Override
    public boolean canMoved(final MainController.State state,
            final Object parameter) {
        // Refuses only refocusing the same group; any other target or group is allowed.
        boolean result = true;
        if (state == MainController.State.FOCUS_GROUP
                && parameter instanceof ContentGroupVC) {
            final ContentGroupVC content_group_vc = (ContentGroupVC) parameter;
            if (content_group_vc == m_content_group_vc) {
                result = false;

            }
        }
        return result;
    }

    @Override
    public void gainTime() {
        // Unlike DisplayLinkState, the timer is decremented only on ticks without hover. For
        // example, a hovered tick leaves it at 1, and the next unhovered tick takes it to 0 and
        // requests overlook. After that the outer check keeps the timer at 0.
        if (m_related_info_view_timer > 0) {
            if (m_content_group_vc.isMouseOver()) {
                m_related_info_view_timer = FocusGroupState.s_related_info_view_time;
            } else {
                m_related_info_view_timer--;
                if (m_related_info_view_timer == 0) {
                    // タイマが0になったなら何もしていない状態とみなし、
                    // overlookへ戻る
                    MainController.getInstance().changeState(MainController.State.OVERLOOK,
                            null);
                }
            }
        }
    }

    @Override
    public void contentClicked(final ContentVC content_vc) {
    }

    @Override
    public void curtainClicked() {
        // Overlookへ戻る
        MainController.getInstance().changeState(MainController.State.OVERLOOK, null);
    }

    @Override
    public void linkClicked(final LinkVC link_vc) {
        // Overlookへ戻る
        MainController.getInstance().changeState(MainController.State.OVERLOOK, null);
    }

    @Override
    public void commentClicked(final CommentVC comment_vc) {
        // Overlookへ戻る
        MainController.getInstance().changeState(MainController.State.OVERLOOK, null);
    }

    private ContentGroupVC m_content_group_vc = null;
    private static final double FOCUS_CONTENT_Z = -1050;
    private int m_related_info_view_timer = 0;
    private static final int s_related_info_view_time = 1;
}
