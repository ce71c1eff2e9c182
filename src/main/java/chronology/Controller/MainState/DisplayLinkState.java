/*
 * Focuses one content view in FOCUS mode at z -1050 and falls back to overlook after an idle
 * countdown driven by gainTime ticks. While the mouse is over the content, the countdown restarts.
 * Clicking the content moves to the enlarged image state with it, and clicks on the curtain, a
 * link or a comment return to overlook. exit restores TIME mode and re-sorts content depth.
 */
package chronology.Controller.MainState;

import chronology.Controller.ContentLoadController;
import chronology.Controller.MainController;
import chronology.ViewController.CommentVC;
import chronology.ViewController.ContentVC;
import chronology.ViewController.LinkVC;

public class DisplayLinkState implements MainController.StateIF {
    @Override
    public void enter(final Object parameter) {
        if (parameter instanceof ContentVC) {
            m_content_vc = (ContentVC) parameter;
            m_content_vc.setZ(DisplayLinkState.FOCUS_CONTENT_Z);
            m_content_vc.setDisplayMode(ContentVC.DisplayMode.FOCUS);
            // Starts the idle countdown at 15 ticks.
            m_related_info_view_timer = DisplayLinkState.s_related_info_view_time;
        }
    }

    @Override
    public void exit() {
        if (m_content_vc != null) {
            m_content_vc.setDisplayMode(ContentVC.DisplayMode.TIME);
            ContentLoadController.getInstance().adjustContentZ();
        }
    }

    @Override
    public boolean canMoved(final MainController.State state,
            final Object parameter) {
        // Refuses only a move back into DISPLAY_LINK for the same content view; any other target
        // or other content is allowed.
        boolean result = true;
        if (state == MainController.State.DISPLAY_LINK
                && parameter instanceof ContentVC) {
            final ContentVC content_vc = (ContentVC) parameter;
            if (content_vc == m_content_vc) {
                result = false;

            }
        }
        return result;
    }

    @Override
    public void gainTime() {
        // With no hover, 15 ticks take the timer from 15 to 0 and trigger the change to overlook.
        // A hovered tick resets it to 15 and then decrements it to 14, so it never reaches 0 while
        // hovered. Once at 0, the outer check stops any repeat.
        if (m_related_info_view_timer > 0) {
            if (m_content_vc.isMouseOver()) {
                m_related_info_view_timer = DisplayLinkState.s_related_info_view_time;
            }
            m_related_info_view_timer--;
            if (m_related_info_view_timer == 0) {
                // タイマが0になったなら何もしていない状態とみなし、
                // overlookへ戻る
                MainController.getInstance().changeState(MainController.State.OVERLOOK, null);
            }
        }
    }

    @Override
    public void contentClicked(final ContentVC content_vc) {
        // 画像拡大表示へ
        MainController.getInstance()
                .changeState(MainController.State.DISPLAY_IMAGE, content_vc);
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

    private ContentVC m_content_vc = null;
    private static final double FOCUS_CONTENT_Z = -1050;
    private int m_related_info_view_timer = 0;
    private static final int s_related_info_view_time = 15;
}
