/*
 * Shows the saved favorites as a scrolling list of slot rows, with open, cancel and delete
 * buttons, inside a dialog. The constructor builds every widget once; startDialog attaches the
 * dialog as listener and calls reloadInfo, which clears the rows, reads the favorite count from
 * MainController and calls updateSlot. updateSlot rebuilds, positions and fades the rows for the
 * current knob position and then calls updateFocus to place the focus frame. Clicking a row sets
 * m_focus_index and starts a knob animation that timerUpdate steps. endDialog with OK loads the
 * focused favorite, then detaches every row and listener.
 */
package chronology.Dialog;

import chronology.ChronologyApplication;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;
import chronology.Controller.MainController;
import chronology.FavoriteInfo;
import chronology.FavoriteInfoGroup;

import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUIImageFrame;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUINode;
import tortaTra.GUIPrimitive;
import tortaTra.GUIScrollBar;
import tortaTra.GUIText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * Listens to its own buttons and rows for clicks and hover, to the scroll bar for knob moves, and
 * to the timer for the scroll animation.
 */
public class FavoriteListDialog extends DialogBase implements GUIMouseOverListener, TimerUpdateListener, GUIScrollBar.KnobChangeListener {
	public FavoriteListDialog(ChronologyApplication application) {
		super(application);
		
		m_application = application;
		
		Image title_icon = null;
		Image button_normal_image = null;
		Image button_highlight_image = null;
		Image button_press_image = null;
		Image scrollbar_base_image = null;
		Image scrollbar_knob_image = null;
		Image focus_image = null;
		try {
			InputStream image_input_stream = FavoriteListDialog.class.getResourceAsStream("/res/image/Menu_Favorite_Nr.png");
			title_icon = ImageIO.read(image_input_stream);
			image_input_stream = FavoriteListDialog.class.getResourceAsStream("/res/image/UIbutton_Nr.png");
			button_normal_image = ImageIO.read(image_input_stream);
			image_input_stream = FavoriteListDialog.class.getResourceAsStream("/res/image/UIbutton_Hi.png");
			button_highlight_image = ImageIO.read(image_input_stream);
			image_input_stream = FavoriteListDialog.class.getResourceAsStream("/res/image/UIbutton_Pr.png");
			button_press_image = ImageIO.read(image_input_stream);
			image_input_stream = FavoriteListDialog.class.getResourceAsStream("/res/image/ScrollBar_Base.png");
			scrollbar_base_image = ImageIO.read(image_input_stream);
			image_input_stream = FavoriteListDialog.class.getResourceAsStream("/res/image/ScrollBar_Point.png");
			scrollbar_knob_image = ImageIO.read(image_input_stream);
			image_input_stream = FavoriteListDialog.class.getResourceAsStream("/res/image/Thumnail_Focus.png");
			focus_image = ImageIO.read(image_input_stream);
		} catch (IOException e) {
		}
		Font label_large = new Font(Font.DIALOG, Font.PLAIN, 18);
		// Assuming a GUIImage is placed by its center on an origin at the display center, the
		// icon's left edge lands 8 px from the display's left edge: with width 1000 and icon width
		// 40, x = 8 + (40 - 1000) / 2 = -472, so the left edge is -492 = -500 + 8.
		m_title_icon = new GUIImage(8.0 + (title_icon.getWidth(null) - m_application.getDisplayWidth()) / 2.0, 0.0, title_icon);
		getComponent().add(m_title_icon);
		// The left-aligned title starts where the icon ends: with the same numbers, x = 8 + (80 -
		// 1000) / 2 = -452, which is the icon's right edge.
		m_title_text = new GUIText(8.0 + (2 * title_icon.getWidth(null) - m_application.getDisplayWidth()) / 2.0, 0.0, ChronologyResource.getResourceBundle().getString("MenuUserKeyword"));
		m_title_text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
		m_title_text.setFont(label_large);
		m_title_text.setColor(Color.WHITE);
		getComponent().add(m_title_text);
		m_slots_node = new GUINode();
		getComponent().add(m_slots_node);
		m_focus = new GUIImageFrame(0.0, 0.0, focus_image, 9, 9);
		m_focus.setZ(-10.0);
		m_focus.setWidth(678.0);
		// The frame is 70 px tall, 24 less than the row pitch, so adjacent rows' frames never
		// touch.
		m_focus.setHeight(SLOT_HEIGHT - 24.0);
		m_scroll_bar = new GUIScrollBar(280.0, 23.0, scrollbar_base_image, scrollbar_knob_image, 8);
		m_scroll_bar.setLength(NUM_OF_SLOT * SLOT_HEIGHT - 14.0);
		// The visible amount is five rows, which matches the knob region of half that on each side
		// set in reloadInfo.
		m_scroll_bar.setVisibleAmount((double)NUM_OF_SLOT);
		m_scroll_bar.setKnobPosition(0.0);
		getComponent().add(m_scroll_bar);
		
		m_open_button = new GUIImage(380.0, -185.0, button_normal_image);
		m_open_button.setHighlightImage(button_highlight_image);
		m_open_button.setPressImage(button_press_image);
		m_open_text = new GUIText(0.0, 0.0, ChronologyResource.getResourceBundle().getString("Open"));
		m_open_text.setFont(label_large);
		m_open_text.setColor(Color.WHITE);
		m_cancel_button = new GUIImage(380.0, -130.0, button_normal_image);
		m_cancel_button.setHighlightImage(button_highlight_image);
		m_cancel_button.setPressImage(button_press_image);
		getComponent().add(m_cancel_button);
		m_cancel_text = new GUIText(0.0, 0.0, ChronologyResource.getResourceBundle().getString("Cancel"));
		m_cancel_text.setFont(label_large);
		m_cancel_text.setColor(Color.WHITE);
		m_cancel_button.add(m_cancel_text);
		m_delete_button = new GUIImage(380.0, -185.0, button_normal_image);
		m_delete_button.setHighlightImage(button_highlight_image);
		m_delete_button.setPressImage(button_press_image);
		getComponent().add(m_delete_button);
		m_delete_text = new GUIText(0.0, 0.0, ChronologyResource.getResourceBundle().getString("Delete"));
		m_delete_text.setFont(label_large);
		m_delete_text.setColor(Color.WHITE);
		m_delete_button.add(m_delete_text);
		
		// m_slots always holds NUM_OF_SLOT + 1 = 6 positions, because while scrolling one extra
		// row is partly visible; updateSlot relies on this fixed size and never adds or removes
		// entries.
		for (int index = 0; index < NUM_OF_SLOT + 1; index++) {
			m_slots.add(null);
		}
		
		m_gui_curtain.setZ(-6000.0);
		
		// The title's vertical position depends on the display height, so it is set here and again
		// on every resize.
		updateTitlePosition();
	}
	
