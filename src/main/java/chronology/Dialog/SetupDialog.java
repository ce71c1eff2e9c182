/*
 * Builds and runs a settings dialog with a proxy section (use-proxy checkbox, host and port
 * inputs) and a local picture folder section, plus OK and Cancel buttons. The constructor loads
 * the skin images, lays the components out in nested frames and fills them from the user
 * SettingStatus. startDialog registers this object as mouse listener and records the folder path
 * in effect at start. The mouse handlers toggle the checkbox, run a folder chooser or end the
 * dialog. On OK, endDialog writes the inputs back, saves them and, if the folder changed, replaces
 * a picture content group; every path then hides and unregisters.
 */
package chronology.Dialog;

import chronology.ChronologyApplication;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;
import chronology.Controller.ContentLoadController;
import chronology.Model.ContentGroup;
import chronology.Model.Setting;
import chronology.Model.SettingStatus;
import chronology.ServicePluginAdapter.GroupPluginAdapter;
import chronology.ServicePluginAdapter.ServicePluginAdapter;
import chronology.ViewController.BalloonHelp;
import chronology.ViewController.ChronologyMenu;
import chronology.ViewController.ContentGroupVC;

import tortaTra.GUICheckbox;
import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUIImageFrame;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUIText;
import tortaTra.GUITextInput;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import setting.DirectoryConfiguration;

public class SetupDialog extends DialogBase implements GUIMouseOverListener {
	
