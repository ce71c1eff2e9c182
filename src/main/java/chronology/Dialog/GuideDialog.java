/*
 * Shows a three-page usage guide as a dialog: one full image per page plus Next, Prev and Close
 * image buttons, all added to the component inherited from DialogBase. The constructor loads every
 * image from classpath resources, builds the buttons and opens on page 1. startDialog attaches
 * this object as click and hover listener on the six buttons and endDialog detaches them, so
 * button events reach it only between those two calls. Clicks go through changeDisplay, which
 * shows one page image and the navigation buttons that page needs, while the Close button stays
 * visible and ends the dialog with OK.
 */
package chronology.Dialog;

import chronology.ChronologyApplication;
import chronology.ChronologyCursorManager;

import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseDragListener;
import tortaTra.GUIMouseOverListener;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Buttons are told apart by object identity in the event handlers; the number in each Next/Prev
 * button name is the page it opens, not the page it appears on.
 */
public class GuideDialog
extends DialogBase
implements GUIMouseOverListener,
		   TimerUpdateListener,
		   GUIMouseClickedListener,
		   GUIMouseDragListener {

	/** ボタンのY座標宣言 */
	private static final double BUTTON_Y = 160;

	/** ボタンのZ座標宣言 */
	private static final int BUTTON_Z = - 5000;

	/** Nextボタン1のX座標宣言 */
	private static final double BUTTON_NEXT_X = 123;

	/** Prevボタン1のX座標宣言 */
	private static final double BUTTON_PREV_X = - 51;

	/** Close(最後のほう)ボタンのX座標宣言 */
	private static final double BUTTON_CLOSE_X = 268;

	/** ガイドページの数 */
	private static final int PAGE_TOTAL = 3;

	/** アプリケーションクラスへの参照 */
	private final ChronologyApplication m_application;

	/** ガイドの文章部分の画像 */
	private final Image[] m_guide_text_image = new Image[PAGE_TOTAL];

	/** ガイドの文章部分のGUI画像 */
	private GUIImage[] m_guide_text_guiimage = new GUIImage[PAGE_TOTAL];

	/** Nextボタン1(ガイド1ページ目用) */
	private final GUIImage m_button_next1;

	/** Nextボタン2(ガイド2ページ目用) */
	private final GUIImage m_button_next2;

	/** Nextボタン3(ガイド3ページ目用) */
	private final GUIImage m_button_next3;

	/** Prevボタン1(ガイド1ページ目用) */
	private final GUIImage m_button_prev1;

	/** Prevボタン2(ガイド2ページ目用) */
	private final GUIImage m_button_prev2;

	/** Endボタン */
	private final GUIImage m_button_end;

	/**
	 * コンストラクタ
	 */
	public GuideDialog(ChronologyApplication application) {
		super(application);
		m_application = application;

		// Each button takes its normal image in the GUIImage constructor and its highlight and
		// press images through the setters below.
		Image button_normal_image = null;
		Image button_highlight_image = null;
		Image button_press_image = null;

		// One normal/highlight/press image triple for each navigation button.
		Image button_next1_nr = null;
		Image button_next1_hi = null;
		Image button_next1_pr = null;
		Image button_next2_nr = null;
		Image button_next2_hi = null;
		Image button_next2_pr = null;
		Image button_next3_nr = null;
		Image button_next3_hi = null;
		Image button_next3_pr = null;
		Image button_prev1_nr = null;
		Image button_prev1_hi = null;
		Image button_prev1_pr = null;
		Image button_prev2_nr = null;
		Image button_prev2_hi = null;
		Image button_prev2_pr = null;

		try {
			// Every image is read through DialogBase's class loader from /res/image on the
			// classpath, one stream per file.
			InputStream image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Close_Nr.png");
			button_normal_image = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Close_Hi.png");
			button_highlight_image = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Close_Pr.png");
			button_press_image = ImageIO.read(image_input_stream);

			// Page images for pages 1 to 3 go to indices 0 to 2.
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/xCH_TukaikataGuide_base1.png");
			m_guide_text_image[0] = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/xCH_TukaikataGuide_base2.png");
			m_guide_text_image[1] = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/xCH_TukaikataGuide_base3.png");
			m_guide_text_image[2] = ImageIO.read(image_input_stream);

			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Next1_Nr.png");
			button_next1_nr = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Next1_Hi.png");
			button_next1_hi = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Next1_Pr.png");
			button_next1_pr = ImageIO.read(image_input_stream);

			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Next2_Nr.png");
			button_next2_nr = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Next2_Hi.png");
			button_next2_hi = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Next2_Pr.png");
			button_next2_pr = ImageIO.read(image_input_stream);

			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Next3_Nr.png");
			button_next3_nr = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Next3_Hi.png");
			button_next3_hi = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Next3_Pr.png");
			button_next3_pr = ImageIO.read(image_input_stream);

			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Pre1_Nr.png");
			button_prev1_nr = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Pre1_Hi.png");
			button_prev1_hi = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Pre1_Pr.png");
			button_prev1_pr = ImageIO.read(image_input_stream);

			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Pre2_Nr.png");
			button_prev2_nr = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Pre2_Hi.png");
			button_prev2_hi = ImageIO.read(image_input_stream);
			image_input_stream = DialogBase.class.getResourceAsStream("/res/image/Tguide_Pre2_Pr.png");
			button_prev2_pr = ImageIO.read(image_input_stream);

		} catch (IOException e) {
		}
		// Each page image is wrapped at (0, 0) and starts hidden, so changeDisplay can switch
		// pages by visibility alone.
		for (int i = 0; i < m_guide_text_guiimage.length; ++i) {
			m_guide_text_guiimage[i] = new GUIImage(0, 0, m_guide_text_image[i]);
			m_guide_text_guiimage[i].setVisible(false);
			getComponent().add(m_guide_text_guiimage[i]);
		}
		// Page 1 is shown at once; changeDisplay(1) at the end of the constructor sets the same
		// state again, together with the buttons.
		m_guide_text_guiimage[0].setVisible(true);

		// Nextボタン1(ガイド1ページ目用)の設定
		m_button_next1 = new GUIImage(BUTTON_NEXT_X, BUTTON_Y, button_next1_nr);
		// All navigation buttons share y 160 and Z -5000, with Next buttons at x 123 and Prev
		// buttons at x -51, so buttons of one kind overlap and changeDisplay keeps at most one of
		// each kind visible.
		m_button_next1.setHighlightImage(button_next1_hi);
		m_button_next1.setPressImage(button_next1_pr);
		m_button_next1.setZ(BUTTON_Z);
		getComponent().add(m_button_next1);

		// Nextボタン2(ガイド2ページ目用)の設定
		m_button_next2 = new GUIImage(BUTTON_NEXT_X, BUTTON_Y, button_next2_nr);
		m_button_next2.setHighlightImage(button_next2_hi);
		m_button_next2.setPressImage(button_next2_pr);
		m_button_next2.setZ(BUTTON_Z);
		getComponent().add(m_button_next2);

		// Nextボタン3(ガイド3ページ目用)の設定
		m_button_next3 = new GUIImage(BUTTON_NEXT_X, BUTTON_Y, button_next3_nr);
		m_button_next3.setHighlightImage(button_next3_hi);
		m_button_next3.setPressImage(button_next3_pr);
		m_button_next3.setZ(BUTTON_Z);
		getComponent().add(m_button_next3);

		// Prevボタン1(ガイド1ページ目用)の設定
		m_button_prev1 = new GUIImage(BUTTON_PREV_X, BUTTON_Y, button_prev1_nr);
		m_button_prev1.setHighlightImage(button_prev1_hi);
		m_button_prev1.setPressImage(button_prev1_pr);
		m_button_prev1.setZ(BUTTON_Z);
		getComponent().add(m_button_prev1);

		// Prevボタン2(ガイド2ページ目用)の設定
		m_button_prev2 = new GUIImage(BUTTON_PREV_X, BUTTON_Y, button_prev2_nr);
		m_button_prev2.setHighlightImage(button_prev2_hi);
		m_button_prev2.setPressImage(button_prev2_pr);
		m_button_prev2.setZ(BUTTON_Z);
		getComponent().add(m_button_prev2);

		// Endボタンの設定
		m_button_end = new GUIImage(BUTTON_CLOSE_X, BUTTON_Y, button_normal_image);
		// changeDisplay never touches the Close button, so it is offered on every page.
		m_button_end.setHighlightImage(button_highlight_image);
		m_button_end.setPressImage(button_press_image);
		m_button_end.setZ(BUTTON_Z);
		getComponent().add(m_button_end);

		// Opens on page 1: the Next button to page 2 is shown, there is no Prev button, and the
		// curtain is made visible.
		changeDisplay(1);
	}

	/**
	 * ウィンドウのサイズが変わったさいに呼ばれます。
	 */
	@Override
	public void frameResized() {
		super.frameResized();

	}

	/**
	 * ダイアログの開始時に呼ばれます。
	 */
	@Override
	protected void startDialog() {
		// The main menu's shade is off while the guide runs; endDialog turns it back on.
		m_application.getM_state_main().getM_ch_menu().setShadeEnable(false);

		// Nextボタン1(ガイド1ページ目用)のリスナー
		m_button_next1.addGUIMouseClickedListener(this);
		m_button_next1.addGUIMouseOverListener(this);

		// Nextボタン2(ガイド2ページ目用)のリスナー
		m_button_next2.addGUIMouseClickedListener(this);
		m_button_next2.addGUIMouseOverListener(this);

		// Nextボタン3(ガイド3ページ目用)のリスナー
		m_button_next3.addGUIMouseClickedListener(this);
		m_button_next3.addGUIMouseOverListener(this);

		// Prevボタン1(ガイド1ページ目用)のリスナー
		m_button_prev1.addGUIMouseClickedListener(this);
		m_button_prev1.addGUIMouseOverListener(this);

		// Prevボタン2(ガイド2ページ目用)のリスナー
		m_button_prev2.addGUIMouseClickedListener(this);
		m_button_prev2.addGUIMouseOverListener(this);

		// Endボタンのリスナー
		m_button_end.addGUIMouseClickedListener(this);
		m_button_end.addGUIMouseOverListener(this);
	}

	/**
	 * ダイアログの終了時に呼ばれます。
	 */
	@Override
	protected void endDialog(DialogResult result) {
		m_application.getM_state_main().getM_ch_menu().setShadeEnable(true);
		// The curtain is hidden before the listeners are detached; the page images and buttons
		// keep their own visibility flags.
		changeDisplayAllClear();

		// Nextボタン1(ガイド1ページ目用)のリスナー解除
		m_button_next1.removeGUIMouseClickedListener(this);
		m_button_next1.removeGUIMouseOverListener(this);

		// Nextボタン2(ガイド2ページ目用)のリスナー解除
		m_button_next2.removeGUIMouseClickedListener(this);
		m_button_next2.removeGUIMouseOverListener(this);

		// Nextボタン3(ガイド3ページ目用)のリスナー解除
		m_button_next3.removeGUIMouseClickedListener(this);
		m_button_next3.removeGUIMouseOverListener(this);

		// Prevボタン1(ガイド1ページ目用)のリスナー解除
		m_button_prev1.removeGUIMouseClickedListener(this);
		m_button_prev1.removeGUIMouseOverListener(this);

		// Prevボタン2(ガイド2ページ目用)のリスナー解除
		m_button_prev2.removeGUIMouseClickedListener(this);
		m_button_prev2.removeGUIMouseOverListener(this);

		// Endボタンのリスナー解除
		m_button_end.removeGUIMouseClickedListener(this);
		m_button_end.removeGUIMouseOverListener(this);
	}

	/**
	 * GUIイベント：マウスクリック
	 */
	public void mouseClicked(ClickedButton button, double x, double y,
			GUIComponent component) {
		// Only left clicks act, and clicks on any component other than the six buttons are
		// ignored.
		if (button == ClickedButton.BUTTON_LEFT) {
			if (component == m_button_end) {
				// Closeボタンが押された
				changeDisplayAllClear();
				// This class calls end only with OK, so the guide has no other result.
				end(DialogResult.OK);
			} else if (component == m_button_next1 || component == m_button_prev1) {
				// next1 is the Next button shown on page 3, so Next there wraps back to page 1;
				// prev1 is the Prev button on page 2.
				changeDisplay(1);
			} else if (component == m_button_next2 || component == m_button_prev2) {
				// next2 is the Next button on page 1 and prev2 the Prev button on page 3; both
				// open page 2.
				changeDisplay(2);
			} else if (component == m_button_next3) {
				changeDisplay(3);
			}
		}
	}

	/**
	 * GUIイベント：マウスイン
	 */
	public void mouseIn(double x, double y, GUIComponent component) {
		// All six buttons give the hand cursor on hover; other components leave the cursor
		// unchanged.
		if (component == m_button_end) {
			ChronologyCursorManager.getInstance().setCursor("Hand");
		} else if (component == m_button_next1) {
			ChronologyCursorManager.getInstance().setCursor("Hand");
		} else if (component == m_button_next2) {
			ChronologyCursorManager.getInstance().setCursor("Hand");
		} else if (component == m_button_next3) {
			ChronologyCursorManager.getInstance().setCursor("Hand");
		} else if (component == m_button_prev1) {
			ChronologyCursorManager.getInstance().setCursor("Hand");
		} else if (component == m_button_prev2) {
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}
	}

	/**
	 * GUIイベント：マウス移動
	 */
	public void mouseMove(double x, double y, GUIComponent component) {
	}

	/**
	 * GUIイベント：マウスアウト
	 */
	public void mouseOut(GUIComponent component) {
		// The default cursor comes back whichever component the pointer leaves.
		ChronologyCursorManager.getInstance().setCursor("Default");
	}

	/**
	 * ガイドとボタンを切り替えるメソッド
	 * @param page
	 *          ガイドのページ数
	 */
	public void changeDisplay(int page) {
		// ページ数-1の表示を0としたため数を合わせる
		int page_index = page - 1;
		// Only the image at page_index is shown; for example page 2 gives index 1, so images 0 and
		// 2 are hidden. A page outside 1 to 3 hides all three images, matches none of the branches
		// below, and leaves the buttons as they were.
		for (int i = 0; i < m_guide_text_guiimage.length; ++i) {
			if (i == page_index) {
				m_guide_text_guiimage[i].setVisible(true);
			} else {
				m_guide_text_guiimage[i].setVisible(false);
			}
		}
		// Each page shows the Next button to the following page (page 3 wraps to 1) and the Prev
		// button to the preceding page; page 1 has no Prev.
		if (page == 1) {
			// ガイド1ページ
			m_button_next1.setVisible(false);
			m_button_next2.setVisible(true);
			m_button_next3.setVisible(false);
			m_button_prev1.setVisible(false);
			m_button_prev2.setVisible(false);
		} else if (page == 2) {
			// ガイド2ページ
			m_button_next1.setVisible(false);
			m_button_next2.setVisible(false);
			m_button_next3.setVisible(true);
			m_button_prev1.setVisible(true);
			m_button_prev2.setVisible(false);
		} else if (page == 3) {
			// ガイド3ページ
			m_button_next1.setVisible(true);
			m_button_next2.setVisible(false);
			m_button_next3.setVisible(false);
			m_button_prev1.setVisible(false);
			m_button_prev2.setVisible(true);
		}
		// The curtain is made visible on every call, which undoes changeDisplayAllClear.
		m_gui_curtain.setVisible(true);
	}

	/**
	 * Only the inherited m_gui_curtain is hidden; the next changeDisplay call makes it visible
	 * again.
	 */
	public void changeDisplayAllClear() {
		// ガイドのページ数に関わらず、ガイドとボタンなどを隠すメソッド
		m_gui_curtain.setVisible(false);
	}

}
