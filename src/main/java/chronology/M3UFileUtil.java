/*
 * Writes play logs to a text file by passing each one to a PlayLogFormatter and writing the
 * messages back to back. It also builds a file name from a MessageFormat applied to the current
 * time. Both create overloads open the file with FileWriter, which overwrites any existing file,
 * and skip null messages. They flush, close the writer in a finally block and return the number of
 * messages written.
 */
package chronology;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * 拡張子(m3uファイル作成ユーティリティクラス)
 * 
 */
public final class M3UFileUtil {

	private M3UFileUtil() {
		
	}

	/**
	 * The current Date is format argument 0, so the pattern decides the file name. A null dir
	 * makes File use the formatted name alone.
	 */
	public static File getFilename(final String dir, final MessageFormat format) throws IllegalArgumentException {
		if (format == null) {
			throw new IllegalArgumentException("Invalid format(null).");
		}
		
		return new File(dir, format.format(new Object[] { new Date() }));
	}

	public static int create(final Iterator<PlayLog> playLogs, final File file, final PlayLogFormatter formatter) throws IllegalArgumentException, IOException {
		if (playLogs == null || file == null || formatter == null) {
			throw new IllegalArgumentException("Invalid playLogs, file or formatter(null).");
		}
		
		BufferedWriter writer = null;
		
		try {
			writer = new BufferedWriter(new FileWriter(file));
			int counter = 0;
			
			while (playLogs.hasNext()) {
				String message = formatter.createMessage(playLogs.next());
				
				// No separator is added between messages, so each message must carry its own line
				// break. With three logs, one of which formats to null, the method returns 2.
				if (message != null) {
					writer.write(message);
					counter++;
				}
			}
			
			writer.flush();
			
			return counter;
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	public static int create(final PlayLog[] playLogs, final File file, final PlayLogFormatter formatter) throws IllegalArgumentException, IOException {
		if (playLogs == null || file == null || formatter == null) {
			throw new IllegalArgumentException("Invalid playLogs, file or formatter(null).");
		}
		
		BufferedWriter writer = null;
		
		try {
			writer = new BufferedWriter(new FileWriter(file));
			int counter = 0;
			
			for (int i = 0; i < playLogs.length; i++) {
				// Array elements, including null ones, go to the formatter unchanged, and only
				// non-null messages are counted.
				String message = formatter.createMessage(playLogs[i]);
				
				if (message != null) {
					writer.write(message);
					counter++;
				}
			}
			
			writer.flush();
			
			return counter;
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

}