	public SetupDialog(ChronologyApplication application) {
		super(application);
		m_application = application;
		
		// image
		Image title_icon = null;
		Image back = null;
		Image input_back = null;
		Image button_normal = null;
		Image button_highlight = null;
		Image button_press = null;
		Image checkbox = null;
		Image checkbox_check = null;
		Image folder = null;
		
		// Each image comes from the class path through getResourceAsStream and ImageIO.read; a
		// failed read leaves the remaining images null.
		try {
			InputStream image_input_stream;
			//title icon
			image_input_stream = SetupDialog.class.getResourceAsStream("/res/image/Menu_Settings_Nr.png");
			title_icon = ImageIO.read(image_input_stream);
			// back image
			image_input_stream = SetupDialog.class.getResourceAsStream("/res/image/SettingWindow.png");
			back = ImageIO.read(image_input_stream);
			// back image for input
			image_input_stream = SetupDialog.class.getResourceAsStream("/res/image/SettingWindow_TextBox.png");
			input_back = ImageIO.read(image_input_stream);
			// button image
			image_input_stream = SetupDialog.class.getResourceAsStream("/res/image/UIbutton_Nr.png");
			button_normal = ImageIO.read(image_input_stream);
			image_input_stream = SetupDialog.class.getResourceAsStream("/res/image/UIbutton_Hi.png");
			button_highlight = ImageIO.read(image_input_stream);
			image_input_stream = SetupDialog.class.getResourceAsStream("/res/image/UIbutton_Pr.png");
			button_press = ImageIO.read(image_input_stream);
			//  check box
			image_input_stream = SetupDialog.class.getResourceAsStream("/res/image/CheckBox_OFF.png");
			checkbox = ImageIO.read(image_input_stream);
			image_input_stream = SetupDialog.class.getResourceAsStream("/res/image/CheckBox_ON.png");
			checkbox_check = ImageIO.read(image_input_stream);
			// folder icon
			image_input_stream = SetupDialog.class.getResourceAsStream("/res/image/Menu_Folder_Nr.png");
			folder = ImageIO.read(image_input_stream);
		} catch (IOException ex) {
		}
		// The two fonts are shared by all labels: the 18-point one for the title and the OK/Cancel
		// captions, the 14-point one for everything else.
		Font label_large = new Font("Dialog", Font.PLAIN, 18);
		Font label_small = new Font("Dialog", Font.PLAIN, 14);
		
		// title
		m_title_icon = new GUIImage(0+8+(title_icon.getWidth(null)-application.getDisplayWidth())/2.0, 0, title_icon);
		getComponent().add(m_title_icon);
		m_title_text = new GUIText(0+8+(title_icon.getWidth(null)*2-application.getDisplayWidth())/2.0, 0, ChronologyResource.getResourceBundle().getString("Setting"));
		m_title_text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
		m_title_text.setFont(label_large);
		m_title_text.setColor(Color.WHITE);
		getComponent().add(m_title_text);
		
		// proxy setting
		m_network_back = new GUIImageFrame(0, -70, back, 11, 11);
		m_network_back.setWidth(778);
		m_network_back.setHeight(127);
		getComponent().add(m_network_back);
		m_network_label = new GUIText(0, -36, ChronologyResource.getResourceBundle().getString("LabelSettingProxyServer"));
		m_network_label.setHorizontalAlign(GUIText.HorizontalAlignType.CENTER);
		m_network_label.setFont(label_small);
		m_network_label.setColor(Color.WHITE);
		m_network_back.add(m_network_label);
		m_network_use_label = new GUIText(-80, -6, ChronologyResource.getResourceBundle().getString("UseProxyServer"));
		m_network_use_label.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
		m_network_use_label.setFont(label_small);
		m_network_use_label.setColor(Color.WHITE);
		m_network_back.add(m_network_use_label);
		m_network_use_check = new GUICheckbox(-96, -6, checkbox, checkbox_check);
		m_network_back.add(m_network_use_check);
		m_network_host_label = new GUIText(-186, 30, ChronologyResource.getResourceBundle().getString("ProxyAddress"));
		m_network_host_label.setHorizontalAlign(GUIText.HorizontalAlignType.RIGHT);
		m_network_host_label.setFont(label_small);
		m_network_host_label.setColor(Color.WHITE);
		m_network_back.add(m_network_host_label);
		m_network_host_back = new GUIImageFrame(-41, 30, input_back, 11, 0);
		m_network_host_back.setZ(-10);
		m_network_host_back.setWidth(273);
		m_network_host_back.setHeight(24);
		m_network_back.add(m_network_host_back);
		// The input is 16 pixels narrower than its 273-pixel frame. The port (52 in 74) and folder
		// (528 in 544) inputs follow the same pattern.
		m_network_host_input = new GUITextInput(0, 0, 257);
		m_network_host_input.setColor(Color.WHITE);
		m_network_host_input.setFont(label_small);
		m_network_host_input.setHorizontalAlign(GUITextInput.HorizontalAlignType.LEFT);
		m_network_host_back.add(m_network_host_input);
		m_network_port_label = new GUIText(148, 30, ChronologyResource.getResourceBundle().getString("Port"));
		m_network_port_label.setHorizontalAlign(GUIText.HorizontalAlignType.RIGHT);
		m_network_port_label.setFont(label_small);
		m_network_port_label.setColor(Color.WHITE);
		m_network_back.add(m_network_port_label);
		m_network_port_back = new GUIImageFrame(189, 30, input_back, 11, 0);
		m_network_port_back.setZ(-10);
		m_network_port_back.setWidth(74);
		m_network_port_back.setHeight(24);
		m_network_back.add(m_network_port_back);
		m_network_port_input = new GUITextInput(0, 0, 52);
		// Unlike the host field, the port text is right-aligned.
		m_network_port_input.setHorizontalAlign(GUITextInput.HorizontalAlignType.RIGHT);
		m_network_port_input.setColor(Color.WHITE);
		m_network_port_input.setFont(label_small);
		m_network_port_back.add(m_network_port_input);

		// local image		
		m_local_image_back = new GUIImageFrame(0, 68, back, 11, 11);
		m_local_image_back.setWidth(778);
		m_local_image_back.setHeight(126);
		getComponent().add(m_local_image_back);
		m_local_image_label = new GUIText(0, -30, ChronologyResource.getResourceBundle().getString("LabelSettingLocalContents1"));
		m_local_image_label.setHorizontalAlign(GUIText.HorizontalAlignType.CENTER);
		m_local_image_label.setFont(label_small);
		m_local_image_label.setColor(Color.WHITE);
		m_local_image_back.add(m_local_image_label);
		m_local_image_label_2nd = new GUIText(0, 0, ChronologyResource.getResourceBundle().getString("LabelSettingLocalContents2"));
		m_local_image_label_2nd.setHorizontalAlign(GUIText.HorizontalAlignType.CENTER);
		m_local_image_label_2nd.setFont(label_small);
		m_local_image_label_2nd.setColor(Color.WHITE);
		m_local_image_back.add(m_local_image_label_2nd);
		m_local_image_folder_select_icon = new GUIImage(-355, 33, folder);
		m_local_image_back.add(m_local_image_folder_select_icon);
		m_local_image_folder_select_button = new GUIImage(297, 37, button_normal);
		m_local_image_folder_select_button.setHighlightImage(button_highlight);
		m_local_image_folder_select_button.setPressImage(button_press);
		m_local_image_back.add(m_local_image_folder_select_button);
		m_local_image_folder_select_text = new GUIText(0, -2, ChronologyResource.getResourceBundle().getString("Refer"));
		m_local_image_folder_select_text.setFont(label_small);
		m_local_image_folder_select_text.setColor(Color.WHITE);
		m_local_image_folder_select_button.add(m_local_image_folder_select_text);
		m_local_image_folder_back = new GUIImageFrame(-59, 37, input_back, 11, 0);
		m_local_image_folder_back.setZ(-10);
		m_local_image_folder_back.setWidth(544);
		m_local_image_folder_back.setHeight(24);
		m_local_image_back.add(m_local_image_folder_back);
		m_local_image_folder_text = new GUITextInput(0, 0, 528);
		m_local_image_folder_text.setColor(Color.WHITE);
		m_local_image_folder_text.setFont(label_small);
		// The folder path cannot be typed. It changes only through the chooser in mouseClicked,
		// which writes the chosen absolute path here.
		m_local_image_folder_text.setReadOnly(true);
		m_local_image_folder_text.setHorizontalAlign(GUITextInput.HorizontalAlignType.LEFT);
		m_local_image_folder_back.add(m_local_image_folder_text);

		// button
		m_confirm_button = new GUIImage(-87, 192, button_normal);
		m_confirm_button.setHighlightImage(button_highlight);
		m_confirm_button.setPressImage(button_press);
		getComponent().add(m_confirm_button);
		m_confirm_text = new GUIText(0, -2, ChronologyResource.getResourceBundle().getString("Ok"));
		m_confirm_text.setFont(label_large);
		m_confirm_text.setColor(Color.WHITE);
		m_confirm_button.add(m_confirm_text);
		m_cancel_button = new GUIImage(87, 192, button_normal);
		m_cancel_button.setHighlightImage(button_highlight);
		m_cancel_button.setPressImage(button_press);
		getComponent().add(m_cancel_button);
		m_cancel_text = new GUIText(0, -2, ChronologyResource.getResourceBundle().getString("Cancel"));
		m_cancel_text.setFont(label_large);
		m_cancel_text.setColor(Color.WHITE);
		m_cancel_button.add(m_cancel_text);
		
		// curtain
		m_gui_curtain.setZ(-6000);
		
		// The title y depends on the display height, so it is computed once here and again on
		// every frameResized.
		updateTitlePosition();
		m_setting = Setting.getInstance();
		// This status object is the one the dialog reads from and writes to for its whole life.
		// Both endDialog and save pass it to Setting.save.
		m_setting_status = m_setting.getUserSettingStatus();
		
		m_network_use_check.setCheck(m_setting_status.getUseProxy());
		m_network_host_input.setText(m_setting_status.getProxyHost());
		m_network_port_input.setText(m_setting_status.getProxyPortString());
		
		// The folder field is filled only when the MyPicture service is enabled. A stored
		// FolderPath wins; otherwise MY_PICTURE_DIRECTORY is used when set; otherwise the field
		// keeps its initial text.
		if (m_setting_status.getServiceEnable("MyPicture")) {
			Map<String, String> model_data = m_setting_status.getServiceModelData("MyPicture");
			String folderpath = model_data.get("FolderPath");
			if (folderpath != null) {
				m_local_image_folder_text.setText(folderpath);
			}
			else if (DirectoryConfiguration.MY_PICTURE_DIRECTORY != null) {
				m_local_image_folder_text.setText(DirectoryConfiguration.MY_PICTURE_DIRECTORY);
			}
		}
	}
	
