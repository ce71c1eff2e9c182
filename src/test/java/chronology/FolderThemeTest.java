/*
 * Builds a folder of three images and adds it as a MyPicture theme through the search menu's
 * folder chooser. The JPEG carries an EXIF date, and the PNG and BMP carry only a file time. The
 * chooser is opened three times. Escape adds no group. A missing path brings up a warning that is
 * dismissed before the real path is typed. The new group must take the folder's name, report
 * exactly the two distinct dates, and show content once time is set to the EXIF date.
 */
package chronology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chronology.Controller.ContentLoadController;
import chronology.Model.ContentGroup;
import chronology.Model.Time;
import chronology.ServicePluginAdapter.ContentPluginAdapter;
import chronology.ViewController.ChronologyMenu;

import java.awt.event.KeyEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Add a photo folder as a theme: the search menu's MyPicture item and its folder chooser; the
 * photos stand at their EXIF date or file time; a wrong folder warns, cancelling adds nothing.
 */
public class FolderThemeTest {

	@Test
	public void folderBecomesATheme() throws Exception {
		File home = Session.home();
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date shot = format.parse("2009/05/10 12:00");
		Date saved = format.parse("2009/08/15 10:00");
		File folder = new File(home, "Pictures/trip");
		Photos.jpegWithExif(new File(folder, "may.jpg"), shot);
		Photos.withFileTime(new File(folder, "plain.png"), saved);
		Photos.withFileTime(new File(folder, "notes.bmp"), saved);
		ChronologyMenu menu = Session.startMain();

		Session.chooseMenu(menu, DefineValue.SERVICE_NAME_MYPICTURE, 0);
		// Escape closes the chooser, and the pause gives a wrongly added group time to appear
		// before the null check.
		Session.key(KeyEvent.VK_ESCAPE);
		Thread.sleep(1000);
		assertEquals(null, Session.group("MyPicture"));

		Session.chooseMenu(menu, DefineValue.SERVICE_NAME_MYPICTURE, 0);
		Thread.sleep(1500);
		Session.type(new File(home, "missing").getPath());
		// The first Enter submits the missing path and the second one dismisses the warning it
		// causes.
		Session.key(KeyEvent.VK_ENTER);
		Session.key(KeyEvent.VK_ENTER);
		Thread.sleep(1500);
		Session.type(folder.getPath());
		Session.key(KeyEvent.VK_ENTER);
		Session.until("theme row", () -> Session.group("MyPicture") != null);
		ContentGroup group = Session.group("MyPicture");
		assertEquals("trip", group.getName());

		Set<Long> dates = new TreeSet<Long>();
		// The cast lambda turns the iterator that searchContents returns into something a for loop
		// can walk, page by page. The range starts at the epoch and ends far in the future, so
		// every photo falls inside it.
		for (Set<ContentPluginAdapter> page : (Iterable<Set<ContentPluginAdapter>>)() -> group.getM_group_plugin().searchContents(new Date(0), new Date(Long.MAX_VALUE / 2))) {
			for (ContentPluginAdapter content : page) {
				dates.add(content.getStartDate().getTime());
			}
		}
		// plain.png and notes.bmp share one file time, so three photos give just two dates.
		assertEquals(new TreeSet<Long>(java.util.Arrays.asList(shot.getTime(), saved.getTime())), dates);

		Time.getInstance().setTime(shot.getTime());
		Session.until("photo on the timeline", () -> !ContentLoadController.getInstance().getContent_vcs().isEmpty());
		assertTrue(Session.printed("SELECTED DIRECTORY : " + folder.getPath()));
	}

}
