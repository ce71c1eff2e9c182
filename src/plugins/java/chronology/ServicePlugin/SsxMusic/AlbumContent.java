package chronology.ServicePlugin.SsxMusic;

import chronology.DefineValue;
import chronology.Model.MusicAlbumInfo;
import chronology.ServicePlugin.Comment;
import chronology.ServicePlugin.ContentPluginIF;
import chronology.ServicePlugin.GroupPluginIF;

import java.awt.Color;
import java.awt.Graphics2D;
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
 * One album on the timeline: its jacket, title and artist, the tracks it plays and its play range.
 */
public class AlbumContent implements ContentPluginIF {

	public AlbumContent(String group_id, MusicAlbumInfo album) {
		m_id = "SsxMusic:" + group_id + ":" + album.getAlbum_artist() + ":" + album.getAlbum_title() + ":" + album.getRelease_date();
		m_album = album;
	}

	/**
	 * The jacket scaled down to fit size x size; a blank square where the album has none.
	 */
	private Image jacket(int size) {
		try {
			BufferedImage image = ImageIO.read(new File(m_album.getJacket_image_path()));
			if (image != null) {
				double scale = Math.min(1.0, (double)size / Math.max(image.getWidth(), image.getHeight()));
				return image.getScaledInstance(Math.max(1, (int)(image.getWidth() * scale)), Math.max(1, (int)(image.getHeight() * scale)), Image.SCALE_SMOOTH);
			}
		} catch (IOException e) {
		}
		BufferedImage blank = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = blank.createGraphics();
		graphics.setColor(Color.GRAY);
		graphics.fillRect(0, 0, size, size);
		graphics.dispose();
		return blank;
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
		return jacket(DefineValue.THUMBNAIL_MAX_WIDTH);
	}

	@Override
	public Image getImage() {
		return jacket(DefineValue.IMAGE_MAX_WIDTH);
	}

	@Override
	public Date getStartDate() {
		return m_album.getDate();
	}

	@Override
	public Date getEndDate() {
		return m_album.getDate();
	}

	/**
	 * The file of the album's first track.
	 */
	@Override
	public URI getRelatedURI() {
		return new File(m_album.getMusics().get(0).getPath()).toURI();
	}

	@Override
	public String getTitle() {
		return m_album.getAlbum_title();
	}

	@Override
	public String getUserName() {
		return m_album.getAlbum_artist();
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
		return m_album;
	}

	@Override
	public long getPlay_range_L() {
		return m_album.getPlay_range_L();
	}

	@Override
	public long getPlay_range_R() {
		return m_album.getPlay_range_R();
	}

	private final String m_id;
	private final MusicAlbumInfo m_album;
}
