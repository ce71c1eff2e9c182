/*
 * Drives one running program through the sample themes and the user's favorites, with JUnit
 * running the tests in name order from a_ to e_. Each test depends on the state the one before it
 * leaves. a_ saves the first favorite, b_ saves a second one to Favorite1.xml and fills up to the
 * limit with copied files, c_ loads favorites, d_ clears everything, and e_ deletes and renumbers.
 * The menu and the loaded groups are shared through s_menu and the program's singletons.
 */
package chronology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chronology.Controller.ContentLoadController;
import chronology.Controller.MainController;
import chronology.Dialog.FavoriteListDialog;
import chronology.Model.ContentGroup;
import chronology.Model.Time;
import chronology.Model.ViewInfo;
import chronology.ViewController.ChronologyMenu;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import setting.DirectoryConfiguration;

/**
 * Sample themes (favorite/ beside the program) and the user's favorites: load a sample, save
 * (with and without the time), load, clear all, delete (one program, in order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FavoritesTest {

	/**
	 * The one menu, started in start() before any test runs and used by all of them.
	 */
	static ChronologyMenu s_menu;

	@BeforeClass
	public static void start() throws Exception {
		Session.home();
		s_menu = Session.startMain();
	}

	private static Set<String> services() {
		// A sorted set, so comparisons ignore both the order of groups and duplicate services.
		Set<String> services = new TreeSet<String>();
		for (ContentGroup group : ContentGroupManager.getInstance().getAllContentGroup()) {
			services.add(group.getServiceID());
		}
		return services;
	}

	private static int favorites() {
		return MainController.getInstance().getFavoriteNum();
	}

	/** The "My themes" item of a favorite, or of Save (-3), Clear all (-2) and Delete (-1). */
	private static void myThemes(int favorite) throws Exception {
		// Menu items count back from the favorites. With n favorites, favorite k sits at n-k-1,
		// Delete at n, Clear all at n+1 and Save at n+2. For example, with n=2, favorite 0 is item
		// 1, favorite 1 is item 0 and Save is item 4.
		Session.chooseMenu(s_menu, "My themes", favorites() - favorite - 1);
	}

	/**
	 * Depth-first search in component order that returns the first instance of the type, or null
	 * when the tree holds none.
	 */
	private static <T extends Component> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container && find((Container)component, type) != null) {
				return find((Container)component, type);
			}
		}
		return null;
	}

	/** Answers the name dialog: the name, whether to save the time, and OK. */
	private static void name(String name, boolean save_time) throws Exception {
		// A one-element array, so the polling lambda can hand back the dialog it found.
		Dialog[] dialog = new Dialog[1];
		Session.until("name dialog", () -> {
			for (Window window : Window.getWindows()) {
				// Any showing dialog that holds a TextField counts as the name dialog; if several
				// match, the last one in getWindows wins.
				if (window instanceof Dialog && window.isShowing() && find((Dialog)window, TextField.class) != null) {
					dialog[0] = (Dialog)window;
				}
			}
			return dialog[0] != null;
		});
		Thread.sleep(500);
		find(dialog[0], TextField.class).setText(name);
		find(dialog[0], Checkbox.class).setState(save_time);
		// The OK button is looked for among the siblings of the first Button found, by comparing
		// labels with TextBoxDialog.DEFAULT_OK_LABEL.
		for (Component button : ((Container)find(dialog[0], java.awt.Button.class).getParent()).getComponents()) {
			if (button instanceof java.awt.Button && ((java.awt.Button)button).getLabel().equals(TextBoxDialog.DEFAULT_OK_LABEL)) {
				Session.click(button);
			}
		}
		// Returns only after the dialog has closed, so the caller's next check sees the result of
		// the save.
		Session.until("saved", () -> !dialog[0].isShowing());
	}

	@Test
	public void a_sampleThemes() throws Exception {
		// Sample items run in reverse: item i loads sample 8-i, so item 7 gives "1 Pictures", item
		// 1 gives "7 Everything" and item 6 gives "2 My Pictures folder".
		Session.chooseMenu(s_menu, "Sample themes", 7);
		Session.until("sample 1", () -> "1 Pictures".equals(ViewInfo.getInstance().getM_view_title()));
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("SsxPicture")), services());
		Session.chooseMenu(s_menu, "Sample themes", 1);
		Session.until("sample 7", () -> "7 Everything".equals(ViewInfo.getInstance().getM_view_title()));
		Session.until("its themes", () -> services().size() == 3);

		// Removing a group changes the current themes, so loading another sample first offers to
		// save. Enter accepts, and the themes are saved without the time as "two of seven", which
		// becomes the only favorite.
		ContentLoadController.getInstance().removeContentGroup(Session.group("SsxMusic"));
		Session.chooseMenu(s_menu, "Sample themes", 6);
		Session.until("asks to save first", () -> Session.dialog("Save the current themes first?"));
		Session.key(KeyEvent.VK_ENTER);
		name("two of seven", false);
		Session.until("sample 2", () -> "2 My Pictures folder".equals(ViewInfo.getInstance().getM_view_title()));
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("MyPicture")), services());
		assertEquals(1, favorites());
	}

	@Test
	public void b_save() throws Exception {
		// c_ later expects this time to come back within 30 days.
		Time.getInstance().setTime(1262304000000L);
		myThemes(-3);
		name("with the time", true);
		Session.until("saved message", () -> Session.dialog("The themes have been saved."));
		Session.key(KeyEvent.VK_ENTER);
		File saved = new File(DirectoryConfiguration.FAVORITE_DIRECTORY, "Favorite1.xml");
		assertTrue(Files.readString(saved.toPath()).contains("viewtitle=\"with the time\""));
		// Seven more favorite files are written straight to disk from the saved one, each with its
		// own title, giving nine favorites in all.
		for (int copy = 2; copy < 9; copy++) {
			Files.writeString(new File(DirectoryConfiguration.FAVORITE_DIRECTORY, "Favorite" + copy + ".xml").toPath(),
				Files.readString(saved.toPath()).replace("with the time", "copy " + copy));
		}
		// With nine favorites, Save shows the limit message and the count stays at nine.
		myThemes(-3);
		Session.until("limit", () -> Session.dialog("No more themes can be added."));
		Session.key(KeyEvent.VK_ENTER);
		assertEquals(9, favorites());
	}

	@Test
	public void c_load() throws Exception {
		// Time is reset to now, so loading the favorite saved with a time gives a visible jump.
		Time.getInstance().setTime(System.currentTimeMillis());
		myThemes(0);
		Session.until("first favorite", () -> "two of seven".equals(ViewInfo.getInstance().getM_view_title()));
		Session.until("its themes", () -> services().equals(new TreeSet<String>(java.util.Arrays.asList("MyPicture", "SsxPicture"))));
		// Dropping MyPicture changes the themes, so loading favorite 1 first offers to save; the
		// answer saves them as "changed".
		ContentLoadController.getInstance().removeContentGroup(Session.group("MyPicture"));
		myThemes(1);
		Session.until("asks to save first", () -> Session.dialog("Save the current themes first?"));
		Session.key(KeyEvent.VK_ENTER);
		name("changed", false);
		Session.until("second favorite", () -> "with the time".equals(ViewInfo.getInstance().getM_view_title()));
		Session.until("its title shown", () -> "with the time".equals(Session.field(Session.field(s_menu, "m_view_title_words"), "m_text")));
		// The tolerance is 30 days, 30*24*3600*1000 = 2,592,000,000 ms, around the time saved in
		// b_.
		Session.until("its time", () -> Math.abs(Time.getInstance().getTime() - 1262304000000L) < 30L * 24 * 3600 * 1000);
	}

	@Test
	public void d_clearAll() throws Exception {
		myThemes(-2);
		Session.until("asks to save first", () -> Session.dialog("Save the current themes before clearing them?"));
		// Tab moves focus off the default button and Space presses the next one, so the themes are
		// cleared without saving.
		Session.key(KeyEvent.VK_TAB);
		Session.key(KeyEvent.VK_SPACE);
		Session.until("cleared", () -> ContentGroupManager.getInstance().getAllContentGroup().isEmpty());
		assertEquals("", ViewInfo.getInstance().getM_view_title());
	}

	@Test
	public void e_delete() throws Exception {
		for (int index = 3; index < 10; index++) {
			// Deletes favorite files 3 to 9 on disk, leaving only the lowest-numbered favorites
			// for the list.
			new File(DirectoryConfiguration.FAVORITE_DIRECTORY, "Favorite" + index + ".xml").delete();
		}
		myThemes(-1);
		Session.until("favorites list", () -> Session.field(ChronologyApplication.getInstance(), "m_current_dialog") instanceof FavoriteListDialog);
		Object dialog = Session.field(ChronologyApplication.getInstance(), "m_current_dialog");
		Thread.sleep(1500);
		assertEquals("two of seven", MainController.getInstance().getFavoriteInfo(0).getM_title());
		Session.click(Session.component(dialog, "m_delete_button"));
		Session.until("asks", () -> Session.dialog("Delete \"two of seven\"?"));
		Session.key(KeyEvent.VK_ENTER);
		// Deleting favorite 0 renumbers the rest, so "with the time" moves to index 0 and the
		// highest-numbered file disappears.
		Session.until("deleted and renumbered", () -> favorites() == 2);
		assertEquals("with the time", MainController.getInstance().getFavoriteInfo(0).getM_title());
		Session.click(Session.component(dialog, "m_cancel_button"));
		Session.until("closed", () -> !ChronologyApplication.getInstance().isDialogVisible());
		myThemes(0);
		Session.until("asks to save first", () -> Session.dialog("Save the current themes first?"));
		// Saving is declined again, and favorite 0 now loads the renumbered "with the time".
		Session.key(KeyEvent.VK_TAB);
		Session.key(KeyEvent.VK_SPACE);
		Session.until("renumbered favorite loads", () -> "with the time".equals(ViewInfo.getInstance().getM_view_title()));
		assertFalse(new File(DirectoryConfiguration.FAVORITE_DIRECTORY, "Favorite2.xml").exists());
	}
}
