/*
 * Shows one content group as a left-aligned text button with an icon, plus a transparent rectangle
 * of the same size that receives all mouse input and carries a popup menu. The view observes its
 * ContentGroup: a name change resizes the hit area, a location change moves both nodes, and
 * destruction removes them and unregisters the listeners. Dragging vertically writes a clamped
 * location back into the group, so the nodes move when the group reports POSITION_CHANGED.
 * Clicking opens the menu, whose only item removes the group through ContentLoadController.
 * Hovering switches MainController into FOCUS_GROUP and shows a balloon naming the service and the
 * current selection.
 */
package chronology.ViewController;

import chronology.ChronologyApplication;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;
import chronology.Controller.ContentLoadController;
import chronology.Controller.MainController;
import chronology.Model.ContentGroup;
import chronology.Model.RankingInfo;
import chronology.ServicePluginAdapter.GroupPluginAdapter;

import tortaTra.GUIButton;
import tortaTra.GUIComponent;
import tortaTra.GUIFrameResizeListener;
import tortaTra.GUIImage;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseDragListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUINode;
import tortaTra.GUIPrimitive;
import tortaTra.GUIText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;

public class ContentGroupVC implements Observer,
        GUIMouseClickedListener, GUIMouseDragListener, GUIMouseOverListener,
        GUIFrameResizeListener, SelectBox.ItemSelectListenerSelectBox {

    /**
     * The visible root and the invisible hit area are sorted separately, so the clickable
     * rectangle is not a child of the button.
     */
    private final static double Z_SORT_VALUE = -1010.0;
    private final static double Z_SORT_VALUE_GHOST = -1060.0;

    private final static double BUTTON_LEFT_X = 10.0;

    private final static double SCALE = 1.0;

    /**
     * These button backgrounds are loaded on the first construction and shared by every instance;
     * if a load leaves one null, the next constructor tries again.
     */
    private static Image ms_button_normal_image = null;
    private static Image ms_button_normal_image_music = null;

    private final ChronologyApplication m_application;
    private final ContentGroup m_content_group;
    private final GUINode m_gui_root;

    private final GUIButton m_gui_text_button;
    private final GUIPrimitive m_gui_invisible;

    private final SelectBox m_menu;

    /**
     * Drag state: the pointer Y and the component Y when the drag started, both in parent
     * coordinates, and a flag set while drag events are arriving.
     */
    private double m_drag_start_mouse_y = 0.0;
    private double m_drag_start_group_y;
    private boolean m_mouse_dragging = false;

    /**
     * Set by mouseIn and cleared by mouseOut; isMouseOver reports it.
     */
    private boolean mb_mouse_in = false;

    /**
     * 賢いPlugin
     */
    private List<GroupPluginAdapter> m_group_plugins_smart = null;

    /**
     * 期間ボタンを消す時のための 開始日 FunctionBoxSelectBoxで状態で日付は決まるため
     */
    private Date m_date_begin = null;

    /**
     * 期間ボタンを消すときのための 終了日 FunctionBoxSelectBoxで状態で日付は決まるため
     */
    private Date m_date_end = null;

    /* 上部の顔写真表示用Image */
    private static Image m_info_photo_image = null;

    private GUIImage m_info_photo_guiimage = null;

    /* ランキングを表すデータ */
    private RankingInfo m_ranking;

    /**
     * When the music-select-artist flag is set, the hover balloon shows the selected artist, or
     * the genre if no artist is set.
     */
    private boolean mb_music_select_artist = false;
    private String select_artist = null;
    private String select_genre = null;

    public ContentGroupVC(final ChronologyApplication application, final ContentGroup group) {
        m_application = application;
        m_content_group = group;

        if (ms_button_normal_image == null) {
            try {
                //画像ファイルを読み込む
                InputStream image_input_stream = ContentGroupVC.class.getResourceAsStream("/res/image/Button_Nr.png");
                ms_button_normal_image = ImageIO.read(image_input_stream);
            } catch (IOException e) {
            }
        }
        // 音楽用
        if (ms_button_normal_image_music == null) {
            try {
                //画像ファイルを読み込む
                InputStream image_input_stream = ContentGroupVC.class.getResourceAsStream("/res/image/Button_Nr_01.png");
                ms_button_normal_image_music = ImageIO.read(image_input_stream);
            } catch (IOException e) {
            }
        }

        m_gui_root = new GUINode();
        m_gui_root.setZ(Z_SORT_VALUE);

        // Only the "SsxMusic" service gets the alternate background; the two branches otherwise
        // configure the button identically.
        if (m_content_group.getServiceID().equals("SsxMusic")) {
            // X is measured from the display centre: with a display width of 1000 the button's
            // left edge sits at 10 - 500 = -490.
            m_gui_text_button = new GUIButton(BUTTON_LEFT_X - m_application.getDisplayWidth() / 2.0, 0.0, ms_button_normal_image_music, 17);
            m_gui_text_button.setText(m_content_group.getName());
            m_gui_text_button.setHorizontalAlign(GUIButton.HorizontalAlignType.LEFT);
            m_gui_text_button.setScale(SCALE);
            m_gui_text_button.setColor(Color.WHITE);
            m_gui_text_button.setFont(new Font("SansSerif", Font.PLAIN, 16));
            m_gui_text_button.setIcon(m_content_group.getIconImage());


        } else {
            m_gui_text_button = new GUIButton(BUTTON_LEFT_X - m_application.getDisplayWidth() / 2.0, 0.0, ms_button_normal_image, 17);
            m_gui_text_button.setText(m_content_group.getName());
            m_gui_text_button.setHorizontalAlign(GUIButton.HorizontalAlignType.LEFT);
            m_gui_text_button.setScale(SCALE);
            m_gui_text_button.setColor(Color.WHITE);
            m_gui_text_button.setFont(new Font("SansSerif", Font.PLAIN, 16));
            m_gui_text_button.setIcon(m_content_group.getIconImage());
        }
        m_gui_root.add(m_gui_text_button);

        m_application.addGui(m_gui_root);

        // The hit area is offset by half the button width from the button's left position: with
        // display width 1000 and button width 200 it gets x = 10 + (200 - 1000) / 2 = -390, which
        // is -490 + 100.
        m_gui_invisible = new GUIPrimitive(BUTTON_LEFT_X + (m_gui_text_button.getWidth() - m_application.getDisplayWidth()) / 2.0,
                0.0, m_gui_text_button.getWidth(), m_gui_text_button.getHeight());
        m_gui_invisible.setScale(SCALE);
        m_gui_invisible.setZ(Z_SORT_VALUE_GHOST);
        m_gui_invisible.setAlpha(0.0);
        m_application.addGui(m_gui_invisible);

        m_menu = new SelectBox(m_application);
        // The menu items must be filled before the menu component is attached and the select
        // listener is registered.
        updateMenuItems();
        m_gui_invisible.add(m_menu.getComponent());

        m_gui_invisible.addGUIMouseClickedListener(this);
        m_gui_invisible.addGUIMouseDragListener(this);
        m_gui_invisible.addGUIMouseOverListener(this);
        m_application.addDisplayResizeListener(this);
        m_menu.addItemSelectListener(this);

        // Both nodes start at the group's stored location, and the view observes the group only
        // after they are positioned.
        m_gui_root.setY(m_content_group.getLocation());
        m_gui_invisible.setY(m_content_group.getLocation());
        m_content_group.addObserver(this);
    }

    public double getZ() {
        return m_gui_root.getZ();
    }

    public void setZ(double z) {
        m_gui_root.setZ(z);
    }

    public boolean isMouseOver() {
        return mb_mouse_in;
    }

    /**
     * Compares by identity rather than equals, so only the exact group instance passed to the
     * constructor matches.
     */
    public boolean isContentGroupEquals(ContentGroup content_group) {
        if (m_content_group == content_group) {
            return true;
        }

        return false;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument must be a ContentGroup.MessageType; any other object makes the cast throw.
        ContentGroup.MessageType message = (ContentGroup.MessageType) arg;

        switch (message) {
            case DESTROYED:
                m_application.removeGui(m_gui_root);
                m_application.removeGui(m_gui_invisible);
                m_application.removeDisplayResizeListener(this);
                m_content_group.deleteObserver(this);
                break;

            case NAME_LOADED:
                m_gui_text_button.setText(m_content_group.getName());
                // A new name changes the button width, so the hit area is resized and re-centred
                // with the same formula the constructor uses.
                m_gui_invisible.setSize(m_gui_text_button.getWidth(), m_gui_text_button.getHeight());
                m_gui_invisible.setX(BUTTON_LEFT_X + (m_gui_text_button.getWidth() - m_application.getDisplayWidth()) / 2.0);
                break;

            case RELATED_URI_LOADED:
                updateMenuItems();
                break;

            case POSITION_CHANGED:
                /* TODO 親座標系との関係を調べること */
                m_gui_root.setY(m_content_group.getLocation());
                m_gui_invisible.setY(m_content_group.getLocation());
                break;
            default:

                break;
        }
    }

    @Override
    public void mouseClicked(ClickedButton button, double mx, double my, GUIComponent component) {
        // Left and right clicks both open the menu at the pointer, but not while a drag is
        // flagged.
        if ((button == ClickedButton.BUTTON_LEFT || button == ClickedButton.BUTTON_RIGHT)
                && m_mouse_dragging == false) {
            m_menu.getComponent().setX(mx);
            m_menu.getComponent().setY(my);
            m_menu.selectStart();
        }
    }

    @Override
    public void mouseDragStart(DragButton button, double mx, double my, GUIComponent component) {
        if (button == DragButton.BUTTON_LEFT) {
            // The pointer is converted to parent-local coordinates so it matches the space that
            // component.getY() uses.
            Point2D click_point = component.getParentLocalPoint(new Point2D.Double(mx, my));
            m_drag_start_mouse_y = click_point.getY();
            m_drag_start_group_y = component.getY();
        }
    }

    @Override
    public void mouseDragged(DragButton button, double mx, double my, GUIComponent component) {
        if (button == DragButton.BUTTON_LEFT) {
            Point2D click_point = component.getParentLocalPoint(new Point2D.Double(mx, my));
            double delta_y = click_point.getY() - m_drag_start_mouse_y;

            double componentY = m_drag_start_group_y + delta_y;


            // Clamps the centre so the component stays on screen: with display height 800 and
            // component height 40 the limit is (800 - 40) / 2 = 380, so a target of -450 becomes
            // -380.
            if ((m_application.getDisplayHeight() - component.getHeight()) / 2.0 < Math.abs(componentY)) {
                componentY = Math.signum(componentY) * (m_application.getDisplayHeight() - component.getHeight()) / 2.0;
            }

            // Only the model is updated here; the nodes follow through update(POSITION_CHANGED).
            m_content_group.setLocation(componentY);

            ChronologyCursorManager.getInstance().setDragCursor("Dragging");
            // Marks the gesture as a drag so a click arriving during it does not open the menu.
            m_mouse_dragging = true;
        }
    }

    @Override
    public void mouseDragEnd(DragButton button, double mx, double my, GUIComponent component) {
        if (button == DragButton.BUTTON_LEFT) {
            m_mouse_dragging = false;
        }
    }

    @Override
    public void mouseIn(double x, double y, GUIComponent component) {
        MainController.getInstance().changeState(MainController.State.FOCUS_GROUP, this);
        ChronologyCursorManager.getInstance().setCursor("Hand");
        if (m_content_group.getServiceID().equals("SsxMusic")) {
            if (mb_music_select_artist) {
                if (select_artist != null) {
                    BalloonHelp.getInstance().popupMessage(x, y, component, m_content_group.getServiceName() + " / " + select_artist);
                } else {
                    BalloonHelp.getInstance().popupMessage(x, y, component, m_content_group.getServiceName() + " / " + select_genre);
                }

            } else {
                BalloonHelp.getInstance().popupMessage(x, y, component, m_content_group.getServiceName() + " / " + ChronologyResource.getResourceBundle().getString("AllMusicLibrary"));
            }
        } else {
            BalloonHelp.getInstance().popupMessage(x, y, component, m_content_group.getServiceName() + " / " + m_content_group.getGroupName());
        }
        //TODO group_plugin管理業務は、Group側に移す
        mb_mouse_in = true;
    }

    @Override
    public void mouseMove(double x, double y, GUIComponent component) {
    }

    @Override
    public void mouseOut(GUIComponent component) {
        ChronologyCursorManager.getInstance().setCursor("Default");
        ChronologyMenu.deleteBalloonFast(component);
        mb_mouse_in = false;
    }

    @Override
    public void frameResized() {
        // Recomputes both x positions from the new display width, as the constructor does.
        m_gui_text_button.setX(BUTTON_LEFT_X - m_application.getDisplayWidth() / 2.0);
        m_gui_invisible.setX(BUTTON_LEFT_X + (m_gui_text_button.getWidth() - m_application.getDisplayWidth()) / 2.0);
        double componentY = m_gui_invisible.getY();
        // Y is written back to the group only when the new display height would push the component
        // off screen, using the same limit as mouseDragged.
        if ((m_application.getDisplayHeight() - m_gui_invisible.getHeight()) / 2.0 < Math.abs(componentY)) {
            componentY = Math.signum(componentY) * (m_application.getDisplayHeight() - m_gui_invisible.getHeight()) / 2.0;
            m_content_group.setLocation(componentY);
        }
    }

    @Override
    public void itemSelected(SelectBox select_box) {
        // Index 0 is the single item that updateMenuItems appends; other indices do nothing.
        switch (select_box.getSelectedIndex()) {
            case 0: {
                ContentLoadController content_load_controller = ContentLoadController.getInstance();
                content_load_controller.removeContentGroup(m_content_group);
            }
            break;
        }
    }

    private void updateMenuItems() {
        // Clears the list before appending, so repeated RELATED_URI_LOADED messages do not
        // duplicate the entry.
        m_menu.removeAll();

        m_menu.append(ChronologyResource.getResourceBundle().getString("Delete"));
    }

    public ContentGroup getM_content_group() {
        return m_content_group;
    }


    public List<GroupPluginAdapter> getM_group_plugins_smart() {
        return m_group_plugins_smart;
    }


    public void setM_group_plugins_smart(List<GroupPluginAdapter> group_plugins_smart_list) {
        this.m_group_plugins_smart = group_plugins_smart_list;
        // The list is stored here and also handed to the group.
        m_content_group.setM_group_plugins_smart(group_plugins_smart_list);
    }


    public Date getM_date_begin() {
        return m_date_begin;
    }


    public void setM_date_begin(Date m_date_begin) {
        this.m_date_begin = m_date_begin;
    }


    public Date getM_date_end() {
        return m_date_end;
    }


    public void setM_date_end(Date m_date_end) {
        this.m_date_end = m_date_end;
    }


    /**
     * 上部のPhoto用画像を表示するメソッド
     *
     * @param m_info_photo_path
     */
    public void setM_info_photo_path(String m_info_photo_path) {
        try {
            //画像ファイルを読み込む
            InputStream image_input_stream = ContentGroupVC.class.getResourceAsStream(m_info_photo_path);
            // The photo image is static, so every call replaces the image shared by all instances.
            m_info_photo_image = ImageIO.read(image_input_stream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each successful load adds another image node to the root, 40 units right of the button's
        // left edge and 30 below it.
        if (m_info_photo_image != null) {
            m_info_photo_guiimage = new GUIImage(BUTTON_LEFT_X - m_application.getDisplayWidth() / 2.0 + 40, 30.0, m_info_photo_image);
            m_gui_root.add(m_info_photo_guiimage);
        }
    }

    public RankingInfo getM_ranking() {
        return m_ranking;
    }

    public void setM_ranking(RankingInfo m_ranking) {
        this.m_ranking = m_ranking;
        Font small_font = new Font("SansSerif", Font.PLAIN, 12);
        // The ranking must not be null; for number 3 and title "Foo" the label reads "No.3 / Foo",
        // drawn 25 units below the button in a 12-point font.
        String words = "No." + m_ranking.getNo() + " / " + m_ranking.getTitle();
        GUIText text = new GUIText(BUTTON_LEFT_X - m_application.getDisplayWidth() / 2.0, 25.0, words);
        text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
        text.setFont(small_font);
        text.setColor(Color.WHITE);
        m_gui_root.add(text);
    }

    public void setMb_music_select_artist(boolean mb_music_select_artist) {
        this.mb_music_select_artist = mb_music_select_artist;
    }

    public String getSelect_artist() {
        return select_artist;
    }

    public void setSelect_artist(String selectArtist) {
        select_artist = selectArtist;
        // Selected artist and genre are kept locally for the balloon and also forwarded to the
        // group.
        m_content_group.setSelect_artist(selectArtist);
    }

    public String getSelect_genre() {
        return select_genre;
    }

    public void setSelect_genre(String selectGenre) {
        select_genre = selectGenre;
        m_content_group.setSelect_genre(selectGenre);
    }
}
