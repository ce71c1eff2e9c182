/*
 * Album shown on the timeline by reusing PhotoContent: the jacket image file stands in for the
 * photo and the album's date is the instant. A gray square replaces any jacket that can't be read,
 * with the maximum width used for both sides. ID, title, user name, related URI and play range all
 * come from the MusicAlbumInfo.
 */
package chronology.ServicePlugin.SsxMusic;

import chronology.DefineValue;
import chronology.Model.MusicAlbumInfo;
import chronology.ServicePlugin.Base.PhotoContent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;

/**
 * One album on the timeline: its jacket (a blank square where it has none), title and artist, the
 * tracks it plays and its play range.
 */
public class AlbumContent extends PhotoContent {

	public AlbumContent(String group_id, MusicAlbumInfo album) {
		super("SsxMusic", new File(album.getJacket_image_path()), album.getDate());
		// This replaces the path-based ID built by super with group, artist, title and release
		// date, so the same album in two groups has two IDs.
		m_id = "SsxMusic:" + group_id + ":" + album.getAlbum_artist() + ":" + album.getAlbum_title() + ":" + album.getRelease_date();
		m_album = album;
	}

	private static Image blank(int size) {
		// A new square is drawn on every call; nothing is cached.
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
	public Image getThumbnail() {
		Image jacket = super.getThumbnail();
		return jacket != null ? jacket : blank(DefineValue.THUMBNAIL_MAX_WIDTH);
	}

	@Override
	public Image getImage() {
		Image jacket = super.getImage();
		return jacket != null ? jacket : blank(DefineValue.IMAGE_MAX_WIDTH);
	}

	/**
	 * The file of the album's first track.
	 */
	@Override
	public URI getRelatedURI() {
		// Requires at least one track, since get(0) on an empty list throws.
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
