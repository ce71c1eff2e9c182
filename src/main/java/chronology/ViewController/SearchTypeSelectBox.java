/*
 * Runs a two-level pop-up menu: a box of group icons and, beside it, a panel listing the items of
 * whichever group the pointer rests on; the chosen group and item are reported to registered
 * listeners. The service box (groups) and the genre panel (items) each hold a State that moves
 * DISABLE → START → SELECTING → END → DISABLE. selectStart, selectEnd, selectGenreStart and
 * selectGenreEnd set the state and the target sizes, and timerUpdate applies those targets and
 * finishes each transition. updateAnimation keeps this object registered for timer updates only
 * while either state is START or END. Mouse-over events move the focus bars and the selection
 * indices, a click on the item panel ends the menu, and while the menu is open a click outside the
 * service box closes it.
 */
package chronology.ViewController;

import chronology.ChronologyApplication;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUIImageFrame;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUINode;
import tortaTra.GUIRootPane;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 *  左メニューのタイプ選択
 *  
 */
public class SearchTypeSelectBox implements GUIMouseClickedListener, GUIMouseOverListener,
        GUIRootPane.GUIAnywhereClickedListener, TimerUpdateListener {

    /**
     * Each box follows this cycle. The start methods set START, and the next timerUpdate turns it
     * into SELECTING. The end methods set END, and the next timerUpdate turns it into DISABLE.
     * Focus tracking runs only in SELECTING.
     */
    public enum State {
        DISABLE,
        START,
        SELECTING,
        END
    }

    // ---------------------------------------------------------------------------
    // 大分類のBOXが描画される範囲は伸子と同じ  伸子するのは文字周辺
    private static final int BACKGROUND_BORDER_WIDTH = 7;
    /**
     * Border size passed to both background GUIImageFrames. Twice each value is added to the
     * content size to get a target box size, and one border is subtracted when placing the boxes
     * and the arrow.
     */
    private static final int BACKGROUND_BORDER_HEIGHT = 7;

    // フォーカスの伸子範囲
    private static final int FORCUS_BORDER_WIDTH = 4;
    // 大分類と大分類とジャンルの間の矢印部分の幅
    private static final int TRIANGLE_SPACE_WIDTH = 12;

    // ---------------------------------------------------------------------------
    // Main
    private final ApplicationFramework m_application;
    /**
     * Top of this widget's tree, returned by getComponent. Its visibility shows or hides the whole
     * menu: selectStart turns it on, and a finished END transition turns it off.
     */
    private final GUINode m_root;

    // BOX Object
    private final GUIImageFrame m_service_background;
    /**
     * Item panel, nested under m_service_background. updateServiceFocus makes it visible when a
     * group gets focus, and a finished END or a reset in selectGenreStart hides it again.
     */
    private final GUIImageFrame m_genre_background;
    private final GUIImageFrame m_service_focus;
    private final GUIImageFrame m_genre_focus;
    /**
     * Arrow carried on the service focus bar; selectStart centres its x from the target width.
     */
    private final GUIImage m_service_focus_arrow;

    // Service Select Animation
    private State m_service_state = State.DISABLE;
    /**
     * Written by selectStart and selectEnd, and copied onto m_service_background by timerUpdate.
     */
    private double m_service_target_scale;
    private double m_service_target_height;
    private double m_service_target_width;
    /**
     * True between mouseIn and mouseOut on the service box. mouseOut clears the focus display only
     * when this flag and mb_mouse_on_genre are both false.
     */
    private boolean mb_mouse_on_service;

    // Genre Select Animation
    private State m_genre_state = State.DISABLE;
    private double m_genre_target_scale;
    private double m_genre_target_height;
    private double m_genre_target_width;
    /**
     * Extra vertical offset added to the item panel's Y in timerUpdate. It moves toward
     * m_genre_target_y, which selectGenreStart sets to half the average item height.
     */
    private double m_genre_current_y;
    private double m_genre_target_y;
    /**
     * Same pointer tracking as mb_mouse_on_service, for the item panel.
     */
    private boolean mb_mouse_on_genre;

    // Animation Continue Flag
    private boolean mb_animation;

    // 大分類の Component State
    private final Vector<SearchTypeSelectGroup> m_groups = new Vector<SearchTypeSelectGroup>();

    // ---------------------------------------------------------------------------
    // Selected Value
    private int m_selected_group_index = -1;
    /**
     * Indices into m_groups and into the focused group's items, with -1 meaning none. selectStart
     * resets both, but selectEnd leaves them as they are, so the getters still return the last
     * choice after the menu closes.
     */
    private int m_selected_item_index = -1;

    // 選択が決定された場合に呼ばれるリスナ
    private final Set<ItemSelectListener> m_select_listeners = new HashSet<ItemSelectListener>();

    //---------------------------------------------------------------------------
    // 次の全領域クリックを一度だけ無視するためのフラグ
    private boolean mb_push_button = false;

    /**
     * Separator images: two at fixed offsets in the service box, and one in the item panel that is
     * shown only for the user keyword group.
     */
    private final GUIImage m_grouping_line_1st;
    private final GUIImage m_grouping_line_2nd;
    private final GUIImage m_grouping_line_genre;

    /**
     * Reads five images from classpath resources, then builds the hidden component tree. It
     * registers this object for clicks and mouse-over on both backgrounds; nothing is shown until
     * selectStart.
     */
    public SearchTypeSelectBox(ApplicationFramework application) {
        // Application の参照確保
        m_application = application;

        // Load Image ------------------------------------------------------------------------------------------------
        Image background_image = null;
        Image arrow_image = null;
        Image focus_image = null;
        Image grouping_line_image = null;
        Image grouping_line_genre_image = null;
        try {
            InputStream image_input_stream = SearchTypeSelectBox.class
                    .getResourceAsStream("/res/image/SearchSelecterWindow.png");
            background_image = ImageIO.read(image_input_stream);
            image_input_stream = SearchTypeSelectBox.class
                    .getResourceAsStream("/res/image/SearchWindow_Arrow.png");
            arrow_image = ImageIO.read(image_input_stream);
            image_input_stream = SearchTypeSelectBox.class
                    .getResourceAsStream("/res/image/SearchSelecterWindow_Focus.png");
            focus_image = ImageIO.read(image_input_stream);
            image_input_stream = SearchTypeSelectBox.class
                    .getResourceAsStream("/res/image/GroupingLine.png");
            grouping_line_image = ImageIO.read(image_input_stream);
            image_input_stream = SearchTypeSelectBox.class
                    .getResourceAsStream("/res/image/GroupingLineGenre.png");
            grouping_line_genre_image = ImageIO.read(image_input_stream);

        } catch (IOException io_exception) {
        }

        // Make GUITree ----------------------------------------------------------------------------------------------
        // Root
        m_root = new GUINode();
        m_root.setZ(-1000); // Force
        // Hidden until selectStart turns it on.
        m_root.setVisible(false);

        // BoxObject: BackGround
        m_service_background = new GUIImageFrame(0, 0, background_image,
                BACKGROUND_BORDER_WIDTH, BACKGROUND_BORDER_HEIGHT);
        m_service_background.setWidth(background_image.getWidth(null));
        m_service_background.setHeight(background_image.getHeight(null));
        // Scale 0 means the box starts collapsed; the first timerUpdate after START sets the
        // target scale of 1.
        m_service_background.setScale(0);
        m_root.add(m_service_background);
        // BoxObject: Genre BackGround
        m_genre_background = new GUIImageFrame(0, 0, background_image,
                BACKGROUND_BORDER_WIDTH, BACKGROUND_BORDER_HEIGHT);
        m_genre_background.setWidth(background_image.getWidth(null));
        m_genre_background.setHeight(background_image.getHeight(null));
        m_genre_background.setScale(0);
        // Stays hidden until updateServiceFocus finds a focused group.
        m_genre_background.setVisible(false);
        m_service_background.add(m_genre_background);

        // Service Focus
        m_service_focus = new GUIImageFrame(0, 0, focus_image,
                FORCUS_BORDER_WIDTH, 0);
        // Only the height comes from the image. The width is set on each open from the target
        // width in selectStart or selectGenreStart.
        m_service_focus.setHeight(focus_image.getHeight(null));
        m_service_focus.setZ(50); // Focus が 一番前に来るように Force
        m_service_focus.setVisible(false);
        // The arrow is added to the service focus bar, not to the background.
        m_service_focus_arrow = new GUIImage(0, 0, arrow_image);
        m_service_focus.add(m_service_focus_arrow);
        m_service_background.add(m_service_focus);

        // Genre Focus
        m_genre_focus = new GUIImageFrame(0, 0, focus_image,
                FORCUS_BORDER_WIDTH, 0);
        m_genre_focus.setHeight(focus_image.getHeight(null));
        m_genre_focus.setZ(50); // Focus が 一番前に来るように Force
        m_genre_focus.setVisible(false);
        m_genre_background.add(m_genre_focus);

        //メニューの大分類の間の画像
        m_grouping_line_1st = new GUIImage(0, -30, grouping_line_image);
        m_service_background.add(m_grouping_line_1st);
        m_grouping_line_2nd = new GUIImage(0, 60, grouping_line_image);
        m_service_background.add(m_grouping_line_2nd);

        //メニューのキーワード選択時時画像
        m_grouping_line_genre = new GUIImage(0, 0, grouping_line_genre_image);
        m_genre_background.add(m_grouping_line_genre);
        // Stays hidden until timerUpdate finishes opening a group whose name matches the
        // "MenuUserKeyword" resource string.
        m_grouping_line_genre.setVisible(false);

        // Add Listener ----------------------------------------------------------------------------------------------
        m_service_background.addGUIMouseClickedListener(this);
        // Both backgrounds send events to the same listener methods, which tell them apart by
        // comparing the component argument against each field.
        m_service_background.addGUIMouseOverListener(this);
        m_genre_background.addGUIMouseClickedListener(this);
        m_genre_background.addGUIMouseOverListener(this);
    }

    /**
     * 指定の GUIComponent を返す
     */
    public GUIComponent getComponent() {
        // The caller adds this node to its own tree; every menu component hangs below it.
        return m_root;
    }

    /**
     * 選択し終わったときに呼ばれるリスナーを登録
     */
    public void addItemSelectListener(ItemSelectListener listener) {
        // Backed by a HashSet, so adding the same listener twice registers it once, and the order
        // of notification is not fixed.
        m_select_listeners.add(listener);
    }

    /**
     * 選択し終わったときに呼ばれるリスナーを解除
     */
    public void removeItemSelectListener(ItemSelectListener listener) {
        m_select_listeners.remove(listener);
    }

    /**
     * 選択のグループを追加
     */
    public void append(SearchTypeSelectGroup group) {
        // Groups are read at the next selectStart and on each focus update.
        m_groups.add(group);
    }

    /**
     * 選択のグループをすべて削除
     */
    public void removeAll() {
        // Call this between selectEnd and selectStart. selectEnd removes only the icon and item
        // components of groups that are still in m_groups.
        m_groups.clear();
    }

    /**
     * 選択されている大分類のインデックスを取得
     * 選択されていない場合は -1
     */
    public int getSelectedGroupIndex() {
        return m_selected_group_index;
    }

    /**
     * 選択されているジャンルのインデックスを取得
     * 選択されていない場合は -1
     */
    public int getSelectedItemIndex() {
        return m_selected_item_index;
    }

    /**
     * オブジェクトを表示
     */
    public void selectStart() {
        // 選択状態をリセット
        m_selected_group_index = -1;
        // This reset runs before the state check, so calling selectStart while the menu is open
        // still clears the selection and the group highlights.
        m_selected_item_index = -1;
        for (SearchTypeSelectGroup group : m_groups) {
            group.setHighlight(false);
        }

        // Only a closed (DISABLE) or closing (END) box is opened again; a START or SELECTING box
        // returns here.
        if (m_service_state != State.DISABLE && m_service_state != State.END) {
            return;
        }

        // Calclation
        double width = 0;
        double height = 0;

        // Height is the sum of the group heights and width is the widest group. For example,
        // groups of 80×40 and 120×60 give a width of 120 and a height of 100.
        for (SearchTypeSelectGroup group : m_groups) {
            // 高さを合計
            height += group.getHeight();

            // Max を探す
            if (width < group.getWidth()) {
                width = group.getWidth();
            }
        }

        // 横幅を伸子させる
        width += TRIANGLE_SPACE_WIDTH;

        // ( あとで他のオブジェクトからも使われるように m_service で保持する )
        // 指針パラメータを更新
        m_service_target_scale = 1.0;
        // Continuing the example: width 120 + 12 = 132, so the target is 132 + 14 = 146 wide and
        // 100 + 14 = 114 high.
        m_service_target_width = width + BACKGROUND_BORDER_WIDTH * 2;
        m_service_target_height = height + BACKGROUND_BORDER_HEIGHT * 2;

        // GroupObject: Icon
        double y = -height / 2;
        // Groups are laid out from the last index, so the last group takes the most negative y,
        // and each icon is centred in its slot. With heights 40 (index 0) and 60 (index 1), y
        // starts at -50. Index 1 is centred at -50 + 30 = -20, then y becomes 10, and index 0 is
        // centred at 10 + 20 = 30.
        for (int i = m_groups.size() - 1; i >= 0; --i) {
            SearchTypeSelectGroup group = m_groups.elementAt(i);

            // Icon の X 座標を設定
            GUIComponent component = group.getIconComponent();
            // Icons line up on the left edge of the content width, and that width includes
            // TRIANGLE_SPACE_WIDTH.
            component.setX(-width / 2);
            component.setY(y + group.getHeight() / 2);

            y += group.getHeight();
        }

        // 幅を更新
        m_service_focus.setWidth(m_service_target_width);

        // 矢印座標更新
        m_service_focus_arrow.setX((m_service_target_width - m_service_focus_arrow
                .getWidth()) / 2 - BACKGROUND_BORDER_WIDTH);

        // 左クリックがあったときの処理を登録
        m_application.addAnywhereClickedListener(this);

        // 設定をすまし表示ON
        m_root.setVisible(true);
        // The next timerUpdate finishes START: it adds the icon components and moves the state to
        // SELECTING.
        m_service_state = State.START;

        // 必要なら更新処理開始
        updateAnimation();
    }

    /**
     * オブジェクトを非表示
     */
    public void selectEnd() {
        // Closing works only from START or SELECTING; END and DISABLE return without any effect.
        if (!(m_service_state == State.SELECTING || m_service_state == State.START)) {
            return;
        }

        // Remove GUIComponent ( 外から見た状態を無にする )
        for (SearchTypeSelectGroup group : m_groups) {
            // Icons and every group's items are detached right away, before the collapse, so
            // nothing clickable stays in the tree during END.
            m_service_background.remove(group.getIconComponent());
            for (int i = 0; i < group.getItemNum(); ++i) {
                SearchTypeSelectItem item = group.getItem(i);
                m_genre_background.remove(item.getComponent());
            }

        }

        // Icon の Focus を非表示.
        m_service_focus.setVisible(false);

        // Genre の選択を非表示
        selectGenreEnd();

        // 全領域でのクリックイベントを削除
        m_application.removeAnywhereClickedListener(this);

        // Collapse targets: scale 0 and a size of 15×15, which is the two 7-pixel borders plus
        // one.
        m_service_target_scale = 0.0;
        m_service_target_width = BACKGROUND_BORDER_WIDTH * 2 + 1; // 必ず非０にするために +1
        m_service_target_height = BACKGROUND_BORDER_HEIGHT * 2 + 1; // 必ず非０にするために +1

        // 終了ステートに
        m_service_state = State.END;

        // 必要ならばアニメーションスレッドをスタート
        updateAnimation();
    }

    /* Choice AnyWhere Genre ************************************************/

    /**
     * 大分類が選択された時のジャンルの展開
     */
    private void selectGenreStart() {

        // 選択されていない場合には表示しない
        if (m_selected_group_index < 0) {
            // Without a focused group there is no item list to show.
            return;
        }

        // すでに表示状態にある場合
        if (m_genre_state != State.DISABLE) {
            // ジャンル用のコンポーネントを削除
            if (m_genre_state == State.SELECTING || m_genre_state == State.START) {
                // A panel that is already open or closing is reset at once instead of easing out.
                // Its item components are removed and the collapse values are applied directly, so
                // the panel can be rebuilt for the new group in this same call.
                for (SearchTypeSelectGroup group : m_groups) {
                    for (int i = 0; i < group.getItemNum(); ++i) {
                        SearchTypeSelectItem item = group.getItem(i);
                        m_genre_background.remove(item.getComponent());
                    }
                }
            }

            // 終了目標の設定
            m_genre_target_scale = 0.0;
            m_genre_target_width = BACKGROUND_BORDER_WIDTH * 2 + 1; // 必ず非０にするために +1
            m_genre_target_height = BACKGROUND_BORDER_HEIGHT * 2 + 1; // 必ず非０にするために +1
            m_genre_current_y = 0;
            m_genre_target_y = 0;

            // パラメータを即時反映
            m_genre_background.setScale(m_genre_target_scale);
            m_genre_background.setWidth(m_genre_target_width);
            m_genre_background.setHeight(m_genre_target_height);
            m_genre_background.setVisible(false);

            // 表示状態フラグ更新
            m_genre_state = State.DISABLE;

            // 必要なら更新を開始するようにする
            updateAnimation();
        }

        // Calclation
        double width = 0;
        double height = 0;

        // 選択中のグループを取得
        SearchTypeSelectGroup group = m_groups.get(m_selected_group_index);

        // 表示サイズ計算
        for (int i = 0; i < group.getItemNum(); ++i) {
            // Width is the widest item and height is the sum of the item heights.
            SearchTypeSelectItem item = group.getItem(i);

            if (width < item.getWidth()) {
                width = item.getWidth();
            }
            height += item.getHeight();
        }

        // 指針パラメータを更新
        m_genre_target_scale = 1.0;
        // The content width is at least 150. For example, items 90 and 120 wide give 150, so the
        // target width is 164.
        if (width < 150.0) {
            width = 150.0;
        }
        m_genre_target_width = width + BACKGROUND_BORDER_WIDTH * 2;
        m_genre_target_height = height + BACKGROUND_BORDER_HEIGHT * 2;
        // Half the average item height. For example, three items totalling 90 give 15; timerUpdate
        // adds this value to the panel's Y.
        m_genre_target_y = height
                / group.getItemNum() / 2;

        // GUIComponent: Icon
        double y = -height / 2;
        // Unlike the group icons, items are laid out top-down in index order: item 0 takes the
        // most negative y.
        for (int i = 0; i < group.getItemNum(); ++i) {
            SearchTypeSelectItem item = group.getItem(i);
            // Icon の X, Y 座標を設定
            GUIComponent component = item.getComponent();
            component.setX(-width / 2);
            component.setY(y + item.getHeight() / 2);

            y += item.getHeight();
        }

        // 幅を更新
        m_genre_focus.setWidth(m_genre_target_width);

        // 開始ステートに
        m_genre_state = State.START;

        // 必要ならばアニメーションスレッドをスタート
        updateAnimation();
    }

    /**
     * Collapses the item panel only if it is START or SELECTING. In every case it then ends the
     * search result's selection.
     */
    public void selectGenreEnd() {
        if (m_genre_state == State.SELECTING || m_genre_state == State.START) {
            // ジャンル用のコンポーネントを削除
            for (SearchTypeSelectGroup group : m_groups) {
                for (int i = 0; i < group.getItemNum(); ++i) {
                    SearchTypeSelectItem item = group.getItem(i);
                    m_genre_background.remove(item.getComponent());
                }
            }

            // 終了目標の設定
            m_genre_target_scale = 0.0;
            m_genre_target_width = BACKGROUND_BORDER_WIDTH * 2 + 1; // 必ず非０にするために +1
            m_genre_target_height = BACKGROUND_BORDER_HEIGHT * 2 + 1; // 必ず非０にするために +1
            // When timerUpdate completes END, it snaps m_genre_current_y to this 0.
            m_genre_target_y = 0;

            // 終了ステートに
            m_genre_state = State.END;

            // 必要ならばアニメーションスレッドをスタート
            updateAnimation();
        }

        // キーワード選択肢も選択時に消すようにする
        ChronologyApplication application_ca = (ChronologyApplication) m_application;
        // m_application must be a ChronologyApplication, otherwise this cast throws
        // ClassCastException.
        application_ca.getM_state_main().getM_ch_menu().getM_search_result()
                .selectEnd();
    }

    /* Animation ************************************************************/
    @Override
    public void timerUpdate() {

        // アニメーション :: Service へ ============================================================
        if (m_service_state == State.START || m_service_state == State.END) {
            // アニメーション終了条件
            boolean state_change = false;
            // 伸子率
            boolean scale_change = true;
            boolean width_change = true;
            boolean height_change = true;

            // 終了条件を設定 -------------------------------------------------------------
            // Start
            if (m_service_state == State.START) {
                // For both START and END, every easing flag is cleared and state_change is set. So
                // the first tick after a state change jumps straight to the targets and completes
                // the transition.
                scale_change = false;
                height_change = false;
                width_change = false;
                state_change = true;
            }
            // End
            else if (m_service_state == State.END) {
                scale_change = false;
                height_change = false;
                width_change = false;
                state_change = true;
            }

            // 各種アニメーション ---------------------------------------------------------
            // 伸子
            if (scale_change) {
                double scale = m_service_background.getScale();
                // One easing step moves the scale halfway toward the target, for example from 0 to
                // 0.5 when the target is 1.
                scale = (m_service_target_scale + scale) / 2;
                m_service_background.setScale(scale);
            }
            // Width : 通常状態ではないときのみ
            if (width_change) {
                double width = m_service_background.getWidth();
                // One easing step moves the width three quarters of the way, for example from 100
                // to 175 when the target is 200; height uses the same rule.
                width = (3 * m_service_target_width + width) / 4;
                m_service_background.setWidth(width);
            }
            // Height : 通常状態ではないときのみ
            if (height_change) {
                double height = m_service_background.getHeight();
                height = (3 * m_service_target_height + height) / 4;
                m_service_background.setHeight(height);
            }

            // 終了条件を充たす場合-------------------------------------------------------
            if (state_change) {
                // The targets are applied exactly, so a finished box has precisely the sizes
                // computed in selectStart or selectEnd.
                m_service_background.setScale(m_service_target_scale);
                m_service_background.setWidth(m_service_target_width);
                m_service_background.setHeight(m_service_target_height);

                System.out.println("---- m_service_state   " + m_service_state);
                switch (m_service_state) {
                    case START: // 選択開始
                        // Icon の Component を追加
                        for (SearchTypeSelectGroup group : m_groups) {
                            // Icons are added only now, once the box has its final size.
                            m_service_background
                                    .add(group.getIconComponent());
                        }
                        // 選択待ちステートへと変更
                        m_service_state = State.SELECTING;
                        break;
                    case END: // 選択の無効化
                        // The root is hidden only after the collapse values have been applied.
                        m_root.setVisible(false);
                        m_service_state = State.DISABLE;
                        break;
                    default:
                        break;
                }

                // Re-checks both states, and removes the timer listener unless the item panel is
                // still START or END.
                updateAnimation();
            }

            // X,Y はアニメシーンの終了条件に関わらず設定
            m_service_background.setX(m_service_background.getWidth() / 2
                    - BACKGROUND_BORDER_WIDTH + 100); // 中心からBoxがGUIのように広がる
            // X is half the width plus 93, and Y is minus half the height plus 7. For example, a
            // 146×114 box gives X 166 and Y -50. Both are set on every tick of a service
            // transition.
            m_service_background.setY(-m_service_background.getHeight() / 2
                    + BACKGROUND_BORDER_HEIGHT);
        }

        // アニメーション :: Genre ==================================================================
        if (m_genre_state == State.START || m_genre_state == State.END) {
            // アニメーション終了条件
            boolean state_change = false;
            // 伸子率
            boolean scale_change = true;
            // Strat, Endの場合以外に on.
            boolean width_change = true;
            boolean height_change = true;
            boolean y_change = true;

            // 終了条件を設定 -------------------------------------------------------------
            // Start
            if (m_genre_state == State.START) {
                // The same jump-on-first-tick rule as the service box, with y_change covering the
                // offset.
                scale_change = false;
                width_change = false;
                height_change = false;
                y_change = false;
                state_change = true;
            }
            // End
            else if (m_genre_state == State.END) {
                scale_change = false;
                width_change = false;
                height_change = false;
                y_change = false;
                state_change = true;
            }

            // 各種アニメーション ---------------------------------
            // 伸子
            if (scale_change) {
                double scale = m_genre_background.getScale();
                scale = (m_genre_target_scale + scale) / 2;
                m_genre_background.setScale(scale);
            }
            // Width : 通常状態ではないときのみ
            if (width_change) {
                double width = m_genre_background.getWidth();
                // Width and height move four fifths of the way, for example from 100 to 180 when
                // the target is 200.
                width = (4 * m_genre_target_width + width) / 5;
                m_genre_background.setWidth(width);
            }
            // Height : 通常状態ではないときのみ
            if (height_change) {
                double height = m_genre_background.getHeight();
                height = (4 * m_genre_target_height + height) / 5;
                m_genre_background.setHeight(height);
            }
            // Y
            if (y_change) {
                // The offset eases with the same four-fifths rule.
                m_genre_current_y = (4 * m_genre_target_y + m_genre_current_y) / 5;
            }

            // 終了条件を充たす場合--------------------------------
            if (state_change) {
                m_genre_background.setScale(m_genre_target_scale);
                m_genre_background.setWidth(m_genre_target_width);
                m_genre_background.setHeight(m_genre_target_height);
                m_genre_current_y = m_genre_target_y;

                switch (m_genre_state) {
                    case START: // 選択開始
                        // Icon の Component を追加
                        SearchTypeSelectGroup group = m_groups
                                .get(m_selected_group_index);
                        // Items of the focused group are added only once the panel has finished
                        // opening; m_selected_group_index must still be valid at this point.
                        for (int i = 0; i < group.getItemNum(); ++i) {
                            SearchTypeSelectItem item = group.getItem(i);
                            m_genre_background.add(item.getComponent());
                        }

                        //positionが変わる
                        m_genre_background
                                .setX(m_genre_background.getWidth() / 2);

                        // 選択待ちステートへと変更
                        m_genre_state = State.SELECTING;

                        //メニューのキーワード選択肢の場合、区切り線を表示する
                        if (group.getM_group_name().equals(
                                ChronologyResource.getResourceBundle().getString("MenuUserKeyword")
                                )) {
                            m_grouping_line_genre.setVisible(true);
                            // The separator is placed from the final target height; for example, a
                            // height of 214 gives y 10.
                            m_grouping_line_genre.setY(m_genre_target_height
                                    / 2 - 97);
                        } else {
                            m_grouping_line_genre.setVisible(false);
                        }

                        break;
                    case END: // 選択の無効化
                        // The panel is hidden and marked DISABLE only after its collapse values
                        // are applied.
                        m_genre_background.setVisible(false);
                        m_genre_state = State.DISABLE;
                        break;
                    default:
                        break;
                }

                // Removes the timer listener if the service box is not animating either.
                updateAnimation();
            }

            // X, Y はアニメシーンの終了条件に関わらず設定
            m_genre_background.setX((m_genre_background.getWidth()
                    + m_service_background.getWidth()) / 2 - BACKGROUND_BORDER_WIDTH);
            // X places the panel next to the service box: widths 164 and 146 give (164 + 146) / 2
            // - 7 = 148. The default Y follows the service box's top edge.
            double y = BACKGROUND_BORDER_HEIGHT - (m_service_background.getHeight() / 2);

            if (m_service_state == State.SELECTING) {
                // While the service box is SELECTING, the panel lines up with the focused group's
                // icon, so m_selected_group_index must be at least 0 here.
                SearchTypeSelectGroup group = m_groups.get(m_selected_group_index);
                y = group.getIconComponent().getY();
            }
            // Half the panel height is subtracted and the offset added. For example, icon y 30,
            // panel height 104 and offset 15 give 30 + 7 - 52 + 15 = 0.
            m_genre_background.setY(y + BACKGROUND_BORDER_HEIGHT - (m_genre_background.getHeight() / 2) + m_genre_current_y);
        }
    }

    /*** GUIComponent Listener *******************************************************************/
    @Override
    public void mouseClicked(ClickedButton button, double x, double y,
            GUIComponent component) {

        // The service state decides what a click does. DISABLE opens the menu, SELECTING reacts
        // only to clicks on the item panel, and START and END ignore clicks.
        switch (m_service_state) {
            // 開始
            case DISABLE:
                selectStart();
                break;

            case SELECTING:
                // ジャンル分類部分をクリックした場合
                if (component == m_genre_background) {
                    // A left click reports the current indices to each listener before closing. A
                    // right click clears them first and notifies no one. Any other button just
                    // closes.
                    if (button == GUIMouseClickedListener.ClickedButton.BUTTON_LEFT) {
                        // 選択し終えたことを通知
                        for (ItemSelectListener listener : m_select_listeners) {
                            listener.itemSelected(SearchTypeSelectBox.this);
                        }
                    } else if (button == GUIMouseClickedListener.ClickedButton.BUTTON_RIGHT) {
                        m_selected_group_index = -1;
                        m_selected_item_index = -1;
                    }

                    // 選択肢をOff
                    selectEnd();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void mouseIn(double x, double y, GUIComponent component) {
        // The flag is set before the focus update, so updateServiceFocus sees the pointer as
        // inside.
        if (component == m_genre_background) {
            // 以後 mouseMove のみ通知される
            mb_mouse_on_genre = true;
            updateGenreFocus(x, y);
        } else if (component == m_service_background) {
            // 以後 mouseMove のみ通知される
            mb_mouse_on_service = true;
            updateServiceFocus(x, y);
            System.out.println(" updateServiceFocus x=" + x + " y=" + y);
        }
        // The hand cursor is set for either box, without checking which one was entered.
        ChronologyCursorManager.getInstance().setCursor("Hand");
    }

    @Override
    public void mouseMove(double x, double y, GUIComponent component) {
        // Only the focus is updated here; the pointer flags stay as mouseIn set them.
        if (component == m_genre_background) {
            updateGenreFocus(x, y);
        } else if (component == m_service_background) {
            updateServiceFocus(x, y);
        }
    }

    @Override
    public void mouseOut(GUIComponent component) {
        if (component == m_genre_background) {
            // 以後 mouseIn が通知される. mouseMove, mouseOut イベントは無視される.
            mb_mouse_on_genre = false;
        } else if (component == m_service_background) {
            // 以後 mouseIn が通知される. mouseMove, mouseOut イベントは無視される.
            mb_mouse_on_service = false;
        }
        // Leaving one box while the pointer is still over the other returns here and keeps the
        // focus display.
        if (mb_mouse_on_service || mb_mouse_on_genre) {
            // 外に出ていないなら何もしない
            return;
        }

        // MouseOut の場合、つまりこの class が focus を失った時. focus関連の表示をOFF
        m_genre_focus.setVisible(false);
        // Only the item highlights and the item focus bar are cleared. The service focus bar, the
        // group highlight and m_selected_group_index stay as they are.
        for (SearchTypeSelectGroup group : m_groups) {
            for (int i = 0; i < group.getItemNum(); ++i) {
                SearchTypeSelectItem item = group.getItem(i);
                item.setHighlight(false);
            }
        }
        ChronologyCursorManager.getInstance().setCursor("Default");
    }

    /*** GUIRootPane.GUIAnywhereClickedListener Listener *****************************************/
    @Override
    public void anywhereClicked(
            GUIRootPane.GUIAnywhereClickedListener.Button button, double x,
            double y, GUIComponent component) {
        // フラグが立っている場合はこのクリックを一度だけ無視する
        if (mb_push_button) {
            // A one-shot skip: only this single click is ignored, and the flag clears itself.
            mb_push_button = false;

            return;
        }
        // Null means the click hit no component. A component outside m_service_background's
        // subtree also closes the menu. The item panel lies inside that subtree, so clicks there
        // are left to mouseClicked.
        if (component == null || !m_service_background.isChild(component)) {
            // BOX の外側をクリックしたら、選択画面を閉じる.
            selectEnd();
            return;
        }
    }

    /* Private Methods ******************************************************/
    /**
     * Service の focus を更新
     */
    private void updateServiceFocus(double x, double y) {

        // Focus follows the pointer only after the icons have been added.
        if (m_service_state != State.SELECTING) {
            return;
        }

        // ( componentの active focus を更新 -------------------------------------------------- )
        boolean get_focus = false;
        // Starting from the current index means that a pointer between groups keeps the last
        // focused group.
        int focse_group_index = m_selected_group_index;

        // 大分類
        int focus_index = 0;
        // The first group in list order whose icon centre lies within half its height of y wins.
        // For example, an icon at y 30 with height 40 covers 10 to 50, so y 45 hits it.
        for (SearchTypeSelectGroup group : m_groups) {
            GUIComponent item = group.getIconComponent();

            // 大分類にフォーカスが当たる条件
            if (!get_focus && m_service_state == State.SELECTING
                    && Math.abs(y - item.getY()) <= group.getHeight() / 2) {

                get_focus = true;
                m_service_focus.setY(item.getY());
                m_service_focus.setHeight(group.getHeight());
                m_service_focus.setVisible(true);
                m_genre_background.setVisible(true);
                // Showing the item panel here does not rebuild it; the rebuild happens only when
                // the index changes, further down.
                focse_group_index = focus_index;
            }

            ++focus_index;
        }

        //フォーカスが外れた場合 ー> 非表示処理
        if (!get_focus && !mb_mouse_on_service && !mb_mouse_on_genre) {

            // Focus is cleared only when the pointer is over neither box.
            m_service_focus.setVisible(false);
            m_genre_background.setVisible(false);
            focse_group_index = -1;
        }

        // focus が変わったとき
        if (m_selected_group_index != focse_group_index) {
            // Only a change of group rehighlights the groups and rebuilds the item panel through
            // selectGenreStart; moving within the same group does nothing more.
            m_selected_group_index = focse_group_index;

            // Groupをハイライトにする
            focus_index = 0;
            for (SearchTypeSelectGroup group : m_groups) {
                boolean highlight = (focus_index == m_selected_group_index);
                group.setHighlight(highlight);
                ++focus_index;
            }

            selectGenreStart();
        }
    }

    /**
     * Genre の focus を更新
     */
    private void updateGenreFocus(double x, double y) {

        // ( componentの active focus を更新 -------------------------------------------------- )
        if (m_genre_state != State.SELECTING) {
            // Items are hit-tested only while the panel is SELECTING, and m_selected_group_index
            // must then be valid for the get below.
            return;
        }

        boolean get_focus = false;
        int focse_item_index = m_selected_item_index;
        SearchTypeSelectGroup group = m_groups.get(m_selected_group_index);

        int focus_index = 0;
        // Unlike updateServiceFocus, this loop also changes highlights. The first hit is
        // highlighted, and every other item is unhighlighted, including later items that would
        // also match.
        for (; focus_index < group.getItemNum(); ++focus_index) {
            SearchTypeSelectItem item = group.getItem(focus_index);
            GUIComponent component = item.getComponent();

            // ジャンルにフォーカスを当てる条件
            if (!get_focus && m_genre_state == State.SELECTING
                    && Math.abs(y - component.getY()) <= item.getHeight() / 2) {

                get_focus = true;
                m_genre_focus.setY(component.getY());
                m_genre_focus.setHeight(item.getHeight());
                m_genre_focus.setVisible(true);
                focse_item_index = focus_index;
                item.setHighlight(true);

            } else { // フォーカス外の項目はハイライト解除
                item.setHighlight(false);
            }
        }

        // フォーカスが外れた場合 ー> 非表示処理
        if (!get_focus) {
            // A pointer on the panel but between items sets the item index to -1, so a left click
            // there reports no item.
            m_genre_focus.setVisible(false);
            focse_item_index = -1;
        }

        // focus が変わったとき
        if (m_selected_item_index != focse_item_index) {
            m_selected_item_index = focse_item_index;
        }
    }

    /**
     * Adds or removes this object as a timer listener to match the two states. mb_animation guards
     * against adding it twice or removing it when it was never added.
     */
    private void updateAnimation() {
        // アニメーションを続行させる場合
        if (m_service_state == State.START || m_service_state == State.END
                || m_genre_state == State.START || m_genre_state == State.END) {
            // まだリスナに追加されていなければ追加
            if (!mb_animation) {
                m_application.addTimerUpdateListener(this);
                mb_animation = true;
            }
        }
        // アニメーションを終了させる場合
        else {
            if (mb_animation) {
                m_application.removeTimerUpdateListener(this);
                mb_animation = false;
            }
        }
    }

    /**
     * Arms a one-shot skip of the next anywhereClicked call; anywhereClicked clears the flag.
     */
    public void setMb_push_button(boolean mb_push_button) {
        this.mb_push_button = mb_push_button;
    }

    public State getM_genre_state() {
        return m_genre_state;
    }

    public GUIImageFrame getM_service_background() {
        return m_service_background;
    }

    public State getM_service_state() {
        return m_service_state;
    }

    /* Inner Interface ******************************************************/
    /**
     * @summary 選択時に呼ばれるリスナー
     */
    public interface ItemSelectListener {
        /**
         * Called on a left click in the item panel, before selectEnd; the passed box still returns
         * the chosen indices from its getters.
         */
        public void itemSelected(SearchTypeSelectBox search_state_select);
    }
}
