/*
 * Photo service for local folders. A direct search treats the user's word as a folder path and
 * builds one group for it. A saved theme is rebuilt from its id, where an empty id means the
 * configured pictures folder. Each group's callback lists only that folder's own files, sorted,
 * keeps the regular files whose lower-cased names end with one of the image extensions, and dates
 * each one through PhotoContent.shootDate.
 */
package chronology.ServicePlugin.MyPicture;

import chronology.DefineValue;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Service "MyPicture": the photos of a folder on disk (DefineValue.IMAGE_EXTENSIONS), each at its
 * EXIF date or file time. Its setting FolderPath (the pictures folder) is kept by the program.
 */
public class MyPictureService extends ServiceBase {

	@Override
	public String getServiceID() {
		return "MyPicture";
	}

	@Override
	public String getServiceName() {
		return DefineValue.SERVICE_NAME_MYPICTURE;
	}

	@Override
	public int getOrder() {
		return DefineValue.ORDER_MYPICTURE;
	}

	@Override
	public SearchMenuPluginIF[] getSearchMenus() {
		return m_search_menus;
	}

	/**
	 * {class: Folder, id: folder}; an empty id (as the sample themes give) is the pictures folder
	 * of the settings.
	 */
	@Override
	public GroupPluginIF createGroupPlugin(Map<String, String> settings) {
		// Precondition: settings holds an "id" entry, since its length is read directly.
		String folder = settings.get("id");
		return group(new File(folder.length() > 0 ? folder
			: Setting.getInstance().getUserSettingStatus().getServiceModelData(getServiceID()).get("FolderPath")));
	}

	/**
	 * The group of a folder's photos; none where the word is not a folder.
	 */
	private List<GroupPluginIF> folderGroups(String word) {
		// A null word, as the direct call passes, or a path that isn't an existing directory gives
		// an empty list instead of a group.
		if (word == null || !new File(word).isDirectory()) {
			return Collections.emptyList();
		}
		return Collections.singletonList(group(new File(word)));
	}

	private GroupPluginIF group(final File folder) {
		return new PhotoFolderGroup(getServiceID(), DefineValue.GENRE_NAME_MYPICTURE_FOLDER, folder, () -> {
			List<PhotoContent> photos = new ArrayList<PhotoContent>();
			// listFiles returns null when the folder can't be read or isn't a directory, which
			// leaves the photo list empty.
			File[] files = folder.listFiles();
			if (files != null) {
				// Arrays.sort orders File objects by path, so photos come in name order within the
				// folder; subfolders are skipped by the isFile check below.
				Arrays.sort(files);
				for (File file : files) {
					// Lower-casing the name lets a lower-case extension also match upper-case file
					// names.
					String name = file.getName().toLowerCase();
					for (String extension : DefineValue.IMAGE_EXTENSIONS) {
						if (file.isFile() && name.endsWith(extension)) {
							photos.add(new PhotoContent(getServiceID(), file, PhotoContent.shootDate(file)));
							// Stops at the first matching extension, so each file is added only
							// once.
							break;
						}
					}
				}
			}
			return photos;
		});
	}

	/**
	 * Built in a field initialiser, so this::folderGroups binds this instance and each service
	 * object gets its own menu array.
	 */
	private final SearchMenuPluginIF[] m_search_menus = {
		new SearchMenu(MENU_TYPE.MENU_TYPE_DIRECT_MYPICTURE, DefineValue.GENRE_NAME_MYPICTURE_FOLDER, this::folderGroups)
	};
}
