/*
 * Java side of a native library named Utility that reads Windows registry values and performs a
 * few other native calls. The library loads when the class is initialised. Root keys and value
 * type codes are plain int constants passed to the native methods. The string helpers call one
 * private native reader with the expected type code, then split or expand the result in Java. The
 * native methods declare Win32Exception.
 */
package chronology;

import java.util.ArrayList;

public class Utility {

	static {
		// If the library cannot be found, class initialisation fails, and so does any use of
		// Utility.
		System.loadLibrary("Utility");
	}

	/**
	 * These hex literals exceed Integer.MAX_VALUE, so they are stored as negative ints and passed
	 * unchanged to the native side.
	 */
	public static final int HKEY_CLASSES_ROOT = 0x80000000;
	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	public static final int REG_NONE = 0;
	public static final int REG_SZ = 1;
	public static final int REG_EXPAND_SZ = 2;
	public static final int REG_BINARY = 3;
	public static final int REG_DWORD_LITTLE_ENDIAN = 4;
	public static final int REG_DWORD = REG_DWORD_LITTLE_ENDIAN;
	public static final int REG_DWORD_BIG_ENDIAN = 5;
	public static final int REG_LINK = 6;
	public static final int REG_MULTI_SZ = 7;
	public static final int REG_RESOURCE_LIST = 8;
	public static final int REG_FULL_RESOURCE_DESCRIPTOR = 9;
	public static final int REG_RESOURCE_REQUIREMENTS_LIST = 10;
	public static final int REG_QWORD_LITTLE_ENDIAN = 11;
	public static final int REG_QWORD = REG_QWORD_LITTLE_ENDIAN;

	public static native String expandEnvironmentStrings(final String src) throws Win32Exception;
	public static native String[] regValueNames(final int root, final String key) throws Win32Exception;
	public static native int getRegValueType(final int root, final String key, final String value) throws Win32Exception;
	public static native int getRegIntValue(final int root, final String key, final String value) throws Win32Exception;
	public static native byte[] getRegBytesValue(final int root, final String key, final String value) throws Win32Exception;

	/**
	 * The last argument is the value type code the caller expects.
	 */
	private static native String getRegStringValue(final int root, final String key, final String value, final int type) throws Win32Exception;

	public static String getRegStringValue(final int root, final String key, final String value) throws Win32Exception {
		return getRegStringValue(root, key, value, REG_SZ);
	}

	/**
	 * Splits the value on NUL characters. For example, "a\0b\0" gives ["a","b"] and "a\0\0b" gives
	 * ["a","","b"]. Trailing text without a NUL is kept, and an empty value gives an empty array.
	 */
	public static String[] getRegMultiStringValue(final int root, final String key, final String value) throws Win32Exception {
		final ArrayList<String> list = new ArrayList<String>();

		final String string = getRegStringValue(root, key, value, REG_MULTI_SZ);
		final int length = string.length();
		for (int i=0; i<length;) {
			final int next = string.indexOf('\0', i);
			if (next < 0) {
				list.add(string.substring(i));
				break;
			}
			list.add(string.substring(i, next));
			i = next + 1;
		}

		return list.toArray(new String[list.size()]);
	}

	/**
	 * Reads the value as REG_EXPAND_SZ, then expands its environment references through the native
	 * expandEnvironmentStrings.
	 */
	public static String getRegExpandableStringValue(final int root, final String key, final String value) throws Win32Exception {
		final String src = getRegStringValue(root, key, value, REG_EXPAND_SZ);
		return expandEnvironmentStrings(src);
	}

	public static native boolean appProcessExists() throws Win32Exception;
	public static native String getMyPicturePath() throws Win32Exception;
	public static native int execHelp(final String file) throws Win32Exception;
}