	/**
	 * Keeps the title pinned near the top edge after the base class has handled the resize.
	 */
	public void frameResized() {
		super.frameResized();
		updateTitlePosition();
	}
	
	@Override
	protected void startDialog() {
		// Every listener added here is removed again in endDialog. Adding one without its removal
		// would leave this dialog reacting after it closes. The host and port inputs get only
		// mouse-over listeners, for the cursor change.
		m_confirm_button.addGUIMouseClickedListener(this);
		m_confirm_button.addGUIMouseOverListener(this);
		m_cancel_button.addGUIMouseClickedListener(this);
		m_cancel_button.addGUIMouseOverListener(this);
		m_network_use_check.addGUIMouseClickedListener(this);
		m_network_use_check.addGUIMouseOverListener(this);
		m_local_image_folder_select_icon.addGUIMouseClickedListener(this);
		m_local_image_folder_select_icon.addGUIMouseOverListener(this);
		m_local_image_folder_select_button.addGUIMouseClickedListener(this);
		m_local_image_folder_select_button.addGUIMouseOverListener(this);
		m_network_host_input.addGUIMouseOverListener(this);
		m_network_port_input.addGUIMouseOverListener(this);

		// Records the stored folder at start. endDialog compares it with the field to decide
		// whether to rebuild the picture group. If FolderPath is null here but the constructor
		// filled the field from MY_PICTURE_DIRECTORY, this stays "". Any non-empty field then
		// counts as changed on OK.
		if (m_setting_status.getServiceEnable("MyPicture")) {
			Map<String, String> model_data = m_setting_status.getServiceModelData("MyPicture");
			String folderpath = model_data.get("FolderPath");
			if (folderpath != null) {
				m_current_local_image_folder = folderpath;
			}
		}
	}

