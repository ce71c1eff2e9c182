/*
 * Computes the application's folder paths into public static fields and creates any of those
 * folders that are missing on disk. setup must run before any field is read, because every field
 * is null until then. Plugins live under the current working directory, while settings, favorites
 * and play logs live under a nested tree in the platform's default documents folder. The picture
 * folder falls back first to the user home, then to the documents folder.
 */
package setting;

import chronology.Utility;
import chronology.Win32Exception;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

public class DirectoryConfiguration {

	public static String ROOT_DIRECTORY                 = null;
	public static String XCHUSERROOT_DIRECTORY          = null;
	public static String SETTING_DIRECTORY              = null;
	public static String FAVORITE_DIRECTORY             = null;
	public static String LOCAL_PHOTO_DIRECTORY          = null;
	public static String SERVICE_PLUGINS_DIRECTORY      = null;
	public static String MY_PICTURE_DIRECTORY           = null;
	public static String MY_DOCUMENT_DIRECTORY          = null;
	public static String PLAYLOG_DIRECTORY              = null;

	public static void setup() {
		final FileSystemView view = FileSystemView.getFileSystemView();
		final String document_path = view.getDefaultDirectory().getAbsolutePath();
		
		final File install_folder = new File(".");
		final String install_path = install_folder.getAbsolutePath();
		// The absolute form of "." keeps the dot, so a working directory of /opt/app gives
		// /opt/app/. and plugins at /opt/app/./plugins, which still resolves to the same folder.
		ROOT_DIRECTORY = install_path;

		SERVICE_PLUGINS_DIRECTORY      = DirectoryConfiguration.ROOT_DIRECTORY + File.separator + "plugins";
		
		// Same value as document_path, the default directory that Swing file choosers open in.
		MY_DOCUMENT_DIRECTORY = view.getDefaultDirectory().getAbsolutePath();
		try {
			// On Win32Exception the user home is used instead; the existence check at the end can
			// still replace either value with the documents folder.
			MY_PICTURE_DIRECTORY      = Utility.getMyPicturePath();
		} catch (Win32Exception e) {
			MY_PICTURE_DIRECTORY           = System.getProperty("user.home");
		}
		XCHUSERROOT_DIRECTORY          = DirectoryConfiguration.MY_DOCUMENT_DIRECTORY + File.separator + "x-Chronology";
		SETTING_DIRECTORY              = DirectoryConfiguration.MY_DOCUMENT_DIRECTORY + File.separator + "x-Chronology"
				                                                                              + File.separator + "for x-APPLICATION"
				                                                                              + File.separator + "setting";
		FAVORITE_DIRECTORY             = DirectoryConfiguration.MY_DOCUMENT_DIRECTORY + File.separator + "x-Chronology"
				                                                                                  + File.separator + "for x-APPLICATION"
				                                                                                  + File.separator + "favorite";
		PLAYLOG_DIRECTORY             = DirectoryConfiguration.MY_DOCUMENT_DIRECTORY + File.separator + "x-Chronology"
				                                                                                  + File.separator + "for x-APPLICATION"
				                                                                                  + File.separator + "playlog";

		// mkdir creates only one level, so the parents must exist first, in this order: the
		// x-Chronology root, then for x-APPLICATION, then its setting, favorite and playlog
		// children.
		File xch_userrootdirectory = new File(DirectoryConfiguration.XCHUSERROOT_DIRECTORY);
		if(xch_userrootdirectory.exists() == false) {
			xch_userrootdirectory.mkdir();
		}

		File xch_directory         = new File(DirectoryConfiguration.MY_DOCUMENT_DIRECTORY + File.separator + "x-Chronology" + File.separator + "for x-APPLICATION");
		if(xch_directory.exists() == false) {
			xch_directory.mkdir();
		}
		
		File setting_directory         = new File(DirectoryConfiguration.SETTING_DIRECTORY);
		if(setting_directory.exists() == false) {
			setting_directory.mkdir();
		}

		File favorite_directory         = new File(DirectoryConfiguration.FAVORITE_DIRECTORY);
		if(favorite_directory.exists() == false) {
			favorite_directory.mkdir();
		}

		File playlog_directory         = new File(DirectoryConfiguration.PLAYLOG_DIRECTORY);
		if(playlog_directory.exists() == false) {
			playlog_directory.mkdir();
		}

		// Its parent is the working directory, which already exists, so one mkdir is enough.
		File service_plugins_directory = new File(DirectoryConfiguration.SERVICE_PLUGINS_DIRECTORY);
		if(service_plugins_directory.exists() == false) {
			service_plugins_directory.mkdir();
		}
		
		// fall back to the documents folder if the picture folder is missing
		File my_picture_directory = new File(DirectoryConfiguration.MY_PICTURE_DIRECTORY);
		if(my_picture_directory.exists() == false) {
			DirectoryConfiguration.MY_PICTURE_DIRECTORY = document_path;
		}
		
	}

}
