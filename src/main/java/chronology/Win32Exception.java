/*
 * Checked exception declared by Utility's native methods, with an optional message.
 */
package chronology;

public class Win32Exception extends Exception {
	private static final long serialVersionUID = 1L;

	public Win32Exception() { }
	public Win32Exception(final String msg) {
		super(msg);
	}
}
