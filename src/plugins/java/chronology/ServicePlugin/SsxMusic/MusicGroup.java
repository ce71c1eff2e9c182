/*
 * Music theme group. The artist filter takes precedence over genre when both are set, and neither
 * means the whole library. searchContents turns the requested range into a bounded span of
 * calendar years, asks MusicManager for each year's albums through the matching query, and keeps
 * those whose play range overlaps the request, wrapping each in an AlbumContent. getPersistentData
 * stores the filter so SsxMusicService can rebuild an equal group.
 */
package chronology.ServicePlugin.SsxMusic;

import chronology.DefineValue;
import chronology.MusicManager;
import chronology.Model.MusicAlbumInfo;
import chronology.ServicePlugin.ContentPluginIF;
import chronology.ServicePlugin.GroupPluginIF;
import chronology.ServicePlugin.Base.ServiceBase;

import java.awt.Image;
import java.net.URI;
import java.util.Calendar;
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
 * The music theme: the albums of all the library, or of one artist or one genre, at the dates
 * MusicManager gives them in their release year.
 */
public class MusicGroup implements GroupPluginIF {

	public MusicGroup(String artist, String genre) {
		m_artist = artist;
		m_genre = genre;
	}

	@Override
	public String getID() {
		// Yields "artist:…", "genre:…" or "all"; this ID is also folded into each AlbumContent's
		// ID.
		return m_artist != null ? "artist:" + m_artist : m_genre != null ? "genre:" + m_genre : "all";
	}

	@Override
	public String getGroupKindName(Locale locale) {
		return m_artist != null ? m_artist : m_genre != null ? m_genre : DefineValue.SERVICE_NAME_SSX_MUSIC;
	}

	/**
	 * The name under which the program saves the artist or genre of its music theme.
	 */
	@Override
	public String getName() {
		return "ミュージック";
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
	 * One page: the albums whose play range overlaps begin to end (the program plays the one whose
	 * range holds the current time), asked year by year, at most ALBUM_MAX_YEAR years around the
	 * middle of the range.
	 */
	@Override
	public Iterator<Set<ContentPluginIF>> searchContents(Date begin, Date end) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(begin);
		int first_year = calendar.get(Calendar.YEAR);
		calendar.setTime(end);
		int last_year = calendar.get(Calendar.YEAR);
		// Halving each time before adding avoids long overflow on the sum while still giving the
		// midpoint of begin and end.
		calendar.setTimeInMillis(begin.getTime() / 2 + end.getTime() / 2);
		int middle_year = calendar.get(Calendar.YEAR);
		// Years are clipped around the middle: for 2000 to 2020 with middle 2010, if
		// ALBUM_MAX_YEAR were 4, first becomes max(2000, 2008) = 2008 and last min(2020, 2011) =
		// 2011, so four years are asked.
		first_year = Math.max(first_year, middle_year - DefineValue.ALBUM_MAX_YEAR / 2);
		last_year = Math.min(last_year, first_year + DefineValue.ALBUM_MAX_YEAR - 1);
		Set<ContentPluginIF> page = new LinkedHashSet<ContentPluginIF>();
		for (int year = first_year; year <= last_year; year++) {
			List<MusicAlbumInfo> albums = m_artist != null ? MusicManager.getInstance().getMusicAlbums_artist(year, m_artist)
				: m_genre != null ? MusicManager.getInstance().getMusicAlbums_genre(year, m_genre)
				: MusicManager.getInstance().getMusicAlbums(year);
			for (MusicAlbumInfo album : albums) {
				// Closed overlap test: an album counts if its range starts by end and ends at or
				// after begin.
				if (album.getPlay_range_L() <= end.getTime() && begin.getTime() <= album.getPlay_range_R()) {
					// A new AlbumContent is made on every search, and neither it nor PhotoContent
					// overrides equals, so each is a distinct set element in MusicManager's order.
					page.add(new AlbumContent(getID(), album));
				}
			}
		}
		return Collections.singleton(page).iterator();
	}

	@Override
	public URI getRelatedURI() {
		return null;
	}

	@Override
	public Map<String, String> getPersistentData() {
		Map<String, String> data = new TreeMap<String, String>();
		// class Folder with an empty id matches what SsxMusicService.createGroupPlugin reads back;
		// only the select_ keys carry the filter.
		data.put("class", "Folder");
		data.put("id", "");
		if (m_artist != null) {
			data.put("select_artist", m_artist);
		}
		if (m_genre != null) {
			data.put("select_genre", m_genre);
		}
		return data;
	}

	private static final Image s_icon = ServiceBase.image("Menu_Folder_Nr");
	private final String m_artist;
	private final String m_genre;
}