	@Override
	protected void endDialog(DialogResult result) {
		Setting setting = Setting.getInstance();
		setting.getUserSettingStatus();
		// Only OK writes to the status and storage. Cancel skips straight to hiding and
		// unregistering.
		if (result == DialogResult.OK) {
			m_setting_status.setFirstExecution(false);
			m_setting_status.setUseProxy(m_network_use_check.isChecked());
			// The port text is converted by SettingStatus.String2Port before it is stored with the
			// host.
			m_setting_status.setProxy(m_network_host_input.getText(), SettingStatus.String2Port(m_network_port_input.getText()));
			if (m_setting_status.getServiceEnable("MyPicture")) {
				// The service's model data is copied into a new TreeMap and stored back through
				// setServiceModelData. The map returned by getServiceModelData is therefore not
				// changed in place.
				Map<String, String> model_data = new TreeMap<String, String>(m_setting_status.getServiceModelData("MyPicture"));
				model_data.put("FolderPath", m_local_image_folder_text.getText());
				m_setting_status.setServiceModelData("MyPicture", model_data);
			}
			// Saving comes before the content reload below, so the stored settings already hold
			// the new folder when the new group is created.
			setting.save(m_setting_status);
			
			// Example: the stored folder was "/pics/a" at start and the user picked "/pics/b". The
			// strings differ, so the old group is removed and a new one is added. Choosing the
			// same folder again leaves the groups untouched.
			if (!m_current_local_image_folder.equals(m_local_image_folder_text.getText())) {
				m_current_local_image_folder = m_local_image_folder_text.getText();
				
				Set<ContentGroupVC> content_group_vcs = ContentLoadController.getInstance().getContent_group_vcs();
				// Only the first content group whose service ID is "SsxPicture" is removed; the
				// break stops the scan there.
				for (ContentGroupVC content_group_vc : content_group_vcs) {
					String service_id = content_group_vc.getM_content_group().getServiceID();
					if (service_id.equals("SsxPicture")) {
						ContentGroup content_group = content_group_vc.getM_content_group();
						ContentLoadController.getInstance().removeContentGroup(content_group);
						break;
					}
				}
				List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();
				ServicePluginAdapter service_adapter = null;
				// Takes the first registered service plugin with ID "SsxPicture". Its
				// createGroupPlugin is then called with a model map whose only entry is class =
				// Folder.
				for (ServicePluginAdapter plugin : plugins) {
					if (plugin.getServiceID().equals("SsxPicture") == true) {
						service_adapter = plugin;
						break;
					}
				}
				Map<String, String> model_data = new TreeMap<String, String>();
				model_data.put("class", "Folder");
				GroupPluginAdapter group_adapter = service_adapter.createGroupPlugin(model_data);
				// The new group is added after the old one was removed, so the content controller
				// does not hold both at once.
				ContentLoadController.getInstance().addContentGroup(group_adapter);
			}
		}

		// close
		m_title_icon.setVisible(false);
		m_title_text.setVisible(false);
		m_network_back.setVisible(false);
		m_local_image_back.setVisible(false);
		m_confirm_button.setVisible(false);
		m_cancel_button.setVisible(false);
		
		m_confirm_button.removeGUIMouseClickedListener(this);
		m_confirm_button.removeGUIMouseOverListener(this);
		m_cancel_button.removeGUIMouseClickedListener(this);
		m_cancel_button.removeGUIMouseOverListener(this);
		m_network_use_check.removeGUIMouseClickedListener(this);
		m_network_use_check.removeGUIMouseOverListener(this);
		m_local_image_folder_select_icon.removeGUIMouseClickedListener(this);
		m_local_image_folder_select_icon.removeGUIMouseOverListener(this);
		m_local_image_folder_select_button.removeGUIMouseClickedListener(this);
		m_local_image_folder_select_button.removeGUIMouseOverListener(this);
		m_network_host_input.removeGUIMouseOverListener(this);
		m_network_port_input.removeGUIMouseOverListener(this);
	}
	
	
	/**
	 * Only left clicks are handled. Each branch compares the clicked component by identity with
	 * this dialog's own components.
	 */
	public void mouseClicked(GUIMouseClickedListener.ClickedButton button, double local_x, double local_y,
			GUIComponent component) {
		if (button == GUIMouseClickedListener.ClickedButton.BUTTON_LEFT) {
	        if (component == m_network_use_check) {
	        	// The check state is flipped here in the handler, and the new state is read back
	        	// only on OK or save.
	        	m_network_use_check.setCheck(!m_network_use_check.isChecked());
        	}
			else if (component == m_confirm_button) {
				end(DialogResult.OK);
			}
			else if (component == m_cancel_button) {
				end(DialogResult.CANCEL);
			}
			else if (component == m_local_image_folder_select_icon
					|| component == m_local_image_folder_select_button) {
				// Switches the application to window mode before the Swing chooser is opened.
				m_application.setWindowMode();
				
				boolean exist = false;
				// The chooser is reopened until it returns null, which ends the loop with no
				// change, or returns an existing directory. Picking anything else shows a warning
				// and loops again.
				while(exist == false) {
					LocalPhotoDirectoryChooser directoryChooserDialog = new LocalPhotoDirectoryChooser();
					directoryChooserDialog.setDialogTitle(ChronologyResource.getResourceBundle().getString("ChooseLocalPhotoFolder"));
					directoryChooserDialog.setApproveButtonText(ChronologyResource.getResourceBundle().getString("Choose"));
					// The chooser starts in the folder currently shown, but only if that path
					// exists and is a directory; otherwise its own default is kept.
					File baseDirectory = new File(m_local_image_folder_text.getText());
					if (baseDirectory.exists() == true && baseDirectory.isDirectory()) {
						directoryChooserDialog.setCurrentDirectory(baseDirectory);
					}
	    			File selected_directory = directoryChooserDialog.execute();

	    			if (selected_directory == null){
	    				exist = true;
	    			}
	    			else {
	    				if (selected_directory.exists() == true && selected_directory.isDirectory() == true) {
	    					// A valid pick updates the MyPicture model data in the status object
	    					// at once, before OK. It reaches storage only through endDialog on OK
	    					// or through save.
	    					if (m_setting_status.getServiceEnable("MyPicture")) {
	    						Map<String, String> model_data = new TreeMap<String, String>(m_setting_status.getServiceModelData("MyPicture"));
	    						model_data.put("FolderPath", selected_directory.getAbsolutePath());
	    						m_setting_status.setServiceModelData("MyPicture", model_data);
	    					}
	    					m_local_image_folder_text.setText(selected_directory.getAbsolutePath());
	    					exist = true;
	    				}
	    				else {	    					    	
	    			    	// The warning offers a single button labelled with the Ok resource
	    			    	// text. The dialog's return value is not used; the loop simply runs
	    			    	// again.
	    			    	String[] selectvalues = {ChronologyResource.getResourceBundle().getString("Ok")};
				    		JOptionPane.showOptionDialog(
				    			null,
				    			ChronologyResource.getResourceBundle().getString("ErrorMessageInvalidFolderPath"), 
				    			ChronologyResource.getResourceBundle().getString("SelectFolder"), 
				    			JOptionPane.YES_NO_OPTION,
				    			JOptionPane.WARNING_MESSAGE,
				    			null, 
				    			selectvalues, 
				    			selectvalues[0]
				    		);
	    				}		    			
	    			}
				}
			}
		}
	}