	@Override
	public void frameResized() {
		super.frameResized();
		updateTitlePosition();
	}
	
	@Override
	protected void startDialog() {
		// Listeners are attached here and detached in endDialog, so a closed dialog gets no clicks
		// or knob events.
		m_scroll_bar.addKnobChangeListener(this);
		m_open_button.addGUIMouseClickedListener(this);
		m_open_button.addGUIMouseOverListener(this);
		m_cancel_button.addGUIMouseClickedListener(this);
		m_cancel_button.addGUIMouseOverListener(this);
		m_delete_button.addGUIMouseClickedListener(this);
		m_delete_button.addGUIMouseOverListener(this);

		reloadInfo();
	}

	@Override
	protected void endDialog(DialogBase.DialogResult result) {
		// Only OK with a focused row loads anything; the state switch is issued before the
		// favorite is loaded.
		if (result == DialogBase.DialogResult.OK) {
			if (m_focus_index >= 0) {
				MainController.getInstance().changeState(MainController.State.OVERLOOK, null);
				MainController.getInstance().loadFavorite(m_focus_index);
			}
		}
		// All rows are detached so that the next start rebuilds them from current data.
		for (int search_index = 0; search_index < m_slots.size(); search_index++) {
			Slot slot = m_slots.elementAt(search_index);
			if (slot != null) {
				removeSlot(search_index);
			}
		}
		m_title_icon.setVisible(false);
		m_title_text.setVisible(false);
		m_slots_node.setVisible(false);
		m_focus.setVisible(false);
		m_scroll_bar.setVisible(false);
		m_open_button.setVisible(false);
		m_cancel_button.setVisible(false);
		m_delete_button.setVisible(false);
		m_scroll_bar.removeKnobChangeListener(this);
		m_open_button.removeGUIMouseClickedListener(this);
		m_open_button.removeGUIMouseOverListener(this);
		m_cancel_button.removeGUIMouseClickedListener(this);
		m_cancel_button.removeGUIMouseOverListener(this);
		m_delete_button.removeGUIMouseClickedListener(this);
		m_delete_button.removeGUIMouseOverListener(this);
		// Stopping the animation keeps timerUpdate from moving the knob after the dialog has
		// closed.
		mb_scroll_bar_animation = false;
	}
	
