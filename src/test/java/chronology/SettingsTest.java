/*
 * Picks the photo service's first menu item, which makes the SsxPicture row named Pictures, then
 * its second item, which opens the setup dialog. The dialog is filled by real clicks and typing:
 * the proxy is turned on, host and port are typed, and a folder is chosen by typing its path into
 * the chooser and pressing Enter. After confirming, the row must take the new folder's name, and
 * the saved setting, read back from disk, must hold all three values.
 */
package chronology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chronology.Dialog.SetupDialog;
import chronology.Model.Setting;
import chronology.Model.SettingStatus;
import chronology.ViewController.ChronologyMenu;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Date;

import org.junit.Test;

/**
 * The settings dialog: the proxy and the pictures folder are saved to setting.xml and read back,
 * and a new pictures folder rebuilds the SsxPicture theme.
 */
public class SettingsTest {

	@Test
	public void settingsAreSavedAndTheFolderThemeRebuilt() throws Exception {
		File home = Session.home();
		File folder = new File(home, "Pictures/holiday");
		Photos.withFileTime(new File(folder, "sea.png"), new Date());
		ChronologyMenu menu = Session.startMain();
		Session.chooseMenu(menu, DefineValue.SERVICE_NAME_SSX_PHOTO, 0);
		Session.until("pictures theme", () -> Session.group("SsxPicture") != null && Session.group("SsxPicture").getName().equals("Pictures"));

		Session.chooseMenu(menu, DefineValue.SERVICE_NAME_SSX_PHOTO, 1);
		Session.until("settings dialog", () -> Session.field(ChronologyApplication.getInstance(), "m_current_dialog") instanceof SetupDialog);
		Object dialog = Session.field(ChronologyApplication.getInstance(), "m_current_dialog");
		Thread.sleep(1000);
		Session.click(Session.component(dialog, "m_network_use_check"));
		Session.click(Session.component(dialog, "m_network_host_input"));
		Session.type("proxy.example");
		Session.click(Session.component(dialog, "m_network_port_input"));
		Session.type("8080");
		Session.click(Session.component(dialog, "m_local_image_folder_select_button"));
		Thread.sleep(1500);
		Session.type(folder.getPath());
		Session.key(KeyEvent.VK_ENTER);
		Thread.sleep(1000);
		Session.click(Session.component(dialog, "m_confirm_button"));
		Session.until("dialog closed", () -> !ChronologyApplication.getInstance().isDialogVisible());

		Session.until("theme rebuilt", () -> Session.group("SsxPicture") != null && Session.group("SsxPicture").getName().equals("holiday"));
		// Reloading first proves the values were written to setting.xml, not only held in memory.
		Setting.getInstance().reloadSetting();
		SettingStatus status = Setting.getInstance().getUserSettingStatus();
		assertTrue(status.getUseProxy());
		assertEquals("proxy.example", status.getProxyHost());
		assertEquals(Integer.valueOf(8080), status.getProxyPort());
		// The folder path is stored under the MyPicture model data, while the row found above is
		// looked up as SsxPicture.
		assertEquals(folder.getPath(), status.getServiceModelData("MyPicture").get("FolderPath"));
	}
}
