/*
 * Group for the images of one folder. The Photos callback, supplied by the creating service,
 * builds the list on the first searchContents; the list is kept in m_list and reused by every
 * later search, so files added to the folder afterwards aren't seen by this instance. Each search
 * returns a single page holding the photos dated inside the requested range.
 */
package chronology.ServicePlugin.Base;

import chronology.ServicePlugin.ContentPluginIF;
import chronology.ServicePlugin.GroupPluginIF;

import java.awt.Image;
import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The photos of one folder, as {class: Folder, id: folder path}. The photos are listed once, on
 * the first search.
 */
public class PhotoFolderGroup implements GroupPluginIF {

	/**
	 * Callback that builds the full photo list; it runs when the list is first needed, not when
	 * the group is constructed.
	 */
	public interface Photos {
		List<PhotoContent> list();
	}

	public PhotoFolderGroup(String service_id, String kind_name, File folder, Photos photos) {
		m_service_id = service_id;
		m_kind_name = kind_name;
		m_folder = folder;
		m_photos = photos;
	}

	@Override
	public String getID() {
		return m_service_id + ":" + m_folder.getPath();
	}

	@Override
	public String getGroupKindName(Locale locale) {
		return m_kind_name;
	}

	@Override
	public String getName() {
		return m_folder.getName();
	}

	@Override
	public Image getNormalIcon() {
		return s_icon;
	}

	@Override
	public Image getFocusIcon() {
		return s_icon;
	}

	/**
	 * One page: the photos taken from begin to end.
	 */
	@Override
	public synchronized Iterator<Set<ContentPluginIF>> searchContents(Date begin, Date end) {
		// The method is synchronized, so two searches that start together can't both run the
		// callback or see a half-set m_list.
		if (m_list == null) {
			m_list = m_photos.list();
		}
		Set<ContentPluginIF> page = new LinkedHashSet<ContentPluginIF>();
		for (PhotoContent photo : m_list) {
			// Both ends are inclusive: a photo dated exactly at begin or exactly at end is kept.
			if (!photo.getStartDate().before(begin) && !photo.getStartDate().after(end)) {
				page.add(photo);
			}
		}
		// The whole result is one page, however many photos match.
		return Collections.singleton(page).iterator();
	}

	@Override
	public URI getRelatedURI() {
		return m_folder.toURI();
	}

	@Override
	public Map<String, String> getPersistentData() {
		Map<String, String> data = new TreeMap<String, String>();
		data.put("class", "Folder");
		data.put("id", m_folder.getPath());
		return data;
	}

	private static final Image s_icon = ServiceBase.image("Menu_Folder_Nr");
	private final String m_service_id;
	private final String m_kind_name;
	private final File m_folder;
	private final Photos m_photos;
	private List<PhotoContent> m_list = null;
}
