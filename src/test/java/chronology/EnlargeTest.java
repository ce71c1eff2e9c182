/*
 * Opens the SsxPicture theme, pauses, moves time to the TIFF photo's date, then clicks the first
 * content view shown. It checks for the enlarged mode, paused time, a visible curtain and a loaded
 * large image. Clicking the title must print a file jump, and a second click on the image returns
 * the view to the timeline.
 */
package chronology;

import static org.junit.Assert.assertTrue;

import chronology.Model.Time;
import chronology.ViewController.ChronologyMenu;
import chronology.ViewController.ContentVC;
import chronology.ViewController.CurtainVC;

import java.io.File;
import java.util.Date;

import org.junit.Test;

/**
 * A (TIFF) photo on the timeline: clicked (enlarged over the curtain, time paused), its title
 * opens the file, and another click brings it back.
 */
public class EnlargeTest {

	@Test
	public void photoEnlargesAndReturns() throws Exception {
		File home = Session.home();
		Date date = new Date();
		Photos.withFileTime(new File(home, "Pictures/today/now.tif"), date);
		ChronologyMenu menu = Session.startMain();
		Session.chooseMenu(menu, DefineValue.SERVICE_NAME_SSX_PHOTO, 0);
		Session.until("theme", () -> Session.group("SsxPicture") != null);
		// Pausing before setting the time keeps time at the photo's date, so the photo stays in
		// range while it is clicked.
		Session.click(Session.component(menu, "m_direction_pause_icon"));
		Time.getInstance().setTime(date.getTime());
		Session.until("photo shown", () -> !chronology.Controller.ContentLoadController.getInstance().getContent_vcs().isEmpty());
		ContentVC photo = chronology.Controller.ContentLoadController.getInstance().getContent_vcs().iterator().next();
		// The wait lets the new view settle before its image is clicked.
		Thread.sleep(1500);
		Session.click(Session.component(photo, "m_gui_image"));
		Session.until("enlarged", () -> Session.field(photo, "m_display_mode") == ContentVC.DisplayMode.CENTER_LARGE);
		// Both flags are private fields read by reflection through Session.field.
		assertTrue((Boolean)Session.field(Time.getInstance(), "mb_pause"));
		assertTrue((Boolean)Session.field(CurtainVC.getInstance(), "mb_visible"));
		Session.until("large TIFF image", () -> (Boolean)Session.field(photo, "mb_display_large_image"));
		Session.until("title", () -> Session.field(photo, "m_gui_title") != null);
		Thread.sleep(1500);
		Session.click(Session.component(photo, "m_gui_title"));
		// The jump is detected from printed output, not by any file actually being opened.
		Session.until("title opens the file", () -> Session.printed("##### jump file:"));
		Session.click(Session.component(photo, "m_gui_image"));
		Session.until("back on the timeline", () -> Session.field(photo, "m_display_mode") != ContentVC.DisplayMode.CENTER_LARGE);
	}
}
