package stubs.webphoto;

import java.io.File;

/**
 * The photos of the stand-in service whose file name holds a word (case ignored).
 */
class WordGroup extends PhotoGroup {

	WordGroup(String word) {
		super("word", word);
	}

	@Override
	boolean holds(File user, File photo) {
		return photo.getName().toLowerCase().contains(getName().toLowerCase());
	}
}
