/*
 * Starts the program. main first refuses to run a second time: when Utility.appProcessExists
 * reports true, it shows an error dialog, launches WaitDialog.exe with /kill and returns.
 * Otherwise it keeps the first command-line argument, reads that file's lines into a static array
 * and deletes the file. It then starts the CommunicationThread, creates the SoundMuteManager and
 * hands control to ChronologyApplication.startupApplication. The argument and the file's lines
 * stay in static fields that other classes read through the two getters. WarningFrame is an AWT
 * notice window that also starts the application once it is dismissed.
 */
package chronology;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class Boot {
	/**
	 * Private, so the only Boot instance is the one main creates.
	 */
	private Boot(){}
	
	private void runApplication(){
		ChronologyApplication.startupApplication();
	}
	
	public static Object boot_lock = new Object();
	
	public static void main(String[] args){
		
		//同名processが存在するかチェック
		try{
			// Any exception thrown by the check is only printed, and startup then continues as if
			// no other process existed.
			if(Utility.appProcessExists() ){
	    		String[] selectvalues = {ChronologyResource.getResourceBundle().getString("Ok")};
		    	JOptionPane.showOptionDialog(null, ChronologyResource.getResourceBundle().getString("MessageDialogAlreadyExec_xCh"), ChronologyResource.getResourceBundle().getString("TitleDialogError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, selectvalues, selectvalues[0]);
	    		// If the helper cannot be launched, the error is only printed; main still returns
	    		// without starting the application.
	    		ProcessBuilder pb = new ProcessBuilder("WaitDialog.exe","/kill");
		    	try {
			        pb.start();
		    	} catch (IOException e) {
			        e.printStackTrace();
		    	}
		    	return;
			}
		} catch(Exception e){
		    e.printStackTrace();
		}
		
		// Only args[0] is used. It is stored even when it does not name a file, so getArg can be
		// non-null while getArg_contents_list stays null.
		if( args != null && args.length != 0 ) {
			arg = args[0];
			System.out.println("args " + args[0]);
			analyzeArgs(args[0]);
		}
		
		// The communication thread is created and running before startupApplication builds any
		// window.
		CommunicationThread comm = CommunicationThread.createInstance();
		comm.start();
		
		SoundMuteManager.createInstance();
		Boot boot = new Boot();
		boot.execute();
		
	}
	
	private void execute(){
		runApplication();
	}
	
	private boolean checkVersion(){
		
		boolean result = false;
		
		m_java_vm_version = System.getProperty("java.version");
		
        String[] versions = m_java_vm_version.split("\\.");
        if( versions.length > 0){
        	int major_version = Integer.parseInt(versions[0]);
        	if( major_version > 1 ){
        		runApplication();
        	}else if( major_version == 1 ){
        		if( versions.length > 1 ){
            		int minor_version = Integer.parseInt(versions[1]);
            		if( minor_version >= 6 ){
            			String[] updateversions = versions[2].split("_");
            			int update_version = Integer.parseInt( updateversions[1] );
            			if( update_version >= 12 ){
            				result = true;
            			}
            		}
        		}
        	}
        }
		return result;
	}
	
	private String m_java_vm_version = null;
	
	private void showNoticeVersionMessage(){
		// The frame makes itself visible from its own constructor, so constructing it is enough to
		// show it.
		new WarningFrame();
	}
	
	public class WarningFrame extends Frame implements ActionListener, WindowListener{
		private static final long serialVersionUID = 1L;

	/**
	 * The window is centred at ((screen - size) / 2). For example, a 1920x1080 screen gives
	 * (1220/2, 910/2) = (610, 455). The four-row grid holds three labels and then the button
	 * panel.
	 */
	WarningFrame(){
		setTitle("Notice");
		setResizable(false);
		setSize(700, 170);
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
	    setLocation(((int)(dimension.getWidth() - getWidth())) / 2, ((int)(dimension.getHeight() - getHeight())) / 2);
	    setBackground(Color.lightGray);
	    setVisible(true);
	    setLayout(new GridLayout(4,1));
	    Label label1 = new Label(ChronologyResource.getResourceBundle().getString("MessageDialogJreVersion1"));
	    Label label2 = new Label(ChronologyResource.getResourceBundle().getString("MessageDialogJreVersion2"));
	    // m_java_vm_version is assigned only in checkVersion; this label shows whatever value it
	    // holds at construction time.
	    Label label3 = new Label(ChronologyResource.getResourceBundle().getString("MessageDialogJreVersion3") + m_java_vm_version + ChronologyResource.getResourceBundle().getString("MessageDialogJreVersion4"));
	    add(label1);
	    add(label2);
	    add(label3);
	    addWindowListener(this);
	    Panel p = new Panel();
	    Button b = new Button(ChronologyResource.getResourceBundle().getString("Ok"));
	    b.addActionListener(this);
	    p.add(b);
	    add(p);
	}
	
	public void actionPerformed(ActionEvent ae){
		// An AWT Button's action command defaults to its label, so comparing with the same
		// resource string identifies the OK button.
		if( ChronologyResource.getResourceBundle().getString("Ok").equals(ae.getActionCommand()) ){
			dispose();
			runApplication();
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
		// Closing the window has the same effect as pressing OK: the frame is disposed and the
		// application is started.
		dispose();
		runApplication();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e) {
		
	}

	}	// WarningFrame
	
	/**
	 * 引数ファイルの中身解析
	 * @param arg
	 */
	private static void analyzeArgs( String arg ){
		// A null argument returns at once and leaves arg_contents_list null.
		if( arg == null )
			return;
		File file = new File(arg);
		// Directories and missing paths are skipped, which also leaves arg_contents_list null.
		if( file.isFile() && file.exists() ){
			FileInputStream fis = null;
			InputStreamReader ir = null;
			BufferedReader br = null;
			ArrayList<String> file_list = new ArrayList<String>();
			try {
				fis = new FileInputStream( file );
			    // The file is decoded as UTF-16LE. Each line has its backslashes turned into
			    // forward slashes, so C:\Music\a.mp3 becomes C:/Music/a.mp3.
			    ir = new InputStreamReader(fis,"UTF-16LE");
			    br = new BufferedReader(ir);
			    String line;
			    while ((line = br.readLine()) != null) {
			    	line = line.replace("\\", "/");
			    	file_list.add(line);
			    }
			    br.close();
			    ir.close();
			    fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e){
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			} finally {
				// 引数ファイルは読込後に削除する（最大100回試行）
				boolean is_deleted = false;
				// Deletion runs in finally, so the argument file is removed even when reading
				// failed. There are up to 100 immediate retries with no pause, and the loop stops
				// at the first success.
				for( int i = 0; i < 100; ++i ){
					is_deleted = file.delete();
					if( is_deleted == true ){
						System.out.println("arg file delete OK");
						break;
					}
					else{
						System.out.println("arg file delete NG");
					}
				}
			}
			//処理できるメモリで動くかよく分からない
			arg_contents_list = new String[file_list.size()];
			// After a read error, the array holds only the lines read before it, possibly none,
			// giving an empty array rather than null.
			arg_contents_list = file_list.toArray(arg_contents_list);
		}
	}
	
	private static String arg = null;
	private static String[] arg_contents_list = null;
	/**
	 * Returns the stored array itself, so every caller shares the same instance.
	 */
	public static String[] getArg_contents_list() {
		return arg_contents_list;
	}
	public static String getArg() {
		return arg;
	}
	
}
