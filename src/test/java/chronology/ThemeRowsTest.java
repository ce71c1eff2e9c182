/*
 * Writes a Groups.xml with two MyPicture rows, north at 0 and south at -135, each naming its own
 * folder with one photo. The program then starts as a returning user and loads that layout instead
 * of a default. The test drags north down 80 pixels and expects its location to exceed 40. It then
 * opens south's right-click menu and picks the first text entry, which must delete south and leave
 * north.
 */
package chronology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chronology.Controller.ContentLoadController;
import chronology.Model.ContentGroup;
import chronology.ViewController.ContentGroupVC;
import chronology.ViewController.SelectBox;

import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import tortaTra.GUIComponent;

/**
 * Theme rows: the saved layout comes back at start (a row saved with an empty smart list too), a
 * row is dragged up or down, and deleted from its menu.
 */
public class ThemeRowsTest {

	/**
	 * Finds a row view by its group's name among the loaded rows. Null means the row is not loaded
	 * yet or is deleted, and the waits below rely on that.
	 */
	private static ContentGroupVC row(String name) {
		for (ContentGroupVC row : ContentLoadController.getInstance().getContent_group_vcs()) {
			if (row.getM_content_group().getName().equals(name)) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void rowsRestoredMovedAndDeleted() throws Exception {
		File home = Session.home();
		StringBuilder groups = new StringBuilder();
		double y = 0;
		for (String name : new String[] { "north", "south" }) {
			File folder = new File(home, "Pictures/" + name);
			Photos.withFileTime(new File(folder, name + ".png"), new Date());
			// north as the program saves a row whose smart list is empty
			String smart = name.equals("north") ? " smart=\"1\"" : "";
			// y is written with double's toString, giving "0.0" for north and "-135.0" for south.
			groups.append("<Group name=\"" + name + "\" position_y=\"" + y + "\" service=\"MyPicture\"" + smart + "><ModelData class=\"Folder\" id=\"" + folder + "\"/>"
				+ (smart.isEmpty() ? "" : "<SmartGroup/>") + "</Group>");
			y -= 135;
		}
		File setting = new File(home, "x-Chronology/for x-APPLICATION/setting");
		setting.mkdirs();
		Files.writeString(new File(setting, "Groups.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><chronology version=\"1.5\">"
			+ "<Time current=\"" + System.currentTimeMillis() + "\" enable=\"true\" range=\"7776000000\" speed=\"-131072.0\"/><Groups>" + groups
			+ "</Groups><View clock_display=\"false\" clock_y=\"0.0\" viewtitle=\"\"/></chronology>");
		Session.startMain();
		Session.until("rows restored", () -> row("north") != null && row("south") != null);
		ContentGroup north = row("north").getM_content_group();
		// The saved position_y comes back as the group's location, within 0.1.
		assertEquals(0.0, north.getLocation(), 0.1);

		Session.drag(Session.component(row("north"), "m_gui_invisible"), 0, 80);
		// Dragging down 80 on screen is expected to raise location. The test asks for only more
		// than 40 of the 80, leaving room for lost pixels.
		Session.until("row moved down", () -> north.getLocation() > 40);

		ContentGroupVC south = row("south");
		Session.click(Session.component(south, "m_gui_invisible"), InputEvent.BUTTON3_DOWN_MASK);
		SelectBox menu = (SelectBox)Session.field(south, "m_menu");
		Thread.sleep(1000);
		// Clicks 10 pixels right of the first entry's position; that entry is expected to delete
		// the row.
		Session.click(((List<GUIComponent>)Session.field(menu, "m_text_components")).get(0), 10, InputEvent.BUTTON1_DOWN_MASK);
		Session.until("row deleted", () -> row("south") == null);
		assertTrue(row("north") != null);
	}
}
