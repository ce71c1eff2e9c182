/*
 * End-to-end test through Session. It creates dated image files, writes an argument file naming
 * one photo, starts the program on it, and expects the file to be consumed, the SsxPicture theme
 * to open, and time to move near that photo. It then writes a select request for a second photo
 * into the requests folder and waits for time to move there, for loading to finish and for that
 * photo to appear. Finally it checks that the frame isn't iconified.
 */
package chronology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chronology.Model.Time;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * Photos named in the argument file, and sent later by the host, become the SsxPicture theme and
 * time jumps to them; the host's photo is shown among more photos of its days than there are
 * places, and the window comes forward, not minimised.
 */
public class ArgumentTest {

	private static boolean near(Date date) {
		// A 40-day window is 40*24*3600*1000 = 3,456,000,000 ms, beyond the int range, so the L
		// suffix keeps the product in long arithmetic.
		return Math.abs(Time.getInstance().getTime() - date.getTime()) < 40L * 24 * 3600 * 1000;
	}

	@Test
	public void argumentAndHostPhotos() throws Exception {
		File home = Session.home();
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date first = format.parse("2009/03/03 10:00");
		Date second = format.parse("2012/07/07 10:00");
		File first_photo = Photos.withFileTime(new File(home, "Pictures/a/one.png"), first);
		File second_photo = Photos.withFileTime(new File(home, "Pictures/b/two.png"), second);
		// Sixty more photos, spaced one minute apart after the second one, crowd that day.
		for (int other = 0; other < 60; other++) {
			Photos.withFileTime(new File(home, "Pictures/b/other" + other + ".png"), new Date(second.getTime() + other * 60000L));
		}
		File arguments = new File(home, "arguments.txt");
		// The argument file is written with backslashes, a CRLF line end and UTF-16LE encoding.
		Files.write(arguments.toPath(), (first_photo.getPath().replace("/", "\\") + "\r\n").getBytes(StandardCharsets.UTF_16LE));

		Session.startMain(arguments.getPath());
		assertFalse(arguments.exists());
		Session.until("SsxPicture theme", () -> Session.group("SsxPicture") != null);
		assertTrue(near(first));

		Files.writeString(new File(home, "Pictures/.ssx/requests/select").toPath(), second_photo.getPath() + "\n");
		Session.until("host's photo", () -> near(second));
		Session.until("loading ends", () -> Session.printed("select contents loaded_completed"));
		Session.until("the host's photo shown", () -> Session.photo("two.png") != null);
		Thread.sleep(1000);
		// Masking with ICONIFIED tests only the minimised bit, so a maximised frame still passes.
		assertEquals(0, ChronologyApplication.getInstance().getM_root_pane().getFrame().getExtendedState() & Frame.ICONIFIED);
	}
}
