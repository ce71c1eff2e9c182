/*
 * Opens a URI, a URI string or a file with the desktop's default handler through java.awt.Desktop.
 * A file: URI that names a regular file is opened by its canonical path unless that path ends in
 * .exe, which is only logged. Every other URI goes to browse, and failures are logged with
 * Log.print rather than thrown.
 */
package chronology;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import log.Log;

/**
 * Webブラウザを開きます。
 *
 */
public class Browser {
	/**
	 * 指定のURI／URLを標準ブラウザで開きます。
	 * @param uri_string	開きたいURI／URLの文字列
	 */
	public static void open(String uri_string){
		// A null or empty string does nothing; text that is not a valid URI is logged.
		if(uri_string == null) return;
		if(uri_string.length()==0) return;
		try {
			open(new URI(uri_string));
		} catch (URISyntaxException ex) {
			Log.print(ex);
		}
	}
	/**
	 * 指定のURI／URLを標準ブラウザで開きます。
	 * @param uri	URI／URL
	 */
	public static void open(URI uri){
		if(uri == null) return;
		String scheme = uri.getScheme();
		if(scheme!=null){
			// The scheme comparison ignores case. A file: URI that is not a regular file, such as
			// a directory, is passed to browse instead.
			if(scheme.toLowerCase().equals("file")){
				File file = new File(uri);
				if(file.isFile()){
					try {
						String path = file.getCanonicalPath();
						// The path is lowercased before the check, so Setup.EXE is refused as
						// well.
						if(path.toLowerCase().endsWith(".exe")){
							Log.print(uri.getPath() + " is exe file.");
						}else{
							System.out.println("path " + path);
							Desktop desktop = Desktop.getDesktop();
							desktop.open(new File(path));
						}
					} catch (IOException ex) {
						Log.print(uri.getPath() + " is not a file.");
						Log.print(ex);
					}
				}else{
					Desktop desktop = Desktop.getDesktop();
					try {
						desktop.browse(uri);
					} catch (IOException ex) {
						Log.print(ex);
					}
				}
			}else{
				Desktop desktop = Desktop.getDesktop();
				try {
					desktop.browse(uri);
				} catch (IOException ex) {
					Log.print(ex);
				}
			}
		}else{
			Desktop desktop = Desktop.getDesktop();
			try {
				desktop.browse(uri);
			} catch (IOException ex) {
				Log.print(ex);
			}
		}
	}
	/**
	 * 指定のフォルダを標準ブラウザで開きます。
	 * @param file	フォルダ
	 */
	public static void open(File file){
		// This overload opens the file directly, with no .exe check.
		if(file == null) return;
		Desktop desktop = Desktop.getDesktop();
		try {
			desktop.open(file);
		} catch (IOException ex) {
			Log.print(ex);
		}
	}
}