	@Override
	public void mouseClicked(GUIMouseClickedListener.ClickedButton button, double x, double y,
			GUIComponent component) {
		if (button == GUIMouseClickedListener.ClickedButton.BUTTON_LEFT) {
			if (component == m_open_button) {
				end(DialogBase.DialogResult.OK);
			} else if (component == m_cancel_button) {
				end(DialogBase.DialogResult.CANCEL);
			} else if (component == m_delete_button) {
				// Deletion needs a focused row; the focused favorite's title is put into the
				// confirmation text, or an empty string if no info is returned.
				if (m_focus_index >= 0) {
					FavoriteInfo info = MainController.getInstance().getFavoriteInfo(m_focus_index);
					String title = "";
					if (info != null) {
						title = info.getM_title();
					}
					String[] selectvalues = {ChronologyResource.getResourceBundle().getString("Yes"), ChronologyResource.getResourceBundle().getString("No")};
					int ans = JOptionPane.showOptionDialog(null, ChronologyResource.getResourceBundle().getString("ComfirmDeleteUserKeyword1") + title + ChronologyResource.getResourceBundle().getString("ComfirmDeleteUserKeyword2"), ChronologyResource.getResourceBundle().getString("TitleDialogDeleteUserKeyword"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, selectvalues, selectvalues[0]);
					// The custom options put Yes first, and showOptionDialog returns the chosen
					// option's index, so Yes returns 0, the value of YES_OPTION; after deletion
					// reloadInfo rebuilds the rows and updateFocus moves focus to the nearest
					// fully visible row.
					if (ans == JOptionPane.YES_OPTION) {
						MainController.getInstance().deleteFavorite(m_focus_index);
						reloadInfo();
					}
				}
			} else {
				// A click on any component inside a row focuses that row and aims the knob at the
				// row's center (index + 0.5), clamped to the knob region; with 12 favorites, index
				// 0 gives 0.5, raised to 2.5, and index 11 gives 11.5, lowered to 9.5.
				for (Slot slot : m_slots) {
					if (slot != null) {
						if (slot.getNode().isChild(component)) {
							m_focus_index = slot.getIndex();
							m_target_scroll_bar_pos = m_focus_index + 0.5;
							if (m_scroll_bar.getVisible()) {
								if (m_target_scroll_bar_pos < NUM_OF_SLOT / 2.0) {
									m_target_scroll_bar_pos = NUM_OF_SLOT / 2.0;
								} else if (m_favorite_num - NUM_OF_SLOT / 2.0 < m_target_scroll_bar_pos) {
									m_target_scroll_bar_pos = m_favorite_num - NUM_OF_SLOT / 2.0;
								}
								mb_scroll_bar_animation = true;
							} else {
								updateFocus();
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public void mouseIn(double x, double y, GUIComponent component) {
		if (component == m_open_button) {
			m_open_text.setColor(Color.BLACK);
			// Hover over a button darkens its label and shows the hand cursor; rows only change
			// the cursor.
			ChronologyCursorManager.getInstance().setCursor("Hand");
		} else if (component == m_cancel_button) {
			m_cancel_text.setColor(Color.BLACK);
			ChronologyCursorManager.getInstance().setCursor("Hand");
		} else if (component == m_delete_button) {
			m_delete_text.setColor(Color.BLACK);
			ChronologyCursorManager.getInstance().setCursor("Hand");
		} else {
			for (Slot slot : m_slots) {
				if (slot != null) {
					if (slot.getNode().isChild(component)) {
						ChronologyCursorManager.getInstance().setCursor("Hand");
					}
				}
			}
		}
	}

	@Override
	public void mouseMove(double x, double y, GUIComponent component) {
	}

	@Override
	public void mouseOut(GUIComponent component) {
		if (component == m_open_button) {
			m_open_text.setColor(Color.WHITE);
		} else if (component == m_cancel_button) {
			m_cancel_text.setColor(Color.WHITE);
		} else if (component == m_delete_button) {
			m_delete_text.setColor(Color.WHITE);
		}
		// The cursor is reset on leaving any component, rows included.
		ChronologyCursorManager.getInstance().setCursor("Default");
	}

	@Override
	public void knobPositionChanged(GUIScrollBar component) {
		if (component == m_scroll_bar) {
			// Dragging the knob re-lays out the rows at once through updateSlot.
			updateSlot();
		}
	}

	@Override
	public void timerUpdate() {
		super.timerUpdate();
		
		// Each tick moves the knob a third of the way to the target, (target + 2 * current) / 3;
		// from 2.5 to a target of 8.5 the gap shrinks 6, 4, 2.67, 1.78 and so on, and once it is
		// under 0.2 the knob snaps to the target and the animation stops.
		if (mb_scroll_bar_animation) {
			if (Math.abs(m_target_scroll_bar_pos - m_scroll_bar.getKnobPosition()) < 0.2) {
				m_scroll_bar.setKnobPosition(m_target_scroll_bar_pos);
				updateSlot();
				mb_scroll_bar_animation = false;
			} else {
				m_scroll_bar.setKnobPosition((m_target_scroll_bar_pos + 2 * m_scroll_bar.getKnobPosition()) / 3.0);
				updateSlot();
			}
		}
	}
	
	/**
	 * Rows are cleared first so that deleted or changed favorites are not reused by updateSlot.
	 */
	private void reloadInfo() {
		// アイコン削除
		for (int search_index = 0; search_index < m_slots.size(); search_index++) {
			Slot slot = m_slots.elementAt(search_index);
			if (slot != null) {
				removeSlot(search_index);
			}
		}
		
		// 項目数を取得
		m_favorite_num = MainController.getInstance().getFavoriteNum();
		
		// スクロールバーの表示・非表示
		if (NUM_OF_SLOT < m_favorite_num) {
			m_scroll_bar.setKnobRegion(NUM_OF_SLOT / 2.0, m_favorite_num - NUM_OF_SLOT / 2.0);
		} else {
			m_scroll_bar.setVisible(false);
		}
		
		updateSlot();
	}
	
	/**
	 * The frame is first taken off every row, then attached to the row with m_focus_index if that
	 * row is fully opaque (alpha over 0.99) or the knob is animating, so a row fading in during a
	 * scroll keeps its focus.
	 */
	private void updateFocus() {
		boolean is_focus_valid = false;
		for (Slot slot : m_slots) {
			if (slot != null) {
				GUIComponent node = slot.getNode();
				if (node.isChild(m_focus)) {
					node.remove(m_focus);
					slot.setFocus(false);
				}
				if (slot.getIndex() == m_focus_index && (mb_scroll_bar_animation || 0.99 < slot.getAlpha())) {
					node.add(m_focus);
					slot.setFocus(true);
					is_focus_valid = true;
				}
			}
		}
		// With no match the nearest fully opaque row wins, and on ties the earlier position;
		// m_focus_index starts at -1, so on opening the lowest-index visible row gets focus, and
		// if no row is opaque the focus is cleared and the frame hidden.
		if (!is_focus_valid) {
			Slot focus_slot = null;
			for (Slot slot : m_slots) {
				if (slot != null) {
					if (0.99 < slot.getAlpha()) {
						final int index = slot.getIndex();
						if (focus_slot == null || Math.abs(m_focus_index - index) < Math.abs(m_focus_index - focus_slot.getIndex())) {
							focus_slot = slot;
						}
					}
				}
			}
			if (focus_slot != null) {
				m_focus_index = focus_slot.getIndex();
				focus_slot.getNode().add(m_focus);
				focus_slot.setFocus(true);
			} else {
				m_focus_index = -1;
				m_focus.setVisible(false);
			}
		}
	}
	
	private void updateSlot() {
		// 最上位・最下位に位置するスロットインデックスを取得
		double knob_center_position = (double)m_favorite_num / 2.0;
		if (m_scroll_bar.getVisible()) {
			knob_center_position = m_scroll_bar.getKnobPosition();
		}
		// The six positions cover top_index to top_index + 5; with the knob at 2.5, top is
		// round(-0.5) = 0 and bottom is 5, and with 3 favorites and no scroll bar, top is
		// round(-1.5) = -1.
		double cont_top_index = knob_center_position - (NUM_OF_SLOT + 1) / 2.0;
		long top_index = Math.round(cont_top_index);
		long bottom_index = top_index + NUM_OF_SLOT;
		
		// 最上位のスロットがすでに作られている場合
		int search_index;
		// If some stored row already shows top_index, the rows before it are detached and the rest
		// are shifted to the front; the freed tail is set to null without removeSlot because those
		// rows now sit at the front.
		for (search_index = 0; search_index < m_slots.size(); search_index++) {
			Slot slot = m_slots.elementAt(search_index);
			if (slot != null && slot.getIndex() == top_index) {
				// トップ位置をずらす
				int replace_index = 0;
				for (; replace_index < search_index; replace_index++) {
					removeSlot(replace_index);
				}
				replace_index = 0;
				for (; search_index < m_slots.size(); search_index++) {
					m_slots.set(replace_index, m_slots.elementAt(search_index));
					replace_index++;
				}
				for (; replace_index < m_slots.size(); replace_index++) {
					m_slots.set(replace_index, null);
				}
				break;
			}
		}
		// 最下位のスロットがすでに作られている場合
		for (search_index = m_slots.size() - 1; search_index >= 0; search_index--) {
			Slot slot = m_slots.elementAt(search_index);
			if (slot != null && slot.getIndex() == bottom_index) {
				// ボトム位置をずらす
				int replace_index = m_slots.size() - 1;
				for (; replace_index > search_index; replace_index--) {
					removeSlot(replace_index);
				}
				replace_index = m_slots.size() - 1;
				for (; search_index >= 0; search_index--) {
					m_slots.set(replace_index, m_slots.elementAt(search_index));
					replace_index--;
				}
				for (; replace_index >= 0; replace_index--) {
					m_slots.set(replace_index, null);
				}
				break;
			}
		}
		
		// スロットがすでに作られていなければ作る
		for (search_index = 0; search_index < m_slots.size(); search_index++) {
			Slot slot = m_slots.elementAt(search_index);
			// Each position must show favorite top_index + position; a mismatch is replaced by a
			// new row, or by null when that index is outside 0 to count - 1.
			if (slot == null || slot.getIndex() != top_index + search_index) {
				// まず古いスロットを削除
				if (0 <= top_index + search_index && top_index + search_index < m_favorite_num) {
					// 作る
					FavoriteInfo info = MainController.getInstance().getFavoriteInfo((int)(top_index + search_index));
					slot = new Slot((int)(top_index + search_index), info);
					setupSlot(slot);
					removeSlot(search_index);
				} else {
					// 不必要
					removeSlot(search_index);
					slot = null;
				}
				putSlot(search_index, slot);
			}
			if (slot != null) {
				GUIComponent node = slot.getNode();
				// With the knob at 2.5, rows 0 to 4 get y from -188 to 188 in steps of 94, so five
				// rows are centered on the view; the +0.5 centers a row on the knob when the knob
				// sits at its index + 0.5.
				double y = ((double)slot.getIndex() - knob_center_position + 0.5) * SLOT_HEIGHT;
				node.setY(y + 20.0);
				// 上端・下端のアルファ値
				double alpha = 1.0;
				// Rows beyond 188 px from the center fade linearly over one row height: with the
				// knob at 3.0, row 0 has y = -235 and alpha 1 + (-235 + 188) / 94 = 0.5, and with
				// the knob at 2.5, row 5 at y = 282 has alpha 0.
				if (y < - ((NUM_OF_SLOT - 1) * SLOT_HEIGHT) / 2.0) {
					alpha = 1.0 + (y + ((NUM_OF_SLOT - 1) * SLOT_HEIGHT) / 2.0) / SLOT_HEIGHT;
				} else if (((NUM_OF_SLOT - 1) * SLOT_HEIGHT) / 2.0 < y) {
					alpha = 1.0 - (y - ((NUM_OF_SLOT - 1) * SLOT_HEIGHT) / 2.0) / SLOT_HEIGHT;
				}
				slot.setAlpha(alpha);
			}
		}
		// Focus is refreshed last because it depends on the alpha values set above.
		updateFocus();
	}
	
	/**
	 * スロットの中身をセットアップ
	 */
	private void setupSlot(Slot slot) {
		// Group labels go into both the focus and unfocus nodes as yellow and white copies;
		// Slot.setFocus shows one set and hides the other.
		GUIComponent base_node = slot.getBaseNode();
		GUIComponent focus_node = slot.getFocusNode();
		GUIComponent unfocus_node = slot.getUnfocusNode();
		
		FavoriteInfo info = slot.getFavoriteInfo();
		
		// グループ情報
		List<FavoriteInfoGroup> groups = info.getGroups();
		{
			// Groups are laid out left to right from x = -260 with a 16 px gap; an icon is added
			// only when both icons exist, centered in its width, and then shifts the text by its
			// width plus 4.
			int position_x = -260;
			for (FavoriteInfoGroup group : groups) {
				int icon_width = 0;
				GUIImage focus_icon_component = null;
				GUIImage unfocus_icon_component = null;
				Image focus_icon = group.getFocusIcon();
				Image unfocus_icon = group.getUnfocusIcon();
				if (focus_icon != null && unfocus_icon != null) {
					focus_icon_component = new GUIImage(position_x + focus_icon.getWidth(null) / 2, -13, focus_icon);
					unfocus_icon_component = new GUIImage(position_x + unfocus_icon.getWidth(null) / 2, -13, unfocus_icon);
					icon_width += focus_icon.getWidth(null) + 4;
				}
				String group_name = group.getText();
				GUIText focus_text = new GUIText(position_x + icon_width, -13, group_name);
				GUIText unfocus_text = new GUIText(position_x + icon_width, -13, group_name);
				focus_text.setFont(s_group_font);
				unfocus_text.setFont(s_group_font);
				focus_text.setColor(Color.YELLOW);
				unfocus_text.setColor(Color.WHITE);
				focus_text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
				unfocus_text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
				
				// これを表示するスペースがあるかどうかをチェック
				boolean is_visible = true;
				// A label whose right edge would reach x = 330 loses characters from its end, with
				// "..." appended, until it fits; if nothing remains, or the name was empty, the
				// group is hidden and position_x does not advance, so the next group is tried at
				// the same x.
				if (position_x + icon_width + focus_text.getWidth() >= 330) {
					if (!group_name.isEmpty()) {
						String dot_text = "...";
						StringBuffer group_name_buffer = new StringBuffer(group_name);
						
						while (position_x + icon_width + focus_text.getWidth() >= 330) {
							group_name_buffer.deleteCharAt(group_name_buffer.length() - 1);
							if (group_name_buffer.length() == 0) {
								is_visible = false;
								break;
							}
							
							focus_text.setText(group_name_buffer.toString() + dot_text);
							unfocus_text.setText(group_name_buffer.toString() + dot_text);
						}
					} else {
						is_visible = false;
					}
				}
				if (is_visible) {
					position_x += icon_width + focus_text.getWidth() + 16.0;
					if (focus_icon_component != null && unfocus_icon_component != null) {
						focus_node.add(focus_icon_component);
						unfocus_node.add(unfocus_icon_component);
					}
					focus_node.add(focus_text);
					unfocus_node.add(unfocus_text);
				}
			}
		}
		// 検索テキスト
		{
			String title = info.getM_title();
			// Title, first time-region string and second time-region string share one line at y =
			// 14, starting at x = -260, 100 and 260.
			GUIText title_text = new GUIText(-260, 14, title);
			title_text.setFont(s_date_font);
			title_text.setColor(Color.WHITE);
			title_text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
			base_node.add(title_text);
		}
		// 日付テキスト
		{
			String date = info.getTimeRegion1String();
			GUIText date_text = new GUIText(100, 14, date);
			date_text.setFont(s_date_font);
			date_text.setColor(Color.WHITE);
			date_text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
			base_node.add(date_text);
		}
		// 時刻テキスト
		{
			String time = info.getTimeRegion2String();
			GUIText time_text = new GUIText(260, 14, time);
			time_text.setFont(s_date_font);
			time_text.setColor(Color.WHITE);
			time_text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
			base_node.add(time_text);
		}
	}
	
	/**
	 * スロットをセット・リスナ登録
	 */
	private void putSlot(int index, Slot slot) {
		// The dialog listens on the row node so that clicks and hover on anything inside the row
		// reach mouseClicked and mouseIn, which match rows by isChild.
		m_slots.set(index, slot);
		if (slot != null) {
			m_slots_node.add(slot.getNode());
			slot.getNode().addGUIMouseOverListener(this);
			slot.getNode().addGUIMouseClickedListener(this);
		}
	}
	
	/**
	 * スロットをリムーブ・リスナ登録解除
	 */
	private void removeSlot(int index) {
		Slot slot = m_slots.get(index);
		if (slot != null) {
			GUIComponent node = slot.getNode();
			// The shared focus frame is detached before its row leaves the scene; updateFocus
			// attaches it again to whichever row holds the focus.
			if (node.isChild(m_focus)) {
				node.remove(m_focus);
			}
			m_slots_node.remove(node);
			slot.getNode().removeGUIMouseOverListener(this);
			slot.getNode().removeGUIMouseClickedListener(this);
		}
		// The position is cleared even when it already held no row, so callers may call this on
		// any position.
		m_slots.set(index, null);
	}
	
	/**
	 * タイトル位置を更新
	 */
	private void updateTitlePosition() {
		// Icon and title sit 52 px below the top edge: with display height 800, y = 32 - 400 + 20
		// = -348.
		m_title_icon.setY(32.0 - m_application.getDisplayHeight() / 2.0 + 20.0);
		m_title_text.setY(32.0 - m_application.getDisplayHeight() / 2.0 + 20.0);
	}

	private class Slot {		
		/**
		 * A row for favorite index; the image and, after setupSlot, the texts hang under
		 * m_base_node, so one setAllChildAlpha call fades the whole row.
		 */
		public Slot(int index, FavoriteInfo info) {
			m_index = index;
			m_info = info;
			
			// The outer primitive spans 660 by SLOT_HEIGHT and has alpha 0 of its own; the row's
			// visible alpha is read and set through the base node instead.
			m_node = new GUIPrimitive(-74.0, 0.0, 660.0, SLOT_HEIGHT);
			m_node.setAlpha(0.0);
			
			m_base_node = new GUINode();
			m_node.add(m_base_node);
			
			m_focus_node = new GUINode();
			// A new row starts unfocused until updateFocus calls setFocus(true).
			m_focus_node.setVisible(false);
			m_base_node.add(m_focus_node);
			m_unfocus_node = new GUINode();
			m_base_node.add(m_unfocus_node);
			
			// イメージ
			m_image = new GUIImage(-302.0, 0.0, m_info.getImage());
			m_base_node.add(m_image);
		}
		
		public int getIndex() { return m_index; }
		public GUIComponent getNode() { return m_node; }
		public FavoriteInfo getFavoriteInfo() { return m_info; }
		
		public void setFocus(boolean is_focus) {
			m_focus_node.setVisible(is_focus);
			m_unfocus_node.setVisible(!is_focus);
		}
		
		public void setAlpha(double alpha) {
			m_base_node.setAllChildAlpha(alpha);
		}
		public double getAlpha() {
			return m_base_node.getAlpha();
		}
		
		public GUIComponent getBaseNode() { return m_base_node; }
		public GUIComponent getFocusNode() { return m_focus_node; }
		public GUIComponent getUnfocusNode() { return m_unfocus_node; }
		
		private final int m_index; // 0..
		private final GUIPrimitive m_node;
		private final GUINode m_base_node;
		private final GUINode m_focus_node;
		private final GUINode m_unfocus_node;
		private final FavoriteInfo m_info;
		private final GUIImage m_image;
	}
	
	/**
	 * The view holds five whole rows at a vertical pitch of 94 px; the list itself has one more
	 * position for the partly visible row.
	 */
	private static final int NUM_OF_SLOT = 5;
	private static final double SLOT_HEIGHT = 94;
	private static final Font s_group_font = new Font(Font.DIALOG, Font.PLAIN, 16);
	private static final Font s_date_font = new Font(Font.DIALOG, Font.PLAIN, 14);
	
	private final ChronologyApplication m_application;
	private final GUIImage m_title_icon;
	private final GUIText m_title_text;
	private final GUINode m_slots_node;
	private final GUIImageFrame m_focus;
	private final GUIScrollBar m_scroll_bar;
	private final GUIImage m_open_button;
	private final GUIText m_open_text;
	private final GUIImage m_cancel_button;
	private final GUIText m_cancel_text;
	private final GUIImage m_delete_button;
	private final GUIText m_delete_text;
	/**
	 * Set from MainController by reloadInfo and used to bound row indices and the knob region.
	 */
	private int m_favorite_num = 0;
	/**
	 * Index of the focused favorite, or -1 when none is focused.
	 */
	private int m_focus_index = -1;
	
	private final Vector<Slot> m_slots = new Vector<Slot>();
	
	/**
	 * Knob position that timerUpdate eases toward while mb_scroll_bar_animation is true.
	 */
	private double m_target_scroll_bar_pos = 0.0;
	private boolean mb_scroll_bar_animation = false;
}
