package stubs.webphoto;

import chronology.ServicePlugin.Comment;
import chronology.ServicePlugin.GroupPluginIF;
import chronology.ServicePlugin.Base.PhotoContent;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A photo of the stand-in service, at its file time, with its user, its related groups (the
 * user's, and the word group of the first word of its name) and its comments.
 */
class WebPhotoContent extends PhotoContent {

	WebPhotoContent(File photo) {
		super("WebPhoto", photo, new Date(photo.lastModified()));
		m_photo = photo;
	}

	private File user() {
		return m_photo.getParentFile();
	}

	@Override
	public String getUserName() {
		return user().getName();
	}

	@Override
	public URI getUserRelatedURI() {
		return user().toURI();
	}

	@Override
	public Iterator<List<GroupPluginIF>> createRelatedGroupsIterator() {
		String first_word = m_photo.getName().split("[^\\p{L}\\p{N}]+")[0];
		return Collections.singletonList(Arrays.<GroupPluginIF>asList(new UserGroup(getUserName()), new WordGroup(first_word))).iterator();
	}

	/**
	 * The lines "user: text" of the text file beside the photo. A comment of a user of the service
	 * leads to that user's group; any other opens the comments file.
	 */
	@Override
	public Iterator<List<Comment>> createRelatedCommentsIterator() {
		String name = m_photo.getName();
		File text = new File(m_photo.getParentFile(), name.substring(0, name.lastIndexOf('.') + 1) + "txt");
		List<Comment> comments = new ArrayList<Comment>();
		try {
			for (String line : text.isFile() ? Files.readAllLines(text.toPath()) : new ArrayList<String>()) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					String user = line.substring(0, colon).trim();
					File folder = new File(WebPhotoService.s_library, user);
					comments.add(new Comment(line.substring(colon + 1).trim(), text.toURI(), user,
						folder.isDirectory() ? folder.toURI() : null, folder.isDirectory() ? new UserGroup(user) : null));
				}
			}
		} catch (IOException e) {
			comments.clear();
		}
		return Collections.singletonList(comments).iterator();
	}

	private final File m_photo;
}
