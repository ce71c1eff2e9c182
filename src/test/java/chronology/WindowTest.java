/*
 * Exercises the main chronology window end to end in one test. Each step acts on a component or
 * field looked up by its name as a string, then hands a condition to Session.until instead of
 * asserting at once. The checks run in order: resize, move, maximize, title-bar menu, and guide
 * paging. The state each step leaves, such as the frame size and the pointer position, carries
 * into the next step.
 */
package chronology;

import static org.junit.Assert.assertTrue;

import chronology.Dialog.GuideDialog;
import chronology.ViewController.ChronologyMenu;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JFrame;

import org.junit.Test;

import tortaTra.GUIComponent;

/**
 * The window and its menu bar: move and resize by dragging, maximize by double click, the title
 * bar's right-click menu, and the three-page guide dialog.
 */
public class WindowTest {

	@Test
	public void windowAndGuide() throws Exception {
		Session.home();
		ChronologyMenu menu = Session.startMain();
		JFrame frame = ChronologyApplication.getInstance().getM_root_pane().getFrame();
		Object window = Session.field(ChronologyApplication.getInstance().getM_root_pane(), "m_custom_frame_ui");

		int width = frame.getWidth();
		Session.drag(Session.component(window, "m_resize_image"), 60, 40);
		// The drag is 60 pixels but only more than 40 is required, so a frame 800 wide passes at
		// 841 or more.
		Session.until("resized", () -> frame.getWidth() > width + 40);
		Point location = frame.getLocation();
		Session.drag(Session.component(window, "m_top_frame"), -30, -20);
		// The drag of -30 and -20 is checked against looser margins of 20 and 10 in the same way.
		Session.until("moved", () -> frame.getX() < location.x - 20 && frame.getY() < location.y - 10);

		// A double click on the title icon, which has no click listener, reaches the title bar under it.
		Session.click(Session.component(window, "m_title_icon"), 0);
		Robot robot = new Robot();
		// Two press-release pairs in quick succession at the pointer's current spot form the
		// double click.
		for (int click = 0; click < 2; click++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		// MAXIMIZED_BOTH combines the horizontal and vertical bits, so the mask test passes only
		// when both are set.
		Session.until("maximized", () -> (frame.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH);

		GUIComponent version_menu = ((chronology.ViewController.SelectBox)Session.field(window, "m_menu")).getComponent();
		Session.click(Session.component(window, "m_top_frame"), InputEvent.BUTTON3_DOWN_MASK);
		Session.until("version menu", () -> version_menu.getVisible());

		Session.click(Session.component(menu, "m_guide_button"));
		Session.until("guide", () -> Session.field(ChronologyApplication.getInstance(), "m_current_dialog") instanceof GuideDialog);
		Object guide = Session.field(ChronologyApplication.getInstance(), "m_current_dialog");
		GUIComponent[] pages = (GUIComponent[])Session.field(guide, "m_guide_text_guiimage");
		Session.click(Session.component(guide, "m_button_next2"));
		// Page two is index 1, and page one must be hidden too.
		Session.until("page 2", () -> pages[1].getVisible() && !pages[0].getVisible());
		Session.click(Session.component(guide, "m_button_prev1"));
		Session.until("page 1", () -> pages[0].getVisible());
		Session.click(Session.component(guide, "m_button_end"));
		Session.until("guide closed", () -> !ChronologyApplication.getInstance().isDialogVisible());
		assertTrue(Session.printed("1.m_guide_button"));
	}
}