	/**
	 * Every handled component switches the cursor to "Hand". The OK, Cancel and Refer buttons also
	 * turn their caption black, and the two folder controls show the ChooseFolder balloon at the
	 * pointer.
	 */
	public void mouseIn(double local_x, double local_y, 
			GUIComponent component) {
		if (component == m_confirm_button) {
			m_confirm_text.setColor(Color.BLACK);
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}
		else if (component == m_cancel_button) {
			m_cancel_text.setColor(Color.BLACK);
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}
		else if (component == m_network_use_check) {
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}
		else if (component == m_local_image_folder_select_icon) {
			ChronologyCursorManager.getInstance().setCursor("Hand");
			BalloonHelp.getInstance().popupMessage(local_x, local_y, component, ChronologyResource.getResourceBundle().getString("ChooseFolder"));
		}
		else if (component == m_local_image_folder_select_button) {
			m_local_image_folder_select_text.setColor(Color.BLACK);
			ChronologyCursorManager.getInstance().setCursor("Hand");
			BalloonHelp.getInstance().popupMessage(local_x, local_y, component, ChronologyResource.getResourceBundle().getString("ChooseFolder"));
		}
		else if (component == m_network_host_input) {
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}
		else if (component == m_network_port_input) {
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}
	}

	/**
	 * Pointer movement inside a component needs no response; the cursor and balloon are set on
	 * entry.
	 */
	public void mouseMove(double local_x, double local_y, 
			GUIComponent component) {
	}

