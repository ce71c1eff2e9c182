/*
 * Photo service backed by the host's list of known photos instead of the disk. A group for a
 * folder filters CommunicationThread's all-year photo list to paths under that folder, subfolders
 * included, that have one of the host's photo extensions, and dates each photo by the host's shoot
 * date. An empty or missing folder falls back to the MyPicture FolderPath setting. The direct menu
 * always builds the fallback group, and the setting menu builds nothing.
 */
package chronology.ServicePlugin.SsxPicture;

import chronology.CommunicationThread;
import chronology.DefineValue;
import chronology.Model.PhotoInfo;
import chronology.Model.Setting;
import chronology.ServicePlugin.GroupPluginIF;
import chronology.ServicePlugin.SearchMenuPluginIF;
import chronology.ServicePlugin.SearchMenuPluginIF.MENU_TYPE;
import chronology.ServicePlugin.Base.PhotoContent;
import chronology.ServicePlugin.Base.PhotoFolderGroup;
import chronology.ServicePlugin.Base.SearchMenu;
import chronology.ServicePlugin.Base.ServiceBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Service "SsxPicture": the photos that the SSx host knows under a folder, each at its shoot date.
 * A group made without a folder takes the pictures folder of the settings (MyPicture FolderPath).
 */
public class SsxPictureService extends ServiceBase {

	@Override
	public String getServiceID() {
		return "SsxPicture";
	}

	@Override
	public String getServiceName() {
		return DefineValue.SERVICE_NAME_SSX_PHOTO;
	}

	@Override
	public int getOrder() {
		return DefineValue.ORDER_SSX_PHOTO;
	}

	@Override
	public SearchMenuPluginIF[] getSearchMenus() {
		return m_search_menus;
	}

	@Override
	public GroupPluginIF createGroupPlugin(Map<String, String> settings) {
		return group(settings.get("id"));
	}

	private GroupPluginIF group(String folder) {
		// A saved id of "" and a null from the direct menu both take the pictures folder of the
		// settings.
		if (folder == null || folder.length() == 0) {
			folder = Setting.getInstance().getUserSettingStatus().getServiceModelData("MyPicture").get("FolderPath");
		}
		// Backslashes become slashes and a slash is appended, so "C:\Pics" becomes "C:/Pics/",
		// which matches "C:/Pics/a.jpg" but not "C:/Pics2/b.jpg".
		final String prefix = folder.replace("\\", "/") + "/";
		return new PhotoFolderGroup(getServiceID(), DefineValue.GENRE_NAME_SSX_PHOTO_FOLDER, new File(folder), () -> {
			List<PhotoContent> photos = new ArrayList<PhotoContent>();
			// The host's list is read on the first search, not when the group is built; a null
			// list gives an empty group.
			List<PhotoInfo> infos = CommunicationThread.getInstance().getPhoto_info_list_allyear();
			if (infos != null) {
				for (PhotoInfo info : infos) {
					String path = info.getPath();
					// The date stays null for paths outside the folder, so those paths fail the
					// test below and are skipped.
					Date date = path.startsWith(prefix) ? info.getDateShoot_date() : null;
					for (String extension : CommunicationThread.getInstance().getExt_photo_list_all()) {
						// The host's extensions are compared against the lower-cased path.
						if (date != null && path.toLowerCase().endsWith(extension)) {
							photos.add(new PhotoContent(getServiceID(), new File(path), date));
							break;
						}
					}
				}
			}
			return photos;
		});
	}

	private final SearchMenuPluginIF[] m_search_menus = {
		new SearchMenu(MENU_TYPE.MENU_TYPE_DIRECT, DefineValue.GENRE_NAME_SSX_PHOTO_FOLDER, word -> Collections.singletonList(group(null))),
		new SearchMenu(MENU_TYPE.MENU_TYPE_SETTING, DefineValue.GENRE_NAME_SSX_PHOTO_SETTING, word -> Collections.<GroupPluginIF>emptyList())
	};
}
