/*
 * Checks that every resource the main sources name by a literal exists. scan reads each .java file
 * under src/main/java, resolved against the working directory, and collects the first group of
 * every match. One test looks up each key it finds in the resource bundle. The other opens each
 * PNG path it finds from the class path and decodes it.
 */
package chronology;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Every text and image that the sources ask for by name is on the class path.
 */
public class ResourceTest {

	private static Set<String> scan(Pattern pattern) throws IOException {
		Set<String> names = new TreeSet<String>();
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			// Casting the iterator method to Iterable lets a plain for loop throw the IOException
			// of readAllBytes, which a lambda could not.
			for (Path file : (Iterable<Path>)files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher matcher = pattern.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				while (matcher.find()) {
					names.add(matcher.group(1));
				}
			}
		}
		return names;
	}

	@Test
	public void bundleHoldsEveryKeyTheCodeAsksFor() throws IOException {
		Set<String> keys = scan(Pattern.compile("getString\\(\\s*\"([^\"]+)\"\\s*\\)"));
		// The floor makes the test fail if the pattern stops matching, instead of passing over a
		// near-empty set.
		assertTrue(keys.size() > 100);
		for (String key : keys) {
			assertNotNull(key, ChronologyResource.getResourceBundle().getString(key));
		}
		// This key must also parse as an integer, or parseInt throws and the test fails.
		Integer.parseInt(ChronologyResource.getResourceBundle().getString("DayOfWeekFontSize"));
	}

	@Test
	public void everyNamedImageLoads() throws IOException {
		Set<String> names = scan(Pattern.compile("\"(/res/image/[^\"]+\\.png)\""));
		// The month pictures are named by concatenation, which the literal scan cannot see, so
		// their twelve names are added by hand.
		for (int month = 1; month <= 12; month++) {
			names.add("/res/image/Calendar_Month_" + month + ".png");
		}
		assertTrue(names.size() >= 180);
		for (String name : names) {
			try (InputStream stream = ResourceTest.class.getResourceAsStream(name)) {
				assertNotNull(name, stream);
				assertNotNull(name, ImageIO.read(stream));
			}
		}
	}
}
