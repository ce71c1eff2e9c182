/*
 * Draws a custom window border for the application's JFrame from image pieces grouped under one
 * GUI node, and turns mouse input on those pieces into window actions: close, maximize or restore,
 * minimize, moving by the title strip, and resizing by edges and corners. The constructor loads
 * the images, builds the four border strips, the resize grip, the title icon and three buttons,
 * and registers this object as the click, drag and hover listener on them. updateComponent lays
 * every piece out against the current frame size and is reached through frameResized. Dragging
 * keeps state across mouseDragStart, mouseDragged and mouseDragEnd: the start point, the start
 * size and four edge flags. A right click on the top strip opens a one-item menu whose selection
 * shows an information dialog.
 */
package chronology.ViewController;

import chronology.CallbackListenerClose;
import chronology.CallbackListenerXUnitedUIActivated;
import chronology.ChronologyApplication;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;
import chronology.Communication;
import chronology.SoundMuteManager;

import tortaTra.GUIComponent;
import tortaTra.GUIFrame;
import tortaTra.GUIImage;
import tortaTra.GUIImageFrame;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseDragListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUINode;
import tortaTra.GUIRootPane;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * application frame class   加えて、アプリケーションメニュー管理をする
 */
public class XAppliFrame extends GUIFrame implements GUIMouseClickedListener, GUIMouseDragListener, GUIMouseOverListener, CallbackListenerClose, CallbackListenerXUnitedUIActivated, SelectBox.ItemSelectListenerSelectBox {
    /**
     * Z value given to the whole border node; the title icon and the buttons set their own values
     * of -10 and -20 on top of this.
     */
    private static final double Z_SORT_VALUE = -10000;

    /**
     * Border thicknesses in pixels, reported by getInsets as top 30, sides 4, bottom 4.
     * FRAME_BORDER_WIDTH also sets the width of the hit band for edge resizing, so even along the
     * 30-pixel top strip only the outer 4 pixels resize and the rest moves the window.
     */
    private static final int FRAME_TOP_HEIGHT = 30;
    private static final int FRAME_BOTTOM_HEIGHT = 4;
    private static final int FRAME_BORDER_WIDTH = 4;

    /**
     * Distances from the right edge of the frame, subtracted from its width in updateComponent.
     * With a frame 1000 wide, close sits at x 985, maximize at 962 and minimize at 939, 23 pixels
     * apart.
     */
    private static final int CLOSE_ICON_X = 15;
    private static final int MAXIMIZE_ICON_X = 38;
    private static final int MINIMIZE_ICON_X = 61;

    /**
     * Parent of every border piece, returned by getFrameComponent; pieces are placed by their
     * centre, as the full-width strips at x = width / 2 show.
     */
    private final GUINode m_frame_node;

