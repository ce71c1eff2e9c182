/*
 * Boots with no setting.xml, so the explanation state comes first and no main state exists yet.
 * Ticking the enable check and closing the explanation leads to the main screen. The two photos
 * placed in Pictures, dated 20 and 3 days back, must both end up in its row, and setting.xml must
 * then record explanation="false".
 */
package chronology;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

/**
 * Start: the explanation screen on first start, its OK with "skip next time" leads to the main
 * screen, whose loading ends with the bundled default layout: the Pictures row holding the photos of
 * the pictures folder. The choice is saved.
 */
public class StartTest {

	@Test
	public void explanationThenMainScreen() throws Exception {
		File home = Session.home();
		// 20L * 24 * 3600 * 1000 is 20 days in milliseconds; the L makes the product long, so it
		// cannot overflow int.
		Photos.withFileTime(new File(home, "Pictures/one.png"), new Date(System.currentTimeMillis() - 20L * 24 * 3600 * 1000));
		Photos.withFileTime(new File(home, "Pictures/two.png"), new Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000));
		Boot.main(new String[0]);
		Session.until("explanation screen", () -> Session.field(ChronologyApplication.getInstance(), "m_state") instanceof StateExplanation);
		assertNull(ChronologyApplication.getInstance().getM_state_main());
		Object menu = ((StateExplanation)Session.field(ChronologyApplication.getInstance(), "m_state")).getMenuVC();
		Session.click(Session.component(menu, "m_enable_check"));
		Session.click(Session.component(menu, "m_close_button"));
		assertNotNull(Session.loaded());
		Session.until("photos in the Pictures row", () -> Session.group("SsxPicture").getM_contents().size() == 2);
		String setting = Files.readString(new File(home, "x-Chronology/for x-APPLICATION/setting/setting.xml").toPath());
		assertTrue(setting, setting.contains("explanation=\"false\""));
	}
}
