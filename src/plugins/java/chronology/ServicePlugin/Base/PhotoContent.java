/*
 * Timeline content for one image file, dated at a single instant that serves as both start and
 * end. The ID joins the service ID and the absolute path. Thumbnail and full image are both
 * decoded from the file on every call and shrunk by the shared scaling helper, with no caching. It
 * offers no groups, comments, album or play range, and can't be saved. Callers use the static
 * shootDate to choose the date before construction.
 */
package chronology.ServicePlugin.Base;

import chronology.DefineValue;
import chronology.Model.MusicAlbumInfo;
import chronology.ServicePlugin.Comment;
import chronology.ServicePlugin.ContentPluginIF;
import chronology.ServicePlugin.GroupPluginIF;

import framework.ExifData;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A photo file on the timeline at its shoot date.
 */
public class PhotoContent implements ContentPluginIF {

	/**
	 * The date the photo was taken (EXIF), else its file time.
	 */
	public static Date shootDate(File file) {
		Date date = null;
		// A FileFormatException leaves date null, as does a parse that finds no date; both fall
		// through to the file time.
		try {
			date = new ExifData(file).analyze2();
		} catch (ExifData.FileFormatException e) {
		}
		// File.lastModified returns 0 for a missing file, so such a file lands at the epoch.
		return date != null ? date : new Date(file.lastModified());
	}

	public PhotoContent(String service_id, File file, Date date) {
		// The same file under two services yields two distinct IDs, because the service ID is part
		// of the key.
		m_id = service_id + ":" + file.getAbsolutePath();
		m_file = file;
		m_date = date;
	}

	/**
	 * The photo scaled down to fit width x height, or null where it can't be read.
	 */
	private Image scaled(int width, int height) {
		try {
			BufferedImage image = ImageIO.read(m_file);
			// ImageIO.read returns null when no installed reader understands the file, which is
			// passed on as null just like a read error.
			if (image == null) {
				return null;
			}
			// The factor is capped at 1, so images are only shrunk, never enlarged; a 4000x3000
			// image into 400x400 gives min(0.1, 0.133) = 0.1, so the result is 400x300.
			double scale = Math.min(1.0, Math.min((double)width / image.getWidth(), (double)height / image.getHeight()));
			// An image already inside the box is returned as decoded, without a scaled copy.
			if (scale == 1.0) {
				return image;
			}
			// Math.max(1, ...) keeps a very thin image from getting a zero width or height after
			// truncation.
			return image.getScaledInstance(Math.max(1, (int)(image.getWidth() * scale)), Math.max(1, (int)(image.getHeight() * scale)), Image.SCALE_SMOOTH);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public String getID() {
		return m_id;
	}

	@Override
	public boolean canSave() {
		return false;
	}

	@Override
	public Image getThumbnail() {
		return scaled(DefineValue.THUMBNAIL_MAX_WIDTH, DefineValue.THUMBNAIL_MAX_HEIGHT);
	}

	@Override
	public Image getImage() {
		return scaled(DefineValue.IMAGE_MAX_WIDTH, DefineValue.IMAGE_MAX_HEIGHT);
	}

	@Override
	public Date getStartDate() {
		return m_date;
	}

	@Override
	public Date getEndDate() {
		// Same value as the start date, so a photo covers no span of time.
		return m_date;
	}

	@Override
	public URI getRelatedURI() {
		return m_file.toURI();
	}

	@Override
	public String getTitle() {
		return m_file.getName();
	}

	@Override
	public String getUserName() {
		return "";
	}

	@Override
	public URI getUserRelatedURI() {
		return null;
	}

	@Override
	public Iterator<List<GroupPluginIF>> createRelatedGroupsIterator() {
		return Collections.emptyIterator();
	}

	@Override
	public Iterator<List<Comment>> createRelatedCommentsIterator() {
		return Collections.emptyIterator();
	}

	@Override
	public MusicAlbumInfo getAlbum_info() {
		return null;
	}

	@Override
	public long getPlay_range_L() {
		return 0;
	}

	@Override
	public long getPlay_range_R() {
		return 0;
	}

	private final String m_id;
	private final File m_file;
	private final Date m_date;
}