    public XAppliFrame(ChronologyApplication application) {
    	
        m_application = application;      // 上位クラス保持

        //　イメージ読み込み
        Image frame_bottom_image = null;
        Image frame_left_image = null;
        Image frame_right_image = null;
        Image frame_resize_image = null;

        // These images stay local because only the constructor uses them; the maximize and
        // normalize sets are fields because updateComponent swaps them onto the maximize button.
        Image minimize_icon_normal_image = null;
        Image minimize_icon_highlight_image = null;
        Image minimize_icon_press_image = null;
        Image minimize_icon_disable_image = null;

        Image close_icon_normal_image = null;
        Image close_icon_highlight_image = null;
        Image close_icon_press_image = null;
        Image close_icon_disable_image = null;


        // An IOException from any read lands in the empty catch, so images after the failing one
        // stay null and the pieces are still built with them. A missing resource gives a null
        // stream, and ImageIO.read throws IllegalArgumentException for a null input, which this
        // catch does not handle.
        try {
            InputStream image_input_stream = null;

            //アクティブ状態のフレームの上部イメージ
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Frame_Top.png");
            m_frame_top_active_image = ImageIO.read(image_input_stream);

            //非アクティブ状態のフレームの上部イメージ
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Frame_Top.png");
            // Read by setActiveFrame(false) to restyle the top strip when the window loses focus.
            m_frame_top_noactive_image = ImageIO.read(image_input_stream);

            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Frame_bottom.png");
            frame_bottom_image = ImageIO.read(image_input_stream);

            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Frame_L.png");
            frame_left_image = ImageIO.read(image_input_stream);

            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Frame_R.png");
            frame_right_image = ImageIO.read(image_input_stream);

            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Frame_WindowResizePoint.png");
            frame_resize_image = ImageIO.read(image_input_stream);

            //アクティブ状態のロゴアイコン
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Chronology.png");
            // The two logo images are chosen between in updateComponent according to whether the
            // root pane is activated.
            m_title_icon_image = ImageIO.read(image_input_stream);

            //非アクティブ状態のロゴアイコン
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Chronology_inactive.png");
            m_title_icon_noActive_image = ImageIO.read(image_input_stream);

            
            // ＮＯＲＭＡＬ画面サイズへ戻すための各状態ボタン画像
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_normalize_Nr.png");
            // This set is shown on the maximize button while the frame is maximized, so that the
            // button then restores the normal size.
            m_normalize_icon_normal_image = ImageIO.read(image_input_stream);
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_normalize_Hi.png");
            m_normalize_icon_highlight_image = ImageIO.read(image_input_stream);
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_normalize_Pr.png");
            m_normalize_icon_press_image = ImageIO.read(image_input_stream);
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_normalize_Di.png");
            m_normalize_icon_disable_image = ImageIO.read(image_input_stream);

            
            // 全画面表示するための各状態ボタン画像
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_maximize_Nr.png");
            m_maximize_icon_normal_image = ImageIO.read(image_input_stream);
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_maximize_Hi.png");
            m_maximize_icon_highlight_image = ImageIO.read(image_input_stream);
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_maximize_Pr.png");
            m_maximize_icon_press_image = ImageIO.read(image_input_stream);
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_maximize_Di.png");
            m_maximize_icon_disable_image = ImageIO.read(image_input_stream);

            
           //　最小化するたの各状態ボタン画像
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_minimize_Nr.png");
            minimize_icon_normal_image = ImageIO.read(image_input_stream);
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_minimize_Hi.png");
            minimize_icon_highlight_image = ImageIO.read(image_input_stream);
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_minimize_Pr.png");
            minimize_icon_press_image = ImageIO.read(image_input_stream);
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_minimize_Di.png");
            minimize_icon_disable_image = ImageIO.read(image_input_stream);

            
            // END状態ボタン画像
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_Close_Nr.png");
            close_icon_normal_image = ImageIO.read(image_input_stream);
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_Close_Hi.png");
            close_icon_highlight_image = ImageIO.read(image_input_stream);
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_Close_Pr.png");
            close_icon_press_image = ImageIO.read(image_input_stream);
            image_input_stream = XAppliFrame.class.getResourceAsStream("/res/image/Window_Close_Di.png");
            close_icon_disable_image = ImageIO.read(image_input_stream);
            
        } catch (IOException e) {

        }

        //　全体ノード
        m_frame_node = new GUINode();
        m_frame_node.setZ(Z_SORT_VALUE);            // Z-index -10000

        //　上部フレーム　（ｘ－Ａｃｔ）
        m_top_frame = new GUIImageFrame(
                0,                                  // 座標値　(0,15)
                FRAME_TOP_HEIGHT / 2.0,
                m_frame_top_active_image,
                FRAME_BORDER_WIDTH,
                0);
        // Only the height is fixed here; the width and x of the top and bottom strips come from
        // the frame size in updateComponent.
        m_top_frame.setHeight(FRAME_TOP_HEIGHT);
        m_frame_node.add(m_top_frame);

        // 下部フレーム
        m_bottom_frame = new GUIImageFrame(
                0,                                  // 座標値　（０，２）
                FRAME_BOTTOM_HEIGHT / 2.0,
                frame_bottom_image,
                FRAME_BORDER_WIDTH,
                0);
        // Its y is recomputed in updateComponent to the frame height minus 2, keeping the 4-pixel
        // strip flush with the bottom.
        m_bottom_frame.setHeight(FRAME_BOTTOM_HEIGHT);
        m_frame_node.add(m_bottom_frame);

        //　左部フレーム
        m_left_frame = new GUIImageFrame(
                FRAME_BORDER_WIDTH / 2.0,           // 座標値　（２，０）
                0,
                frame_left_image,
                0,
                0);
        // The x of 2 centres the strip in the 4-pixel left band and never changes; updateComponent
        // sets only its y and height.
        m_left_frame.setWidth(FRAME_BORDER_WIDTH);
        m_frame_node.add(m_left_frame);

        //　右部フレーム
        m_right_frame = new GUIImageFrame(
                0,
                0,                                  // 座標地　（０，０）
                frame_right_image,
                0,
                0);
        // Starts at x 0; updateComponent moves it to the frame width minus 2.
        m_right_frame.setWidth(FRAME_BORDER_WIDTH);
        m_frame_node.add(m_right_frame);

        
        
        //　リサイサイズボタン
        m_resize_image = new GUIImage(0, 0, frame_resize_image);
        // Placed in the bottom-right corner by updateComponent and hidden there while the frame is
        // maximized.
        m_frame_node.add(m_resize_image);


        // （ｘ－Ａｃｔ）タイトルアイコン
        m_title_icon = new GUIImage(0, 14, m_title_icon_image);
        m_title_icon.setZ(-10);
        m_frame_node.add(m_title_icon);


        // ＥＮＤボタン
        m_close_icon = new GUIImage(0, FRAME_TOP_HEIGHT / 2.0, close_icon_normal_image);
        m_close_icon.setHighlightImage(close_icon_highlight_image);
        m_close_icon.setPressImage(close_icon_press_image);
        m_close_icon.setDisableImage(close_icon_disable_image);
        m_close_icon.setZ(-20);
        m_frame_node.add(m_close_icon);


        // 全画面ボタン
        m_maximize_icon = new GUIImage(0, FRAME_TOP_HEIGHT / 2.0, m_maximize_icon_normal_image);
        m_maximize_icon.setHighlightImage(m_maximize_icon_highlight_image);
        m_maximize_icon.setPressImage(m_maximize_icon_press_image);
        m_maximize_icon.setDisableImage(m_maximize_icon_disable_image);
        m_maximize_icon.setZ(-20);
        m_frame_node.add(m_maximize_icon);



        // 最小化ボタン
        m_minimize_icon = new GUIImage(0, FRAME_TOP_HEIGHT / 2.0, minimize_icon_normal_image);
        m_minimize_icon.setHighlightImage(minimize_icon_highlight_image);
        m_minimize_icon.setPressImage(minimize_icon_press_image);
        m_minimize_icon.setDisableImage(minimize_icon_disable_image);
        m_minimize_icon.setZ(-20);
        m_frame_node.add(m_minimize_icon);


        // The strips and the grip get click, drag and hover listeners, so hovering changes the
        // cursor and dragging moves or resizes the window.
        m_top_frame.addGUIMouseClickedListener(this);
        m_top_frame.addGUIMouseDragListener(this);
        m_top_frame.addGUIMouseOverListener(this);

        m_left_frame.addGUIMouseClickedListener(this);
        m_left_frame.addGUIMouseDragListener(this);
        m_left_frame.addGUIMouseOverListener(this);

        m_right_frame.addGUIMouseClickedListener(this);
        m_right_frame.addGUIMouseDragListener(this);
        m_right_frame.addGUIMouseOverListener(this);

        m_bottom_frame.addGUIMouseClickedListener(this);
        m_bottom_frame.addGUIMouseDragListener(this);
        m_bottom_frame.addGUIMouseOverListener(this);

        m_resize_image.addGUIMouseClickedListener(this);
        m_resize_image.addGUIMouseDragListener(this);
        m_resize_image.addGUIMouseOverListener(this);

        // The three buttons get no hover listener, so cursor changes come only from the strips and
        // the grip.
        m_close_icon.addGUIMouseClickedListener(this);
        m_close_icon.addGUIMouseDragListener(this);

        m_maximize_icon.addGUIMouseClickedListener(this);
        m_maximize_icon.addGUIMouseDragListener(this);

        m_minimize_icon.addGUIMouseClickedListener(this);
        m_minimize_icon.addGUIMouseDragListener(this);


        //アプリケーション用メニュー
        m_menu = new SelectBox(m_application);
        // メニューの対象項目追加
        m_menu.append(ChronologyResource.getResourceBundle().getString("VersionInfoShort"));
        // Selections come back to itemSelected on this object; index 0 is the single item appended
        // above.
        m_menu.addItemSelectListener(this);

        // The menu lives inside the top strip, the only component on which a right click opens it.
        m_top_frame.add(m_menu.getComponent());


        //　密結着するcallback登録
        Communication.SetCallbackListenerClose(this);

    }

