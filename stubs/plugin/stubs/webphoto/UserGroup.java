package stubs.webphoto;

import java.io.File;
import java.net.URI;

/**
 * The photos of one user of the stand-in service; its page is the user's folder.
 */
class UserGroup extends PhotoGroup {

	UserGroup(String user) {
		super("user", user);
	}

	@Override
	boolean holds(File user, File photo) {
		return user.getName().equals(getName());
	}

	@Override
	public URI getRelatedURI() {
		return new File(WebPhotoService.s_library, getName()).toURI();
	}
}
