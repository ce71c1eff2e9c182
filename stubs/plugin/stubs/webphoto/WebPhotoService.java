package stubs.webphoto;

import chronology.ServicePlugin.GroupPluginIF;
import chronology.ServicePlugin.SearchMenuPluginIF;
import chronology.ServicePlugin.SearchMenuPluginIF.MENU_TYPE;
import chronology.ServicePlugin.Base.SearchMenu;
import chronology.ServicePlugin.Base.ServiceBase;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an online photo service (a server that can't be had here), loaded by the program
 * as the service plug-in plugins/WebPhoto.jar. Its "server" is a folder: the environment variable
 * WEBPHOTO_LIBRARY, else ~/WebPhotos. Each sub-folder is a user and holds that user's photos; a
 * text file beside a photo (same name, .txt) holds its comments, one "user: text" a line. Pages
 * are the files and folders themselves (file: URIs).
 */
public class WebPhotoService extends ServiceBase {

	static final File s_library = new File(System.getenv("WEBPHOTO_LIBRARY") != null
		? System.getenv("WEBPHOTO_LIBRARY") : System.getProperty("user.home") + File.separator + "WebPhotos");

	/** The users: the sub-folders of the library, by name. */
	static List<File> users() {
		List<File> users = new ArrayList<File>();
		File[] folders = s_library.listFiles(File::isDirectory);
		if (folders != null) {
			Arrays.sort(folders);
			users.addAll(Arrays.asList(folders));
		}
		return users;
	}

	@Override
	public String getServiceID() {
		return "WebPhoto";
	}

	@Override
	public String getServiceName() {
		return "Web Photos";
	}

	@Override
	public int getOrder() {
		return 8000;
	}

	@Override
	public Image getWebLinkIcon(ButtonIconType state) {
		return image(state == ButtonIconType.NORMAL ? "Button_local_Nr" : "Button_local_Hi");
	}

	@Override
	public SearchMenuPluginIF[] getSearchMenus() {
		return m_search_menus;
	}

	/**
	 * {class: user or word, id: the user's name or the word}.
	 */
	@Override
	public GroupPluginIF createGroupPlugin(Map<String, String> settings) {
		return settings.get("class").equals("user") ? new UserGroup(settings.get("id")) : new WordGroup(settings.get("id"));
	}

	private final SearchMenuPluginIF[] m_search_menus = {
		new SearchMenu(MENU_TYPE.MENU_TYPE_DIRECT, "Users", word -> {
			List<GroupPluginIF> groups = new ArrayList<GroupPluginIF>();
			for (File user : users()) {
				groups.add(new UserGroup(user.getName()));
			}
			return groups;
		}),
		new SearchMenu(MENU_TYPE.MENU_TYPE_WORD, "Photos by word", word -> {
			WordGroup group = new WordGroup(word);
			return group.photos().isEmpty() ? new ArrayList<GroupPluginIF>() : new ArrayList<GroupPluginIF>(Arrays.asList(group));
		})
	};
}
