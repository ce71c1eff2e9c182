package stubs.webphoto;

import chronology.ServicePlugin.ContentPluginIF;
import chronology.ServicePlugin.GroupPluginIF;
import chronology.ServicePlugin.Base.ServiceBase;

import java.awt.Image;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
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
 * A group of the stand-in service: the photos of one user, or those whose name holds a word.
 */
abstract class PhotoGroup implements GroupPluginIF {

	PhotoGroup(String kind, String name) {
		m_kind = kind;
		m_name = name;
	}

	/** Whether a photo of the library belongs to the group. */
	abstract boolean holds(File user, File photo);

	List<WebPhotoContent> photos() {
		List<WebPhotoContent> photos = new ArrayList<WebPhotoContent>();
		for (File user : WebPhotoService.users()) {
			File[] files = user.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile() && !file.getName().endsWith(".txt") && holds(user, file)) {
						photos.add(new WebPhotoContent(file));
					}
				}
			}
		}
		return photos;
	}

	@Override
	public String getID() {
		return m_kind + ":" + m_name;
	}

	@Override
	public String getGroupKindName(Locale locale) {
		return m_kind;
	}

	@Override
	public String getName() {
		return m_name;
	}

	@Override
	public Image getNormalIcon() {
		return s_icon;
	}

	@Override
	public Image getFocusIcon() {
		return s_icon;
	}

	/** One page: the photos dated from begin to end. */
	@Override
	public Iterator<Set<ContentPluginIF>> searchContents(Date begin, Date end) {
		Set<ContentPluginIF> page = new LinkedHashSet<ContentPluginIF>();
		for (WebPhotoContent photo : photos()) {
			if (!photo.getStartDate().before(begin) && !photo.getStartDate().after(end)) {
				page.add(photo);
			}
		}
		return Collections.singleton(page).iterator();
	}

	@Override
	public URI getRelatedURI() {
		return WebPhotoService.s_library.toURI();
	}

	@Override
	public Map<String, String> getPersistentData() {
		Map<String, String> data = new TreeMap<String, String>();
		data.put("class", m_kind);
		data.put("id", m_name);
		return data;
	}

	private static final Image s_icon = ServiceBase.image("Person_Nr");
	private final String m_kind;
	private final String m_name;
}
