/*
 * Writes a host music index of four albums, starts one program for the class, and runs a_ to g_ in
 * name order against that shared state. The tests cover themes of all music, one artist and one
 * genre; playback and mute driven by setting Time; the enlarged album view with track pages; the
 * play log file; deleting the theme row; and an artist theme near year end. Progress is read from
 * the program's printed output with Session.printed and Session.count. Private fields and
 * components are reached with Session.field and Session.component.
 */
package chronology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chronology.Controller.ContentLoadController;
import chronology.Model.Content;
import chronology.Model.ContentGroup;
import chronology.Model.Time;
import chronology.ServicePluginAdapter.ContentPluginAdapter;
import chronology.ViewController.ChronologyMenu;
import chronology.ViewController.ContentGroupVC;
import chronology.ViewController.ContentVC;
import chronology.ViewController.SelectBox;

import java.awt.Dialog;
import java.awt.List;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import setting.DirectoryConfiguration;

import tortaTra.GUIComponent;

/**
 * The music service on the host's library: all music, by artist and by genre, playback as time
 * passes, the enlarged album, the play log and deleting the theme (one program, jobs in order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MusicTest {

	static ChronologyMenu s_menu;

	/** The host's music index: four albums over 2025 and 2026, two artists, two genres. */
	static void library(File home) throws Exception {
		JSONArray albums = new JSONArray();
		Object[][] list = {
			{ "Alice", "Spring Songs", "2025/04/01", "Pop", 3 }, { "Bob", "Night Drive", "2025/09/10", "Rock", 2 },
			{ "Alice", "Winter Tales", "2026/02/02", "Pop", 12 }, { "Bob", "Loud", "2026/06/06", "Rock", 2 } };
		for (Object[] entry : list) {
			JSONArray musics = new JSONArray();
			for (int track = 1; track <= (Integer)entry[4]; track++) {
				File file = new File(home, "Music/" + entry[1] + "/" + track + ".mp3");
				file.getParentFile().mkdirs();
				file.createNewFile();
				musics.put(new JSONObject().put("best_sabi", 500).put("duration", 2500).put("path", file.getPath())
					.put("track_artist", entry[1].equals("Loud") && track == 2 ? "Alice" : entry[0]).put("track_number", track).put("track_title", "T" + track));
			}
			albums.put(new JSONObject().put("album_artist", entry[0]).put("album_title", entry[1]).put("jacket_image_path", "")
				.put("release_date", entry[2]).put("genre", entry[3]).put("musics", musics));
		}
		// The index is written to Pictures/music.json in the test home.
		Files.writeString(new File(home, "Pictures/music.json").toPath(), new JSONObject().put("music_albums", albums).toString());
	}

	@BeforeClass
	public static void start() throws Exception {
		library(Session.home());
		s_menu = Session.startMain();
	}

	/**
	 * Collects the titles of SsxMusic albums starting from 2025 up to the start of 2027. Along the
	 * way it checks that each album's start date falls in its release year.
	 */
	private static Set<String> albumTitles() throws Exception {
		Set<String> titles = new TreeSet<String>();
		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		Date begin = year.parse("2025");
		Date end = year.parse("2027");
		for (Set<ContentPluginAdapter> page : (Iterable<Set<ContentPluginAdapter>>)() -> Session.group("SsxMusic").getM_group_plugin()
				.searchContents(begin, end)) {
			for (ContentPluginAdapter album : page) {
				assertEquals(album.getAlbumInfo().getRelease_date().substring(0, 4), year.format(album.getStartDate()));
				titles.add(album.getTitle());
			}
		}
		return titles;
	}

	private static void pickInList(int index, String... names) throws Exception {
		Session.until("list dialog", () -> listDialog() != null);
		List list = find(listDialog());
		// The list must hold exactly the given names in order; the items are joined, stripped of
		// CR and split again before the comparison.
		assertEquals(Arrays.asList(names), Arrays.asList(String.join("\n", list.getItems()).replace("\r", "").split("\n")));
		// A non-negative index selects that item and confirms with Enter. A negative index clears
		// every selection and presses Yes, which submits an empty choice.
		if (index >= 0) {
			list.select(index);
			list.requestFocus();
			Session.key(KeyEvent.VK_ENTER);
		} else {
			for (int selected : list.getSelectedIndexes()) {
				list.deselect(selected);
			}
			Session.click(yesButton(listDialog()));
		}
	}

	/**
	 * Depth-first search for the first java.awt.List, or null.
	 */
	private static List find(java.awt.Container container) {
		for (java.awt.Component component : container.getComponents()) {
			if (component instanceof List) {
				return (List)component;
			}
			if (component instanceof java.awt.Container && find((java.awt.Container)component) != null) {
				return find((java.awt.Container)component);
			}
		}
		return null;
	}

	private static java.awt.Button yesButton(java.awt.Container container) {
		for (java.awt.Component component : container.getComponents()) {
			if (component instanceof java.awt.Button && ((java.awt.Button)component).getLabel().equals(ListBoxDialog.DEFAULT_YES_LABEL)) {
				return (java.awt.Button)component;
			}
			if (component instanceof java.awt.Container && yesButton((java.awt.Container)component) != null) {
				return yesButton((java.awt.Container)component);
			}
		}
		return null;
	}

	/**
	 * The first showing dialog that holds a List, or null when none is open.
	 */
	private static Dialog listDialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof Dialog && window.isShowing() && find((Dialog)window) != null) {
				return (Dialog)window;
			}
		}
		return null;
	}

	/**
	 * Looks on screen for the album's ContentVC by the album title of its content; null when it
	 * isn't shown.
	 */
	private static ContentVC album(String title) {
		for (ContentVC album : ContentLoadController.getInstance().getContent_vcs()) {
			if (((Content)Session.field(album, "m_content")).getAlbum_info().getAlbum_title().equals(title)) {
				return album;
			}
		}
		return null;
	}

	private static void at(String date) throws Exception {
		// The date is parsed as midnight in the default time zone.
		Time.getInstance().setTime(new SimpleDateFormat("yyyy/MM/dd").parse(date).getTime());
	}

	@Test
	public void a_allMusic() throws Exception {
		Session.chooseMenu(s_menu, DefineValue.SERVICE_NAME_SSX_MUSIC, 0);
		Session.until("music theme", () -> Session.group("SsxMusic") != null);
		assertEquals(new TreeSet<String>(Arrays.asList("Loud", "Night Drive", "Spring Songs", "Winter Tales")), albumTitles());
		ContentGroup first = Session.group("SsxMusic");
		// Choosing all music again asks first, and Enter confirms. The theme is replaced by a new
		// group object, and the count stays at one.
		Session.chooseMenu(s_menu, DefineValue.SERVICE_NAME_SSX_MUSIC, 0);
		Session.key(KeyEvent.VK_ENTER);
		Session.until("replaced", () -> Session.group("SsxMusic") != null && Session.group("SsxMusic") != first);
		assertEquals(1, ContentLoadController.getInstance().getContent_group_num());
	}

	@Test
	public void b_byArtistAndGenre() throws Exception {
		Session.chooseMenu(s_menu, DefineValue.SERVICE_NAME_SSX_MUSIC, 1);
		Session.key(KeyEvent.VK_ENTER);
		// Index 1 picks the second artist, and the theme ID ends with that artist.
		pickInList(1, "Alice", "Bob");
		Session.until("artist theme", () -> Session.group("SsxMusic") != null && Session.group("SsxMusic").getID().endsWith("artist:Bob"));
		assertEquals(new TreeSet<String>(Arrays.asList("Loud", "Night Drive")), albumTitles());
		Session.chooseMenu(s_menu, DefineValue.SERVICE_NAME_SSX_MUSIC, 2);
		Session.key(KeyEvent.VK_ENTER);
		pickInList(0, "Pop", "Rock");
		Session.until("genre theme", () -> Session.group("SsxMusic") != null && Session.group("SsxMusic").getID().endsWith("genre:Pop"));
		assertEquals(new TreeSet<String>(Arrays.asList("Spring Songs", "Winter Tales")), albumTitles());
		Session.chooseMenu(s_menu, DefineValue.SERVICE_NAME_SSX_MUSIC, 1);
		Session.key(KeyEvent.VK_ENTER);
		// An empty choice leaves the genre theme in place; the wait only checks that the menu
		// button is enabled again.
		pickInList(-1, "Alice", "Bob");
		Session.until("menu enabled", () -> Session.component(s_menu, "m_new_theme_button") instanceof tortaTra.GUIImage
			&& ((tortaTra.GUIImage)Session.component(s_menu, "m_new_theme_button")).isEnable());
		assertTrue(Session.group("SsxMusic").getID().endsWith("genre:Pop"));
		Session.chooseMenu(s_menu, DefineValue.SERVICE_NAME_SSX_MUSIC, 0);
		Session.key(KeyEvent.VK_ENTER);
		Session.until("all music again", () -> Session.group("SsxMusic") != null && Session.group("SsxMusic").getID().endsWith("all"));
	}

	@Test
	public void c_playback() throws Exception {
		Session.click(Session.component(s_menu, "m_direction_pause_icon"));
		long start = System.currentTimeMillis();
		at("2025/04/02");
		// The wait expects a Night Drive track to start at its 500 ms best part.
		Session.until("a track of the album plays from its best part", () -> Session.printed("Night Drive/") && Session.printed(" from 500 ms"));
		System.err.println("PLAYED AFTER " + (System.currentTimeMillis() - start));
		Session.until("the next track follows", () -> Session.printed("music end"));
		Session.click(Session.component(s_menu, "m_sound_indicator_nomute"));
		Session.until("muted", () -> Session.printed("player 2 volume 0"));
		// The count is taken before unmuting, so only a new "volume 1000" line ends the wait.
		int louder = Session.count("volume 1000");
		Session.click(Session.component(s_menu, "m_sound_indicator_mute"));
		Session.until("unmuted", () -> Session.count("volume 1000") > louder);
		// 2020 comes before every album, so the Night Drive folder must be reported as stopped.
		at("2020/01/01");
		Session.until("stops out of the album", () -> Session.printed("stops " + new File(Session.s_home, "Music/Night Drive").getPath()));
	}

	@Test
	public void d_enlargedAlbum() throws Exception {
		at("2026/10/01");
		Session.until("album shown", () -> album("Winter Tales") != null);
		ContentVC album = album("Winter Tales");
		Thread.sleep(1500);
		Session.click(Session.component(album, "m_gui_image"));
		Session.until("track list", () -> ((java.util.List<?>)Session.field(album, "m_music_info_views")).size() > 0);
		// Twelve tracks fill two pages, and page indexes start at 0, so paging down gives index 1.
		assertEquals(2, Session.field(album, "m_music_all_page_num"));
		Thread.sleep(1500);
		Object pages = Session.field(album, "m_music_page_vc");
		Session.click(Session.component(pages, "m_button_page_down"));
		Session.until("second page", () -> (Integer)Session.field(album, "m_music_page_index") == 1);
		Thread.sleep(1000);
		Object track = ((java.util.List<?>)Session.field(album, "m_music_info_views")).get(0);
		Session.click(Session.component(track, "m_gui_button"));
		String path = ((chronology.Model.MusicInfo)Session.field(track, "m_music_info")).getPath();
		Session.until("chosen track plays", () -> Session.printed("plays " + path));
		Session.click(Session.component(album, "m_gui_title"));
		// The host is expected to receive the path with slashes turned into backslashes.
		Session.until("sent to the host", () -> Session.printed("[SSx stand-in] select " + path.replace("/", "\\")));
		Session.click(Session.component(album, "m_gui_image"));
		Session.until("back", () -> Session.field(album, "m_display_mode") != ContentVC.DisplayMode.CENTER_LARGE);
	}

	@Test
	public void e_playLog() throws Exception {
		at("2020/01/01");
		Thread.sleep(1000);
		Session.click(Session.component(s_menu, "m_playlog_icon"));
		Session.key(KeyEvent.VK_ENTER);
		// Enter answers the play log prompt, and recording has begun once the recording icon is
		// visible.
		Session.until("recording", () -> Session.component(s_menu, "m_playlog_inget_icon").getVisible());
		int played = Session.count(" plays ");
		at("2025/10/01");
		Session.until("a track plays", () -> Session.count(" plays ") > played);
		Thread.sleep(500);
		Session.click(Session.component(s_menu, "m_playlog_inget_icon"));
		Session.until("registered", () -> Session.printed("[SSx stand-in] register "));
		Session.key(KeyEvent.VK_ENTER);
		// Exactly one file must exist, named with an eight-digit and a six-digit group, and it
		// must list a Spring Songs track, which plays around 2025/10/01.
		File[] logs = new File(DirectoryConfiguration.PLAYLOG_DIRECTORY).listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().matches("x-Chronology_\\d{8}_\\d{6}\\.m3u"));
		assertTrue(Files.readString(logs[0].toPath()).contains(new File(Session.s_home, "Music/Spring Songs").getPath()));
	}

	@Test
	public void f_deleteStopsMusic() throws Exception {
		Session.until("playing", () -> album("Spring Songs") != null && album("Spring Songs").isIn_play_flag());
		int stops = Session.count("StopMusicAll start");
		ContentGroupVC row = ContentLoadController.getInstance().getContent_group_vcs().iterator().next();
		// A right button click on the row opens its menu, and the first text entry of that
		// SelectBox deletes the theme.
		Session.click(Session.component(row, "m_gui_invisible"), InputEvent.BUTTON3_DOWN_MASK);
		Thread.sleep(1000);
		Session.click(((java.util.List<GUIComponent>)Session.field((SelectBox)Session.field(row, "m_menu"), "m_text_components")).get(0), 10, InputEvent.BUTTON1_DOWN_MASK);
		Session.until("theme deleted", () -> Session.group("SsxMusic") == null);
		// The count was taken earlier, so only a new StopMusicAll line ends the wait.
		Session.until("music stopped", () -> Session.count("StopMusicAll start") > stops);
	}

	@Test
	public void g_albumPlaysAllItsYear() throws Exception {
		at("2026/12/20");
		String loud = "plays " + new File(Session.s_home, "Music/Loud").getPath();
		int played = Session.count(loud);
		Session.chooseMenu(s_menu, DefineValue.SERVICE_NAME_SSX_MUSIC, 1);
		// f_ removed the music theme, and here the list is picked with no Enter before it. Index 1
		// again picks the second artist, whose 2026 album is Loud.
		pickInList(1, "Alice", "Bob");
		Session.until("the artist's one album of 2026 plays months from its date", () -> Session.count(loud) > played);
	}
}
