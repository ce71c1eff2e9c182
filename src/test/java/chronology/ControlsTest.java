/*
 * Drives the menu and clock views with simulated clicks and one drag through Session, then polls
 * TimeController, Time and private menu fields to confirm each control took effect. The steps run
 * in order and build on each other: speed halves and returns, the scale changes and comes back,
 * time is paused before the clock is shown, and the photo theme is chosen last so that auto cruise
 * can steer to the single photo dated twenty days back.
 */
package chronology;

import static org.junit.Assert.assertTrue;

import chronology.Controller.MainController;
import chronology.Controller.TimeController;
import chronology.Model.Time;
import chronology.ViewController.ChronologyMenu;
import chronology.ViewController.ClockVC;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The timeline controls: direction, pause, speed, time scale, auto cruise to the next photo, the
 * clock shown and hidden, its calendar arrows, and dragging it.
 */
public class ControlsTest {

	@Test
	public void controlsSteerTime() throws Exception {
		File home = Session.home();
		Date photo_date = new Date(System.currentTimeMillis() - 20L * 24 * 3600 * 1000);
		Photos.withFileTime(new File(home, "Pictures/old/past.png"), photo_date);
		ChronologyMenu menu = Session.startMain();
		TimeController time = TimeController.getInstance();
		Session.click(Session.component(menu, "m_direction_right_icon"));
		Session.until("forward", () -> time.getSpeed() > 0);
		Session.click(Session.component(menu, "m_direction_left_icon"));
		Session.until("backward", () -> time.getSpeed() < 0);
		// Captured after turning backward, so the value is negative; the exact double comparisons
		// below rely on slow halving it and fast restoring the same value.
		double speed = time.getSpeed();
		Session.click(Session.component(menu, "m_speed_button_slow"));
		Session.until("slower", () -> time.getSpeed() == speed / 2);
		Session.click(Session.component(menu, "m_speed_button_fast"));
		Session.until("faster", () -> time.getSpeed() == speed);
		// bestRange is read by reflection; plus must change it and minus must bring back the
		// identical value.
		long month = (Long)Session.field(menu, "bestRange");
		Session.click(Session.component(menu, "m_layer_button_plus"));
		Session.until("other scale", () -> (Long)Session.field(menu, "bestRange") != month);
		Session.click(Session.component(menu, "m_layer_button_minus"));
		Session.until("month scale", () -> (Long)Session.field(menu, "bestRange") == month);

		Session.click(Session.component(menu, "m_direction_pause_icon"));
		Session.until("paused", () -> (Boolean)Session.field(menu, "m_in_pause"));
		ClockVC clock = MainController.getInstance().getM_clock_vc();
		Session.click(Session.component(menu, "m_clock_onoff_icon"));
		Session.until("clock shown", () -> Session.component(menu, "m_clock_onoff_se_icon").getVisible());
		// The wait lets the shown clock settle before its arrow is clicked and before the starting
		// time is read.
		Thread.sleep(1500);
		long before = Time.getInstance().getTime();
		Session.click(Session.component(clock, "m_gui_movearrow_R"));
		// One forward arrow click must move time by more than 20 days.
		Session.until("calendar forward", () -> Time.getInstance().getTime() > before + 20L * 24 * 3600 * 1000);
		// Time is set to the 31st of a month whose next month is shorter, so the check asks only
		// that the arrow lands in the next month instead of running past it.
		Time.getInstance().setTime(new GregorianCalendar(2027, Calendar.JANUARY, 31, 12, 0).getTimeInMillis());
		Thread.sleep(1000);
		Session.click(Session.component(clock, "m_gui_movearrow_R"));
		Calendar next = Calendar.getInstance();
		Session.until("from the 31st to the next month", () -> {
			next.setTimeInMillis(Time.getInstance().getTime());
			return next.get(Calendar.MONTH) == Calendar.FEBRUARY;
		});
		Thread.sleep(1000);
		long dragged = Time.getInstance().getTime();
		// Dragging the clock 120 pixels left must move time back by more than three days.
		Session.drag(Session.component(clock, "m_gui_invisible"), -120, 0);
		Session.until("time shifted back", () -> Time.getInstance().getTime() < dragged - 3L * 24 * 3600 * 1000);
		Session.click(Session.component(menu, "m_clock_onoff_se_icon"));
		Session.until("clock hidden", () -> Session.component(menu, "m_clock_onoff_icon").getVisible());

		// Menu item 0 of the SsxPicture service opens the photo theme that auto cruise needs a
		// target in.
		Session.chooseMenu(menu, DefineValue.SERVICE_NAME_SSX_PHOTO, 0);
		Session.until("photo theme", () -> Session.group("SsxPicture") != null);
		Session.click(Session.component(menu, "m_direction_left_icon"));
		Session.until("running again", () -> !menu.isM_in_pause());
		Session.click(menu.getM_auto_cruise().getM_auto_cruise_button());
		Session.until("cruising", () -> time.isAutoCruise());
		// Auto cruise passes once time comes within three days of the photo made at the start.
		Session.until("steered to the photo", () -> Math.abs(Time.getInstance().getTime() - photo_date.getTime()) < 3L * 24 * 3600 * 1000);
		// Checked last, against all output captured since the start of the run.
		assertTrue(Session.printed("1.m_clock_onoff_icon true"));
	}
}
