/*
 * Builds a LocalPhotoDirectoryChooser on a background thread and prints how many milliseconds that
 * took; the getter returns null until run() has assigned it.
 */
package chronology;

import chronology.Dialog.LocalPhotoDirectoryChooser;

public class DummyReadThread extends Thread	{
	
	private LocalPhotoDirectoryChooser directoryChooserDialog = null;
	
    public LocalPhotoDirectoryChooser getDirectoryChooserDialog() {
		return directoryChooserDialog;
	}

	public void run() {
    	long start_time = 0;
    	
    	start_time = System.currentTimeMillis();
    	directoryChooserDialog = new LocalPhotoDirectoryChooser();
    	System.out.println("DummyReadThread -----   new LocalPhotoDirectoryChooser()  start - end: " + (System.currentTimeMillis() - start_time));

	}
}
