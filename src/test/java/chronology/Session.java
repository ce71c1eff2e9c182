/*
 * Shared helpers for the GUI tests. home must come first in each test: it sets user.home, copies
 * everything printed to out and err into s_output, and creates the Robot that every click, drag
 * and key needs. The other helpers read private fields by reflection to find components and state,
 * and move the real mouse and keyboard through the Robot. They wait by polling with until, and
 * printed and count let a test assert on what the program logged.
 */
package chronology;

import static org.junit.Assert.fail;

import chronology.Controller.ContentLoadController;
import chronology.Model.Content;
import chronology.Model.ContentGroup;
import chronology.ViewController.ChronologyMenu;
import chronology.ViewController.ContentVC;
import chronology.ViewController.SearchTypeSelectBox;
import chronology.ViewController.SearchTypeSelectGroup;
import chronology.ViewController.SearchTypeSelectItem;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import tortaTra.GUIComponent;

/**
 * Test helper: runs the program in this JVM (one program a test class: surefire forks a JVM per
 * class) on a fresh home folder, and drives it as a user would, with the mouse.
 */
public class Session {

	public static File s_home;
	/**
	 * It grows for the life of the JVM, and every write and read locks on it because the program
	 * may print from several threads.
	 */
	public static final ByteArrayOutputStream s_output = new ByteArrayOutputStream();
	private static Robot s_robot;

	/**
	 * A fresh home folder with Pictures (the stand-in host's library), set before anything reads
	 * user.home; from here on all that the program prints (out and err) is kept too.
	 */
	public static File home() throws Exception {
		s_home = Files.createTempDirectory("x-chronology").toFile();
		new File(s_home, "Pictures").mkdirs();
		// This must come before anything reads user.home; the setting folder that skipExplanation
		// and the tests use lies under s_home.
		System.setProperty("user.home", s_home.getPath());
		// The previous streams still print to the console; the wrappers only add a copy to
		// s_output.
		System.setOut(tee(System.out));
		System.setErr(tee(System.err));
		s_robot = new Robot();
		return s_home;
	}

	private static PrintStream tee(PrintStream console) {
		// The stream flushes automatically. print and println reach this three-argument write
		// through PrintStream's own encoder, so their text is copied too.
		return new PrintStream(console, true) {
			@Override
			public void write(byte[] bytes, int offset, int length) {
				super.write(bytes, offset, length);
				synchronized (s_output) {
					s_output.write(bytes, offset, length);
				}
			}
		};
	}