	/**
	 * Captions go back to white only for the three buttons that darkened them. The cursor reset
	 * and balloon removal run for every component, including those that never showed a balloon.
	 */
	public void mouseOut(GUIComponent component) {
		if (component == m_confirm_button) {
			m_confirm_text.setColor(Color.WHITE);
		}
		else if (component == m_cancel_button) {
			m_cancel_text.setColor(Color.WHITE);
		}
		else if (component == m_local_image_folder_select_button) {
			m_local_image_folder_select_text.setColor(Color.WHITE);
		}
		ChronologyCursorManager.getInstance().setCursor("Default");
		ChronologyMenu.deleteBalloonFast(component);
	}
	
	/**
	 * Example: with a display height of 768, both title parts get y = 32 - 384 = -352. Only y is
	 * recomputed; x keeps the value set in the constructor.
	 */
	private void updateTitlePosition() {
		m_title_icon.setY(32-m_application.getDisplayHeight()/2.0);
		m_title_text.setY(32-m_application.getDisplayHeight()/2.0);
	}
	
	/**
	 * Writes the same fields as the OK path of endDialog and saves them. It does not hide the
	 * dialog, remove listeners or rebuild the picture content group.
	 */
	public void save() {
		m_setting_status.setFirstExecution(false);
		m_setting_status.setUseProxy(m_network_use_check.isChecked());
		m_setting_status.setProxy(m_network_host_input.getText(), SettingStatus.String2Port(m_network_port_input.getText()));
		if (m_setting_status.getServiceEnable("MyPicture")) {
			Map<String, String> model_data = new TreeMap<String, String>(m_setting_status.getServiceModelData("MyPicture"));
			model_data.put("FolderPath", m_local_image_folder_text.getText());
			m_setting_status.setServiceModelData("MyPicture", model_data);
		}
		
		Setting setting = Setting.getInstance();
	    setting.save(m_setting_status);
	}
	

	private Setting m_setting = Setting.getInstance();
	/**
	 * Assigned from Setting.getUserSettingStatus in the constructor; null until then.
	 */
	private SettingStatus m_setting_status = null;
	/**
	 * Holds the folder path in effect when the dialog started. It starts as "" and is updated in
	 * endDialog when a changed folder triggers a group rebuild.
	 */
	private String m_current_local_image_folder = "";
	
	/**
	 * Supplies the display size for the title layout and the window-mode switch before the folder
	 * chooser opens.
	 */
	private final ChronologyApplication m_application;
	private final GUIImage m_title_icon;
	private final GUIText m_title_text;
	private final GUIImageFrame m_network_back;
	private final GUIText m_network_label;
	private final GUIText m_network_use_label;
	private final GUICheckbox m_network_use_check;
	private final GUIText m_network_host_label;
	private final GUIImageFrame m_network_host_back;
	private final GUITextInput m_network_host_input;
	private final GUIText m_network_port_label;
	private final GUIImageFrame m_network_port_back;
	private final GUITextInput m_network_port_input;
	private final GUIImageFrame m_local_image_back;
	private final GUIText m_local_image_label;
	private final GUIText m_local_image_label_2nd;
	private final GUIImage m_local_image_folder_select_icon;
	private final GUIImage m_local_image_folder_select_button;
	private final GUIText m_local_image_folder_select_text;
	private final GUIImageFrame m_local_image_folder_back;
	/**
	 * Read-only field that shows, and on OK supplies, the chosen picture folder path.
	 */
	private final GUITextInput m_local_image_folder_text;
	private final GUIImage m_confirm_button;
	private final GUIText m_confirm_text;
	private final GUIImage m_cancel_button;
	private final GUIText m_cancel_text;
}
