package stubs;

import chronology.Win32Exception;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for Windows behind the JNI library "Utility" (stubs/native/Utility.c forwards each call
 * of chronology.Utility here). It is not the real library: there is no registry on this machine.
 */
public class UtilityStandIn {

	/**
	 * True while another process of this program (a java process whose main class is chronology.Boot)
	 * runs.
	 */
	public static boolean appProcessExists() {
		final long self = ProcessHandle.current().pid();
		return ProcessHandle.allProcesses().anyMatch(process -> process.pid() != self
			&& process.info().command().map(command -> command.endsWith("java")).orElse(false)
			&& Arrays.asList(process.info().arguments().orElse(new String[0])).contains("chronology.Boot"));
	}

	/**
	 * The user's pictures folder, ~/Pictures.
	 */
	public static String getMyPicturePath() throws Win32Exception {
		final File pictures = new File(System.getProperty("user.home"), "Pictures");
		if (!pictures.isDirectory()) {
			throw new Win32Exception("no pictures folder: " + pictures);
		}
		return pictures.getAbsolutePath();
	}

	public static int getRegIntValue(final int root, final String key, final String value) throws Win32Exception {
		throw new Win32Exception("no registry here: " + key + "\\" + value);
	}

	public static String getRegStringValue(final int root, final String key, final String value, final int type) throws Win32Exception {
		throw new Win32Exception("no registry here: " + key + "\\" + value);
	}
}
