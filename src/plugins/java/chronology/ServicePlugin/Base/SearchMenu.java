/*
 * Generic search menu item that hands all group creation to a Search callback. The direct entry
 * calls it with null and the word entry calls it with the user's text, while the dialog path fills
 * no settings and yields no groups. Both icons share one image, loaded once from the class path,
 * which may be null.
 */
package chronology.ServicePlugin.Base;

import chronology.ServicePlugin.GroupPluginIF;
import chronology.ServicePlugin.SearchMenuPluginIF;

import java.awt.Image;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One item of a service's search menu: its type, its name, and the search it starts (with the
 * word the user gave, or null for a direct search).
 */
public class SearchMenu implements SearchMenuPluginIF {

	/**
	 * Implementations must accept a null word, since createGroupPluginsDirect passes null.
	 */
	public interface Search {
		List<GroupPluginIF> groups(String word);
	}

	public SearchMenu(MENU_TYPE type, String name, Search search) {
		m_type = type;
		m_name = name;
		m_search = search;
	}

	@Override
	public MENU_TYPE getMenuType() {
		return m_type;
	}

	@Override
	public Image getNormalIcon() {
		return s_icon;
	}

	@Override
	public Image getFocusIcon() {
		return s_icon;
	}

	@Override
	public String getName(Locale locale) {
		return m_name;
	}

	@Override
	public List<GroupPluginIF> createGroupPluginsDirect() {
		return m_search.groups(null);
	}

	@Override
	public List<GroupPluginIF> createGroupPluginsWord(String word) {
		return m_search.groups(word);
	}

	@Override
	public void getSettingDialogData(String key, Map<String, String> settings) {
	}

	@Override
	public List<GroupPluginIF> createGroupPluginsDialog(Map<String, String> settings) {
		return Collections.emptyList();
	}

	private static final Image s_icon = ServiceBase.image("Dummy_menu_icon");
	private final MENU_TYPE m_type;
	private final String m_name;
	private final Search m_search;
}
