/*
 * The tests run in name order on one program started once in start, and each relies on what the
 * earlier ones left. The WebPhotos folder under the home holds alice's and bob's photos, dated ten
 * days back, and a comment file for alice's photo. a_ adds user themes by direct search, and b_
 * adds word themes and meets the no-result and empty-input dialogs. c_ moves the timeline to the
 * photos' date and follows a photo's link and comments into new themes. d_ checks through printed
 * lines that title, author, link and comment open pages.
 */
package chronology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chronology.Controller.ContentLoadController;
import chronology.Model.ContentGroup;
import chronology.Model.Time;
import chronology.ViewController.ChronologyMenu;
import chronology.ViewController.ContentVC;
import chronology.ViewController.SearchResultPickup;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tortaTra.GUIComponent;

/**
 * The web photo service's stand-in (plugins/WebPhoto.jar): direct and word search, the result
 * list, the enlarged photo's links and comments, and the pages they open (one program, in order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebPhotoTest {

	static ChronologyMenu s_menu;
	static File s_library;
	/**
	 * The file time of both photos, and the time c_ later sets the clock to.
	 */
	static Date s_date = new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);

	@BeforeClass
	public static void start() throws Exception {
		s_library = new File(Session.home(), "WebPhotos");
		Photos.withFileTime(new File(s_library, "alice/city-night.png"), s_date);
		Photos.withFileTime(new File(s_library, "bob/beach-ball.png"), s_date);
		// c_ later finds these comments by the user names bob and stranger.
		Files.writeString(new File(s_library, "alice/city-night.txt").toPath(), "bob: great shot\nstranger: hello there\n");
		s_menu = Session.startMain();
	}

	private static boolean theme(String id) {
		for (ContentGroup group : ContentGroupManager.getInstance().getAllContentGroup()) {
			// Theme ids end with ":/:" followed by the search key, such as user:alice or
			// word:beach.
			if (group.getID().endsWith(":/:" + id)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void a_directSearch() throws Exception {
		Session.chooseMenu(s_menu, "Web Photos", 0);
		SearchResultPickup pickup = (SearchResultPickup)Session.field(s_menu, "m_search_result");
		List<GUIComponent> names = (List<GUIComponent>)Session.field(pickup, "m_text_components");
		// Two names means both users' folders were found. The first one clicked is expected to be
		// alice.
		Session.until("result list of two users", () -> names.size() == 2);
		Thread.sleep(1500);
		Session.click(names.get(0), 10, java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		Session.until("picked user's theme", () -> theme("user:alice"));
		assertTrue(!theme("user:bob"));
		File away = new File(Session.s_home, "bob-away");
		// With bob moved out, only alice remains. The alice theme is removed first, so the wait
		// below passes only once the single result has been added anew without a list.
		new File(s_library, "bob").renameTo(away);
		ContentLoadController.getInstance().removeContentGroup(Session.group("WebPhoto"));
		Session.chooseMenu(s_menu, "Web Photos", 0);
		Session.until("the only result added at once", () -> theme("user:alice"));
		// The folder goes back in place for c_, which expects a theme for bob.
		away.renameTo(new File(s_library, "bob"));
	}

	@Test
	public void b_wordSearch() throws Exception {
		Session.chooseMenu(s_menu, "Web Photos", 1);
		Session.until("input dialog", () -> Session.dialog("enter a search word"));
		Session.type("beach");
		Session.key(KeyEvent.VK_ENTER);
		Session.until("word theme", () -> theme("word:beach"));
		Session.chooseMenu(s_menu, "Web Photos", 1);
		Session.until("input dialog", () -> Session.dialog("enter a search word"));
		Session.type("zebra");
		Session.key(KeyEvent.VK_ENTER);
		Session.until("no result", () -> Session.dialog("zebra: nothing was found"));
		Session.key(KeyEvent.VK_ENTER);
		Session.chooseMenu(s_menu, "Web Photos", 1);
		Session.until("input dialog", () -> Session.dialog("enter a search word"));
		// Enter on an empty field must bring the please-enter dialog, which is also answered with
		// Enter.
		Session.key(KeyEvent.VK_ENTER);
		Session.until("no input", () -> Session.dialog("Please enter a search word"));
		Session.key(KeyEvent.VK_ENTER);
		// Only the alice theme and the beach theme remain: neither zebra nor the empty word added
		// a row.
		assertEquals(2, ContentGroupManager.getInstance().getAllContentGroup().size());
	}

	static ContentVC s_photo;

	@Test
	public void c_linksAndComments() throws Exception {
		Session.click(Session.component(s_menu, "m_direction_pause_icon"));
		// The timeline is paused and moved to the photos' date, so city-night.png comes into view.
		Time.getInstance().setTime(s_date.getTime());
		Session.until("photo", () -> Session.photo("city-night.png") != null);
		s_photo = Session.photo("city-night.png");
		Thread.sleep(1500);
		Session.click(Session.component(s_photo, "m_gui_image"));
		List<Object> links = (List<Object>)Session.field(s_photo, "m_link_info_views");
		List<Object> comments = (List<Object>)Session.field(s_photo, "m_comment_info_views");
		// The two comments match the two lines of city-night.txt.
		Session.until("links and comments", () -> links.size() == 2 && comments.size() == 2);
		Session.until("link names", () -> named(links, "city") != null);
		// Each click must have an effect. The link named city adds a word theme and bob's comment
		// adds a user theme. Stranger's comment adds no theme and is judged by the comment file's
		// path being printed.
		Session.clickUntil(Session.component(named(links, "city"), "m_gui_button"), "related word theme", () -> theme("word:city"));
		Session.clickUntil(Session.component(named(comments, "bob"), "m_gui_text"), "commenting user's theme", () -> theme("user:bob"));
		Session.clickUntil(Session.component(named(comments, "stranger"), "m_gui_text"), "comment page opened",
			() -> Session.printed("path " + new File(s_library, "alice/city-night.txt").getPath()));
	}

	@Test
	public void d_pages() throws Exception {
		Session.click(Session.component(s_photo, "m_gui_title"));
		Session.until("photo page", () -> Session.printed("##### jump " + new File(s_library, "alice/city-night.png").toURI()));
		// The count is taken after the title click and before the next three clicks, so the wait
		// below asks for three more rather than a fixed number.
		int opened = Session.count("at chronology.Browser.open(Browser.java");
		Session.click(Session.component(s_photo, "m_gui_author"));
		for (String[] view : new String[][] { { "m_link_info_views", "m_gui_button" }, { "m_comment_info_views", "m_gui_text" } }) {
			Object first = ((List<Object>)Session.field(s_photo, view[0])).get(0);
			// Hovering the first link or comment without a press makes its logo icon appear, and
			// that icon is then clicked.
			Session.click(Session.component(first, view[1]), 0);
			Session.until("page logo shown", () -> Session.field(first, "m_gui_logo_icon") != null);
			Session.click(Session.component(first, "m_gui_logo_icon"));
		}
		Session.until("user, link and comment pages", () -> Session.count("at chronology.Browser.open(Browser.java") >= opened + 3);
		assertTrue(Session.printed("at chronology.ViewController.LinkVC.mouseClicked"));
		assertTrue(Session.printed("at chronology.ViewController.CommentVC.mouseClicked"));
	}

	/** The link view of a group, or the comment view of a user, by name. */
	private static Object named(List<Object> views, String name) {
		for (Object view : views) {
			// Anything that is not a LinkVC is read as a comment view; a view with neither field
			// makes field throw an AssertionError.
			Object model = view instanceof chronology.ViewController.LinkVC ? Session.field(view, "m_link_info") : Session.field(view, "m_comment");
			String model_name = model instanceof chronology.Model.LinkInfo ? ((chronology.Model.LinkInfo)model).getName()
				: ((chronology.ServicePluginAdapter.CommentAdapter)model).getUserName();
			if (name.equals(model_name)) {
				return view;
			}
		}
		return null;
	}
}
