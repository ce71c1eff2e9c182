/*
 * Music service whose three menu items each build one MusicGroup. The whole-library item ignores
 * the word, the artist item passes the word as artist, and the genre item passes it as genre, so a
 * null word from a direct search yields the whole library in all three. Saved themes come back
 * through createGroupPlugin, which reads the same select_ keys MusicGroup writes. A missing key
 * reads as null, so a map without either key rebuilds the whole-library group.
 */
package chronology.ServicePlugin.SsxMusic;

import chronology.ChronologyResource;
import chronology.DefineValue;
import chronology.ServicePlugin.GroupPluginIF;
import chronology.ServicePlugin.SearchMenuPluginIF;
import chronology.ServicePlugin.SearchMenuPluginIF.MENU_TYPE;
import chronology.ServicePlugin.Base.SearchMenu;
import chronology.ServicePlugin.Base.ServiceBase;

import java.util.Collections;
import java.util.Map;

/**
 * Service "SsxMusic": the albums of the SSx host's music library, each year's albums spread over
 * that year (MusicManager), all of them or those of one artist or one genre.
 */
public class SsxMusicService extends ServiceBase {

	@Override
	public String getServiceID() {
		return "SsxMusic";
	}

	@Override
	public String getServiceName() {
		return DefineValue.SERVICE_NAME_SSX_MUSIC;
	}

	@Override
	public int getOrder() {
		return DefineValue.ORDER_SSX_MUSIC;
	}

	@Override
	public SearchMenuPluginIF[] getSearchMenus() {
		return m_search_menus;
	}

	/**
	 * {class: Folder, id: ""}, with select_artist or select_genre where the theme is one artist's
	 * or one genre's.
	 */
	@Override
	public GroupPluginIF createGroupPlugin(Map<String, String> settings) {
		return new MusicGroup(settings.get("select_artist"), settings.get("select_genre"));
	}

	/**
	 * The first label is looked up in the resource bundle when the service is constructed, so that
	 * bundle must have the key AllMusicLibrary, or getString throws MissingResourceException.
	 */
	private final SearchMenuPluginIF[] m_search_menus = {
		new SearchMenu(MENU_TYPE.MENU_TYPE_MUSIC_ALL, ChronologyResource.getResourceBundle().getString("AllMusicLibrary"),
			word -> Collections.<GroupPluginIF>singletonList(new MusicGroup(null, null))),
		new SearchMenu(MENU_TYPE.MENU_TYPE_MUSIC_SELECT, "By artist",
			word -> Collections.<GroupPluginIF>singletonList(new MusicGroup(word, null))),
		new SearchMenu(MENU_TYPE.MENU_TYPE_MUSIC_SELECT_GENRE, "By genre",
			word -> Collections.<GroupPluginIF>singletonList(new MusicGroup(null, word)))
	};
}
