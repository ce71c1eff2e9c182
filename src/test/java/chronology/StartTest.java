package chronology;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Start: the explanation screen on first start, its OK with "skip next time" leads to the main
 * screen, whose loading ends, and the choice is saved.
 */
public class StartTest {

	@Test
	public void explanationThenMainScreen() throws Exception {
		File home = Session.home();
		Boot.main(new String[0]);
		Session.until("explanation screen", () -> Session.field(ChronologyApplication.getInstance(), "m_state") instanceof StateExplanation);
		assertNull(ChronologyApplication.getInstance().getM_state_main());
		Object menu = ((StateExplanation)Session.field(ChronologyApplication.getInstance(), "m_state")).getMenuVC();
		Session.click(Session.component(menu, "m_enable_check"));
		Session.click(Session.component(menu, "m_close_button"));
		assertNotNull(Session.loaded());
		String setting = Files.readString(new File(home, "x-Chronology/for x-APPLICATION/setting/setting.xml").toPath());
		assertTrue(setting, setting.contains("explanation=\"false\""));
	}
}