	/**
	 * A setting.xml that skips the explanation screen, and where the test wrote none a layout
	 * without rows, as the program writes them for a user who has been here before (so no bundled
	 * default layout).
	 */
	public static void skipExplanation() throws IOException {
		// This is the folder whose setting.xml and Groups.xml the tests read and write under the
		// new home. Writing it before Boot.main makes the program start as a returning user.
		File folder = new File(s_home, "x-Chronology/for x-APPLICATION/setting");
		folder.mkdirs();
		Files.writeString(new File(folder, "setting.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"
			+ "<setting version=\"1.2\"><Boot explanation=\"false\" first=\"true\"/><Proxy host=\"\" port=\"\" use=\"false\"/><Services/></setting>");
		// A Groups.xml that the test wrote already, as ThemeRowsTest does, is kept.
		if (!new File(folder, "Groups.xml").exists()) {
			Files.writeString(new File(folder, "Groups.xml").toPath(), "<chronology version=\"1.5\"><Groups/></chronology>");
		}
	}

	/** Starts the program from Boot and waits until the main screen has finished loading. */
	public static ChronologyMenu startMain(String... args) throws Exception {
		skipExplanation();
		Boot.main(args);
		return loaded();
	}

	public static ChronologyMenu loaded() throws Exception {
		// There are two waits. The main state appears first, and only then can its menu be read
		// and its m_loading_flag watched until it clears.
		until("main screen", () -> ChronologyApplication.getInstance().getM_state_main() != null);
		ChronologyMenu menu = ChronologyApplication.getInstance().getM_state_main().getM_ch_menu();
		until("loading ends", () -> !(Boolean)field(menu, "m_loading_flag"));
		return menu;
	}

	public static void until(String what, BooleanSupplier condition) throws InterruptedException {
		// 600 polls 100 ms apart give each wait about a minute before the test fails.
		for (int i = 0; i < 600; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("timed out waiting for: " + what);
	}

	public static boolean printed(String text) {
		synchronized (s_output) {
			return s_output.toString().contains(text);
		}
	}

	public static int count(String text) {
		synchronized (s_output) {
			// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
			// number of occurrences. For example, "a.b.a" split on "a" gives "", ".b.", "", which
			// is 3 - 1 = 2. quote makes the text literal rather than a regex.
			return s_output.toString().split(java.util.regex.Pattern.quote(text), -1).length - 1;
		}
	}

	public static Object field(Object owner, String name) {
		// The loop walks up the superclasses because getDeclaredField sees only one class's own
		// fields; if a name repeats, the nearest declaration wins.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	public static GUIComponent component(Object owner, String name) {
		return (GUIComponent)field(owner, name);
	}

	/** Clicks at the centre of a component of the program's window with a mouse button (0: only moves there). */
	public static void click(GUIComponent component, int button) throws InterruptedException {
		click(component, 0, button);
	}

	/** Clicks dx to the right of a component's position, with a mouse button (0: only moves there). */
	public static void click(GUIComponent component, double dx, int button) throws InterruptedException {
		Thread.sleep(300);
		// The result is treated as relative to the frame, so the frame's screen location is added.
		// dx shifts the point along the component's own x axis.
		Point2D centre = component.LocalToScreen(new Point2D.Double(dx, 0));
		Point window = ChronologyApplication.getInstance().getM_root_pane().getFrame().getLocationOnScreen();
		s_robot.mouseMove(window.x + (int)centre.getX(), window.y + (int)centre.getY());
		s_robot.delay(200);
		// Button 0 only hovers, which chooseMenu uses to focus an item before it presses it.
		if (button != 0) {
			s_robot.mousePress(button);
			s_robot.mouseRelease(button);
			s_robot.delay(300);
		}
	}

	public static void click(GUIComponent component) throws InterruptedException {
		click(component, InputEvent.BUTTON1_DOWN_MASK);
	}

	/** Clicks at the centre of an AWT component on the screen. */
	public static void click(java.awt.Component component) {
		s_robot.delay(500);
		Point location = component.getLocationOnScreen();
		s_robot.mouseMove(location.x + component.getWidth() / 2, location.y + component.getHeight() / 2);
		s_robot.delay(200);
		s_robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		s_robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		s_robot.delay(300);
	}

	/** Drags a component of the program's window by dx, dy with the left button. */
	public static void drag(GUIComponent component, int dx, int dy) throws InterruptedException {
		// The helper moves onto the component first and takes the real pointer position as the
		// start, so the drag begins where the cursor actually is.
		click(component, 0);
		Point start = java.awt.MouseInfo.getPointerInfo().getLocation();
		s_robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The pointer moves in ten steps of a tenth each. Integer division makes step 10 reach
		// exactly dx, so dx 80 gives 8, 16 … 80, and -30 gives -3 … -30.
		for (int step = 1; step <= 10; step++) {
			s_robot.mouseMove(start.x + dx * step / 10, start.y + dy * step / 10);
			s_robot.delay(50);
		}
		s_robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		s_robot.delay(300);
	}

	/** Clicks a component that may still be moving into place, until the click has taken effect. */
	public static void clickUntil(GUIComponent component, String what, BooleanSupplier done) throws InterruptedException {
		// It clicks at most five times, two seconds apart, stopping as soon as done holds. until
		// then still allows the usual minute, so a late effect passes.
		for (int attempt = 0; attempt < 5 && !done.getAsBoolean(); attempt++) {
			click(component);
			Thread.sleep(2000);
		}
		until(what, done);
	}

	/** Opens the new-theme menu and picks an item of one of its groups (a service or the themes). */
	public static void chooseMenu(ChronologyMenu menu, String group_name, int item_index) throws Exception {
		click(component(menu, "m_new_theme_button"));
		SearchTypeSelectBox box = (SearchTypeSelectBox)field(menu, "m_genre_select_box");
		until("menu open", () -> box.getM_service_state() == SearchTypeSelectBox.State.SELECTING);
		Thread.sleep(800);
		for (SearchTypeSelectGroup group : (Iterable<SearchTypeSelectGroup>)field(box, "m_groups")) {
			if (group.getM_group_name().equals(group_name)) {
				// Button 0 only hovers over the group, half its width right of its icon, before an
				// item is taken from it.
				click(group.getIconComponent(), group.getWidth() / 2, 0);
				Thread.sleep(800);
				SearchTypeSelectItem item = group.getItem(item_index);
				// The helper hovers first and waits until the box reports this index selected, so
				// the press that follows lands on the chosen item.
				click(item.getComponent(), 20, 0);
				until("item focused", () -> box.getSelectedItemIndex() == item_index);
				click(item.getComponent(), 20, InputEvent.BUTTON1_DOWN_MASK);
				return;
			}
		}
		fail("no menu group " + group_name);
	}

	/** Types a text as keys (letters, digits and the characters of a path). */
	public static void type(String text) {
		for (char character : text.toCharArray()) {
			// Only upper-case letters get Shift, typed as the lower-case key with Shift held.
			int code = KeyEvent.getExtendedKeyCodeForChar(Character.toLowerCase(character));
			if (Character.isUpperCase(character)) {
				s_robot.keyPress(KeyEvent.VK_SHIFT);
			}
			s_robot.keyPress(code);
			s_robot.keyRelease(code);
			if (Character.isUpperCase(character)) {
				s_robot.keyRelease(KeyEvent.VK_SHIFT);
			}
			s_robot.delay(20);
		}
	}

	/** The theme row of a service, or null. */
	public static ContentGroup group(String service_id) {
		for (ContentGroup group : ContentGroupManager.getInstance().getAllContentGroup()) {
			if (group.getServiceID().equals(service_id)) {
				return group;
			}
		}
		return null;
	}

	/** The photo of this title shown on the timeline, or null. */
	public static ContentVC photo(String title) {
		for (ContentVC photo : ContentLoadController.getInstance().getContent_vcs()) {
			if (title.equals(((Content)field(photo, "m_content")).getTitleName())) {
				return photo;
			}
		}
		return null;
	}

	/** Whether a message dialog showing this text is open. */
	public static boolean dialog(String text) {
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			if (window.isShowing() && window instanceof javax.swing.JDialog) {
				for (java.awt.Component component : ((javax.swing.JDialog)window).getContentPane().getComponents()) {
					// The message may be any object, so String.valueOf renders it before the
					// substring test. Only a JOptionPane placed directly in the dialog's content
					// pane is seen.
					if (component instanceof javax.swing.JOptionPane && String.valueOf(((javax.swing.JOptionPane)component).getMessage()).contains(text)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Presses a key, as a user answering a dialog does. */
	public static void key(int key_code) {
		s_robot.delay(1000);
		s_robot.keyPress(key_code);
		s_robot.keyRelease(key_code);
		s_robot.delay(300);
	}
}
