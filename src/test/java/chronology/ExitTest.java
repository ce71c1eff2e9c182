/*
 * Runs the program twice as separate JVMs that share one home directory. The second copy must exit
 * without ever logging "changeState" while the first keeps running. A close request file then
 * makes the first copy ask, exit with status 0, print its disconnect line and leave Groups.xml
 * behind. Each child writes stdout and stderr to its own file, and polling those files is how
 * progress is detected. The first process is destroyed in finally, so a failed assertion still
 * leaves no child running.
 */
package chronology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The program as the README starts it: a second copy is refused while the first runs, and the
 * host's CallbackClose asks, saves the layout, disconnects and ends the process.
 */
public class ExitTest {

	private static Process launch(File home, File output) throws Exception {
		// The child uses the running JVM's java binary and the built classes and jars under
		// target. SSX_LIBRARY is removed from the inherited environment, so the child never sees
		// the tester's value.
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
			"-Djava.library.path=target/native", "-cp", "target/classes" + File.pathSeparator + "target/lib/*", "chronology.Boot");
		builder.environment().remove("SSX_LIBRARY");
		// Errors are merged into the same file, so one read shows everything the child printed.
		return builder.redirectErrorStream(true).redirectOutput(output).start();
	}

	private static String read(File output) throws Exception {
		return Files.readString(output.toPath());
	}

	@Test
	public void secondCopyRefusedAndHostCloses() throws Exception {
		File home = Session.home();
		Session.skipExplanation();
		File first_output = new File(home, "first.txt");
		File second_output = new File(home, "second.txt");
		Process first = launch(home, first_output);
		try {
			// The read can throw before the child has created its output file, so an exception
			// counts as not loaded yet.
			Session.until("first copy loaded", () -> {
				try {
					return read(first_output).contains("music_loaded_completed");
				} catch (Exception e) {
					return false;
				}
			});
			Process second = launch(home, second_output);
			// At most ten rounds of a 2 s pause, an Enter for whatever the second copy shows, and
			// a 2 s wait; the loop ends as soon as the copy exits, so this takes about 40 s at
			// worst.
			for (int i = 0; i < 10 && second.isAlive(); i++) {
				Thread.sleep(2000);
				Session.key(KeyEvent.VK_ENTER);
				second.waitFor(2, TimeUnit.SECONDS);
			}
			assertFalse(second.isAlive());
			// The second copy's whole output is the failure message, so a failing run shows what
			// it logged.
			assertFalse(read(second_output), read(second_output).contains("changeState"));
			assertTrue(first.isAlive());

			// createNewFile returns false when a close request is already there, so a leftover
			// request fails the test here.
			assertTrue(new File(home, "Pictures/.ssx/requests/close").createNewFile());
			Session.until("host asks", () -> {
				try {
					return read(first_output).contains("CallbackClose OK");
				} catch (Exception e) {
					return false;
				}
			});
			// Enter answers the close question; the process then gets up to 30 s to exit.
			Session.key(KeyEvent.VK_ENTER);
			assertTrue(first.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, first.exitValue());
			assertTrue(read(first_output).contains("[SSx stand-in] disconnected"));
			assertTrue(new File(home, "x-Chronology/for x-APPLICATION/setting/Groups.xml").isFile());
		} finally {
			first.destroyForcibly();
		}
	}
}
