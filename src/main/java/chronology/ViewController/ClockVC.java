/*
 * Shows a draggable clock or calendar widget whose face follows the shared Time model. The
 * constructor loads every image, builds one GUI tree plus a transparent hit area, and registers
 * for Time, ViewInfo and timer callbacks. On each Time change, update picks a display type from
 * the speed magnitude in updateDisplayType, then redraws hands, text and cursor in updateDate.
 * Calendar faces are painted onto a freshly read base image in updateCalendarFrame. Dragging the
 * hit area moves the widget, timerUpdate eases it back to x 0 while shifting time, arrow clicks
 * step the date, and a right-click menu hides the widget.
 */
package chronology.ViewController;

import chronology.ChronologyApplication;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;
import chronology.Controller.MainController;
import chronology.Model.Time;
import chronology.Model.ViewInfo;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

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
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;

public class ClockVC implements Observer, TimerUpdateListener,
								 GUIMouseClickedListener, GUIMouseDragListener, GUIMouseOverListener,
								 GUIFrameResizeListener, SelectBox.ItemSelectListenerSelectBox {
    
    private static final double Z_SORT_VALUE = -1020;
    private static final double Z_SORT_VALUE_GHOST = -1060;
    
    /**
     * Speed thresholds checked from largest to smallest in updateDisplayType: 8,640,000,
     * 1,296,000, 43,200 and 300. The int products are small enough not to overflow before widening
     * to double.
     */
    private static final double s_year_threashold = 24 * 60 * 60 * 100;
    private static final double s_month_threashold = 24 * 60 * 60 * 15;
    private static final double s_day_threashold = 60 * 60 * 12;
    private static final double s_minute_threashold = 60 * 5;
    /**
     * Side length of the square hit area in both clock modes; the calendar modes resize the hit
     * area to the calendar image instead.
     */
    private static final double CLOCK_SIZE = 126.0;
    
    /**
     * Base calendar image. It is read again each time updateCalendarFrame repaints from scratch,
     * so earlier drawings never carry over into the new image.
     */
    private static final String s_calendar_frame_image_path = "/res/image/Calendar_base.png";
    
    /**
     * Constants run from the fastest speed band to the slowest; the two calendar-free modes differ
     * only in whether the second hand is shown.
     */
    private enum DisplayType {
	DISPLAY_YEAR_CALENDAR,
	DISPLAY_MONTH_CALENDAR,
	DISPLAY_DAY_CALENDAR,
	DISPLAY_MINUTE_CLOCK,
	DISPLAY_SECOND_CLOCK
    }
    
    private final ApplicationFramework m_application;
    
    private final Time m_time;
    
    private final ViewInfo m_view_info;
    
    //image of cursor when year calendar is displayed
    Image m_year_cursor_image = null;
    //image of cursor when day calendar is displayed
    Image m_day_cursor_image = null;
    
    //image of month calendar is displayed
    private final Image[] m_month_image = new Image[12];
	
    //GUI object for clock
    private final GUINode m_gui_clock;
    private final GUINode m_gui_clock_frame;
    private final GUIImage m_gui_clock_image;
    private final GUIText m_gui_time_text;
    private final GUIImage m_gui_hour_hand;
    private final GUINode m_gui_hour_hand_node;
    private final GUIImage m_gui_minute_hand;
    private final GUINode m_gui_minute_hand_node;
    private final GUIImage m_gui_second_hand;
    private final GUINode m_gui_second_hand_node;
	
    //GUI object for Calendar
    private final GUIImage m_gui_calendar_frame;
    private final GUIText m_gui_lower_text;
    private final GUIImage m_gui_cursor;
	
    //Invisible GUI object for clock drag ,clock exit, menu popup
    private final GUIPrimitive m_gui_invisible;
    
    /**
     * Starts as the second clock until the constructor calls updateDisplayType with the real
     * speed.
     */
    private DisplayType m_display_type = DisplayType.DISPLAY_SECOND_CLOCK;
    /**
     * Date and speed seen on the previous Time notification. update compares against them to
     * decide whether to redraw, and updateDate reads the old date to detect year, month or day
     * changes.
     */
    private Date m_last_update_date = new Date();
    private double m_last_update_speed = 1.0;
    
    /**
     * True between a left drag start and end on the hit area; while set, timerUpdate leaves the
     * position alone.
     */
    private boolean mb_dragging = false;
    /**
     * Mouse position in the hit area's parent space at drag start, and the hit area's position
     * then. mouseDragged adds the mouse delta to the start position, so the widget keeps its grab
     * offset.
     */
    private double  m_drag_start_mouse_x;
    private double	m_drag_start_mouse_y;
    private double	m_drag_start_clock_x;
    private double	m_drag_start_clock_y;
	
    /**
     * Arrow to move back: a year when month Calendar is displayed,
     *  a month when day Calendar is displayed.
     */
    private GUIImage m_gui_movearrow_L = null;
    /**Arrow to move forward*/
    private GUIImage m_gui_movearrow_R = null;
    /**
     * Visible arrow images drawn on the calendar frame. m_gui_movearrow_L and m_gui_movearrow_R
     * are fully transparent copies on the hit area that take the mouse events, and the handlers
     * swap these visible images between the nr, hi and pr states.
     */
    private GUIImage m_gui_movearrow_LV = null;
    private GUIImage m_gui_movearrow_RV = null;
    /**no rollImage*/
    private Image image_movearrowL_nr = null;
    /**no rollImage*/
    private Image image_movearrowR_nr = null;
    /**high rollImage*/
    private Image image_movearrowL_hi = null;
    /**high rollImage*/
    private Image image_movearrowR_hi = null;
    /**press rollImage*/
    private Image image_movearrowL_pr = null;
    /**press rollImage*/
    private Image image_movearrowR_pr = null;
    
     /**
     * 前回カレンダー画像を読み直した月
	 * 再描画判定に使う
     */
    private int m_month_old = 99;
    
    /**最後に表示した日時(updateDateで更新、getLayerStringで使う)*/
    private int m_year;
    private int m_month;
    private int m_day;
    private int m_hour;
    private int m_minute;
    private int m_second;
    private int m_milli;
	
    //mainCalendar再構築のため
    InputStream m_calendar_image_input_stream;
    /**
     * Image shown in the calendar frame; replaced each time updateCalendarFrame reads the base
     * image again.
     */
    BufferedImage m_calendar_frame_image;
    Graphics2D m_orignal_g;
    /**
     * Graphics of the current m_calendar_frame_image. It is created only when the base image is
     * read again, and it is disposed at the end of updateCalendarFrame.
     */
    Graphics2D m_now_g;
    
    /**メニュ*/
    private final SelectBox m_menu;

    /**
     * Builds the GUI tree, registers listeners, and draws once for the current time. The widget is
     * left hidden until ViewInfo or setClockDisplay shows it.
     */
    public ClockVC(ApplicationFramework application) {
    
        m_application = application;

        m_time = Time.getInstance();
        m_view_info = ViewInfo.getInstance();

        String clock_frame_image_path = "/res/image/clock_base.png";
        String second_hand_image_path = "/res/image/clock_byoshin.png";
        String short_hand_image_path = "/res/image/clock_tanshin.png";
        String long_hand_image_path = "/res/image/clock_tyoshin.png";
        String day_cursor_image_path = "/res/image/Calendar_Point.png";
        String year_cursor_image_path = "/res/image/Calendar_Point_year.png";

        Image clock_frame_image = null;
        Image second_hand_image = null;
        Image short_hand_image = null;
        Image long_hand_image = null;
        // Clears the month header slots. If a load below fails, the slots not yet reached stay
        // null.
        for (int month = 0;month < 12;month++) {
            m_month_image[month] = null;
        }

        // Images load in a fixed order. An IOException stops loading at that point, leaving the
        // later images null, and construction carries on.
        try {
            //時計用画像読み込み
            InputStream image_input_stream = ClockVC.class.getResourceAsStream(clock_frame_image_path);
            clock_frame_image = ImageIO.read(image_input_stream);
		
            image_input_stream = ClockVC.class.getResourceAsStream(second_hand_image_path);
            second_hand_image = ImageIO.read(image_input_stream);
		
            image_input_stream = ClockVC.class.getResourceAsStream(short_hand_image_path);
            short_hand_image = ImageIO.read(image_input_stream);
		
            image_input_stream = ClockVC.class.getResourceAsStream(long_hand_image_path);
            long_hand_image = ImageIO.read(image_input_stream);
		
            //カレンダー用画像読み込み
            image_input_stream = ClockVC.class.getResourceAsStream(day_cursor_image_path);
            m_day_cursor_image = ImageIO.read(image_input_stream);
            image_input_stream = ClockVC.class.getResourceAsStream(year_cursor_image_path);
            m_year_cursor_image = ImageIO.read(image_input_stream);
		
            //カレンダー作成用画像読み込み
            image_input_stream = ClockVC.class.getResourceAsStream(this.s_calendar_frame_image_path);
            m_calendar_frame_image = ImageIO.read(image_input_stream);
            m_calendar_image_input_stream = image_input_stream;
            m_orignal_g = (Graphics2D) m_calendar_frame_image.getGraphics();
            // File names run Calendar_Month_1 to _12 into indexes 0 to 11, matching
            // Calendar.MONTH, which updateCalendarFrame uses as the index.
            for (int month = 0;month < 12;month++) {
                image_input_stream = ClockVC.class.
                    getResourceAsStream("/res/image/Calendar_Month_"+(month + 1)+".png");
                m_month_image[month] = ImageIO.read(image_input_stream);
            }
            
            //引き出し矢印画像読み込み
            image_input_stream = ClockVC.class.getResourceAsStream("/res/image/V15_Calendar_Page_Left_Nr_00.png");
            image_movearrowL_nr = ImageIO.read(image_input_stream);
            image_input_stream = ClockVC.class.getResourceAsStream("/res/image/V15_Calendar_Page_Right_Nr_00.png");
            image_movearrowR_nr = ImageIO.read(image_input_stream);
            image_input_stream = ClockVC.class.getResourceAsStream("/res/image/V15_Calendar_Page_Left_Hi_00.png");
            image_movearrowL_hi = ImageIO.read(image_input_stream);
            image_input_stream = ClockVC.class.getResourceAsStream("/res/image/V15_Calendar_Page_Right_Hi_00.png");
            image_movearrowR_hi = ImageIO.read(image_input_stream);
            image_input_stream = ClockVC.class.getResourceAsStream("/res/image/V15_Calendar_Page_Left_Pr_00.png");
            image_movearrowL_pr = ImageIO.read(image_input_stream);
            image_input_stream = ClockVC.class.getResourceAsStream("/res/image/V15_Calendar_Page_Right_Pr_00.png");
            image_movearrowR_pr = ImageIO.read(image_input_stream);
        } catch (IOException ignored) {
        }
        // Root node holding both the clock face and the calendar frame; only one of the two is
        // visible at a time.
        m_gui_clock = new GUINode();
        m_gui_clock.setZ(Z_SORT_VALUE);
	
        //***時計描画用GUI作成****
        m_gui_clock_frame = new GUINode();
	
        // Each hand image is offset along y inside its own node and turned a quarter turn once
        // here. Later only the node is rotated, so the hand swings about the node origin.
        m_gui_clock_image = new GUIImage(0.0, 17.0, clock_frame_image);
        m_gui_clock_image.setZ(10.0);
	
        //tanshin
        m_gui_hour_hand_node = new GUINode();
        m_gui_hour_hand_node.setZ(0.0);
        m_gui_hour_hand = new GUIImage(0.0, -12.0, short_hand_image);
        m_gui_hour_hand.setRotation(Math.PI / 2.0);
        //chosin
        m_gui_minute_hand_node = new GUINode();
        m_gui_minute_hand_node.setZ(1.0);
        m_gui_minute_hand = new GUIImage(0.0, -24.0, long_hand_image);
        m_gui_minute_hand.setRotation(Math.PI / 2.0);
        //byosin
        m_gui_second_hand_node = new GUINode();
        m_gui_second_hand_node.setZ(-1.0);
        m_gui_second_hand = new GUIImage(0.0, -22.0, second_hand_image);
        m_gui_second_hand.setRotation(Math.PI / 2.0);
        //時間表示テキスト
        m_gui_time_text = new GUIText(0.0, 20.0, "");
        m_gui_time_text.setColor(Color.WHITE);
        m_gui_time_text.setFont(new Font("SansSerif", Font.PLAIN, 16));
	
        //カレンダー表示
        m_gui_calendar_frame = new GUIImage(0.0, 0.0, m_calendar_frame_image);
	
        //テキスト(下段)YEAR/MONTH/DAY型
        m_gui_lower_text = new GUIText(2.0, 65.0, "");
        m_gui_lower_text.setColor(Color.WHITE);
        m_gui_lower_text.setFont(new Font("SansSerif", Font.PLAIN, 13));
	
        //カーソル(現在位置)YEAR/MONTH/DAY型
        m_gui_cursor = new GUIImage(0.0, 0.0, null);
	
        /*各GUI部品をノードに配置*/
        //tanshin
        m_gui_hour_hand_node.add(m_gui_hour_hand);
        //chosin
        m_gui_minute_hand_node.add(m_gui_minute_hand);
        //byosin
        m_gui_second_hand_node.add(m_gui_second_hand);
	
        m_gui_clock_frame.add(m_gui_clock_image);
        m_gui_clock_frame.add(m_gui_hour_hand_node);
        m_gui_clock_frame.add(m_gui_minute_hand_node);
        m_gui_clock_frame.add(m_gui_second_hand_node);
        m_gui_clock_frame.add(m_gui_time_text);
	
        m_gui_calendar_frame.add(m_gui_lower_text);
        m_gui_calendar_frame.add(m_gui_cursor);
	
        m_gui_clock.add(m_gui_clock_frame);
        m_gui_clock.add(m_gui_calendar_frame);
	
        //Invisible GUI(クリックイベント取得用)
        m_gui_invisible = new GUIPrimitive(0.0, 0.0, CLOCK_SIZE, CLOCK_SIZE);
        m_gui_invisible.setZ(Z_SORT_VALUE_GHOST);
        m_gui_invisible.setAlpha(0.0);
	
        //movearrowL等の登録
        m_gui_movearrow_L = new GUIImage(-65.0, -92.0, image_movearrowL_nr);
        m_gui_movearrow_L.setAlpha(0.0);
        m_gui_movearrow_LV = new GUIImage(-65.0, -92.0, image_movearrowL_nr);
        m_gui_movearrow_R = new GUIImage(65.0, -92.0, image_movearrowR_nr);
        m_gui_movearrow_R.setAlpha(0.0);
        m_gui_movearrow_RV = new GUIImage(65.0, -92.0, image_movearrowR_nr);
        m_gui_invisible.add(m_gui_movearrow_L);
        m_gui_calendar_frame.add(m_gui_movearrow_LV);
        m_gui_invisible.add(m_gui_movearrow_R);
        m_gui_calendar_frame.add(m_gui_movearrow_RV);
	
        //GUIに登録
        m_application.addGui(m_gui_clock);
        m_application.addGui(m_gui_invisible);

        //ピック対象のイベントにマウスリスナ登録
        m_gui_movearrow_R.addGUIMouseClickedListener(this);
        m_gui_movearrow_L.addGUIMouseClickedListener(this);
        m_gui_movearrow_R.addGUIMouseOverListener(this);
        m_gui_movearrow_L.addGUIMouseOverListener(this);
        m_gui_movearrow_L.addGUIMouseDragListener(this);
        m_gui_movearrow_R.addGUIMouseDragListener(this);
        m_gui_invisible.addGUIMouseDragListener(this);
        m_gui_invisible.addGUIMouseOverListener(this);
        m_gui_invisible.addGUIMouseClickedListener(this);
        m_application.addDisplayResizeListener(this);
        //メニュー設定
        m_menu = new SelectBox(m_application);
        m_menu.append(ChronologyResource.getResourceBundle().getString("ClockOff"));
        m_menu.addItemSelectListener(this);
        m_gui_invisible.add(m_menu.getComponent());
	
        //最初の描画処理を実行
        updateDisplayType();
        updateDate();
        m_last_update_date = m_time.getDate();
        m_last_update_speed = m_time.getSpeed();
        
        // Observers are registered only after the initial draw, so notifications always find the
        // GUI fully built.
        m_time.addObserver(this);
        m_view_info.addObserver(this);
        m_application.addTimerUpdateListener(this);
        
        //非表示
        m_gui_clock.setVisible(false);
        m_gui_invisible.setVisible(false);
        
    }
    
    
    /*Viewが構成する部品を追加登録*/
    public void addGui(GUIComponent gui_component) {
    
        // Extra components added here move and hide with the clock, since they become children of
        // the root node.
        m_gui_clock.add(gui_component);
    }
    
    public void removeGui(GUIComponent gui_component) {
    
        m_gui_clock.remove(gui_component);
    }
    
    public void addInvisibleGui(GUIComponent gui_component) {
    	// Components added here move and hide with the hit area, and so also receive its
    	// transforms.
    	m_gui_invisible.add(gui_component);
    }
    public void removeInvisibleGui(GUIComponent gui_component) {
 
        m_gui_invisible.remove(gui_component);
    }
    
    /* Observerインタフェース実装 */
    @Override
    public void update(Observable o, Object arg) {
    
        // A speed of 0 returns before anything is stored, so a pause followed by a resume at the
        // old speed does not rebuild the display type.
        if (o instanceof Time) {
        
            Date date = m_time.getDate();
            double speed = m_time.getSpeed();

            if (speed == 0) {
                return;
            }
            // A speed change can cross a threshold, so the type is recomputed and the calendar
            // repainted from a fresh base image.
            if (speed != m_last_update_speed) {
            
                //時計・カレンダー時刻の表示タイプ変更
                updateDisplayType();
                try {
                    updateCalendarFrame(true);
                } catch (IOException err) {
                	err.printStackTrace();
                }
            }
            // updateDate must run while m_last_update_date still holds the old date, since it
            // compares the two to decide on a repaint; the fields are only refreshed after this.
            if (!date.equals(m_last_update_date)) {
            
                updateDate();
            }
            //変化を保持
            m_last_update_date = date;
            m_last_update_speed = speed;
        } else if (o instanceof ViewInfo) {
        
            //コントローラ経由で変化_画面上の表示状況が変化した場合
            //true表示　false非表示
            m_gui_clock.setY(m_view_info.getClockY());
            m_gui_invisible.setY(m_view_info.getClockY());
            m_gui_clock.setVisible(m_view_info.isM_clock_display());
            m_gui_invisible.setVisible(m_view_info.isM_clock_display());
            ChronologyApplication ca = (ChronologyApplication)m_application;
            ca.getM_state_main().getM_ch_menu().setClock_display_enable(m_view_info.isM_clock_display());
            //chro menu update
        }
        
    }
    
    /*TimerUpdateListenerインタフェース実装*/
    @Override
    public void timerUpdate() {
    
        // Each tick pulls the released widget a third of the way back to x 0 and moves time by the
        // time span those pixels cover. For example, x 90 moves by −30 to 60, then 40, and so on
        // until the step is under 1 pixel, when it snaps to 0.
        if (!mb_dragging) {
            double x = m_gui_clock.getX();
            if (x != 0) {
                double delta_x = -(x / 3);
                if (Math.abs(delta_x) < 1) {
                    delta_x = -x;
                }
                // The pixel step is converted to milliseconds through range per display width and
                // then negated. With range 1000 and width 300, a step of −30 adds 100, so a widget
                // dragged right moves time forward as it returns. The long cast truncates toward
                // zero.
                long delta_t = -(long) ((m_time.getRange() * delta_x) / (m_application.getDisplayWidth()));
                m_time.setTime(m_time.getTime() + delta_t);
                x += delta_x;
                m_gui_clock.setX(x);
                m_gui_invisible.setX(x);
            }
        }
    }
    
    /*GUIMouseClickedListenerインタフェース実装*/
    @Override
    public void mouseClicked(ClickedButton button, double x, double y, GUIComponent component) {
    
        //ダブルクリックの場合
        if (button.equals(ClickedButton.BUTTON_LEFT_DOUBLECLICK)) {
            System.out.println("------------------------- BUTTON_LEFT_DOUBLECLICK");
            return;
        } else if (button.equals(ClickedButton.BUTTON_LEFT)) {
        
            // The isEnable check gates the move; whatever the component, every left click ends in
            // a forced calendar repaint.
            if (component == m_gui_movearrow_R && m_gui_movearrow_R.isEnable()) {
            
                //ワープさせる
                moveCalendar(true);
                //all NUMDOWN_NORROLL
                m_gui_movearrow_RV.setImage(image_movearrowR_nr);
            } else if (component == m_gui_movearrow_L && m_gui_movearrow_L.isEnable()) {
            
                moveCalendar(false);
                //all NUMDOWN_NORROLL
                m_gui_movearrow_LV.setImage(image_movearrowL_nr);
            }
            try {
                updateCalendarFrame(true);
            } catch (IOException err) {
            	err.printStackTrace();
            }
        } else if (button.equals(ClickedButton.BUTTON_RIGHT)) {
        
            // The menu component is a child of the hit area, so the click coordinates are set on
            // it directly.
            m_menu.getComponent().setX(x);
            m_menu.getComponent().setY(y);
            m_menu.selectStart();
        }
    }
    
    /*GUIMouseDragListenerインタフェース実装*/
    @Override
    public void mouseDragStart(GUIMouseDragListener.DragButton button,
								 double mx, double my, GUIComponent component) {
    
        //左ドラッグ開始準備
        if (button == GUIMouseDragListener.DragButton.BUTTON_LEFT) {
            // The mouse point is converted into the parent's space so that it matches the hit
            // area's own x and y, which the drag deltas are added to.
            if (component == m_gui_invisible) {
            
                //現在クロック座標
                Point2D clock_point = component.getParentLocalPoint(new Point2D.Double(mx, my));
                m_drag_start_mouse_x = clock_point.getX();
                m_drag_start_mouse_y = clock_point.getY();
                m_drag_start_clock_x = component.getX();
                m_drag_start_clock_y = component.getY();
                //カーソルを変更
                ChronologyCursorManager.getInstance().setDragCursor("Dragging");
                //Drag開始
                mb_dragging = true;
            }
            // Arrow drags only show the pressed image; the click handler does the actual move.
            if (component == m_gui_movearrow_L) {
                    
                m_gui_movearrow_LV.setImage(image_movearrowL_pr);
            }
            if (component == m_gui_movearrow_R) {
                    
                m_gui_movearrow_RV.setImage(image_movearrowR_pr) ;
            }
        }
    }
    
    @Override
    public void mouseDragged(GUIMouseDragListener.DragButton button,
								 double mx, double my, GUIComponent component) {
    
        //左ドラッグ中
        if (button == GUIMouseDragListener.DragButton.BUTTON_LEFT) {
        
            // The position is clamped to plus or minus half of the display size minus the widget
            // size on each axis. For example, width 800 and widget 126 allow x in [−337, 337].
            // Only x is set directly; y goes through ViewInfo, whose update branch applies it.
            if (component == m_gui_invisible) {
            
                //現在クロック座標
                Point2D clock_point = component.getParentLocalPoint(new Point2D.Double(mx, my));
                //移動量計算
                double delta_x = clock_point.getX() - m_drag_start_mouse_x;
                double delta_y = clock_point.getY() - m_drag_start_mouse_y;
                //仮位置を計算
                double componentX = (m_drag_start_clock_x + delta_x);
                double componentY = (m_drag_start_clock_y + delta_y);
                //ディスプレイ外に抜かない
                if ((m_application.getDisplayWidth() - (component.getWidth())) / 2.0 < Math.abs(componentX)) {
                    componentX = Math.signum(componentX) * ((m_application.getDisplayWidth() - (component.getWidth())) / 2.0);
                }
                if ((m_application.getDisplayHeight() - (component.getHeight())) / 2.0 < Math.abs(componentY)) {
                    componentY = Math.signum(componentY) * ((m_application.getDisplayHeight() - (component.getHeight())) / 2.0);
                }
                //表示に反映(直接表示するのでクロックと同期はまたない）
                m_gui_clock.setX(componentX);
                m_gui_invisible.setX(componentX);
                //その他の位置を保持する場合、ViewInfoを変える
                m_view_info.setClockY(componentY);
            }
        }
    }
    
    @Override
    public void mouseDragEnd(GUIMouseDragListener.DragButton button,
								 double mx, double my, GUIComponent component) {
    
        //左ドラッグ終了
        if (button == GUIMouseDragListener.DragButton.BUTTON_LEFT) {
            // Only the flag is cleared, which lets timerUpdate start easing x back toward 0 and
            // shifting time; y stays where it was dropped.
            if (component == m_gui_invisible) {
            
                mb_dragging = false;
            }
        }
        
    }
    
    @Override
    public void mouseIn(double x, double y, GUIComponent component) {
    
        // Hovering the widget focuses the clock in the controller, shows a help balloon 50 px
        // above the pointer, and sets the drag cursor.
        if (component == m_gui_invisible) {
            // Controller state (clock)
            MainController.getInstance().changeState(MainController.State.FOCUS_CLOCK, this);
            //吹き出しで、メッセージ表示する
            BalloonHelp.getInstance().popupMessage(x, (y - 50), m_gui_invisible,
        		   ChronologyResource.getResourceBundle().getString("DragToAdjustTime"));
            ChronologyCursorManager.getInstance().setCursor("DragNormal");
        }
        // The arrow highlight is shown only when the transparent arrow is enabled, matching the
        // click check.
        if (component == m_gui_movearrow_L && m_gui_movearrow_L.isEnable()) {
            
            m_gui_movearrow_LV.setImage(image_movearrowL_hi);
            ChronologyCursorManager.getInstance().setCursor("Hand");
        } else if (component == m_gui_movearrow_R && m_gui_movearrow_R.isEnable()) {
            
            m_gui_movearrow_RV.setImage(image_movearrowR_hi);
            ChronologyCursorManager.getInstance().setCursor("Hand");
        }
    }
    
    @Override
    public void mouseMove(double x, double y, GUIComponent component) {
    }
    
    @Override
    public void mouseOut(GUIComponent component) {
    
        // Leaving the widget restores the default cursor and removes the balloon shown in mouseIn.
        if (component == m_gui_invisible) {
            //カーソルを戻す
            ChronologyCursorManager.getInstance().setCursor("Default");
            ChronologyMenu.deleteBalloonFast(component);
        }
        // The arrows are children of the hit area, so leaving an arrow brings back the drag cursor
        // rather than the default one.
        if (component == m_gui_movearrow_L) {
            
            m_gui_movearrow_LV.setImage(image_movearrowL_nr);
            ChronologyCursorManager.getInstance().setCursor("DragNormal");
            
        }
        if (component == m_gui_movearrow_R) {
            m_gui_movearrow_RV.setImage(image_movearrowR_nr);
            ChronologyCursorManager.getInstance().setCursor("DragNormal");
            
        }
    }
    /**
     * 画面サイズ変更時に、クロックが画面外に出ないよう位置を補正する
     */
    @Override
    public void frameResized() {
    
        // Applies the same clamp as mouseDragged to the hit area's current position. x is set on
        // both GUIs, and y is sent through ViewInfo.
        double componentX = m_gui_invisible.getX();
        double componentY = m_gui_invisible.getY();
        if ((m_application.getDisplayWidth() - (m_gui_invisible.getWidth())) / 2.0 < Math.abs(componentX)) {
            componentX = Math.signum(componentX) * ((m_application.getDisplayWidth() - (m_gui_invisible.getWidth())) / 2.0);
        }
        if ((m_application.getDisplayHeight() - (m_gui_invisible.getHeight())) / 2.0 < Math.abs(componentY)) {
            componentY = Math.signum(componentY) * ((m_application.getDisplayHeight() - (m_gui_invisible.getHeight())) / 2.0);
        }
        m_gui_clock.setX(componentX);
        m_gui_invisible.setX(componentX);
        m_view_info.setClockY(componentY);
    }
    
    //時間表示タイプ状態を更新
    private void updateDisplayType() {
    
        // The magnitude of speed is used, so running backwards picks the same view as running
        // forwards. Each bound is strict; for example, exactly 300 still gives the second clock.
        double speed = Math.abs(m_time.getSpeed());
        if (speed > s_year_threashold) {
            m_display_type = DisplayType.DISPLAY_YEAR_CALENDAR;
        } else if (speed > s_month_threashold) {
            m_display_type = DisplayType.DISPLAY_MONTH_CALENDAR;
        } else if (speed > s_day_threashold) {
            m_display_type = DisplayType.DISPLAY_DAY_CALENDAR;
        } else if (speed > s_minute_threashold) {
            m_display_type = DisplayType.DISPLAY_MINUTE_CLOCK;
        } else {
            m_display_type = DisplayType.DISPLAY_SECOND_CLOCK;
        }
        switch (m_display_type) {
        // Each calendar case shows the arrows and the calendar frame, sizes the hit area to the
        // frame image, sets the cursor image, and repaints. The year and month views share the
        // year cursor image, and exceptions from the repaint are dropped here.
        case DISPLAY_YEAR_CALENDAR:
            DispTimeJumpButton(true);
            m_gui_clock_frame.setVisible(false);
            m_gui_calendar_frame.setVisible(true);
            m_gui_invisible.setSize(m_gui_calendar_frame.getWidth(), m_gui_calendar_frame.getHeight());
            m_gui_cursor.setImage(m_year_cursor_image);
            try {
                updateCalendarFrame(false);
            } catch (IOException err) {
            }
	    break;
        case DISPLAY_MONTH_CALENDAR:
            DispTimeJumpButton(true);
            m_gui_clock_frame.setVisible(false);
            m_gui_calendar_frame.setVisible(true);
            m_gui_invisible.setSize(m_gui_calendar_frame.getWidth(), m_gui_calendar_frame.getHeight());
            m_gui_cursor.setImage(m_year_cursor_image);
            try {
                updateCalendarFrame(false);
            } catch (IOException err) {
            }
            break;
        case DISPLAY_DAY_CALENDAR:
            DispTimeJumpButton(true);
            m_gui_clock_frame.setVisible(false);
            m_gui_calendar_frame.setVisible(true);
            m_gui_invisible.setSize(m_gui_calendar_frame.getWidth(), m_gui_calendar_frame.getHeight());
            m_gui_cursor.setImage(m_day_cursor_image);
            try {
                updateCalendarFrame(false);
            } catch (IOException err) {
            }
            break;
        // The clock modes hide the arrows and calendar and size the hit area to CLOCK_SIZE; the
        // minute clock also hides the second hand.
        case DISPLAY_MINUTE_CLOCK:
            DispTimeJumpButton(false);
            m_gui_clock_frame.setVisible(true);
            m_gui_second_hand_node.setVisible(false);
            m_gui_calendar_frame.setVisible(false);
            m_gui_invisible.setSize(CLOCK_SIZE, CLOCK_SIZE);
            break;
        case DISPLAY_SECOND_CLOCK:
            DispTimeJumpButton(false);
	    m_gui_clock_frame.setVisible(true);
	    m_gui_second_hand_node.setVisible(true);
	    m_gui_calendar_frame.setVisible(false);
	    m_gui_invisible.setSize(CLOCK_SIZE, CLOCK_SIZE);
	    break;
	}
	
    }
    
    //時間表示を更新(カレンダーはここにかかわるとは限らない)
    private void updateDate() {
    
        Date date = m_time.getDate();
        Calendar last_calendar = Calendar.getInstance();
        last_calendar.setTime(m_last_update_date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //変更があったかチェック用
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int milli = calendar.get(Calendar.MILLISECOND);
        // Stored so that getLayerString can format the last displayed date later.
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH) + 1;
        m_day = calendar.get(Calendar.DATE);
        m_hour = calendar.get(Calendar.HOUR_OF_DAY);
        m_minute = calendar.get(Calendar.MINUTE);
        m_second = calendar.get(Calendar.SECOND);
        m_milli = calendar.get(Calendar.MILLISECOND);
        //表示切替
        switch (m_display_type) {
        case DISPLAY_YEAR_CALENDAR: {
        
            //年が変化したなら画像を再描画
            int last_year = last_calendar.get(Calendar.YEAR);
            // The calendar is repainted only when the unit that the grid shows has changed since
            // the previous date.
            if (last_year != year) {
                try {
                    updateCalendarFrame(false);
                } catch (IOException ignored) {
                }
            }
            SimpleDateFormat date_format = new SimpleDateFormat(
		    ChronologyResource.getResourceBundle().getString("MonthDayFormat"), ChronologyResource.getLocale());
            m_gui_lower_text.setText(date_format.format(date));
            // The cursor column follows year % 4, matching the grid drawn in updateCalendarFrame
            // with the current year in the middle row. For example, 2023 gives column 3, x 52, y
            // −24.
            m_gui_cursor.setX((year % 4) * 34 - 50);
            m_gui_cursor.setY(-24);
            break;
        }
        case DISPLAY_MONTH_CALENDAR: {
        
	    //月が変化したなら画像を再描画
            int last_month = last_calendar.get(Calendar.MONTH) + 1;
            if (last_month != month) {
                try {
                    updateCalendarFrame(false);
                } catch (IOException ignored) {
                }
            }
            SimpleDateFormat date_format = new SimpleDateFormat(
		    ChronologyResource.getResourceBundle().getString("MonthDayFormat"), ChronologyResource.getLocale());
            m_gui_lower_text.setText(date_format.format(date));
            // Months fill a 4 by 3 grid, 34 px apart across and 36 px down. For example, July
            // gives column 2 and row 1, so x 17 and y −15.
            m_gui_cursor.setX(((month - 1) % 4) * 34 - 51);
            m_gui_cursor.setY(((month - 1) / 4) * 36 - 51);
            break;
        }
        case DISPLAY_DAY_CALENDAR: {
        
	    //日が変化したなら画像を再描画
            int last_day = last_calendar.get(Calendar.DATE);
            if (last_day != day) {
                try {
                    updateCalendarFrame(false);
                } catch (IOException ignored) {
                }
            }
	    
            //下段テキスト
            SimpleDateFormat date_format = new SimpleDateFormat(
		    ChronologyResource.getResourceBundle().getString("HourMinuteFormat"), ChronologyResource.getLocale());
            m_gui_lower_text.setText(date_format.format(date));
            
            //現在カーソル位置
            int pos_x = dayOfWeekToInt(calendar.get(Calendar.DAY_OF_WEEK));
            //1日の位置
            calendar.set(Calendar.DATE, 1);
            int first_day_pos_x = dayOfWeekToInt(calendar.get(Calendar.DAY_OF_WEEK));
            //現在の週
            int pos_y = (day - 1 + first_day_pos_x) / 7;
            //自在カーソル位置反映
            m_gui_cursor.setX(pos_x * 20 - 61);
            m_gui_cursor.setY(pos_y * 18 - 48);
            
            break;
        }
        case DISPLAY_MINUTE_CLOCK: {
            //時・分針角度
            m_gui_minute_hand_node.setRotation(2 * Math.PI * (minute * 60.0 + second) / 60.0 / 60.0);
            m_gui_hour_hand_node.setRotation(2 * Math.PI * (hour * 60.0 + minute) / 12.0 / 60.0);
            //時間テキスト
            SimpleDateFormat date_format = new SimpleDateFormat(
		    ChronologyResource.getResourceBundle().getString("HourMinuteFormat"), ChronologyResource.getLocale());
            m_gui_time_text.setText(date_format.format(date));
            
            break;
        }
	    case DISPLAY_SECOND_CLOCK:
						
            //秒針まですべて
            m_gui_second_hand_node.setRotation(2 * Math.PI * (second * 1000.0 + milli) / 60.0 / 1000.0);
            m_gui_minute_hand_node.setRotation(2 * Math.PI * (minute * 60.0 + second) / 60.0 / 60.0);
            m_gui_hour_hand_node.setRotation(2 * Math.PI * (hour * 60.0 + minute) / 12.0 / 60.0);
	    
            //時間テキスト
            SimpleDateFormat date_format = new SimpleDateFormat(
		    ChronologyResource.getResourceBundle().getString("HourMinuteFormat"), ChronologyResource.getLocale());
            m_gui_time_text.setText(date_format.format(date));
            
            break;
        default:
            break;
        }
        
    }
    
    /**
     * カレンダーのフレーム画像を再構築します。
     * 月が変化した場合か強制更新の場合は元画像を読み直し、
     * 表示タイプに応じた描画を重ね書きします。
     * @param forceupdate 月の変化にかかわらず元画像を読み直すか
     */
    private void updateCalendarFrame(boolean forceupdate) throws IOException {
    
        // The calendar's month is compared with m_month_old to decide whether to start from a
        // fresh base image; forceupdate always does.
        Calendar calendar = Calendar.getInstance();
        //カレンダーの基本フレーム作り
        calendar.setTime(m_time.getDate());//現在表示している日付を取得
        int mon = calendar.get(Calendar.MONTH);
        if (m_month_old != mon || forceupdate) {
            m_calendar_image_input_stream = ClockVC.class.getResourceAsStream(this.s_calendar_frame_image_path);
            m_calendar_frame_image = ImageIO.read(m_calendar_image_input_stream);
            m_now_g = (Graphics2D) m_calendar_frame_image.getGraphics();
            m_month_old = mon;
            System.out.println("change m_month_old " + m_month_old);
        }
        switch (m_display_type) {
        case DISPLAY_YEAR_CALENDAR:
            //4列（年）構成
            m_now_g.setFont(new Font("SansSerif", Font.PLAIN, 18));
            m_now_g.setColor(Color.WHITE);
            int year = calendar.get(Calendar.YEAR);
            // The grid starts at the 4-aligned year minus 4 and runs through 12 years as two-digit
            // values. For example, 2023 gives 16 through 27 with 23 in the middle row, column 3.
            // The count wraps from 99 to 00, and values under 10 get a leading zero.
            int mod_4_year = year % 4;
            int draw_year = (year - mod_4_year - 4) % 100;
            for (int line = 0;line < 3;line++) {
                for (int row = 0;row < 4;row++) {
                    String draw_str = Integer.toString(draw_year);
                    if (draw_year < 10) {
                        draw_str = "0" + draw_str;
                    }
                    m_now_g.drawString("'" + draw_str, row * 34 + 41, line * 36 + 70);
                    if (++draw_year >= 100) {
                        draw_year -= 100;
                    }
                }
            }
            break;
        case DISPLAY_MONTH_CALENDAR:
            //4列(3段）構成
            m_now_g.setFont(new Font("SansSerif", Font.PLAIN, 18));
	    //年表示
            year = calendar.get(Calendar.YEAR);
            String draw_str = Integer.toString(year);
            FontMetrics metrics = m_now_g.getFontMetrics();
            int width = metrics.stringWidth(draw_str);
            // Text is centred on x 103 by subtracting half its measured width; the month numbers
            // and weekday names use the same centring around their column.
            m_now_g.drawString(draw_str, 103 - width / 2, 40);
            //月表示
            m_now_g.setFont(new Font("SansSerif", Font.PLAIN, 24));
            m_now_g.setColor(Color.WHITE);
            metrics = m_now_g.getFontMetrics();
            for (int line = 0;line < 3;line++) {
                for (int row = 0;row < 4;row++) {
                    draw_str = Integer.toString(line * 4 + row + 1);
                    width = metrics.stringWidth(draw_str);
                    m_now_g.drawString(draw_str, row * 34 - width / 2 + 49, line * 36 + 82);
                }
            }
            break;
	    
        case DISPLAY_DAY_CALENDAR:
            //1列(6*7)構成
            //月表示
            int month = calendar.get(Calendar.MONTH);
            // The month header image is chosen by the 0-based month index and centred on x 103.
            m_now_g.drawImage(m_month_image[month], 103 - m_month_image[month].getWidth(null) / 2, 21, null);
            //曜日表示
            String font_size = ChronologyResource.getResourceBundle().getString("DayOfWeekFontSize");
	        
            // The weekday font size comes from the resource bundle as text; a non-numeric value
            // throws NumberFormatException from the Integer constructor.
            m_now_g.setFont(new Font("SansSerif", Font.PLAIN, (new Integer(font_size)).intValue()));
            m_now_g.setColor(Color.WHITE);
            metrics = m_now_g.getFontMetrics();
            for (int row = 0;row < 7;row++) {
	        
                String[] day_of_weeks = {
			ChronologyResource.getResourceBundle().getString("Sun"),
			ChronologyResource.getResourceBundle().getString("Mon"),
			ChronologyResource.getResourceBundle().getString("Tue"),
			ChronologyResource.getResourceBundle().getString("Wed"),
			ChronologyResource.getResourceBundle().getString("Thu"),
			ChronologyResource.getResourceBundle().getString("Fri"),
			ChronologyResource.getResourceBundle().getString("Sat"),
	        };
                draw_str = day_of_weeks[row];
                int draw_width = metrics.stringWidth(draw_str);
                m_now_g.drawString(draw_str, row * 20 - draw_width / 2 + 39, 65);
            }
            //日表示
            m_now_g.setFont(new Font("SansSerif", Font.PLAIN, 12));
            //1日に合わせる
            calendar.set(Calendar.DATE, 1);
            //1日の曜日
            int pos_x = dayOfWeekToInt(calendar.get(Calendar.DAY_OF_WEEK));
            int pos_y = 0;
            // Days are written from the weekday of the 1st, wrapping to a new 18 px row after
            // Saturday, until Calendar.add moves into the next month; up to six rows are used.
            while (calendar.get(Calendar.MONTH) == month) {
                draw_str = Integer.toString(calendar.get(Calendar.DATE));
                int draw_width = metrics.stringWidth(draw_str);
                m_now_g.drawString(draw_str, pos_x * 20 - draw_width / 2 + 39, pos_y * 18 + 81);
                //1日ずつずらす
                calendar.add(Calendar.DATE, 1);
                //曜日も合わせて変化
                if (++pos_x >= 7) {
                    pos_x = 0;
                    pos_y++;
                }
            }
            break;
	default:
	    break;
	}
	// The graphics are disposed and the image is handed to the frame; a later call that does not
	// read the base image again draws through this same m_now_g.
	m_now_g.dispose();
	m_gui_calendar_frame.setImage(m_calendar_frame_image);
    }
    
    /**
     * Maps Calendar's weekday constants to column 0 for Sunday through 6 for Saturday; any other
     * value gives 0.
     */
    private int dayOfWeekToInt(int day_of_week) {
    
        int result = 0;
        switch (day_of_week) {
        case Calendar.SUNDAY:
            result = 0;
            break;
        case Calendar.MONDAY:
            result = 1;
            break;
        case Calendar.TUESDAY:
            result = 2;
            break;
        case Calendar.WEDNESDAY:
            result = 3;
            break;
        case Calendar.THURSDAY:
            result = 4;
            break;
        case Calendar.FRIDAY:
            result = 5;
            break;
        case Calendar.SATURDAY:
            result = 6;
            break;
        default:
            break;
        }
        return result;	
    }
    
    /**
     * カレンダー左右の移動矢印の表示・非表示を切り替える
     */
    private void DispTimeJumpButton(boolean bsw) {
    
        // Only the transparent hit-target arrows are toggled; the visible copies follow the
        // calendar frame's visibility.
        m_gui_movearrow_R.setVisible(bsw);
        m_gui_movearrow_L.setVisible(bsw);
        
    }
    /**
     * 月カレンダー表示時は1年、日カレンダー表示時は1か月、表示時刻を移動する
     *
     * @param direction
     *              true:次方向　false:前方向
     * 
     */
    private void moveCalendar(boolean direction) {
	  
        Date dispDate = m_time.getDate();
        Calendar dispCalendar = Calendar.getInstance();
        dispCalendar.setTime(dispDate);
        // The year and clock views fall into default, so the arrows move nothing there.
        switch (m_display_type) {
        case DISPLAY_MONTH_CALENDAR:
            System.out.println("   month calendar");
            int year = dispCalendar.get(Calendar.YEAR);
            if (direction) {
                year += 1;
            } else {
                year -= 1;
            }
     
            // The new year is applied only if it stays within 1000 to 2999; otherwise the click
            // leaves the time unchanged.
            if (year < 3000 && year >= 1000) {
                dispCalendar.set(Calendar.YEAR, year);
                m_time.setTime(dispCalendar.getTimeInMillis());
            }
            break;
	    case DISPLAY_DAY_CALENDAR:
		System.out.println("   day calendar");
		int month = dispCalendar.get(Calendar.MONTH);
		if (direction) {
				month += 1;
			} else {
				month -= 1;
			}
                // Adding the month difference rolls month 12 or -1 into the next or previous year
                // and keeps the day within the target month. The year is read only after the add
                // for that reason.
                dispCalendar.add(Calendar.MONTH, month - dispCalendar.get(Calendar.MONTH));
		    year = dispCalendar.get(Calendar.YEAR);
		    
		    if (year < 3000 && year >= 1000) {
                        m_time.setTime(dispCalendar.getTimeInMillis());
		    }
		    break;
		default:
		    break;
		    
		}
		
	}

    /**
     * クロックの表示・非表示を設定する
     * 
     * @param display_enable
     *              true:表示　false:非表示
     */
    public void setClockDisplay(boolean display_enable) {
        
        // Shows or hides both top-level GUIs and records the state in ViewInfo, which the ViewInfo
        // branch of update also reads.
        m_gui_clock.setVisible(display_enable);
        m_gui_invisible.setVisible(display_enable);
        m_view_info.setM_clock_display(display_enable);
        
    }
    
    /**
     * メニュー項目選択時の処理（0: クロックを非表示にする）
     */
    @Override
    public void itemSelected(SelectBox select_box) {
	
        // Index 0 is the only menu item added in the constructor; it hides the widget, updates the
        // chronology menu's setting and records the state in ViewInfo.
        switch (select_box.getSelectedIndex()) {
	case 0:
	    m_gui_clock.setVisible(false);
	    m_gui_invisible.setVisible(false);
	    ChronologyApplication ca = (ChronologyApplication)m_application;
            ca.getM_state_main().getM_ch_menu().setClock_display_enable(false);
            m_view_info.setM_clock_display(false);
	    break;
	}
	
    }
    
    /**
     * レイヤーパネルに表記する文字列をフォーマット整形して返す
     * @return フォーマット化された文字列
     */
    public String getLayerString() {
        
        String result = "";
        //日番号の整形
        StringBuffer sb = new StringBuffer("            ");
        sb.append(String.format("%2d", new Object[]{Integer.valueOf(m_day)}));
        sb.append(" ");
        //月の文字列作成
        sb.append(ChronologyResource.getMonthWithUnitString(m_month));
        sb.append(",");
        sb.append(m_year);
        result = sb.toString();
        
        return result;
    }
}
