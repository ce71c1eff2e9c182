/*
 * Starts the program with an argument file that names one track, then sends the host a select
 * request for another track. Time must jump to each track's album release year. The albums and
 * years come from MusicTest.library.
 */
package chronology;

import static org.junit.Assert.assertEquals;

import chronology.Model.Time;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * Tracks named in the argument file, and sent later by the host, become the SsxMusic theme and
 * time jumps to their album's release year.
 */
public class MusicArgumentTest {

	private static String year() {
		// The year of the program's current time, as four digits.
		return new SimpleDateFormat("yyyy").format(Time.getInstance().getDate());
	}

	@Test
	public void argumentAndHostTracks() throws Exception {
		File home = Session.home();
		MusicTest.library(home);
		File arguments = new File(home, "arguments.txt");
		// The argument file is written in UTF-16LE with CRLF endings and names Winter Tales track
		// 3, an album released in 2026.
		Files.write(arguments.toPath(), (new File(home, "Music/Winter Tales/3.mp3").getPath() + "\r\n").getBytes(StandardCharsets.UTF_16LE));
		Session.startMain(arguments.getPath());
		Session.until("music theme", () -> Session.group("SsxMusic") != null);
		assertEquals("2026", year());

		// The select request names Night Drive track 1, whose album was released in 2025.
		Files.writeString(new File(home, "Pictures/.ssx/requests/select").toPath(), new File(home, "Music/Night Drive/1.mp3").getPath() + "\n");
		Session.until("album of the host's track", () -> year().equals("2025"));
		Session.until("loading ends", () -> Session.printed("select contents loaded_completed"));
	}
}
