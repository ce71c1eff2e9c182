/*
 * A Swing chooser limited to directories, titled with the bundle's SelectFolder string; execute
 * opens it as an open dialog and returns the chosen directory, or null if the user does not
 * approve.
 */
package chronology.Dialog;

import chronology.ChronologyResource;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import log.Log;

public class LocalPhotoDirectoryChooser
extends JFileChooser {

	private static final long serialVersionUID = 1L;

	public LocalPhotoDirectoryChooser() {
		super();
		this.setDialogTitle(ChronologyResource.getResourceBundle().getString("SelectFolder"));
		this.setFileSelectionMode(DIRECTORIES_ONLY);
	}

	public File execute() {
		return execute(null);
	}

	public File execute(JFrame parentFrame) {
		File result = null;

		int ret = showOpenDialog(parentFrame);
		if (ret == JFileChooser.APPROVE_OPTION) {
			result = this.getSelectedFile();
			Log.println("SELECTED DIRECTORY : " + result.getAbsolutePath());
		}

		return result;
	}

	public void setSelectedFile(File file) {
		super.setSelectedFile(file);
	}

	public void approveSelection() {
		// Approving with nothing selected is ignored, so the dialog stays open and does not return
		// APPROVE_OPTION without a file.
		File selectedFile = this.getSelectedFile();
		if (selectedFile == null) {
			return;
		}
		super.approveSelection();
	}

	public void cancelSelection() {
		super.cancelSelection();
	}

}
