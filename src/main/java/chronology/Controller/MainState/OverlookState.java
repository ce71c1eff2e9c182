/*
 * Idle default state with no timer and no enter or exit work, and it accepts every transition. Its
 * only action is on a content click, which opens the enlarged image state with that content.
 * Curtain, link and comment clicks are ignored.
 */
package chronology.Controller.MainState;

import chronology.Controller.MainController;
import chronology.ViewController.CommentVC;
import chronology.ViewController.ContentVC;
import chronology.ViewController.LinkVC;

public class OverlookState implements MainController.StateIF {
    @Override
    public void enter(final Object parameter) {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean canMoved(final MainController.State state,
            final Object parameter) {
        // Returns true for every target, so the move is never refused here.
        return true;
    }

    @Override
    public void gainTime() {
        // 何もなし
    }

    @Override
    public void contentClicked(final ContentVC content_vc) {
        // 画像拡大表示へ
        MainController.getInstance()
                .changeState(MainController.State.DISPLAY_IMAGE, content_vc);
    }

    @Override
    public void curtainClicked() {
        // 何もなし
    }

    @Override
    public void linkClicked(final LinkVC link_vc) {
        // 何もなし
    }

    @Override
    public void commentClicked(final CommentVC comment_vc) {
        // 何もなし
    }
}
