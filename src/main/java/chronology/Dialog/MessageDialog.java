/*
 * A message box built on DialogBase: an icon and title along the top, a centred message and one OK
 * button labelled from the resource bundle. The constructor places every part, startDialog and
 * endDialog attach and detach the click and hover listener on the OK button, and a left click on
 * that button ends the dialog with OK. The title row's vertical position depends on the display
 * height and is recomputed on resize.
 */
package chronology.Dialog;

import chronology.ChronologyApplication;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;

import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUIText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import log.Log;

public class MessageDialog extends DialogBase implements GUIMouseOverListener {
	private final ChronologyApplication m_application;

	private final Image m_icon;

	private final GUIImage m_title_icon;

	private final GUIText m_title_text;

	private final GUIText m_message;

	private final GUIImage m_confirm_button;

	private final GUIText m_confirm_text;

	/**
	 * icon must not be null, because its width and height are read to place the title row.
	 */
	public MessageDialog(ChronologyApplication application, Image icon, String title, String message) {
		super(application);

		m_application = application;
		m_icon = icon;

		// 共通部分
		Image button_normal_image = null;
		Image button_highlight_image = null;
		Image button_press_image = null;

		try {
			// The button images are read from classpath resources; an IOException is logged and
			// construction continues.
			InputStream image_input_stream = SetupDialog.class.getResourceAsStream("/res/image/UIbutton_Nr.png");
			button_normal_image = ImageIO.read(image_input_stream);
			image_input_stream = SetupDialog.class.getResourceAsStream("/res/image/UIbutton_Hi.png");
			button_highlight_image = ImageIO.read(image_input_stream);
			image_input_stream = SetupDialog.class.getResourceAsStream("/res/image/UIbutton_Pr.png");
			button_press_image = ImageIO.read(image_input_stream);
		} catch (IOException e) {
			Log.print(e);
		}

		// Icon x is 8 + (iconWidth - displayWidth) / 2 and title x adds half the icon width to
		// that; for example a 32-pixel icon on an 800-wide display gives -376 and -360. These x
		// values are set only here, while y is set by updateTitlePosition.
		Font label_large = new Font(Font.DIALOG, Font.PLAIN, 18);

		// アイコン
		m_title_icon = new GUIImage(8 + (m_icon.getWidth(null) - m_application.getDisplayWidth()) / 2.0, 0, m_icon);
		getComponent().add(m_title_icon);

		// タイトル
		m_title_text = new GUIText(8 + (2 * m_icon.getWidth(null) - m_application.getDisplayWidth()) / 2.0, 0, title);
		m_title_text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
		m_title_text.setFont(label_large);
		m_title_text.setColor(Color.WHITE);
		getComponent().add(m_title_text);

		// メッセージ
		m_message = new GUIText(0, 0, message);
		m_message.setHorizontalAlign(GUIText.HorizontalAlignType.CENTER);
		m_message.setFont(label_large);
		m_message.setColor(Color.WHITE);
		getComponent().add(m_message);

		// OKボタン
		m_confirm_button = new GUIImage(0, 110 - 8, button_normal_image);
		m_confirm_button.setHighlightImage(button_highlight_image);
		m_confirm_button.setPressImage(button_press_image);
		getComponent().add(m_confirm_button);

		// The OK label is a child of the button at (0, -2), so it moves with the button; mouseIn
		// and mouseOut change its colour.
		m_confirm_text = new GUIText(0, - 2, ChronologyResource.getResourceBundle().getString("Ok"));
		m_confirm_text.setFont(label_large);
		m_confirm_text.setColor(Color.WHITE);
		m_confirm_button.add(m_confirm_text);

		// その他
		m_gui_curtain.setZ(- 6000);

		updateTitlePosition();
	}

	@Override
	public void frameResized() {
		super.frameResized();

		// The title row is recomputed so it keeps its place at the top after the display height
		// changes.
		updateTitlePosition();
	}

	@Override
	protected void startDialog() {
		// リスナー登録
		m_confirm_button.addGUIMouseClickedListener(this);
		m_confirm_button.addGUIMouseOverListener(this);
	}

	@Override
	protected void endDialog(DialogResult result) {
		// メッセージダイアログを隠す
		m_title_icon.setVisible(false);
		m_title_text.setVisible(false);
		m_message.setVisible(false);
		m_confirm_button.setVisible(false);

		// リスナー解除
		m_confirm_button.removeGUIMouseClickedListener(this);
		m_confirm_button.removeGUIMouseOverListener(this);
	}

	// --------------------------------------------------

	@Override
	public void mouseClicked(GUIMouseClickedListener.ClickedButton button, double x, double y, GUIComponent component) {
		// Only a left click on the OK button ends the dialog, and the result is always OK.
		if (button == GUIMouseClickedListener.ClickedButton.BUTTON_LEFT) {
			if (component == m_confirm_button) {
				end(DialogResult.OK);
			}
		}
	}

	@Override
	public void mouseIn(double x, double y, GUIComponent component) {
		if (component == m_confirm_button) {
			m_confirm_text.setColor(Color.BLACK);
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}
	}

	@Override
	public void mouseMove(double x, double y, GUIComponent component) {}

	@Override
	public void mouseOut(GUIComponent component) {
		if (component == m_confirm_button) {
			m_confirm_text.setColor(Color.WHITE);
		}
		// The cursor goes back to default whichever component the pointer leaves.
		ChronologyCursorManager.getInstance().setCursor("Default");
	}

	/**
	 * Icon and title share y = 13 + (iconHeight - displayHeight) / 2; for example a 32-pixel icon
	 * on a 600-high display gives 13 - 284 = -271.
	 */
	private void updateTitlePosition() {
		m_title_icon.setY(13 + (m_icon.getHeight(null) - m_application.getDisplayHeight()) / 2.0);
		m_title_text.setY(13 + (m_icon.getHeight(null) - m_application.getDisplayHeight()) / 2.0);
	}
}
