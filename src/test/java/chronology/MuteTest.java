/*
 * Mutes and unmutes from the menu, then sends a stopmusic request file. Both players' volume
 * changes must reach the host's printed output.
 */
package chronology;

import static org.junit.Assert.assertTrue;

import chronology.ViewController.ChronologyMenu;

import java.io.File;

import org.junit.Test;

/**
 * Mute and unmute from the menu, and the host's CallbackStopMusic, reach the host's players.
 */
public class MuteTest {

	@Test
	public void muteReachesThePlayers() throws Exception {
		File home = Session.home();
		ChronologyMenu menu = Session.startMain();
		Session.click(Session.component(menu, "m_sound_indicator_nomute"));
		Session.until("muted", () -> Session.printed("player 1 volume 0") && Session.printed("player 2 volume 0"));
		Session.click(Session.component(menu, "m_sound_indicator_mute"));
		Session.until("unmute shown", () -> Session.component(menu, "m_sound_indicator_nomute").getVisible());
		assertTrue(new File(home, "Pictures/.ssx/requests/stopmusic").createNewFile());
		// The menu mute printed "player 2 volume 0" once, so a second line shows that the host's
		// request muted it again.
		Session.until("host mutes", () -> Session.count("player 2 volume 0") == 2);
	}
}