    /*
     * GUIFrame クラス フレーム設定
     */
    @Override
    public void setFrame(GUIRootPane root_pane, JFrame frame) {
        super.setFrame(root_pane, frame);
        // The border drag code changes the size itself through setSize in mouseDragged.
        m_frame.setResizable(true);
    }


    /*
     * GUIFrame クラス オーバーライト、フレーム枠領域 上部分＝３０　左右下部は＝４
     */
    @Override
    public Insets getInsets() {
        // Top 30, left 4, bottom 4, right 4 pixels, matching the strip sizes set in the
        // constructor.
        return new Insets((int) FRAME_TOP_HEIGHT, (int) FRAME_BORDER_WIDTH, (int) FRAME_BOTTOM_HEIGHT, (int) FRAME_BORDER_WIDTH);
    }


    /*											
     * GUIFrame クラス オーバーライト、フレーム枠イメージオブジェクトを返す
     */
    @Override
    public GUIComponent getFrameComponent() {
        return m_frame_node;
    }


    /*
     * GUIMouseClickedListener interface リスナー
     * 部品配置とボタンアクション制御
     */
    public void mouseClicked(ClickedButton button, double x, double y, GUIComponent component) {
        // A left click acts only on the three buttons; left clicks on the strips and grip fall
        // through. Close goes through the root pane's frameClose, and minimize ORs ICONIFIED into
        // the state so the other state bits survive.
        if (button.equals(ClickedButton.BUTTON_LEFT)) {
            if (component == m_close_icon) {
                m_root_pane.frameClose();
            } else if (component == m_maximize_icon) {
                // MAXIMIZED_BOTH is the two maximized bits together (6). A state of 6 becomes 6 &
                // ~6 = 0, back to normal, and a state of 0 becomes 6. Because the test needs both
                // bits, a frame maximized in one direction only counts as not maximized and gets
                // fully maximized.
                int extend_state = m_frame.getExtendedState();
                if ((extend_state & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
                    m_frame.setExtendedState(extend_state & ~JFrame.MAXIMIZED_BOTH);
                } else {
                    m_frame.setExtendedState(extend_state | JFrame.MAXIMIZED_BOTH);
                }
            } else if (component == m_minimize_icon) {
                int extend_state = m_frame.getExtendedState();
                m_frame.setExtendedState(extend_state | JFrame.ICONIFIED);
            }
        }

        // A double click toggles maximize the same way on any component that registered this
        // listener, since the component is not checked here.
        if (button.equals(ClickedButton.BUTTON_LEFT_DOUBLECLICK)) {
            int extend_state = m_frame.getExtendedState();
            if ((extend_state & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
                m_frame.setExtendedState(extend_state & ~JFrame.MAXIMIZED_BOTH);
            } else {
                m_frame.setExtendedState(extend_state | JFrame.MAXIMIZED_BOTH);
            }
        }

        // Only the top strip opens the menu, placed at the click x and 10 pixels below the click
        // y.
        if (button.equals(ClickedButton.BUTTON_RIGHT)) {
            if (component == m_top_frame) {
                m_menu.getComponent().setX(x);
                m_menu.getComponent().setY(y + 10);
                m_menu.selectStart();
            }
        }
    }

    
    /*
     * GUIMouseDragListener interface リスナー
     * 部品配置とボタンアクション制御
     */
    public void mouseDragStart(DragButton button, double x, double y, GUIComponent component) {
        // A press records the start point, the frame size and which edges are grabbed. While
        // maximized nothing is recorded, and mouseDragged skips the same case, so a maximized
        // window can be neither moved nor resized.
        if (button.equals(DragButton.BUTTON_LEFT)) {
            int extend_state = m_frame.getExtendedState();
            Point2D point = null;
            if ((extend_state & JFrame.MAXIMIZED_BOTH) != JFrame.MAXIMIZED_BOTH) {
                // Maps the event point out of the pressed component into the border node's space
                // so it can be compared with the frame size.
                point = component.getParentLocalPoint(new Point2D.Double(x, y));
                m_drag_start_x = point.getX();
                m_drag_start_y = point.getY();
                m_drag_start_dimension = m_frame.getSize();

                // Each axis picks at most one edge. With a frame 1000 x 700, a press at (998, 300)
                // sets only the right flag, and a press at (1, 2) sets left and top.
                if (m_drag_start_x < FRAME_BORDER_WIDTH) {
                    mb_left_dragging = true;
                } else if (m_drag_start_dimension.getWidth() - FRAME_BORDER_WIDTH <= m_drag_start_x) {
                    mb_right_dragging = true;
                }

                if (m_drag_start_y < FRAME_BORDER_WIDTH) {
                    mb_top_dragging = true;
                } else if (m_drag_start_dimension.getHeight() - FRAME_BORDER_WIDTH <= m_drag_start_y) {
                    mb_bottom_dragging = true;
                }

                // The grip always resizes the bottom-right corner, whatever the position tests
                // above found.
                if (component == m_resize_image) {
                    mb_right_dragging = true;
                    mb_bottom_dragging = true;
                }
            }
        }
    }


    /*
     * GUIMouseDragListener interface リスナー
     * ドラッグ制御
     */
    public void mouseDragged(DragButton button, double x, double y, GUIComponent component) {
        if (button.equals(DragButton.BUTTON_LEFT)) {
            int extend_state = m_frame.getExtendedState();
            Point2D point = null;
            // Every event starts from the frame's current location and works out a new size and
            // location, both applied at the end.
            if ((extend_state & JFrame.MAXIMIZED_BOTH) != JFrame.MAXIMIZED_BOTH) {
                point = component.getParentLocalPoint(new Point2D.Double(x, y));
                Point frame_location = m_frame.getLocation();
                double location_x = frame_location.getX();
                double location_y = frame_location.getY();

                // Dragging the top strip away from its edges moves the window. The frame follows
                // the pointer, so the frame-relative point comes back near the start point after
                // each move, and adding point minus start to the current location gives the step
                // since the last event rather than a running total.
                if (component == m_top_frame) {
                    if (mb_top_dragging || mb_left_dragging || mb_right_dragging) {
                        // noaction;
                    } else {
                        location_x += point.getX() - m_drag_start_x;
                        location_y += point.getY() - m_drag_start_y;
                    }
                }

                Rectangle maximized_bounds = m_frame.getMaximizedBounds();

                // The bottom and right cases add the whole distance from the start point to the
                // size recorded at the start; those edges do not move the frame, so that distance
                // stays accurate through the drag.
                int width = (int) m_drag_start_dimension.getWidth();
                int height = (int) m_drag_start_dimension.getHeight();

                // The top edge moves with the pointer and the height changes by the step from the
                // current height. A height of 700, start y of 2 and pointer at y -18 move the
                // frame up 20 and give a height of 720.
                if (mb_top_dragging) {
                    location_y += point.getY() - m_drag_start_y;
                    height = (int) (m_frame.getHeight() + m_drag_start_y - point.getY());

                    // Height is kept between 500 and the maximized bounds; when clamped,
                    // location_y is recomputed from the current bottom edge so that only the top
                    // edge stops moving.
                    if (height < 500) {
                        height = 500;
                        location_y = frame_location.getY() + m_frame.getHeight() - height;
                    }

                    if (height > maximized_bounds.getHeight()) {
                        height = (int) maximized_bounds.getHeight();
                        location_y = frame_location.getY() + m_frame.getHeight() - height;
                    }

                } else if (mb_bottom_dragging) {
                    // Example: start height 700, start y 698, pointer now at y 748 gives a height
                    // of 750, clamped to the same 500-to-maximum range.
                    height = (int) (height + (point.getY() - m_drag_start_y));

                    if (height < 500) {
                        height = 500;
                    }

                    if (height > maximized_bounds.getHeight()) {
                        height = (int) maximized_bounds.getHeight();
                    }

                }

                // Mirrors the top case on the x axis. A width of 1000, start x 1 and pointer at x
                // -19 move the frame left 20 and give a width of 1020; widths are kept between 900
                // and the maximized bounds, holding the right edge in place when clamped.
                if (mb_left_dragging) {
                    location_x += point.getX() - m_drag_start_x;
                    width = (int) (m_frame.getWidth() + m_drag_start_x - point.getX());

                    if (width < 900) {
                        width = 900;
                        location_x = frame_location.getX() + m_frame.getWidth() - width;
                    }

                    if (width > maximized_bounds.getWidth()) {
                        width = (int) maximized_bounds.getWidth();
                        location_x = frame_location.getX() + m_frame.getWidth() - width;
                    }

                } else if (mb_right_dragging) {
                    // Example: start width 1000, start x 998, pointer at x 1048 gives a width of
                    // 1050.
                    width = (int) (width + (point.getX() - m_drag_start_x));

                    if (width < 900) {
                        width = 900;
                    }

                    if (width > maximized_bounds.getWidth()) {
                        width = (int) maximized_bounds.getWidth();
                    }

                }

                // Applying both size and location keeps the opposite edge fixed for top and left
                // drags, where both change together.
                m_frame.setSize(width, height);
                m_frame.setLocation((int) location_x, (int) location_y);
            }

        }
    }

    
    /*
     * GUIMouseDragListener interface リスナー
     * ドラッグ制御 終了時の対応
     */
    public void mouseDragEnd(DragButton button, double x, double y, GUIComponent component) {
        // Only the edge flags are cleared; the start point and size are overwritten by the next
        // mouseDragStart.
        if (button.equals(DragButton.BUTTON_LEFT)) {
            mb_top_dragging = false;
            mb_bottom_dragging = false;
            mb_left_dragging = false;
            mb_right_dragging = false;
        }
    }

    
    /*
     * GUIMouseOverListener interface リスナー
     * マウスがコンポーネント上に入った場合のイベント
     */
    public void mouseIn(double x, double y, GUIComponent component) {
        // While maximized no resizing is possible, so the cursor stays default; otherwise the grip
        // shows the south-east cursor and the strips pick one from the pointer position.
        int extend_state = m_frame.getExtendedState();
        if ((extend_state & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
            ChronologyCursorManager.getInstance().setCursor("Default");
        } else {
            if (component == m_resize_image) {
                ChronologyCursorManager.getInstance().setCursor("ResizeSE");
            } else {
                changeBorderCursor();
            }
        }
    }

    
    /*
     * GUIMouseOverListener interface リスナー
     * マウスがコンポーネント上で動いた場合のイベント
     */
    public void mouseMove(double x, double y, GUIComponent component) {
        // Repeats mouseIn's choice on every move, so the cursor changes as the pointer passes
        // between an edge band and the inner part of a strip.
        int extend_state = m_frame.getExtendedState();
        if ((extend_state & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
            ChronologyCursorManager.getInstance().setCursor("Default");
        } else {
            if (component == m_resize_image) {
                ChronologyCursorManager.getInstance().setCursor("ResizeSE");
            } else {
                changeBorderCursor();
            }
        }
    }

    
    /*
     * GUIMouseOverListener interface リスナー
     * マウスが画面外へ移動
     */
    public void mouseOut(GUIComponent component) {
        ChronologyCursorManager.getInstance().setCursor("Default");
    }

	/*
	 * GUIFrame virtual function
	 * フレームサイズ変更
	 */
    @Override
    public void frameResized() {
        // Any size change lays the border out again for the new size.
        updateComponent();
    }


    /*
     * GUIFrame クラス オーバーライト、フレームコンポーネント更新
     */
    @Override
    public void updateComponent() {
        // Example for a frame 1000 x 700: top strip 1000 wide at x 500; bottom strip at y 698;
        // side strips centred at y (700 + 30 - 4) / 2 = 363 with height 666, spanning 30 to 696;
        // right strip at x 998; title icon at x 492.
        Dimension dimension = m_frame.getSize();

        m_top_frame.setWidth(dimension.getWidth());
        m_top_frame.setX(dimension.getWidth() / 2.0);

        m_bottom_frame.setWidth(dimension.getWidth());
        m_bottom_frame.setX(dimension.getWidth() / 2.0);
        m_bottom_frame.setY(dimension.getHeight() - FRAME_BOTTOM_HEIGHT / 2.0);

        m_left_frame.setY((dimension.getHeight() + FRAME_TOP_HEIGHT - FRAME_BOTTOM_HEIGHT) / 2.0);
        m_left_frame.setHeight(dimension.getHeight() - FRAME_TOP_HEIGHT - FRAME_BOTTOM_HEIGHT);

        m_right_frame.setX(dimension.getWidth() - FRAME_BORDER_WIDTH / 2.0);
        m_right_frame.setY((dimension.getHeight() + FRAME_TOP_HEIGHT - FRAME_BOTTOM_HEIGHT) / 2.0);
        m_right_frame.setHeight(dimension.getHeight() - FRAME_TOP_HEIGHT - FRAME_BOTTOM_HEIGHT);

        m_resize_image.setX(dimension.getWidth() - FRAME_BORDER_WIDTH - m_resize_image.getWidth() / 2.0);
        m_resize_image.setY(dimension.getHeight() - FRAME_BORDER_WIDTH - m_resize_image.getHeight() / 2.0);

      
        
        
        // Besides swapping the logo, activation tells SoundMuteManager the window is active; the
        // inactive branch makes no such call.
        if (m_root_pane.isActivated()) {
            System.out.println("   XAppliFrame.java::updateComponent isActivated");

            //アクティブ状態のロゴアイコン
            m_title_icon.setImage(m_title_icon_image);
            SoundMuteManager.getInstance().receiveWindowActive(true);
        } else {
            System.out.println("   XAppliFrame.java::updateComponent isNoActivated");

            //非アクティブ状態のロゴアイコン
            m_title_icon.setImage(m_title_icon_noActive_image);

        }

        m_title_icon.setX((double) (dimension.getWidth()) / 2.0 - 8.0);
        m_close_icon.setX(dimension.getWidth() - CLOSE_ICON_X);
        m_maximize_icon.setX(dimension.getWidth() - MAXIMIZE_ICON_X);
        m_minimize_icon.setX(dimension.getWidth() - MINIMIZE_ICON_X);

        
        // ボタン表示変更
        int extend_state = m_frame.getExtendedState();
        // While iconified the button images and grip visibility are left as they were. Otherwise a
        // maximized frame gets the normalize images and a hidden grip, and any other state gets
        // the maximize images and a visible grip.
        if ((extend_state & JFrame.ICONIFIED) != JFrame.ICONIFIED) {
            if ((extend_state & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
                m_maximize_icon.setImage(m_normalize_icon_normal_image);
                m_maximize_icon.setHighlightImage(m_normalize_icon_highlight_image);
                m_maximize_icon.setPressImage(m_normalize_icon_press_image);
                m_maximize_icon.setDisableImage(m_normalize_icon_disable_image);
                m_resize_image.setVisible(false);
            } else {
                m_maximize_icon.setImage(m_maximize_icon_normal_image);
                m_maximize_icon.setHighlightImage(m_maximize_icon_highlight_image);
                m_maximize_icon.setPressImage(m_maximize_icon_press_image);
                m_maximize_icon.setDisableImage(m_maximize_icon_disable_image);
                m_resize_image.setVisible(true);
            }
        }
    }


    /*
     * 外部枠のカーソル表示変更
     */
    private void changeBorderCursor() {
        // getMousePosition returns null when the pointer is not over the frame; all flags then
        // stay false and the cursor falls back to Default.
        Point point = m_frame.getMousePosition();
        Dimension dimension = m_frame.getSize();
        boolean left_on = false;
        boolean right_on = false;
        boolean top_on = false;
        boolean bottom_on = false;

		// フレーム外枠の領域判断
        if (point != null) {
            // Uses the same 4-pixel bands as mouseDragStart, so the cursor shown matches the edge
            // a press would grab. For a frame 1000 x 700, a pointer at (999, 1) is right and top
            // and shows ResizeNE.
            if (point.getX() < FRAME_BORDER_WIDTH) {
                left_on = true;
            } else if (dimension.getWidth() - FRAME_BORDER_WIDTH <= point.getX()) {
                right_on = true;
            }
            if (point.getY() < FRAME_BORDER_WIDTH) {
                top_on = true;
            } else if (dimension.getHeight() - FRAME_BORDER_WIDTH <= point.getY()) {
                bottom_on = true;
            }
        }

        if (top_on) {
            if (left_on) {
                ChronologyCursorManager.getInstance().setCursor("ResizeNW");
            } else if (right_on) {
                ChronologyCursorManager.getInstance().setCursor("ResizeNE");
            } else {
                ChronologyCursorManager.getInstance().setCursor("ResizeN");
            }
        } else if (bottom_on) {
            if (left_on) {
                ChronologyCursorManager.getInstance().setCursor("ResizeSW");
            } else if (right_on) {
                ChronologyCursorManager.getInstance().setCursor("ResizeSE");
            } else {
                ChronologyCursorManager.getInstance().setCursor("ResizeS");
            }
        } else {
            if (left_on) {
                ChronologyCursorManager.getInstance().setCursor("ResizeW");
            } else if (right_on) {
                ChronologyCursorManager.getInstance().setCursor("ResizeE");
            } else {
                ChronologyCursorManager.getInstance().setCursor("Default");
            }
        }
    }

    
    
    //　フレームイメージ
    // アクティブ
    private Image m_frame_top_active_image = null;
    // 非アクティブ
    private Image m_frame_top_noactive_image = null;

    // 上部
    private final GUIImageFrame m_top_frame;

    // 下部　（４ピクセル）
    private final GUIImageFrame m_bottom_frame;
    
    // 左部　（４ピクセル）
    private final GUIImageFrame m_left_frame;
    
    // 右部　（４ピクセル）
    // フレームカスタマイズ（右側W4ピクセル）
    private final GUIImageFrame m_right_frame;
    

    private final GUIImage m_resize_image;

    private GUIImage m_title_icon;

    //ロゴイメージ
    //アクティブ
    private Image m_title_icon_image = null;

    //非アクティブ
    private Image m_title_icon_noActive_image = null;

    private final GUIImage m_close_icon;

    private final GUIImage m_maximize_icon;
    private final GUIImage m_minimize_icon;

    //windowサイズ再調整用アイコンイメージ
    // 全画面
    Image m_maximize_icon_normal_image = null;
    Image m_maximize_icon_highlight_image = null;
    Image m_maximize_icon_press_image = null;
    Image m_maximize_icon_disable_image = null;

    // 通常アイコン
    Image m_normalize_icon_normal_image = null;
    Image m_normalize_icon_highlight_image = null;
    Image m_normalize_icon_press_image = null;
    Image m_normalize_icon_disable_image = null;

    
    /**
     * Set in mouseDragStart and read by mouseDragged; they hold the press point in border-node
     * coordinates and the frame size at that moment.
     */
    private double m_drag_start_x = 0;
    private double m_drag_start_y = 0;
    private Dimension m_drag_start_dimension;

    /**
     * Set by mouseDragStart and all cleared by mouseDragEnd; mouseDragged tests top before bottom
     * and left before right, so within a pair the first one set wins.
     */
    private boolean mb_top_dragging = false;
    private boolean mb_bottom_dragging = false;
    private boolean mb_left_dragging = false;
    private boolean mb_right_dragging = false;

    private final ChronologyApplication m_application;
    private final SelectBox m_menu;

    /**
     * Registered through Communication in the constructor. showOptionDialog blocks until the
     * one-button dialog is dismissed, and only then is the frame closed through the root pane.
     */
    @Override
    public void CallbackClose() {
        System.out.println("CallbackClose OK");


        String[] selectvalues = new String[]{ChronologyResource.getResourceBundle().getString("Ok")};
        JOptionPane.showOptionDialog(null,
                ChronologyResource.getResourceBundle().getString("MessageDialogExitXChForUpdate"),
                ChronologyResource.getResourceBundle().getString("Ok"),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                selectvalues,
                selectvalues[0]);
        m_root_pane.frameClose();
    }


    @Override
    public void CallbackXUnitedUIActivated(int state,int WindowHeight) {
        // A state of 1 shrinks the height by WindowHeight and any other value grows it: a height
        // of 700 with WindowHeight 100 becomes 600 or 800. Unlike the drag code, no minimum or
        // maximum is applied here.
        Dimension dim = m_frame.getSize();
        if (state == 1) {
            m_frame.setSize(dim.width, dim.height - WindowHeight);
        } else {
            m_frame.setSize(dim.width, dim.height + WindowHeight);
        }
    }

    @Override
    public void itemSelected(SelectBox select_box) {

        // Index 0 shows a modal information dialog with a single OK button; other indices are
        // ignored.
        switch (select_box.getSelectedIndex()) {
            case 0:
                String version_info = "x-Chronology Version 4.0.00.04170 \n"
                        + "Copyright 2008,2009,2010 Sample Vendor Ltd.\n"
                        + "\n"
                        + "This product uses the Flickr API but is not endorsed or certified by Flickr.";

                String[] selectvalues = new String[]{ChronologyResource.getResourceBundle().getString("Ok")};
                JOptionPane.showOptionDialog(null,
                        version_info,
                        ChronologyResource.getResourceBundle().getString("VersionInfo"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.INFORMATION_MESSAGE,
                        null,
                        selectvalues,
                        selectvalues[0]);
                break;
            default:
        }

    }

    /**
     * Swaps the top strip between its active and inactive images, setting the height back to 30
     * after each change as the constructor does.
     */
    public void setActiveFrame(boolean active) {
        if (active) {
            m_top_frame.setImage(m_frame_top_active_image,
                    FRAME_BORDER_WIDTH,
                    0);
            m_top_frame.setHeight(FRAME_TOP_HEIGHT);


        } else {
            m_top_frame.setImage(m_frame_top_noactive_image,
                    FRAME_BORDER_WIDTH,
                    0);
            m_top_frame.setHeight(FRAME_TOP_HEIGHT);
        }
    }
}
