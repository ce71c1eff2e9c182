/*
 * Base class that fills in the ServicePluginIF members the bundled services don't vary, leaving
 * each subclass to supply its ID, name, order, menus and group creation. The static image helper
 * is also used by groups and menus for their icons.
 */
package chronology.ServicePlugin.Base;

import chronology.ServicePlugin.ServicePluginIF;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * What the program's own service plug-ins share: version 0, no web link or service image, and the
 * settings kept as they are given.
 */
public abstract class ServiceBase implements ServicePluginIF {

	/**
	 * An image of the program's class path (/res/image/NAME.png), or null.
	 */
	public static Image image(String name) {
		// try-with-resources closes the stream. A resource not on the class path gives a null
		// stream, which returns null without reading anything.
		try (InputStream stream = ServiceBase.class.getResourceAsStream("/res/image/" + name + ".png")) {
			return stream == null ? null : ImageIO.read(stream);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public int getMaxDisplayContents() {
		// Every subclass that doesn't override this reports 20.
		return 20;
	}

	@Override
	public String getServiceFormalName(Locale locale) {
		return getServiceName();
	}

	@Override
	public Image getServiceImage() {
		return null;
	}

	@Override
	public URI getServiceRelatedURI() {
		return null;
	}

	@Override
	public Image getWebLinkIcon(ButtonIconType state) {
		return null;
	}

	@Override
	public Image getSearchMenuIcon(FocusIconType state) {
		return null;
	}

	@Override
	public void initialize(Map<String, String> settings) {
	}

	@Override
	public void getSettingDialogData(String key, Map<String, String> settings) {
	}

	@Override
	public Map<String, String> reflectSetting(Map<String, String> settings) {
		// Returns a new sorted copy, so later changes to the caller's map don't reach the result.
		return new TreeMap<String, String>(settings);
	}
}
