/*
 * Sends three usage log lines to the host through CommunicationThread, waits a second, and checks
 * the host's log file. The first and second lines must each appear exactly once there.
 */
package chronology;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The program's usage log reaches the host line by line: two lines in a row each arrive once.
 */
public class HostLogTest {

	@Test
	public void linesInARowReachTheHostOnceEach() throws Exception {
		File log = new File(Session.home(), "Pictures/.ssx/log.txt");
		Session.startMain();
		CommunicationThread.getInstance().NotifyAddLog("1.first");
		CommunicationThread.getInstance().NotifyAddLog("1.second");
		CommunicationThread.getInstance().NotifyAddLog("1.third");
		Thread.sleep(1000);
		String text = Files.readString(log.toPath());
		// A limit of -1 keeps trailing empty pieces, so the number of pieces minus one equals the
		// number of occurrences, even when the marker ends the text.
		assertEquals(text, 1, text.split("<1.first=", -1).length - 1);
		assertEquals(text, 1, text.split("<1.second=", -1).length - 1);
	}
}
