/*
 * Does nothing on enter and exit, accepts every transition, and returns to overlook on the first
 * gainTime tick or on a curtain click. Content, link and comment clicks are ignored.
 */
package chronology.Controller.MainState;

import chronology.Controller.MainController;
import chronology.ViewController.CommentVC;
import chronology.ViewController.ContentVC;
import chronology.ViewController.LinkVC;

public class FocusClockState implements MainController.StateIF {
    @Override
    public void enter(final Object parameter) {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean canMoved(final MainController.State state,
            final Object parameter) {
        // Every target state is accepted.
        boolean result = true;
        return result;
    }

    /**
     * Because the change happens on every tick, this state lasts at most until the next timer
     * update.
     */
    @Override
    public void gainTime() {
        // Overlookへ戻る
        MainController.getInstance().changeState(MainController.State.OVERLOOK, null);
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
    }

    @Override
    public void commentClicked(final CommentVC comment_vc) {
    }
}
