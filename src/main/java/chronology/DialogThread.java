/*
 * Shows an information dialog with a single localized OK button on its own thread; the title and
 * message must be set, through the constructor or setters, before start(), since run() reads them
 * then.
 */
package chronology;

import javax.swing.JOptionPane;

public class DialogThread extends Thread {
	private String title = "";
	private String message = "";
	
	public static DialogThread m_dialog_thread;
    
	public DialogThread(String title, String message) {
		this.title = title;
		this.message = message;
	}
	
	public void run() {
		String[] selectvalues = {ChronologyResource.getResourceBundle().getString("Ok")};
		JOptionPane.showOptionDialog(null, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null, selectvalues, selectvalues[0]);

	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

}
