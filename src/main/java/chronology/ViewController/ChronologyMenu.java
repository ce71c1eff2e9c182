/*
 * Builds the bottom control bar of the timeline view and the shade strip above it, then turns
 * clicks, hovers, timer ticks and external callbacks into calls on the time, content-load and main
 * controllers. The constructor loads every image, assembles one GUI tree under a single node, and
 * starts with the menu disabled and time paused; update, driven by the shared Time observable,
 * lifts both once loading has finished. Searches run as executor futures that timerUpdate polls,
 * and the group order that updateAddThemeMenu builds is the order itemSelected, changeSampleTheme
 * and changeFavorite decode menu indexes against. Layer position, speed value, direction and pause
 * flags are shared state that the layer, speed, direction and pause handlers keep in step with the
 * time controller.
 */
package chronology.ViewController;

import chronology.Boot;
import chronology.Browser;
import chronology.CallbackListenerRequest;
import chronology.CallbackListenerStopMusic;
import chronology.ChronologyApplication;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;
import chronology.Communication;
import chronology.CommunicationThread;
import chronology.Controller.ContentLoadController;
import chronology.Controller.MainController;
import chronology.Controller.TimeController;
import chronology.DefineValue;
import chronology.Dialog.FavoriteListDialog;
import chronology.Dialog.GuideDialog;
import chronology.Dialog.LocalPhotoDirectoryChooser;
import chronology.Dialog.SetupDialog;
import chronology.DialogThread;
import chronology.DummyReadThread;
import chronology.ExecutorManager;
import chronology.ListBoxDialog;
import chronology.ListBoxDialogListener;
import chronology.M3UFileUtil;
import chronology.Model.ContentGroup;
import chronology.Model.MusicAlbumInfo;
import chronology.Model.Setting;
import chronology.Model.SettingStatus;
import chronology.Model.Time;
import chronology.Model.ViewInfo;
import chronology.MusicManager;
import chronology.PlayLogFormatter;
import chronology.PlayLogManager;
import chronology.ServicePlugin.ServicePluginIF;
import chronology.ServicePluginAdapter.GroupPluginAdapter;
import chronology.ServicePluginAdapter.SearchMenuPluginAdapter;
import chronology.ServicePluginAdapter.ServicePluginAdapter;
import chronology.SoundMuteManager;
import chronology.TextBoxDialog;
import chronology.TextBoxDialogListener;

import framework.TimerUpdateListener;

import tortaTra.GUIButton;
import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUIMenu;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseDragListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUINode;
import tortaTra.GUIRootPane;
import tortaTra.GUIText;
import tortaTra.GUITextInput;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import setting.DirectoryConfiguration;

/**************************************************************************************************
 * x-Chronologyのメニュークラスです。<br>
 * 画面下部のメニューの処理を行います。<br>
 * 
 **************************************************************************************************/
public class ChronologyMenu extends GUIMenu implements Observer , TimerUpdateListener , GUIMouseClickedListener , GUIMouseDragListener , GUIMouseOverListener , SearchTypeSelectBox.ItemSelectListener , SearchResultPickup.SearchResultPickupListener , ListBoxDialogListener , TextBoxDialogListener , CallbackListenerStopMusic , CallbackListenerRequest
{
    /** 親になるchronologyアプリケーション */
    private final ChronologyApplication m_application;
    
    /** メニュー通常状態の画像 */
    private Image m_search_menu_normal_image = null;
    
    /** メニューフォーカス状態の画像 */
    private Image m_search_menu_focus_image = null;
    
    /** GUIのメニューノード */
    private final GUINode m_menu_node;
    
    /** UIフレームワークの背景 */
    private final GUIImage m_background;
    
    /** テーマ新規作成 画像*/
    private Image m_new_theme_button_nr_image   = null;
    /**
     * Highlight, press and disable variants of the new-theme button; the constructor hands all
     * four to one GUIImage, which swaps between them as the button's state changes.
     */
    private Image m_new_theme_button_hi_image   = null; 
    private Image m_new_theme_button_pr_image   = null; 
    private Image m_new_theme_button_di_image   = null; 
    
    /** + レイヤーボタン 画像*/
    private Image m_button_plus_nr_image    = null;
    /**
     * Variants of the plus image, also reused for the speed-up button; the disable variant is read
     * from the same file as the press variant.
     */
    private Image m_button_plus_hi_image    = null; 
    private Image m_button_plus_pr_image    = null; 
    private Image m_button_plus_di_image    = null;
    
    /** - レイヤーボタン 画像*/
    private Image m_button_minus_nr_image   = null;
    /**
     * Variants of the minus image, also reused for the slow-down button; as with plus, the disable
     * variant comes from the press file.
     */
    private Image m_button_minus_hi_image   = null; 
    private Image m_button_minus_pr_image   = null; 
    private Image m_button_minus_di_image   = null;
    
    /** 方向・ポーズアイコン 画像*/
    private final Image[]   m_direction_left_image      = new Image[4];
    private final Image[]   m_direction_right_image     = new Image[4];
    private final Image[]   m_direction_pause_image     = new Image[4];
    
    /** ガイドボタン 画像*/
    private Image m_guide_button_nr_image   = null;
    /**
     * Guide button variants, set on m_guide_button in the constructor alongside the normal image
     * above.
     */
    private Image m_guide_button_hi_image   = null; 
    private Image m_guide_button_pr_image   = null; 
    private Image m_guide_button_di_image   = null;
    
    /** 表示ーxの画像 */
    private Image   m_scale_text_image        = null;
    
    /** 速さーxの画像 */
    private Image   m_speed_text_image        = null;
    
    /** ミュートボタン 画像*/
    private Image m_sound_mute_nr_image   = null;
    /**
     * Mute-on indicator variants; this indicator shares its position with the unmute one, and only
     * one of the two is visible at a time.
     */
    private Image m_sound_mute_hi_image   = null; 
    private Image m_sound_mute_pr_image   = null; 
    private Image m_sound_mute_di_image   = null;
    
    /** ミュート解除ボタン 画像*/
    private Image m_sound_nomute_nr_image   = null;
    /**
     * Unmute indicator variants, shown while sound is playing; clicking this indicator mutes.
     */
    private Image m_sound_nomute_hi_image   = null; 
    private Image m_sound_nomute_pr_image   = null; 
    private Image m_sound_nomute_di_image   = null;
    
    /** プレイログアイコン画像 */
    private Image   m_playlog_icon_nr_image     = null;
    /**
     * Playlog icon variants, used while no playlog is being recorded.
     */
    private Image   m_playlog_icon_hi_image     = null;
    private Image   m_playlog_icon_pr_image     = null;
    private Image   m_playlog_icon_di_image     = null;
    
    /** プレイログ取得中アイコン画像 */
    private Image   m_playlog_inget_icon_nr_image   = null;
    /**
     * Recording-in-progress icon variants; only the normal image differs from the playlog icon,
     * and the other three are read from the same files.
     */
    private Image   m_playlog_inget_icon_hi_image   = null;
    private Image   m_playlog_inget_icon_pr_image   = null;
    private Image   m_playlog_inget_icon_di_image   = null;
    
    /** メニュー通常状態の画像 */
    private Image   m_others_service_normal_icon    = null;
    
    /** メニューフォーカス状態の画像 */
    private Image   m_others_service_focus_icon     = null;
    
    /** シェード */
    private final GUIImage  m_shade;
    
    /** 時刻表示 */
    private final GUIText   m_shade_time_text;
    
    /** テーマ新規作成 */
    private final GUIImage  m_new_theme_button;
    
    /** 検索サービス選択コンポーネント */
    private final SearchTypeSelectBox   m_genre_select_box;
    
    
    /** レイヤー表示背景 */
    private final GUIImage  m_layer_text_base;
    
    /** 速度表示背景 */
    private final GUIImage  m_speed_text_base;
    
    /** 「＋」ボタン/表示イメージ */
    private final GUIImage  m_layer_button_plus;
    
    /** 「－」ボタン/表示イメージ */
    private final GUIImage  m_layer_button_minus;
    
    /** レイヤータイトル */
    private final GUIText   m_layer_disp;
    
    /** 右向きアイコン */
    private final GUIImage  m_direction_right_icon;
    
    /** 左向きアイコン */
    private final GUIImage  m_direction_left_icon;
    
    /** ポーズアイコン */
    private final GUIImage  m_direction_pause_icon;
    
    /** 速度「遅く」ボタン*/
    private final GUIImage  m_speed_button_slow;
    
    /** 速度「速く」ボタン */
    private final GUIImage  m_speed_button_fast;
    
    /** 速さ表示 */
    private final GUIText   m_speed_disp;
    
    /** ガイドボタン */
    private final GUIImage  m_guide_button;
    
    /** 音声消音インジケーター:消音ON*/
    private final GUIImage  m_sound_indicator_mute;
    
    /** 音声消音インジケーター:消音解除*/
    private final GUIImage  m_sound_indicator_nomute;
    
    /** 自動巡回ボタン */
    private final AutoCruiseVC   m_auto_cruise;
    
    /** 時刻表示ボタン */
    private final GUIImage  m_clock_onoff_icon;
    
    /** 時刻表示ボタンSWITCH_ON */
    private final GUIImage  m_clock_onoff_se_icon;
    
    /** プレイログアイコン */
    private final GUIImage  m_playlog_icon;
    
    /** プレイログ取得中アイコン */
    private final GUIImage  m_playlog_inget_icon;
    
    /** 設定 */
    private final GUIImage  m_setup_icon;
    
    /** ヘルプ */
    private final GUIImage  m_help_icon;
    
    /** インフォ */
    private final GUIImage  m_info_icon;
    
    /** 検索結果 */
    private final SearchResultPickup    m_search_result;
    
    /** 検索で選択されたサービスプラグイン */
    private ServicePluginAdapter    m_search_service_plugin = null;
    
    /** 検索で選択された検索タイププラグイン */
    private SearchMenuPluginAdapter m_search_type_plugin = null;
    
    /** 検索のフューチャーオブジェクト */
    private Future<List<GroupPluginAdapter>> m_search_future = null;
    
    /** 検索結果のグループプラグインリスト */
    private final List<GroupPluginAdapter> m_search_result_list = new ArrayList<GroupPluginAdapter>();
    
    /** 検索結果のアイテムリスト */
    private final List<String> m_search_item_list = new ArrayList<String>();
    
    /** 検索結果の詳細情報のフューチャーオブジェクト */
    private Future<String> m_search_item_info_future = null;
    
    /** タイマー */
    private final Time    m_time;
    
    /** 方向 (TRUE:早送り FALSE:巻き戻し) */
    private boolean m_direction     = false;
    
    /** 一時停止前の再生速度 */
    private double      m_speed_before_pause;
    
    /** 一時停止前の方向 */
    private boolean     m_direction_before_pause;
    
    /** ポーズしているかどうか。 true :ポーズ中 false:非ポーズ中 */
    private boolean     m_in_pause      = false;
    
    /** ヘルプポップアップウィンドウ */
    private static BalloonHelp.BalloonHelpMessage   m_balloon_help_msg;
    
    /** お気に入りの件数 */
    private int     m_favorite_num  = 0;
    
    /** searchWord */
    private String   m_search_word;
    
    /** layerレンジ */
    private long     bestRange;
    
    /** セッティングクラス */
    private Setting         m_setting = null;
    
    /** セッティング設定状態クラス */
    private SettingStatus   m_setting_status = null;
    
    /** 選択ワード */
    private String m_select_word;
    
    /** 音楽の時間終了 */
    private static boolean  m_music_end = false;
    
    /** frcDLL発行のプレイヤーID */
    private static long    m_playerId = 0;
    
    /** frcDLL発行の音楽ＩＤ */
    private static String   m_music_file_path = null;
    
    /** 時刻表示ビューコントローラ */
    private ClockVC m_clock_vc = null;
    
    /** 起動引数 */
    private static String[] m_request_file_path_list;
    
    /**
     * Static, so readers elsewhere see one value; onOK overwrites it with the dialog's check box
     * and isM_time_save_enable exposes it. Starts true before any dialog has run.
     */
    private static boolean m_time_save_enable = true;
    
    /**
     * Item index from the most recent theme-menu pick, written in itemSelected whenever an item is
     * chosen.
     */
    private int m_item_index;
    
    /** 時刻表示してよいか 時刻表示設定の初期値 ON */
    private static boolean m_clock_display_flag = true;
    
    /**
     * Picks the follow-up that onOK runs after the title dialog saves a favorite; each caller of
     * inputFavoriteTitleDialog sets it to match the action the user started.
     */
    private inputDialogState m_inputDialogState = inputDialogState.NEW_THEME;
    
    /**
     * The four follow-ups onOK can run: clear everything, load a sample theme, load a stored
     * favorite, or just confirm that a favorite was added.
     */
    private static enum inputDialogState
    {
        NEW_THEME           ,
        SAMPLE_THEME        ,
        FAVORITE_THEME      ,
        ADD_FAVORITE        ,
    }
    
    /** 前回読み込んだページで登録されたファイルを保持する */
    Set<ContentGroupVC> m_loaded_content_group_vcs = new HashSet<ContentGroupVC>();
    
    /** テーマタイトルラベル */
    private final GUIText m_view_title_label;
    
    /** テーマタイトルラベル */
    private final GUIText m_view_title_words;
    
    /** レイヤー表示 */
    private int m_layer_pos;
    
    /** 速さの数値 */
    private double  m_speed_value;
    
    /** メニューのコントロール */
    private boolean m_control_enable = true;
    
    /**
     * Two-state playlog recording mode; END means idle, START means recording, and the playlog
     * icon click handler flips it in both directions.
     */
    public enum playlogMode{ PLAYLOG_GETTING_START , PLAYLOG_GETTING_END };
    
    /** プレイログ実行モード */
    private static playlogMode m_playlogMode = playlogMode.PLAYLOG_GETTING_END;
    
    /** ローカルフォルダ選択ダイアログ */
    private LocalPhotoDirectoryChooser  directoryChooserDialog = null;
    
    /** 読み込み中の文字 */
    private final GUIButton   m_loading_button;
    
    /** 読み込み中フラグ */
    private boolean m_loading_flag = true;
    private int     m_loading_cnt = 0 ;
    
    /** 通信の完了フラグ */
    private boolean m_communicate_complete_flag = false;
    
    /** 音楽アルバムクリックフラグ */
    private boolean m_music_select_artist = false;
    
    /** 起動引数読み込み中フラグ */
    private boolean m_CallbackRequestSelectFiles_flag = false;
    
    /** 音楽起動引数読み込み中フラグ */
    private boolean m_RequestSelectFiles_music_flag = false;
    
    /** 画像起動引数読み込み中フラグ */
    private boolean m_RequestSelectFiles_photo_flag = false;
    
    /** logReport通知 停止起動引数ロードエラー */
    private boolean m_RequestSelectFiles_error_flag = false;
    
    /** サンプルテーマを選択した時に合わせる処理 */
    private int m_sample_theme_reverse_index = 0;
    /** The favorite that onOK loads after saving the current themes (FAVORITE_THEME). */
    private int m_favorite_theme_index = 0;
    
    /* 通信が完了してから実際に読み込み中かどうか */
    private int m_loading_count = 0;
    
    /**
     * Artist or genre picked in the list dialog; onYes sets at most one of them,
     * MENU_TYPE_MUSIC_ALL clears both, and timerUpdate copies them into a single search result.
     */
    private String select_artist = null;
    private String select_genre  = null;
    
    /*****************************************
     * ChronologyMenuを構築します。<br>
     * 
     * @param a_application xChronologyアプリケーション
     *****************************************/
    public ChronologyMenu(final ChronologyApplication a_application)
    {
        // Stored before anything else because the plugin loop below and most builders read the
        // application's lists and sizes.
        m_application = a_application;
        
        // Chooses the default search target: the first plugin, in getServicePlugins order, that
        // offers at least one search menu, together with that plugin's first menu. If no plugin
        // offers one, the service field ends at the last plugin looped over and the type field
        // stays null, so searchStart does nothing until itemSelected picks a menu.
        java.util.List<ServicePluginAdapter> service_plugins = m_application.getServicePlugins();
        for (ServicePluginAdapter service_plugin : service_plugins) 
        {
            boolean b_found = false;
            m_search_service_plugin = service_plugin;
            SearchMenuPluginAdapter searchMenus[];
            
            if ((searchMenus = m_search_service_plugin.getSearchMenus()).length != 0) 
            {
                SearchMenuPluginAdapter search_menu_plugin = searchMenus[0];
                m_search_type_plugin = search_menu_plugin;
                b_found = true;
            }
            
            if (b_found) 
            {
                break;
            }
        }
        
        Image a_background_image = null;
        Image setup_icon_normal_image = null;
        Image setup_icon_highlight_image = null;
        Image setup_icon_press_image = null;
        Image setup_icon_disable_image = null;
        Image help_icon_normal_image = null;
        Image help_icon_highlight_image= null;
        Image help_icon_press_image = null;
        Image help_icon_disable_image = null;
        Image info_icon_normal_image = null;
        Image info_icon_highlight_image = null;
        Image info_icon_press_image = null;
        Image info_icon_disable_image = null;
        Image shade_image = null;
        Image clock_onoff_icon_normal_image = null;
        Image clock_onoff_icon_highlight_image = null;
        Image clock_onoff_icon_press_image = null;
        Image clock_onoff_icon_disable_image = null;
        Image clock_onoff_se_icon_normal_image = null;
        Image loading_icon = null;
        
        // Every image is read inside one try block, so an IOException from any read ends loading
        // at that point, leaves the remaining images null, and the empty catch lets construction
        // carry on.
        try 
        {
            InputStream image_input_stream = (ChronologyMenu.class).getResourceAsStream("/res/image/V15_Frame_menu_2000_84_22JUL09.png");
            a_background_image = ImageIO.read(image_input_stream);
            
            image_input_stream = (ChronologyMenu.class).getResourceAsStream("/res/image/Shade.png");
            shade_image = ImageIO.read(image_input_stream);
            
            // テーマ新規作成 画像
            image_input_stream    = (ChronologyMenu.class).getResourceAsStream("/res/image/Keyword_Nr.png");
            m_new_theme_button_nr_image    = ImageIO.read(image_input_stream);
            
            image_input_stream    = (ChronologyMenu.class).getResourceAsStream("/res/image/Keyword_Hi.png");
            m_new_theme_button_hi_image    = ImageIO.read(image_input_stream);
            
            image_input_stream    = (ChronologyMenu.class).getResourceAsStream("/res/image/Keyword_Pr.png");
            m_new_theme_button_pr_image    = ImageIO.read(image_input_stream);
            
            image_input_stream    = (ChronologyMenu.class).getResourceAsStream("/res/image/Keyword_Di.png");
            m_new_theme_button_di_image    = ImageIO.read(image_input_stream);
            
            // 表示ーxの画像
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Hyoji_75.png");
            m_scale_text_image      = ImageIO.read(image_input_stream);
            
            // 速さーxの画像
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Speed_75.png");
            m_speed_text_image      = ImageIO.read(image_input_stream);
            
            // 「＋」ボタン/表示イメージ
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/V15_Plus_Nr.png");
            m_button_plus_nr_image  = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/V15_Plus_Hi.png");
            m_button_plus_hi_image  = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/V15_Plus_Pr.png");
            m_button_plus_pr_image  = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/V15_Plus_Pr.png");
            m_button_plus_di_image  = ImageIO.read(image_input_stream);
            
            // 「－」ボタン/表示イメージ
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/V15_Minus_Nr.png");
            m_button_minus_nr_image = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/V15_Minus_Hi.png");
            m_button_minus_hi_image = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/V15_Minus_Pr.png");
            m_button_minus_pr_image = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/V15_Minus_Pr.png");
            m_button_minus_di_image = ImageIO.read(image_input_stream);
            
            // LEFT アイコン
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/PLAY_LEFT_wide_Nr.png");
            // Each direction array keeps slots 0 to 3 as normal, highlight, press and disable, the
            // order the setters below read them in; setRightStart and setLeftStart use slot 1 as
            // the image for the active direction.
            m_direction_left_image[0]    = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/PLAY_LEFT_wide_Hi.png");
            m_direction_left_image[1]    = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/PLAY_LEFT_wide_Pr.png");
            m_direction_left_image[2]    = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/PLAY_LEFT_wide_Di.png");
            m_direction_left_image[3]    = ImageIO.read(image_input_stream);
            
            // RIGHT アイコン
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/PLAY_RIGHT_wide_Nr.png");
            m_direction_right_image[0]    = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/PLAY_RIGHT_wide_Hi.png");
            m_direction_right_image[1]    = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/PLAY_RIGHT_wide_Pr.png");
            m_direction_right_image[2]    = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/PLAY_RIGHT_wide_Di.png");
            m_direction_right_image[3]    = ImageIO.read(image_input_stream);
            
            // Pause アイコン
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/PAUSE_wide_Nr.png");
            m_direction_pause_image[0]    = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/PAUSE_wide_Hi.png");
            m_direction_pause_image[1]    = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/PAUSE_wide_Pr.png");
            m_direction_pause_image[2]    = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/PAUSE_wide_Di.png");
            m_direction_pause_image[3]    = ImageIO.read(image_input_stream);
            
            // 「ガイド」ボタン/表示イメージ
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Guide_Nr.png");
            m_guide_button_nr_image  = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Guide_Hi.png");
            m_guide_button_hi_image  = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Guide_Pr.png");
            m_guide_button_pr_image  = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Guide_Di.png");
            m_guide_button_di_image  = ImageIO.read(image_input_stream);
            
            // 消音 Nr
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/VolumeMute_Nr.png");
            m_sound_mute_nr_image  = ImageIO.read(image_input_stream);
            
            // 消音 HI
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/VolumeMute_Hi.png");
            m_sound_mute_hi_image  = ImageIO.read(image_input_stream);
            
            // 消音 PR
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/VolumeMute_Pr.png");
            m_sound_mute_pr_image  = ImageIO.read(image_input_stream);
            
            // 消音 DI
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/VolumeMute_Di.png");
            m_sound_mute_di_image  = ImageIO.read(image_input_stream);
            
            // 消音解除 Nr
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Volume_Nr.png");
            m_sound_nomute_nr_image  = ImageIO.read(image_input_stream);
            
            // 消音解除 Hi
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Volume_Hi.png");
            m_sound_nomute_hi_image  = ImageIO.read(image_input_stream);
            
            // 消音解除 Pr
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Volume_Pr.png");
            m_sound_nomute_pr_image  = ImageIO.read(image_input_stream);
            
            // 消音解除 Di
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Volume_Di.png");
            m_sound_nomute_di_image  = ImageIO.read(image_input_stream);
            
            // 時刻表示ボタン
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/clock_Nr.png");
            clock_onoff_icon_normal_image = ImageIO.read(image_input_stream);
            
            // 時刻表示ボタン
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/clock_Hi.png");
            clock_onoff_icon_highlight_image = ImageIO.read(image_input_stream);
            
            // 時刻表示ボタン
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/clock_Pr.png");
            clock_onoff_icon_press_image = ImageIO.read(image_input_stream);
            
            // 時刻表示ボタン
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/clock_Di.png");
            clock_onoff_icon_disable_image = ImageIO.read(image_input_stream);
            
            // 時刻非表示ボタン
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/clock_Se.png");
            clock_onoff_se_icon_normal_image = ImageIO.read(image_input_stream);
            
            // プレイログアイコン Nr
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/playlog_Nr.png");
            m_playlog_icon_nr_image  = ImageIO.read(image_input_stream);
            
            // プレイログアイコン Hi
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/playlog_Hi.png");
            m_playlog_icon_hi_image  = ImageIO.read(image_input_stream);
            
            // プレイログアイコン Pr
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/playlog_Pr.png");
            m_playlog_icon_pr_image  = ImageIO.read(image_input_stream);
            
            // プレイログアイコン Di
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/playlog_Di.png");
            m_playlog_icon_di_image  = ImageIO.read(image_input_stream);
            
            // プレイログ取得中アイコン Nr
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Playlog_Se.png");
            // The recording icon's normal image is the one file that differs from the plain
            // playlog set, so the two icons look alike when hovered, pressed or disabled.
            m_playlog_inget_icon_nr_image  = ImageIO.read(image_input_stream);
            
            // プレイログ取得中アイコン Hi
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/playlog_Hi.png");
            m_playlog_inget_icon_hi_image  = ImageIO.read(image_input_stream);
            
            // プレイログ取得中アイコン Pr
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/playlog_Pr.png");
            m_playlog_inget_icon_pr_image  = ImageIO.read(image_input_stream);
            
            // プレイログ取得中アイコン Di
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/playlog_Di.png");
            m_playlog_inget_icon_di_image  = ImageIO.read(image_input_stream);
            
            // 設定アイコン
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Menu_Settings_Nr.png");
            setup_icon_normal_image = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Menu_Settings_Hi.png");
            setup_icon_highlight_image = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Menu_Settings_Pr.png");
            setup_icon_press_image = ImageIO.read(image_input_stream);
            
            image_input_stream  = (ChronologyMenu.class).getResourceAsStream("/res/image/Menu_Settings_Di.png");
            setup_icon_disable_image = ImageIO.read(image_input_stream);
            
            // ヘルプアイコン
            image_input_stream  = (ChronologyMenu.class).getResourceAsStream("/res/image/Menu_Help_Nr.png");
            help_icon_normal_image = ImageIO.read(image_input_stream);
            
            image_input_stream  = (ChronologyMenu.class).getResourceAsStream("/res/image/Menu_Help_Hi.png");
            help_icon_highlight_image = ImageIO.read(image_input_stream);
            
            image_input_stream  = (ChronologyMenu.class).getResourceAsStream("/res/image/Menu_Help_Pr.png");
            help_icon_press_image = ImageIO.read(image_input_stream);
            
            image_input_stream  = (ChronologyMenu.class).getResourceAsStream("/res/image/Menu_Help_Di.png");
            help_icon_disable_image = ImageIO.read(image_input_stream);
            
            // インフォアイコン
            image_input_stream  = (ChronologyMenu.class).getResourceAsStream("/res/image/Menu_Info_Nr.png");
            info_icon_normal_image = ImageIO.read(image_input_stream);
            
            image_input_stream  = (ChronologyMenu.class).getResourceAsStream("/res/image/Menu_Info_Hi.png");
            info_icon_highlight_image = ImageIO.read(image_input_stream);
            
            image_input_stream  = (ChronologyMenu.class).getResourceAsStream("/res/image/Menu_Info_Pr.png");
            info_icon_press_image = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Menu_Info_Di.png");
            info_icon_disable_image = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/SearchMenu_ServiceIcon_Nr.png");
            m_search_menu_normal_image = ImageIO.read(image_input_stream);
            
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/SearchMenu_ServiceIcon_Hi.png");
            m_search_menu_focus_image = ImageIO.read(image_input_stream);
            
            // The same placeholder image serves as both the normal and focus icon for every
            // sample-theme and favorite item that updateAddThemeMenu builds.
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Dummy_menu_icon.png");
            m_others_service_normal_icon = ImageIO.read(image_input_stream);
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Dummy_menu_icon.png");
            m_others_service_focus_icon  = ImageIO.read(image_input_stream);
            
            // Background image for the loading label button built near the end of the constructor.
            image_input_stream   = (ChronologyMenu.class).getResourceAsStream("/res/image/Button_Nr.png");
            loading_icon = ImageIO.read(image_input_stream);
        }
        catch (IOException e) 
        {
        }
        
        // Bold font shared by the layer and speed value texts.
        Font default_font_bold = new Font("SansSerif" , Font.BOLD , 12);
        
        // GUIのノードを作成し追加
        m_menu_node = new GUINode();
        m_menu_node.setZ(-9000);
        
        // シェード組み込み
        {
            // The shade sits at y equal to minus the display height relative to the menu node,
            // which puts it above the bar; updateComponent resets this y and the width after each
            // resize, and until then the width comes from the image.
            m_shade = new GUIImage(0,-m_application.getDisplayHeight(),shade_image);
            m_shade.setWidth(shade_image.getWidth(null));
            m_menu_node.add(m_shade);
            
            // 時刻ラベル組み込み
            m_shade_time_text = new GUIText(-70D , -20D , "");
            m_shade_time_text.setFont(new Font("Monospaced", Font.PLAIN, 22));
            m_shade_time_text.setColor(Color.WHITE);
            m_shade.add(m_shade_time_text);
            
            // タイトルレベル組み込み
            m_view_title_label = new GUIText(-425D , -25D , DefineValue.KEYWORD_TITLE);
            m_view_title_label.setFont(new Font("Monospaced", Font.PLAIN, 12));
            m_shade.add(m_view_title_label);
            
            m_view_title_words = new GUIText(-380D , -25D , "");
            m_view_title_words.setFont(new Font("Monospaced", Font.PLAIN, 12));
            m_view_title_words.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
            m_shade.add(m_view_title_words);
        }
        
        // バー組み込み
        {
            m_background = new GUIImage(0D,-4D,a_background_image);
            m_menu_node.add(m_background);
        }
        
        // テーマ新規作成 組み込み
        {
            // The new-theme button is a child of the background, and the select box below is a
            // child of the button, so the box moves with the button when updateComponent shifts it
            // to the left edge.
            m_new_theme_button = new GUIImage(-100D,-15D,m_new_theme_button_nr_image );
            m_new_theme_button.setHighlightImage(m_new_theme_button_hi_image);
            m_new_theme_button.setPressImage(m_new_theme_button_pr_image);
            m_new_theme_button.setDisableImage(m_new_theme_button_di_image);
            m_background.add(m_new_theme_button);
            
            m_new_theme_button.addGUIMouseClickedListener(this);
            m_new_theme_button.addGUIMouseOverListener(this);
        }
        
        // 検索サービスタイプ選択ボックス生成とBG組み込み
        {
            // The select box must exist before updateAddThemeMenu, which clears and refills it;
            // that method also runs each time the new-theme button is clicked, so the menu
            // reflects favorites saved since startup.
            m_genre_select_box = new SearchTypeSelectBox(a_application);
            updateAddThemeMenu();
            
            m_genre_select_box.getComponent().setX(-158D);
            m_genre_select_box.getComponent().setY(0D);
            m_new_theme_button.add(m_genre_select_box.getComponent());
        }
        
        // レイヤー組み込み
        {
            // Layer block: a label image with the value text and the minus and plus buttons as
            // children at -42 and +42; the layer buttons receive their listeners in the listener
            // block further down.
            m_layer_text_base = new GUIImage(-180D,-15D,m_scale_text_image);
            
            m_layer_disp = new GUIText(0D,20D,"");
            m_layer_disp.setFont(default_font_bold);
            m_layer_disp.setColor(Color.GRAY);
            m_layer_text_base.add(m_layer_disp);
            
            m_layer_button_minus = new GUIImage(-42D,0D,m_button_minus_nr_image);
            m_layer_button_minus.setHighlightImage(m_button_minus_hi_image);
            m_layer_button_minus.setPressImage(m_button_minus_pr_image);
            m_layer_button_minus.setDisableImage(m_button_minus_di_image);
            m_layer_text_base.add(m_layer_button_minus);
            
            m_layer_button_plus = new GUIImage(42D,0D,m_button_plus_nr_image);
            m_layer_button_plus.setHighlightImage(m_button_plus_hi_image);
            m_layer_button_plus.setPressImage(m_button_plus_pr_image);
            m_layer_button_plus.setDisableImage(m_button_plus_di_image);
            m_layer_text_base.add(m_layer_button_plus);
            
            m_background.add(m_layer_text_base);
        }
        
        // RIGHTアイコン組み込み
        {
            // The right icon starts on its normal image because the start direction is backward.
            m_direction_right_icon = new GUIImage(44D,-15D,m_direction_right_image[0]);
            m_direction_right_icon.setHighlightImage(m_direction_right_image[1]);
            m_direction_right_icon.setPressImage(m_direction_right_image[2]);
            m_direction_right_icon.setDisableImage(m_direction_right_image[3]);
            m_background.add(m_direction_right_icon);
        }
        
        // LEFTアイコン組み込み
        {
            // The left icon starts on its highlight image because the initial state is backward
            // (m_direction false and m_speed_value negative), matching the image setLeftStart
            // gives the active direction.
            m_direction_left_icon = new GUIImage(-44D,-15D,m_direction_left_image[1]);
            m_direction_left_icon.setHighlightImage(m_direction_left_image[1]);
            m_direction_left_icon.setPressImage(m_direction_left_image[2]);
            m_direction_left_icon.setDisableImage(m_direction_left_image[3]);
            m_background.add(m_direction_left_icon);
        }  
        
        // PAUSEアイコン組み込み
        {
            // The pause icon starts on its normal image; setPauseStart switches it to slot 1 while
            // time is paused and setPauseEnd switches it back.
            m_direction_pause_icon = new GUIImage(0D,-15D,m_direction_pause_image[0]);
            m_direction_pause_icon.setHighlightImage(m_direction_pause_image[1]);
            m_direction_pause_icon.setPressImage(m_direction_pause_image[2]);
            m_direction_pause_icon.setDisableImage(m_direction_pause_image[3]);
            m_background.add(m_direction_pause_icon);
        }
        
        // 速度組み込み
        {
            // Speed block mirrors the layer block, reusing the minus and plus images for slower
            // and faster.
            m_speed_text_base = new GUIImage(180D,-15D,m_speed_text_image);
            
            // Placeholder text; the first Time notification in update replaces it with "x" and the
            // speed.
            m_speed_disp = new GUIText(0D,20D,"test");
            m_speed_disp.setFont(default_font_bold);
            m_speed_disp.setColor(Color.GRAY);
            m_speed_text_base.add(m_speed_disp);
            
            m_speed_button_slow = new GUIImage(-42D,0D,m_button_minus_nr_image);
            m_speed_button_slow.setHighlightImage(m_button_minus_hi_image);
            m_speed_button_slow.setPressImage(m_button_minus_pr_image);
            m_speed_button_slow.setDisableImage(m_button_minus_di_image);
            m_speed_text_base.add(m_speed_button_slow);
            m_speed_button_slow.addGUIMouseClickedListener(this);
            m_speed_button_slow.addGUIMouseOverListener(this);
            
            m_speed_button_fast = new GUIImage(42D,0D,m_button_plus_nr_image);
            m_speed_button_fast.setHighlightImage(m_button_plus_hi_image);
            m_speed_button_fast.setPressImage(m_button_plus_pr_image);
            m_speed_button_fast.setDisableImage(m_button_plus_di_image);
            m_speed_text_base.add(m_speed_button_fast);
            m_speed_button_fast.addGUIMouseClickedListener(this);
            m_speed_button_fast.addGUIMouseOverListener(this);
            
            m_background.add(m_speed_text_base);
        }
        
        // ガイドボタン組み込み
        {
            m_guide_button = new GUIImage(100D,-15D,m_guide_button_nr_image);
            m_guide_button.setHighlightImage(m_guide_button_hi_image);
            m_guide_button.setPressImage(m_guide_button_pr_image);
            m_guide_button.setDisableImage(m_guide_button_di_image);
            m_background.add(m_guide_button);
            
            m_guide_button.addGUIMouseClickedListener(this);
            m_guide_button.addGUIMouseOverListener(this);
        }
        
        // ミュートアイコン組み込み
        {
            // Both sound indicators occupy the same spot; the mute one is hidden here so the bar
            // starts in the unmuted look, and setSoundMute swaps their visibility.
            m_sound_indicator_nomute = new GUIImage(-300D,17D,m_sound_nomute_nr_image);
            m_sound_indicator_nomute.setHighlightImage(m_sound_nomute_hi_image);
            m_sound_indicator_nomute.setPressImage(m_sound_nomute_pr_image);
            m_sound_indicator_nomute.setDisableImage(m_sound_nomute_di_image);
            m_background.add(m_sound_indicator_nomute );
            
            m_sound_indicator_nomute.addGUIMouseClickedListener(this);
            m_sound_indicator_nomute.addGUIMouseOverListener(this);
            
            m_sound_indicator_mute = new GUIImage(-300D,17D,m_sound_mute_nr_image);
            m_sound_indicator_mute.setHighlightImage(m_sound_mute_hi_image);
            m_sound_indicator_mute.setPressImage(m_sound_mute_pr_image);
            m_sound_indicator_mute.setDisableImage(m_sound_mute_di_image);
            m_background.add(m_sound_indicator_mute );
            
            m_sound_indicator_mute.addGUIMouseClickedListener(this);
            m_sound_indicator_mute.addGUIMouseOverListener(this);
            
            m_sound_indicator_mute.setVisible(false);
        }
        
        // 自動巡回ボタン組み込み
        {
            // The auto cruise view controller supplies its own component; updateComponent sets the
            // y of its back image on every layout pass.
            m_auto_cruise = new AutoCruiseVC(a_application);
            
            m_background.add(m_auto_cruise.getComponent());
        }
        
        // 時刻表示ボタン組み込み
        {
            // The two clock icons overlap; the plain one is hidden here because the clock starts
            // shown, so the visible SE icon is the one that turns the clock off when clicked.
            m_clock_onoff_icon = new GUIImage(0D,17D,clock_onoff_icon_normal_image);
            m_clock_onoff_icon.setHighlightImage(clock_onoff_icon_highlight_image);
            m_clock_onoff_icon.setPressImage(clock_onoff_icon_press_image);
            m_clock_onoff_icon.setDisableImage(clock_onoff_icon_disable_image);
            m_clock_onoff_icon.setZ(-20D);
            m_background.add(m_clock_onoff_icon );
            m_clock_onoff_icon.setVisible(false);
            
            m_clock_onoff_se_icon = new GUIImage(0D,17D,clock_onoff_se_icon_normal_image);
            // The SE icon borrows the plain clock icon's highlight, press and disable images, so
            // only its normal image differs.
            m_clock_onoff_se_icon.setHighlightImage(clock_onoff_icon_highlight_image);
            m_clock_onoff_se_icon.setPressImage(clock_onoff_icon_press_image);
            m_clock_onoff_se_icon.setDisableImage(clock_onoff_icon_disable_image);
            m_clock_onoff_se_icon.setZ(-20D);
            m_background.add(m_clock_onoff_se_icon );
        }
        
        // プレイログアイコン 組み込み
        {
            // Playlog icons overlap as well; the recording icon stays hidden until a recording
            // starts in mouseClicked.
            m_playlog_icon = new GUIImage(0D,17D,m_playlog_icon_nr_image);
            m_playlog_icon.setHighlightImage(m_playlog_icon_hi_image);
            m_playlog_icon.setPressImage(m_playlog_icon_pr_image);
            m_playlog_icon.setDisableImage(m_playlog_icon_di_image);
            m_playlog_icon.setZ(-20D);
            m_background.add(m_playlog_icon );
            
            m_playlog_icon.addGUIMouseClickedListener(this);
            m_playlog_icon.addGUIMouseOverListener(this);
        }
        
        // プレイログ取得中アイコン 組み込み
        {
            m_playlog_inget_icon = new GUIImage(0D,17D,m_playlog_inget_icon_nr_image);
            m_playlog_inget_icon.setHighlightImage(m_playlog_inget_icon_hi_image);
            m_playlog_inget_icon.setPressImage(m_playlog_inget_icon_pr_image);
            m_playlog_inget_icon.setDisableImage(m_playlog_inget_icon_di_image);
            m_playlog_inget_icon.setZ(-20D);
            m_background.add(m_playlog_inget_icon );
            
            m_playlog_inget_icon.addGUIMouseClickedListener(this);
            m_playlog_inget_icon.addGUIMouseOverListener(this);
            
            m_playlog_inget_icon.setVisible(false);
        }
        
        // 設定ボタン
        {
            // Setup, help and info icons are placed at x 0 here; updateComponent moves them to
            // fixed offsets from the bar's right edge.
            m_setup_icon = new GUIImage(0D,17D,setup_icon_normal_image);
            m_setup_icon.setHighlightImage(setup_icon_highlight_image);
            m_setup_icon.setPressImage(setup_icon_press_image);
            m_setup_icon.setDisableImage(setup_icon_disable_image);
            m_setup_icon.setZ(-20D);
            m_background.add(m_setup_icon);
            
            // ヘルプボタン
            m_help_icon = new GUIImage(0D,17D,help_icon_normal_image);
            m_help_icon.setHighlightImage(help_icon_highlight_image);
            m_help_icon.setPressImage(help_icon_press_image);
            m_help_icon.setDisableImage(help_icon_disable_image);
            m_help_icon.setZ(-20D);
            m_background.add(m_help_icon);
            
            // インフォボタン
            m_info_icon = new GUIImage(0D,17D,info_icon_normal_image);
            m_info_icon.setHighlightImage(info_icon_highlight_image);
            m_info_icon.setPressImage(info_icon_press_image);
            m_info_icon.setDisableImage(info_icon_disable_image);
            m_info_icon.setZ(-20D);
            m_background.add(m_info_icon);
        }
        
        /** 検索結果ピックアップ生成 */ 
        {
            // The pickup is built here but not added to the menu tree; timerUpdate fills it when a
            // search returns several results.
            m_search_result = new SearchResultPickup(m_application);
        }
        
        {
            // お気に入の件数を取得
            m_favorite_num = MainController.getInstance().getFavoriteNum();
        }
        
        // 読み込み中ラベル
        {
            // Loading label in the shade, 80 above half the display height; updateComponent keeps
            // repositioning it while m_loading_flag holds, and update hides it once loading ends.
            m_loading_button = new GUIButton(0D , m_application.getDisplayHeight()/2D+80D , loading_icon , 17);
            m_loading_button.setText(ChronologyResource.getResourceBundle().getString("Loading3"));
            m_loading_button.setHorizontalAlign(GUIButton.HorizontalAlignType.LEFT);
            m_loading_button.setScale(1.0D);
            m_loading_button.setColor(Color.WHITE);
            m_loading_button.setFont(new Font("SansSerif" , Font.PLAIN , 16));
            
            m_shade.add(m_loading_button);
        }
        
        // リスナー追加
        m_background.addGUIMouseClickedListener(this);
        m_background.addGUIMouseDragListener(this);
        m_background.addGUIMouseOverListener(this); 
        m_direction_right_icon.addGUIMouseClickedListener(this);
        m_direction_right_icon.addGUIMouseOverListener(this);
        m_direction_left_icon.addGUIMouseClickedListener(this);
        m_direction_left_icon.addGUIMouseOverListener(this);
        m_direction_pause_icon.addGUIMouseClickedListener(this);
        m_direction_pause_icon.addGUIMouseOverListener(this);
        m_setup_icon.addGUIMouseClickedListener(this);
        m_setup_icon.addGUIMouseOverListener(this);
        m_help_icon.addGUIMouseClickedListener(this);
        m_help_icon.addGUIMouseOverListener(this);
        m_info_icon.addGUIMouseClickedListener(this);
        m_info_icon.addGUIMouseOverListener(this);
        m_genre_select_box.addItemSelectListener(this);
        m_search_result.addItemSelectListener(this);
        m_layer_button_plus.addGUIMouseClickedListener(this);
        m_layer_button_plus.addGUIMouseOverListener(this);
        m_layer_button_minus.addGUIMouseClickedListener(this);
        m_layer_button_minus.addGUIMouseOverListener(this);
        m_clock_onoff_icon.addGUIMouseClickedListener(this);
        m_clock_onoff_icon.addGUIMouseOverListener(this);
        m_clock_onoff_se_icon.addGUIMouseClickedListener(this);
        m_clock_onoff_se_icon.addGUIMouseOverListener(this);
        // Registers this menu as the target of the static callbacks, which arrive as
        // CallbackStopMusic and CallbackRequestSelectFiles.
        Communication.SetCallbackListenerStopMusic(this);     // 音楽停止コールバックを取得
        Communication.SetCallbackListenerRequest(this);        // 起動引数コールバックを取得

        // Subscribes to the shared Time so that update runs on each change of the timeline.
        Time.getInstance().addObserver(this);
        
        // サービス選択メニュー更新
        updateSearchGenreText(); 
        
        // メニューの選択可否更新
        updateMenuEnable();
        
        // Timeのインスタンス取得
        m_time = Time.getInstance();
        
        // JFileChooserのボタン文言設定
        JOptionPane.getRootFrame();

        // UIManager defaults are read when Swing builds a file chooser, so setting them here
        // localizes the open and cancel buttons of choosers created later, such as the folder
        // chooser in itemSelected.
        UIManager.put("FileChooser.openButtonText", ChronologyResource.getResourceBundle().getString("Ok"));
        UIManager.put("FileChooser.cancelButtonText", ChronologyResource.getResourceBundle().getString("Cancel"));
        UIManager.put("FileChooser.cancelButtonToolTipText", "");
        UIManager.put("FileChooser.openButtonToolTipText", "");
        
        // 初期化中
        DummyReadThread dr = new DummyReadThread();
        // Started before the menu is disabled below.
        dr.start();
        
        { // 初期の無効化
            // The menu starts disabled and time paused; update reverses both once
            // judge_loading_end reports true.
            updateMenuEnable(false);
            // 時間をポーズ
            Time.getInstance().setPause(true);
            
            // 待ち画面を消す
            ProcessBuilder pb = new ProcessBuilder("WaitDialog.exe" , "/kill"); 
            try {
                pb.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // 起動レイヤー、スピードのセット
        {
            // Sets layer, speed value and range fields only; nothing here is sent to the time
            // controller.
            setDefaultLayerSetting();
        }
        
        // 時刻表示ビューコントローラを取得
        m_clock_vc = MainController.getInstance().getM_clock_vc();
        
    }
    
    /** {@inheritDoc} */
    @Override
    public Insets getInsets()
    {
        // Reserves 70 pixels at the bottom for the bar.
        return new Insets(0 , 0 , 70 , 0);
    }
    
    /** {@inheritDoc} */
    @Override
    public GUIComponent getMenuComponent()
    {
        return m_menu_node;
    }
    
    /** {@inheritDoc} */
    @Override
    public void frameResized()
    {
        updateComponent();
    }
    
    /** {@inheritDoc} */
    @Override
    public void updateComponent()
    {
        // Re-lays out the bar from the frame size and the root pane's inner border insets, both
        // reached through fields of the base class.
        Dimension dimension = m_frame.getSize();
        Insets inner_border_insets = m_root_pane.getInnerBorderInsets();
        // Centers the node across the inner width. Example: a frame 1000 wide with insets left 10
        // and right 10 gives x = (1000 + 10 - 10) / 2 = 500, and y sits 35 above the bottom inset.
        m_menu_node.setX((dimension.getWidth() + inner_border_insets.left - inner_border_insets.right) / 2);
        m_menu_node.setY(dimension.getHeight() - inner_border_insets.bottom - 35D);
        
        // The bar spans the inner width, 980 in the example above.
        m_background.setWidth(dimension.getWidth() - inner_border_insets.left - inner_border_insets.right);
        
        // Reapplies the shade position in case the display height changed.
        m_shade.setY(-m_application.getDisplayHeight());
        m_shade.setWidth(dimension.getWidth() - inner_border_insets.left - inner_border_insets.right);
        
        // Left-anchored items sit at minus half the inner width plus an offset; with an inner
        // width of 980 the title label lands at -490 + 60 = -430.
        m_view_title_label.setX(-((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right)/2)+60);
        m_view_title_words.setX(-((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right)/2)+100);
        m_new_theme_button.setX(-((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right)/2)+80);
        m_guide_button.setX((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right) / 2 - 80);
        m_sound_indicator_nomute.setX(-((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right)/2)+35);
        m_sound_indicator_mute.setX(-((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right)/2)+35);
        m_auto_cruise.getM_gui_back().setY(20);
        
        // Right-anchored icons sit at half the inner width minus fixed gaps: clock 195, playlog
        // 146, setup 102, help 63 and info 23, so with width 980 the info icon lands at 467.
        m_clock_onoff_icon.setX((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right) / 2 - 195);
        m_clock_onoff_se_icon.setX((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right) / 2 - 195);
        m_playlog_icon.setX((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right) / 2 - 146);
        m_playlog_inget_icon.setX((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right) / 2 - 146);
        m_setup_icon.setX((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right) / 2 - 102);
        m_help_icon.setX((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right) / 2 - 63);
        m_info_icon.setX((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right) / 2 - 23);
        
        // The loading label is only repositioned while loading, since update hides it afterwards.
        if (m_loading_flag) {
            m_loading_button.setX(-((dimension.getWidth() - inner_border_insets.left - inner_border_insets.right)/2)+15);
            m_loading_button.setY(m_application.getDisplayHeight()/2D);
        }
        
        // Re-evaluates button states, because dialogs opened or closed since the last pass change
        // whether anything should be enabled.
        updateMenuEnable();
    }
    
    /** {@inheritDoc} */
    @Override
    public void update(final Observable observable, final Object object)
    {   
        // Only notifications from Time are handled; each one refreshes the clock text and speed
        // text, then advances the loading and file-request waits.
        if (observable instanceof Time) 
        {
            /** トップ画面最上部の時刻表示を更新 */ 
            if (m_clock_vc != null) {
                m_shade_time_text.setText(m_clock_vc.getLayerString());
            }
            
            /** 速さを更新する*/
            double speed = m_time.getSpeed();
            // Shows the magnitude truncated to an integer: a speed of -131072.0 displays as
            // "x131072", and 1.5 would display as "x1".
            String speed_string_org = ((Integer)(int)Math.abs(speed)).toString();
            m_speed_disp.setText("x"+speed_string_org);
            
            // Counts notifications; the completion check below also needs at least three of them,
            // so the main display is not set up on the very first ticks.
            m_loading_count++;
            
            // 通信の終了判断
            if (!m_communicate_complete_flag && CommunicationThread.getInstance().isCommunicate_complete() && m_loading_count >= 3)
            {
                // Runs once, because the flag set just below blocks the check from then on;
                // judge_loading_end also waits for this flag.
                m_application.settingMainDisplay();
                
                m_communicate_complete_flag = true;
                System.out.println("        ChronologyMenu Communicate_complete ");
            }
            
            /** 読み込み中の文字 */
            if (m_loading_flag) {
                // The label keeps its loading text until judge_loading_end says the startup
                // content is ready, after which time resumes and the menu enables.
                if (judge_loading_end()) {
                    System.out.println("        ChronologyMenu music_loaded_completed ");
                    
                    m_loading_button.setVisible(false);
                    Time.getInstance().setPause(false);
                    
                    updateMenuEnable(true);
                    
                    m_loading_flag = false;
                    
                    // Logs the start together with the number of photos received for all years.
                    CommunicationThread.getInstance().NotifyAddLog("4.x-Chronology start photo:"+CommunicationThread.getInstance().getPhoto_info_list_allyear().size()); 
                }else
                {
                    m_loading_button.setText(ChronologyResource.getResourceBundle().getString("Loading3"));
                }
            }
            
            /** 起動引数から呼び出された */
            if (m_CallbackRequestSelectFiles_flag) {
                // While a file request is pending, each tick either finishes it or pauses again,
                // so time stays stopped and the menu disabled until judge_pause_end returns true.
                if (judge_pause_end()) {
                    System.out.println("        ChronologyMenu select contents loaded_completed ");
                    setPauseEnd();
                    updateMenuEnable(true);
                    
                    // For music the layer's default speed is restored after the pause ends.
                    if (m_RequestSelectFiles_music_flag) {
                        
                        // 音楽は時刻を追従させる
                        setDefaultSpeed();
                    }
                    
                    // タスク切り替え
                    m_application.getM_root_pane().getFrame().setAlwaysOnTop(true);
                    m_application.getM_root_pane().getFrame().setAlwaysOnTop(false);
                    
                    // Flags are cleared only after completion, so the next tick stops waiting for
                    // this request.
                    m_CallbackRequestSelectFiles_flag = false;
                    m_RequestSelectFiles_music_flag = false;
                    m_RequestSelectFiles_photo_flag = false;
                }else
                {
                  // Calls setPauseStart on every tick while waiting, so the pause holds even if
                  // something else resumed time in between.
                  setPauseStart();
                  updateMenuEnable(false);
                }
            }
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void mouseClicked(final ClickedButton a_button ,  final double a_mx , final double a_my , final  GUIComponent a_source )
    {
        // Only left clicks act, and each branch also requires its button to be enabled, so clicks
        // on disabled buttons do nothing.
        if (a_button.equals(ClickedButton.BUTTON_LEFT)) 
        {
            // Ends auto cruise, refreshes the favorite count, rebuilds the theme menu so it
            // matches that count, then opens the select box.
            if (a_source == m_new_theme_button && m_new_theme_button.isEnable()) 
            {
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_new_theme_button");
                
                // アップデート
                m_auto_cruise.setAutoCruiseEnd();
                
                // お気に入の件数を取得
                m_favorite_num = MainController.getInstance().getFavoriteNum();
                System.out.println("m_new_theme_button m_favorite_num "+m_favorite_num);
                
                updateAddThemeMenu();
                m_genre_select_box.selectStart();
            }else if (a_source == m_clock_onoff_icon && m_clock_onoff_icon.isEnable()) 
            {
                // The plain clock icon turns the clock on, and the SE icon beside it turns it off.
                mouseClickedClockOnOff(true);
            }else if (a_source == m_clock_onoff_se_icon && m_clock_onoff_se_icon.isEnable()) 
            {
                mouseClickedClockOnOff(false);
            }else if (a_source == m_setup_icon && m_setup_icon.isEnable()) 
            {
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_setup_icon");
                settingStart();
            }else if (a_source == m_help_icon && m_help_icon.isEnable()) 
            {
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_help_icon");
                
                MainController.getInstance().displayHelp();
            }else if (a_source == m_info_icon && m_info_icon.isEnable()) 
            {
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_info_icon");
                // Opens an information page in the system browser.
                Browser.open("http://www.maker.example/info/index.html");
            }else if (a_source == m_direction_right_icon && m_direction_right_icon.isEnable()) 
            {
                // A paused timeline resumes first, then the direction turns forward.
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_direction_right_icon");
                // 一時停止中の場合は、戻してく
                if (m_in_pause) {
                    setPauseEnd();
                }
                
                setRightStart();
                
                // Keeps the magnitude and forces the sign positive; -1024 becomes 1024.
                m_speed_value = Math.abs(m_speed_value);
                
                System.out.println("m_direction_right_icon  m_speed_value "+m_speed_value);
                
            }else if (a_source == m_direction_left_icon && m_direction_left_icon.isEnable()) 
            {
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_direction_left_icon");
                // 一時停止中の場合は、戻してく
                if (m_in_pause) {
                    setPauseEnd();
                }
                
                setLeftStart();
                
                // Forces the sign negative; 1024 becomes -1024.
                m_speed_value = -Math.abs(m_speed_value);
                
                System.out.println("m_direction_left_icon  m_speed_value "+m_speed_value);
                
            }else if (a_source == m_direction_pause_icon && m_direction_pause_icon.isEnable()) 
            {
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_direction_pause_icon");
                // Toggles the pause, ending any auto cruise first.
                pauseExec();
            }else if (a_source == m_layer_button_plus && m_layer_button_plus.isEnable()) 
            {
                // Plus passes false, which decrements m_layer_pos toward 0, the year layer with
                // the widest range; minus passes true and increments toward 4.
                changeBackgroundLayer(false);
                
                // スピードボタンは両方を有効に
                if (true) 
                {
                    m_speed_button_slow.setEnable(true);
                    m_speed_button_fast.setEnable(true);
                }
                
            }else if (a_source == m_layer_button_minus && m_layer_button_minus.isEnable()) 
            {
                changeBackgroundLayer(true);
                
                // スピードボタンは両方を有効に
                if (true) 
                {
                    m_speed_button_slow.setEnable(true);
                    m_speed_button_fast.setEnable(true);
                }
            }else if (a_source == m_playlog_icon && m_playlog_icon.isEnable() || a_source == m_playlog_inget_icon && m_playlog_inget_icon.isEnable()) 
            {
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_playlog_icon");
                
                // In END mode the user confirms before recording starts, and the menu stays
                // disabled while the dialog is open.
                if (m_playlogMode == playlogMode.PLAYLOG_GETTING_END) 
                {
                    updateMenuEnable(false);
                    
                    final String[] selectvalues = {ChronologyResource.getResourceBundle().getString("Ok"),ChronologyResource.getResourceBundle().getString("Cancel")};
                    // Answer 0 is the first option, Ok; closing the dialog returns -1, which
                    // counts as a cancel.
                    final int ans = JOptionPane.showOptionDialog(null, ChronologyResource.getResourceBundle().getString("ComfirmStartRecordPlayLog"), ChronologyResource.getResourceBundle().getString("PlayLog"), JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE, null, selectvalues,
                    selectvalues[0]);
                    
                    if (ans == 0)
                    {
                        m_playlog_icon.setVisible(false);
                        m_playlog_inget_icon.setVisible(true);
                        
                        m_playlogMode = playlogMode.PLAYLOG_GETTING_START;
                        
                        // 再生中のコンテンツをプレイログに追加
                        Set<ContentVC> content_vc_set = ContentLoadController.getInstance().getContent_vcs();
                        for (ContentVC cvs : content_vc_set) {
                            if (cvs.isIn_play_flag()) {
                                cvs.addPlaylog();
                                break;
                            }
                        }
                        
                    }
                    
                    updateMenuEnable(true);
                }else if (m_playlogMode == playlogMode.PLAYLOG_GETTING_START)  
                {
                    // 一時停止していない場合は一時停止する
                    if (m_in_pause == false) {
                        // Stopping the recording pauses the timeline first if it is running.
                        pauseExec();
                    }
                    
                    updateMenuEnable(false);
                    
                    // Both playlog icons stay disabled while the file is written and the result
                    // dialog is open.
                    m_playlog_icon.setEnable(false);
                    m_playlog_inget_icon.setEnable(false);
                    
                    m_playlogMode = playlogMode.PLAYLOG_GETTING_END;
                    
                    // Writes the recorded log as an m3u file; null means the write failed.
                    final String m3u_path = getPlaylog();      // m3uファイルを書き出す
                    
                    if (m3u_path == null) 
                    {
                        // 出力失敗
                        final String[] selectvalues = {ChronologyResource.getResourceBundle().getString("Ok")};
                        JOptionPane.showOptionDialog(null, ChronologyResource.getResourceBundle().getString("ErrorMessageOutputPlayLog"), ChronologyResource.getResourceBundle().getString("PlayLog"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.INFORMATION_MESSAGE, null, selectvalues,
                        selectvalues[0]);
                    }else
                    {
                        // ミドルにm3uファイル発行通知
                        CommunicationThread.getInstance().RegisterSSXContents(m3u_path);
                        
                        //プレイリストマネージャのプレイログ実行履歴を初期化
                        final PlayLogManager manager = PlayLogManager.getInstance();
                        // The log is cleared only after a successful write, so a failed write
                        // keeps the entries.
                        manager.clearPlayLogs();
                        
                        final String[] selectvalues = {ChronologyResource.getResourceBundle().getString("Ok")};
                        JOptionPane.showOptionDialog(null, ChronologyResource.getResourceBundle().getString("MessageDialogOutputDonePlayLog"), ChronologyResource.getResourceBundle().getString("PlayLog"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.INFORMATION_MESSAGE, null, selectvalues,
                        selectvalues[0]);
                    }
                    
                    
                    // Re-enables the menu and swaps back to the idle icon whether or not the write
                    // succeeded.
                    updateMenuEnable(true);
                    m_playlog_icon.setEnable(true);
                    m_playlog_inget_icon.setEnable(true);
                    
                    m_playlog_icon.setVisible(true);
                    m_playlog_inget_icon.setVisible(false);
                }
                
            }else if (a_source == m_speed_button_slow && m_speed_button_slow.isEnable()) 
            {
                // 一時停止中の場合は、戻してく
                if (m_in_pause) {
                    // Resuming from pause comes before the speed change.
                    setPauseEnd();
                }
                
                // Halves the stored speed value. Example: 32 becomes 16; 2 becomes 1, which then
                // turns the slow button off.
                double speed    = m_speed_value/2;
                
                System.out.println("m_speed_button_slow speed "+speed+" m_speed_value "+m_speed_value);
                
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_speed_button_slow speed "+speed);
                
                // ±１の場合は、slowボタンを無効にする
                
                if (Math.abs(speed) <= 1.0) {
                    
                    m_speed_button_slow.setEnable(false);
                    m_speed_button_fast.setEnable(true);
                    
                    // Clamps to ±1 while keeping the sign, so -1.5 becomes -1.0 and 0.5 becomes
                    // 1.0.
                    if (speed < 0.0) {
                        speed = -1.0;
                    }else
                    {
                        speed = 1.0;
                    }
                    
                }else
                {
                    m_speed_button_slow.setEnable(true);
                    m_speed_button_fast.setEnable(true);
                }
                
                // The layer's range is sent again together with the new speed.
                TimeController.getInstance().setSpeed(speed);
                TimeController.getInstance().setRange(bestRange);
                
                m_speed_value = speed;
            }else if(a_source == m_speed_button_fast && m_speed_button_fast.isEnable()) 
            {
                // 一時停止中の場合は、戻してく
                if (m_in_pause) {
                    setPauseEnd();
                }
                
                // Reads the controller's current speed so it can be compared with the stored
                // value.
                double speed = TimeController.getInstance().getSpeed();
                
                System.out.println("m_speed_button_fast speed "+speed+" m_speed_value "+m_speed_value);
                
                // Doubles only when the stored magnitude matches the current one: with 16 stored
                // and 16 running, 32 is sent. If they differ, the stored value is sent unchanged.
                if (Math.abs(m_speed_value) == Math.abs(speed)) {
                    m_speed_value = speed*2;
                }
                
                TimeController.getInstance().setSpeed(m_speed_value);
                TimeController.getInstance().setRange(bestRange);
                
                // 最大スピードに達した場合は、無効にする
                if (Time.getInstance().isRangeMaxSpeed()) {
                    // Once Time reports the range's maximum speed, the fast button is turned off.
                    m_speed_button_slow.setEnable(true);
                    m_speed_button_fast.setEnable(false);
                }else
                {
                    m_speed_button_slow.setEnable(true);
                    m_speed_button_fast.setEnable(true);
                }
                
                System.out.println("m_speed_button_fast speed "+TimeController.getInstance().getSpeed()+" m_speed_value "+m_speed_value);
                
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_speed_button_fast speed "+TimeController.getInstance().getSpeed());
            }else if (a_source == m_sound_indicator_nomute && m_sound_indicator_nomute.isEnable()) 
            {
                // The mute manager is told about the manual mute before the sound is muted and the
                // indicators are swapped.
                SoundMuteManager.getInstance().receiveManualMute(true);
                setSoundMute(true);
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_sound_indicator_nomute");
                
            }else if (a_source == m_sound_indicator_mute && m_sound_indicator_mute.isEnable()) 
            {
                // Same order for unmuting: tell the manager first, then unmute and swap the
                // indicators.
                SoundMuteManager.getInstance().receiveManualMute(false);
                setSoundMute(false);
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_sound_indicator_mute");
                
            }else if (a_source == m_guide_button && m_guide_button.isEnable()) 
            {
                CommunicationThread.getInstance().NotifyAddLog("1."+"m_guide_button");
                // Opens the guide through the application's dialog display, so isDialogVisible
                // then disables the menu on the next updateMenuEnable.
                final GuideDialog guide = new GuideDialog(m_application);
                m_application.displayDialog(guide);
            }
        } // if (a_button.equals(ClickedButton.BUTTON_LEFT)) END
    } // mouseClicked END
    
    /** {@inheritDoc} */
    @Override
    public void mouseDragStart(DragButton a_button , final double a_mx , final double a_my , final  GUIComponent a_source ){}
    
    /** {@inheritDoc} */
    @Override
    public void mouseDragged(DragButton a_button , final double a_mx , final double a_my , final  GUIComponent a_source){}
    
    /** {@inheritDoc} */
    @Override
    public void mouseDragEnd(DragButton a_button , final double a_mx , final double a_my , final  GUIComponent a_source){}
    
    /** {@inheritDoc} */
    @Override
    public void mouseIn(double a_mx , double a_my , final GUIComponent a_source)
    {
        // Shows a help balloon and a hand cursor for whichever enabled control the pointer
        // entered; disabled controls get neither.
        ResourceBundle rb = ChronologyResource.getResourceBundle();
        ChronologyCursorManager cm = ChronologyCursorManager.getInstance();
        if (a_source == m_new_theme_button && m_new_theme_button.isEnable()) 
        {
            // Balloons for bar buttons sit 15 above the pointer, while those for the top-row icons
            // further down sit 20 above.
            setBalloonFast(a_mx,a_my+-15D , a_source , ChronologyResource.getResourceBundle().getString("BalloonChangeKeyword"));
            cm.setCursor("Hand");
        }else if (a_source == m_layer_button_minus && m_layer_button_minus.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-15D , a_source , ChronologyResource.getResourceBundle().getString("BalloonChangeLayer"));
            ChronologyCursorManager.getInstance().setCursor("Hand");
        }else if (a_source == m_layer_button_plus && m_layer_button_plus.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-15D , a_source , ChronologyResource.getResourceBundle().getString("BalloonChangeLayer"));
            ChronologyCursorManager.getInstance().setCursor("Hand");
        }else if (a_source == m_direction_right_icon && m_direction_right_icon.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-15D , a_source , ChronologyResource.getResourceBundle().getString("BalloonChangeDirection"));
            cm.setCursor("Hand");
        }else if (a_source == m_direction_left_icon && m_direction_left_icon.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-15D , a_source , ChronologyResource.getResourceBundle().getString("BalloonChangeDirection"));
            cm.setCursor("Hand");
        }else if(a_source == m_direction_pause_icon && m_direction_pause_icon.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-15D , a_source , ChronologyResource.getResourceBundle().getString("BalloonPause"));
            cm.setCursor("Hand");
        }else if (a_source == m_speed_button_slow && m_speed_button_slow.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-15D , a_source , ChronologyResource.getResourceBundle().getString("BalloonSpeed"));
            cm.setCursor("Hand");
        }else if(a_source == m_speed_button_fast && m_speed_button_fast.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-15D , a_source , ChronologyResource.getResourceBundle().getString("BalloonSpeed"));
            cm.setCursor("Hand");
        }else if (a_source == m_guide_button && m_guide_button.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-15D , a_source , ChronologyResource.getResourceBundle().getString("BalloonGuide"));
            cm.setCursor("Hand");
        }else if(a_source == m_sound_indicator_mute && m_sound_indicator_mute.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-20D , a_source , ChronologyResource.getResourceBundle().getString("BalloonMuteOff"));
            cm.setCursor("Hand");
        }else if(a_source == m_sound_indicator_nomute && m_sound_indicator_nomute.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-20D , a_source , ChronologyResource.getResourceBundle().getString("BalloonMuteOn"));
            cm.setCursor("Hand");
        }else if(a_source == m_auto_cruise.getM_auto_cruise_button() && m_auto_cruise.getM_auto_cruise_button().isEnable()) 
        {
            // Entering the auto cruise button only prints a trace line; no balloon is shown.
            System.out.println("m_auto_cruise");
        }else if(a_source == m_clock_onoff_icon && m_clock_onoff_icon.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-20D , a_source , ChronologyResource.getResourceBundle().getString("BalloonClockOn"));
            cm.setCursor("Hand");
        }else if(a_source == m_clock_onoff_se_icon && m_clock_onoff_se_icon.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-20D , a_source , ChronologyResource.getResourceBundle().getString("BalloonClockOff"));
            cm.setCursor("Hand");
        }else if(a_source == m_playlog_icon && m_playlog_icon.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-20D , a_source , ChronologyResource.getResourceBundle().getString("BalloonRecordPlayLog"));
            cm.setCursor("Hand");
        }else if(a_source == m_playlog_inget_icon && m_playlog_inget_icon.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-20D , a_source , ChronologyResource.getResourceBundle().getString("BalloonOutputPlayLog"));
            cm.setCursor("Hand");
        }else if(a_source == m_setup_icon && m_setup_icon.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-20D , a_source , rb.getString("Setting"));
            cm.setCursor("Hand");
        }else if(a_source == m_help_icon && m_help_icon.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-20D , a_source , rb.getString("Help"));
            cm.setCursor("Hand");
        }else if(a_source == m_info_icon && m_info_icon.isEnable()) 
        {
            setBalloonFast(a_mx,a_my+-20D , a_source , ChronologyResource.getResourceBundle().getString("BalloonInfo"));
            cm.setCursor("Hand");
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void mouseMove(final double a_mx , final double a_my , final GUIComponent a_source)
    {
    }
    
    /** {@inheritDoc} */
    @Override
    public void mouseOut(final GUIComponent a_source)
    {
        // Leaving any control restores the default cursor and fades the current balloon to alpha
        // 0, keeping the balloon object itself.
        ChronologyCursorManager.getInstance().setCursor("Default");  
        
        if (m_balloon_help_msg != null) m_balloon_help_msg.setAlpha(0);
    }
    
    
    /*****************************************
     * メニューの選択可否を更新します。<br>
     * 
     *****************************************/
    private void updateMenuEnable(final boolean control_enable)
    {
        // Stores the requested state so that later parameterless calls, such as those from
        // updateComponent, keep honouring it.
        System.out.println("    updateMenuEnable "+control_enable);
        m_control_enable = control_enable;
        updateMenuEnable();
    }
    
    /*****************************************
     * メニューの選択可否を更新します。<br>
     * 
     *****************************************/
    private void updateMenuEnable()
    {
        // Controls turn on only while no application dialog is visible and control is enabled;
        // otherwise the else branch turns every button off.
        if (!m_application.isDialogVisible() && m_control_enable) 
        {
            // Layer buttons follow the position: at 4 minus is off, at 0 plus is off, and at 1 to
            // 3 both are on; any other value leaves them as they were.
            m_new_theme_button.setEnable(true);
            
            // レイヤーボタンの活性/非活性
            if (m_layer_pos == 4) 
            {
                // 最小スケール
                m_layer_button_plus.setEnable(true);
                m_layer_button_minus.setEnable(false);
            }else if (m_layer_pos == 3) 
            {
                // 時スケール
                m_layer_button_plus.setEnable(true);
                m_layer_button_minus.setEnable(true);
            }else if (m_layer_pos == 2) 
            {
                // 日スケール
                m_layer_button_plus.setEnable(true);
                m_layer_button_minus.setEnable(true);
            }else if (m_layer_pos == 1) 
            {
                // 月スケール
                m_layer_button_plus.setEnable(true);
                m_layer_button_minus.setEnable(true);
            }else if (m_layer_pos == 0) 
            {
                // 最大スケール
                m_layer_button_plus.setEnable(false);
                m_layer_button_minus.setEnable(true);
            }
            
            
            // アイコンの活性/非活性
            if (true) 
            {
                // Direction and pause icons are always enabled in the active state.
                m_direction_right_icon.setEnable(true);
                m_direction_left_icon.setEnable(true);
                m_direction_pause_icon.setEnable(true);
            }
            
            // スピードボタンの活性/非活性化
            if (true) 
            {
                
                // 再生速度を取得
                double speed = Time.getInstance().getSpeed();
                
                // ±1倍以外の場合
                if (!(speed == -1D || speed == 1D)) 
                {
                    // 最大速度に達したかどうか
                    if (Time.getInstance().isRangeMaxSpeed()) 
                    {
                        // Reached only when the speed is not exactly ±1; the fast button turns off
                        // once Time reports the range's maximum speed.
                        m_speed_button_slow.setEnable(true);
                        m_speed_button_fast.setEnable(false);
                    }else
                    {
                        m_speed_button_slow.setEnable(true);
                        m_speed_button_fast.setEnable(true);
                    }
                    
                }else
                {
                    // At exactly ±1 the slow button is off, since halving would only clamp back to
                    // the same speed.
                    m_speed_button_slow.setEnable(false);
                    m_speed_button_fast.setEnable(true);
                }
                
            }
            
            // ガイドボタンの活性/非活性
            if (true) 
            {
                m_guide_button.setEnable(true);
            }
            
            // 音声消音インジケータの活性/非活性
            if (true) 
            {
                m_sound_indicator_mute.setEnable(true);
                m_sound_indicator_nomute.setEnable(true);
            }
            
            // 自動巡回ボタンの活性/非活性
            if (true) 
            {
                if (m_in_pause) 
                {
                    // Auto cruise stays unavailable while paused; setPauseEnd turns it back on.
                    m_auto_cruise.getM_auto_cruise_button().setEnable(false);
                }else
                {
                    m_auto_cruise.getM_auto_cruise_button().setEnable(true);
                } 
            }
            
            // 時刻表示ボタンの活性/非活性
            if (true) 
            {
                m_clock_onoff_icon.setEnable(true);
                m_clock_onoff_se_icon.setEnable(true);
            }
            
            // プレイログアイコンの活性/非活性
            if (true) 
            {
                m_playlog_icon.setEnable(true);
                m_playlog_inget_icon.setEnable(true);
            }
            
            // 設定ボタン
            if (true) 
            {
                m_setup_icon.setEnable(true);
            }
            
            // ヘルプボタン
            if (true) 
            {
                m_help_icon.setEnable(true);
            }
            
            // インフォボタン
            if (true) 
            {
                m_info_icon.setEnable(true);
            }
            
        }else
        {
            // Inactive state: every control is turned off, including the layer buttons regardless
            // of position.
            m_new_theme_button.setEnable(false);
            
            // レイヤーボタンの活性/非活性
            if (true) 
            {
                m_layer_button_minus.setEnable(false);
                m_layer_button_plus.setEnable(false);
            }
            
            // アイコンの活性/非活性
            if (true) 
            {
                m_direction_right_icon.setEnable(false);
                m_direction_left_icon.setEnable(false);
                m_direction_pause_icon.setEnable(false);
            }
            
            // スピードボタンの活性/非活性化
            if (true) 
            {
                m_speed_button_slow.setEnable(false);
                m_speed_button_fast.setEnable(false);
            }
            
            // ガイドボタンの活性/非活性
            if (true) 
            {
                m_guide_button.setEnable(false);
            }
            
            // 音声消音インジケータの活性/非活性
            if (true) 
            {
                m_sound_indicator_mute.setEnable(false);
                m_sound_indicator_nomute.setEnable(false);
            }
            
            // 自動巡回ボタンの活性/非活性
            if (true) 
            {
                m_auto_cruise.getM_auto_cruise_button().setEnable(false);
            }
            
            // 時刻表示ボタンの活性/非活性
            if (true) 
            {
                m_clock_onoff_icon.setEnable(false);
                m_clock_onoff_se_icon.setEnable(false);
            }
            
            // プレイログアイコンの活性/非活性
            if (true) 
            {
                m_playlog_icon.setEnable(false);
                m_playlog_inget_icon.setEnable(false);
            }
            
            // 設定ボタン
            if (true) 
            {
                m_setup_icon.setEnable(false);
            }
            
            // ヘルプボタン
            if (true) 
            {
                m_help_icon.setEnable(false);
            }
            
            // インフォボタン
            if (true) 
            {
                m_info_icon.setEnable(false);
            }
            
        }
    }
    
    /*****************************************
     * タイマーの更新時に呼ばれます。<br>
     *****************************************/
    @Override
    public void timerUpdate()
    {
        /** 検索結果 */
        if (m_search_future != null && m_search_future.isDone()) 
        {
            // Runs on the application timer only while searchStart has this menu registered; each
            // tick handles at most one finished future.
            try 
            {
                // Results are appended to a list that searchStart cleared before submitting, so
                // only this search's groups are present.
                m_search_result_list.addAll(m_search_future.get());
            }
            catch (InterruptedException e) 
            {
                // An interrupted or failed search counts as no results and leads to the not-found
                // dialog below.
                m_search_result_list.clear();
            }
            catch (ExecutionException e)
            {
                m_search_result_list.clear();
            }
            
            // No results: any pickup entries are removed, and a dialog names the service, the menu
            // and the search word.
            if (m_search_result_list.isEmpty()) 
            {   
                m_search_result.removeAll();
                
                // ダイアログ生成
                String service = m_search_service_plugin.getServiceName();
                String item = m_search_type_plugin.getName(ChronologyResource.getLocale());
                String message = service+" "+item+"/"+m_search_word+ChronologyResource.getResourceBundle().getString("ErrorMessageNoResult");
                
                // The shared static dialog slot is replaced by a new thread that shows the
                // message.
                DialogThread.m_dialog_thread = null;
                DialogThread.m_dialog_thread = new DialogThread("x-Chronology" , message);
                DialogThread.m_dialog_thread.start();
                
            }else if (m_search_result_list.size() == 1)
            {
                // A single result is loaded directly. If it is not already marked as an artist
                // pick, the artist or genre chosen in onYes is copied into it.
                GroupPluginAdapter group_plugin = m_search_result_list.get(0);
                if(!group_plugin.isMb_music_select_artist()) {
                    group_plugin.setSelect_artist(select_artist);
                    group_plugin.setSelect_genre(select_genre);
                }
                group_plugin.setMb_music_select_artist(m_music_select_artist);
                // The flag is consumed here, so a later search that does not come through onYes
                // starts with it false.
                m_music_select_artist = false;
                ContentLoadController.getInstance().addContentGroup(group_plugin);
            }else 
            {
                // 複数候補の場合
                m_search_item_list.clear();
                m_search_result.removeAll();
                final GroupPluginAdapter group_plugin = m_search_result_list.get(0);
                // Gets the detail information of the icon of the first search result 
                m_search_item_info_future = ExecutorManager.getInstance().submit(ExecutorManager.KIND.KIND_LOAD_DETAILS, new Callable<String>() 
                {
                    public String call() throws Exception
                    {
                        return group_plugin.getName();
                    } 
                });
            }
            
            // Clearing the future stops this branch from running again on the next tick.
            m_search_future = null;
            
            updateMenuEnable();
            
        }else if (m_search_item_info_future != null && m_search_item_info_future.isDone()) 
        {
            // Adds the detail information of the icon
            String name = "";
            try 
            {
                // Name of the result whose index equals the current size of the item list.
                name = m_search_item_info_future.get();
            }
            catch (InterruptedException e) 
            {
                // A failed or interrupted name lookup shows the resource's unknown text instead of
                // dropping the entry, which keeps names aligned with results by index.
                name = ChronologyResource.getResourceBundle().getString("Unknown");
            } 
            catch (ExecutionException e) 
            {
                name = ChronologyResource.getResourceBundle().getString("Unknown");
            }
            
            final String select_item = name;
            
            m_search_item_list.add(select_item);
            
            // When every result has a name the pickup is filled in result order and opened.
            // Example: with 3 results, the names for indexes 0, 1 and 2 arrive on three separate
            // ticks, and the third makes the sizes equal at 3.
            if (m_search_item_list.size() == m_search_result_list.size()) 
            {
                for (String search_item : m_search_item_list) 
                {
                    m_search_result.append(search_item);
                }
                m_search_result.selectStart();
                m_search_item_info_future = null;
                
                updateMenuEnable();
                
            }else 
            {
                // Gets the detail information of the next icon
                final GroupPluginAdapter next_group_plugin = m_search_result_list.get(m_search_item_list.size());
                // Otherwise the name at the next index is fetched; the list size doubles as that
                // index.
                m_search_item_info_future = ExecutorManager.getInstance().submit(ExecutorManager.KIND.KIND_LOAD_DETAILS, new Callable<String>() 
                {
                    public String call() throws Exception
                    {
                        return next_group_plugin.getName();
                    }
                });
            }
        }
        
        if (m_search_future == null && m_search_item_info_future == null) 
        {
            // With no future pending the menu stops listening to the timer; searchStart adds it
            // back for the next search.
            m_application.removeTimerUpdateListener(this);
        }
        
    }
    
    /*****************************************
     * テキスト入力開始時に呼び出されます。<br>
     *****************************************/
    public void startTextInput(final GUITextInput a_text_input){}
    
    /*****************************************
     * テキスト入力終了時に呼び出されます。<br>
     *****************************************/
    public void endTextInput(final GUITextInput a_text_input){}
    
    /*****************************************
     * SearchTypeSelectBoxでアイテムが選択された時に呼び出されます。<br>
     * @param  a_select_box アイテムが選択されたSearchTypeSelectBox.
     *****************************************/
    @Override
    public void itemSelected(final SearchTypeSelectBox a_select_box)
    {
        // Group indexes follow updateAddThemeMenu's build order: 0 is sample themes, 1 is
        // favorites, and 2 or more are service plugins.
        if (a_select_box == m_genre_select_box) 
        {
            int group_index = m_genre_select_box.getSelectedGroupIndex();
            // update genre text
            if (group_index != -1 && group_index > 1) 
            {
                // A service group maps to the plugin at group index minus 2 in the menu plugin
                // list, so group 2 picks plugin 0.
                List<ServicePluginAdapter> service_plugins = m_application.getM_service_plugins_for_menu();
                m_search_service_plugin = service_plugins.get(group_index-2);
                
                // update select menu
                updateMenuEnable();     
            }
            int item_index = m_genre_select_box.getSelectedItemIndex();
            // An item index of -1 means no item was picked, and nothing further happens.
            if (item_index != -1)
            {
                m_item_index = item_index;
                // サンプルキーワードを選択した場合の処理
                if (group_index == 0)
                {
                    // The menu is off while a sample theme loads, because changeSampleTheme can
                    // open dialogs.
                    updateMenuEnable(false);
                    
                    changeSampleTheme(item_index);
                    
                    updateMenuEnable(true);
                    
                }
                // ユーザーキーワードを選択した場合の処理
                else if (group_index == 1)
                {
                    // Favorites go through changeFavorite, which decodes the reversed index and
                    // may open dialogs.
                    changeFavorite(item_index);
                    
                }
                else
                {
                    // The item index picks the search menu directly from the plugin's menu array,
                    // in the order updateAddThemeMenu appended them.
                    SearchMenuPluginAdapter[] search_menus = m_search_service_plugin.getSearchMenus();
                    m_search_type_plugin = search_menus[item_index];
                    
                    // update select menu
                    updateMenuEnable();
                    
                    boolean bMusicPlay = false;
                    
                    // search content
                    switch (m_search_type_plugin.getMenuType()) 
                    {
                        // Direct menus search at once, without any input.
                        case MENU_TYPE_DIRECT:
                            
                            // 直接検索方法
                            searchStart();
                            break;
                            
                        case MENU_TYPE_WORD:
                            
                            // 文字入力方法
                            m_genre_select_box.selectEnd();
                            
                            // The menu stays off while the input dialog is open, and the closing
                            // call below turns it back on in every outcome.
                            updateMenuEnable(false);
                            String service = m_search_service_plugin.getServiceName();
                            String item = m_search_type_plugin.getName(ChronologyResource.getLocale());
                            
                            // JOptionPane returns null on cancel and an empty string when Ok is
                            // pressed with no text.
                            m_search_word = JOptionPane.showInputDialog(service+ChronologyResource.getResourceBundle().getString("MessageDialogSearchWord1")+item+ChronologyResource.getResourceBundle().getString("MessageDialogSearchWord2"), "");
                            if (m_search_word == null) {
                                System.out.println("取消されました");
                            }else if (m_search_word.length() == 0) {
                                final String[] selectvalues = {ChronologyResource.getResourceBundle().getString("Ok")};
                                JOptionPane.showOptionDialog(null, ChronologyResource.getResourceBundle().getString("ErrorMessageNoInput"), ChronologyResource.getResourceBundle().getString("TitleDialogInput"), JOptionPane.YES_NO_OPTION,
                                JOptionPane.INFORMATION_MESSAGE, null, selectvalues,
                                selectvalues[0]);
                            }else
                            {
                                System.out.println(m_search_word);
                                // A copy of the word is kept for the log line written after the
                                // search starts.
                                String log = new String(m_search_word);
                                searchStart();
                                
                                CommunicationThread.getInstance().NotifyAddLog("2."+"[ "+service+"/"+item+" ]"+log);
                            }
                            
                            updateMenuEnable(true);
                            break;
                        case MENU_TYPE_DIRECT_MYPICTURE:
                            
                            // フォルダを選択して検索
                            { 
                                m_genre_select_box.selectEnd();
                                updateMenuEnable(false);
                                
                                // Keeps showing the chooser until the user cancels or picks an
                                // existing directory; an invalid pick shows a warning and loops.
                                boolean exist = false;
                                while (!exist) 
                                {
                                    directoryChooserDialog = new LocalPhotoDirectoryChooser();
                                    directoryChooserDialog.setDialogTitle(ChronologyResource.getResourceBundle().getString("SelectFolder"));
                                    
                                    m_setting = Setting.getInstance();
                                    m_setting_status = m_setting.getUserSettingStatus();
                                    java.io.File baseDirectory = null;
                                    // Starts the chooser in the folder path stored in the enabled
                                    // picture service's settings, but only when that path exists
                                    // and is a directory.
                                    if (m_setting_status.getServiceEnable("MyPicture")) {
                                        final Map<String , String> model_data = m_setting_status.getServiceModelData("MyPicture");
                                        final String folderpath = model_data.get("FolderPath");
                                        if (folderpath != null) {
                                            baseDirectory = new java.io.File(folderpath);
                                        }
                                    }
                                    
                                    if (baseDirectory != null) {
                                        if (baseDirectory.exists() && baseDirectory.isDirectory()) {
                                            directoryChooserDialog.setCurrentDirectory(baseDirectory);
                                        }
                                    }
                                    // show dialog
                                    final File selected_directory = directoryChooserDialog.execute();
                                    
                                    // A null choice means the chooser was cancelled, which ends
                                    // the loop without a search.
                                    if (selected_directory == null) {
                                        exist = true;
                                    }else
                                    {
                                        if (selected_directory.exists() && selected_directory.isDirectory()) {
                                            
                                            // The chosen folder's absolute path becomes the search
                                            // word that searchStart passes to the plugin.
                                            m_search_word = selected_directory.getAbsolutePath();
                                            searchStart();
                                            
                                            exist = true;
                                        }
                                        else 
                                        {
                                            final String[] selectvalues = {ChronologyResource.getResourceBundle().getString("Ok")};
                                            JOptionPane.showOptionDialog(null, ChronologyResource.getResourceBundle().getString("ErrorMessageInvalidFolderPath"), ChronologyResource.getResourceBundle().getString("SelectFolder"), JOptionPane.YES_NO_OPTION,
                                            JOptionPane.WARNING_MESSAGE, null, selectvalues,
                                            selectvalues[0]);
                                        }
                                    }
                                    
                                }
                                
                                updateMenuEnable(true);
                            }
                            break;
                        case MENU_TYPE_DIALOG:
                            // ダイアログ
                            break;
                        case MENU_TYPE_MUSIC_ALL:
                            // 楽曲メニュー（全部）
                            m_genre_select_box.selectEnd();
                            
                            // Only one music group is allowed, so an existing group with the music
                            // service ID triggers a confirmation first.
                            bMusicPlay = false;
                            // すでに音楽再生されている場合は警告ダイアログ
                            for (ContentGroupVC content_group_vc : ContentLoadController.getInstance().getContent_group_vcs()) 
                            {
                                final String service_id = content_group_vc.getM_content_group().getServiceID();
                                if (service_id.equals("SsxMusic")) {
                                    bMusicPlay = true;
                                    break;
                                }
                            } 
                            if (bMusicPlay) 
                            {
                                // OK キャンセル を表示する 
                                final String[] selectValues = {ChronologyResource.getResourceBundle().getString("Ok") , ChronologyResource.getResourceBundle().getString("Cancel")};
                                final int ans = JOptionPane.showOptionDialog(null , ChronologyResource.getResourceBundle().getString("ComfirmMusicKeywordDelete") , ChronologyResource.getResourceBundle().getString("MusicKeywordName") , JOptionPane.YES_NO_OPTION ,
                                JOptionPane.INFORMATION_MESSAGE , null , selectValues ,selectValues[0]);
                                // Any answer other than Ok breaks out of the switch, skipping the
                                // search.
                                if (ans != 0) {
                                    break;
                                }
                            }
                            searchStart();
                            
                            break;
                        case MENU_TYPE_MUSIC_SELECT:// 楽曲アーティストセレクト
                            System.out.println("MENU_TYPE_MUSIC_SELECT");
                            m_genre_select_box.selectEnd();
                            {
                                // すでに音楽再生されている場合は警告ダイアログ
                                bMusicPlay = false;
                                for (ContentGroupVC content_group_vc : ContentLoadController.getInstance().getContent_group_vcs()) 
                                {
                                    final String service_id = content_group_vc.getM_content_group().getServiceID();
                                    if (service_id.equals("SsxMusic"))
                                    {
                                        bMusicPlay = true;
                                        break;
                                    }
                                } 
                                if (bMusicPlay) 
                                {
                                    // OK キャンセル を表示する 
                                    final String[] selectValues = {"OK" , "キャンセル"};
                                    final int ans = JOptionPane.showOptionDialog(null , "ミュージックは１つしか表示できません。現在のミュージックを削除し追加しますか？" , "ミュージック" , JOptionPane.YES_NO_OPTION ,
                                    JOptionPane.INFORMATION_MESSAGE , null , selectValues ,selectValues[0]);
                                    if (ans != 0) {
                                        break;
                                    }
                                }
                                
                                // The menu stays off while the list dialog is open; onYes, onNo
                                // and onCancel turn it back on.
                                updateMenuEnable(false);
                                
                                // The list dialog gets the main state's frame as its owner.
                                final GUIRootPane root_pane = m_application.getM_state_main().getM_root_pane();
                                
                                final ListBoxDialog dialog = new ListBoxDialog(root_pane.getFrame() );
                                
                                Point2D point = m_application.getScreenCenterPosition();
                                
                                // フォント、位置
                                dialog.setFont(new Font("Dialog" , Font.PLAIN , 12));
                                
                                dialog.setBounds(0, 0, 350, 230);
                                
                                // The dialog's top-left corner is placed at the screen center
                                // point returned by the application.
                                dialog.setLocation((int)point.getX() , (int)point.getY());
                                
                                // The artist list arrives as one newline-separated string with one
                                // entry per line; the pick reaches onYes, which starts the search.
                                String list = MusicManager.getInstance().getM_artist_list();
                                String[] arrays_list = list.split("\n");
                                
                                dialog.show( "アーティストの選択",
                                ListBoxDialog.Styles.YES_NO,
                                Arrays.asList(arrays_list) ,
                                this);
                            }
                            break;
                        case MENU_TYPE_MUSIC_SELECT_GENRE: // 楽曲ジャンルセレクト
                            System.out.println("MENU_TYPE_MUSIC_SELECT_GENRE");
                            m_genre_select_box.selectEnd();
                            {
                                // すでに音楽再生されている場合は警告ダイアログ
                                bMusicPlay = false;
                                for (ContentGroupVC content_group_vc : ContentLoadController.getInstance().getContent_group_vcs()) 
                                {
                                    final String service_id = content_group_vc.getM_content_group().getServiceID();
                                    if (service_id.equals("SsxMusic")) 
                                    {
                                        bMusicPlay = true;
                                        break;
                                    }
                                } 
                                if (bMusicPlay) 
                                {
                                    // OK キャンセル を表示する 
                                    final String[] selectValues = {ChronologyResource.getResourceBundle().getString("Ok") , ChronologyResource.getResourceBundle().getString("Cancel")};
                                    final int ans = JOptionPane.showOptionDialog(null , ChronologyResource.getResourceBundle().getString("ComfirmMusicKeywordDelete") , ChronologyResource.getResourceBundle().getString("MusicKeywordName") , JOptionPane.YES_NO_OPTION ,
                                    JOptionPane.INFORMATION_MESSAGE , null , selectValues ,selectValues[0]);
                                    if (ans != 0) {
                                        break;
                                    }
                                }
                                
                                updateMenuEnable(false);
                                
                                {
                                    
                                    // フレーム取得
                                    final GUIRootPane root_pane = m_application.getM_state_main().getM_root_pane();
                                    
                                    final ListBoxDialog dialog = new ListBoxDialog(root_pane.getFrame() );
                                    
                                    Point2D point = m_application.getScreenCenterPosition();
                                    
                                    // フォント、位置
                                    dialog.setFont(new Font("Dialog" , Font.PLAIN , 12));
                                    
                                    // Same flow as the artist picker, with a narrower 250-pixel
                                    // dialog filled from the genre list.
                                    dialog.setBounds(0, 0, 250, 230);
                                    
                                    dialog.setLocation((int)point.getX() , (int)point.getY());
                                    
                                    String list = MusicManager.getInstance().getM_genre_list();
                                    String[] arrays_list = list.split("\n");
                                    
                                    dialog.show( ChronologyResource.getResourceBundle().getString("SelectGenre"),
                                    ListBoxDialog.Styles.YES_NO,
                                    Arrays.asList(arrays_list) ,
                                    this);
                                }
                                
                            }
                            break;
                            
                        case MENU_TYPE_SETTING:
                            // This menu type opens the settings dialog instead of searching.
                            settingStart();
                            break;
                            
                        default:
                            // The assertion only fires when the JVM runs with assertions enabled;
                            // otherwise unknown types are ignored.
                            assert false;
                    }
                    
                }
            }
        }
    }
    
    /*****************************************
     * SearchResultPickupでアイテムが選択された時に呼び出されます。<br>
     * @param  a_search_result_pickup アイテムが選択されたSearchResultPickup.
     *****************************************/
    @Override
    public void searchResultPickup(final SearchResultPickup a_search_result_pickup)
    {
        // Index -1 means nothing was picked; otherwise the index addresses m_search_result_list,
        // which timerUpdate filled in the same order as the pickup.
        int index = m_search_result.getPickedIndex(); 
        if (index != -1) 
        {
            final GroupPluginAdapter group_plugin = m_search_result_list.get(index);
            ContentLoadController.getInstance().addContentGroup(group_plugin);
            
            updateMenuEnable();
        }
    }
    
    /**
     * 検索を開始します。<br>
     */
    private void searchStart()
    {
        // Closes the pickup of any earlier search before a new one starts.
        m_search_result.selectEnd();
        
        // Does nothing until a search menu has been chosen.
        if (m_search_type_plugin != null) 
        {
            Callable<java.util.List<GroupPluginAdapter>> callable = null;
            
            switch (m_search_type_plugin.getMenuType()) 
            {
                case MENU_TYPE_DIRECT:
                    callable = new Callable<java.util.List<GroupPluginAdapter>>() 
                    {
                        @Override
                        public java.util.List<GroupPluginAdapter> call() throws Exception 
                        {
                            java.util.List<GroupPluginAdapter> plugins = m_search_type_plugin.createGroupPluginsDirect();
                            // Results are wrapped read-only before timerUpdate copies them into
                            // m_search_result_list.
                            return Collections.unmodifiableList(plugins);
                        }
                    };
                    break;
                case MENU_TYPE_WORD:
                case MENU_TYPE_DIRECT_MYPICTURE:
                {
                    // The word is captured when the task is built, so later edits of m_search_word
                    // do not affect this search; a null or empty word builds no task.
                    final String word = m_search_word;
                    if (word != null && word.length() > 0) 
                    {
                        callable = new Callable<java.util.List<GroupPluginAdapter>>() 
                        {
                            @Override
                            public java.util.List<GroupPluginAdapter> call() throws Exception 
                            {
                                java.util.List<GroupPluginAdapter> plugins = m_search_type_plugin.createGroupPluginsWord(word);
                                return Collections.unmodifiableList(plugins);
                            }
                        };
                    }
                }
                break;
                
                case MENU_TYPE_DIALOG:
                    callable = new Callable<java.util.List<GroupPluginAdapter>>() 
                    {
                        @Override
                        public java.util.List<GroupPluginAdapter> call() throws Exception
                        {
                            // This task returns null instead of a list.
                            return null;
                        }
                    };
                    break;
                case MENU_TYPE_MUSIC_ALL:
                {
                    System.out.println("MENU_TYPE_MUSIC_ALL");
                    // 選択された楽曲プラグインを消す
                    for (ContentGroupVC content_group_vc : ContentLoadController.getInstance().getContent_group_vcs()) 
                    {
                        final String service_id = content_group_vc.getM_content_group().getServiceID();
                        if (service_id.equals("SsxMusic")) 
                        {
                            final ContentGroup content_group = content_group_vc.getM_content_group();
                            ContentLoadController.getInstance().removeContentGroup(content_group);
                            break;
                        }
                    } 
                    
                    // A full music search has no artist or genre selection.
                    select_artist = null;
                    select_genre = null;
                    
                    // 全楽曲を直接検索する
                    callable = new Callable<java.util.List<GroupPluginAdapter>>() 
                    {
                        @Override
                        public java.util.List<GroupPluginAdapter> call() throws Exception 
                        {
                            java.util.List<GroupPluginAdapter> plugins = m_search_type_plugin.createGroupPluginsDirect();
                            return Collections.unmodifiableList(plugins);
                        }
                    };
                }
                break;
                case MENU_TYPE_MUSIC_SELECT:
                case MENU_TYPE_MUSIC_SELECT_GENRE: 
                {
                    System.out.println("MENU_TYPE_MUSIC_SELECT OR MENU_TYPE_MUSIC_SELECT_GENRE");
                    // The menu turns off here; onYes, which calls this method, turns it back on
                    // right after.
                    updateMenuEnable(false);
                    
                    // 選択された楽曲プラグインを消す
                    for (ContentGroupVC content_group_vc : ContentLoadController.getInstance().getContent_group_vcs()) 
                    {
                        final String service_id = content_group_vc.getM_content_group().getServiceID();
                        if (service_id.equals("SsxMusic")) 
                        {
                            final ContentGroup content_group = content_group_vc.getM_content_group();
                            ContentLoadController.getInstance().removeContentGroup(content_group);
                            break;
                        }
                    } 
                    
                    // 選択ワードで検索
                    if (m_select_word != null && m_select_word.length() > 0) 
                    {
                        // The task reads m_select_word when it runs, not when it is built.
                        callable = new Callable<java.util.List<GroupPluginAdapter>>() 
                        {
                            @Override
                            public java.util.List<GroupPluginAdapter> call() throws Exception 
                            {
                                java.util.List<GroupPluginAdapter> plugins = m_search_type_plugin.createGroupPluginsWord(m_select_word);
                                return Collections.unmodifiableList(plugins);
                            }
                        };
                    }
                }
                break;
                
                default:
                    assert false;
            }
            
            // Without a task, nothing is submitted and the menu does not listen to the timer.
            if (callable != null) 
            {
                // Results from an earlier search are cleared so timerUpdate sees only this one's.
                m_search_result_list.clear();
                // Submitted to the executor's UI-load queue; timerUpdate polls the future on each
                // timer tick from now on.
                m_search_future = ExecutorManager.getInstance().submit(ExecutorManager.KIND.KIND_LOAD_UI, callable);
                m_application.addTimerUpdateListener(this);
                
                updateMenuEnable();
            }
        }
    }
    
    private void updateSearchGenreText()
    {   
        if (m_search_service_plugin != null) 
        {
        }
    }
    
    
    /** 設定画面を開くダイアログを開始する */
    private void settingStart() {
        // The setup dialog is opened through the application, which counts it as a visible dialog.
        m_application.displayDialog(new SetupDialog(m_application));
    }
    
    
    /** 一時停止状態を開始する */
    public void setPauseStart() {
        // The pause flag is set and passed to the content loader before anything else.
        m_in_pause  = true;
        {
            ContentLoadController.getInstance().setPause(m_in_pause);
        }
        // Saves direction and speed so that setPauseEnd can restore the direction; the saved speed
        // is readable through getM_speed_before_pause.
        m_direction_before_pause = m_direction;
        m_speed_before_pause = Time.getInstance().getSpeed();
        // The pause icon shows its slot-1 image for as long as time is paused.
        m_direction_pause_icon.setImage(m_direction_pause_image[1]);
        Time.getInstance().setPause(true);
        
        // 自動巡回を無効に
        m_auto_cruise.getM_auto_cruise_button().setEnable(false);
    }
    
    /** 一時停止状態を終了する */
    private void setPauseEnd() {
        // Clears the pause in the loader first, then restores the direction saved at pause time
        // and resumes time.
        m_in_pause = false;
        {
            ContentLoadController.getInstance().setPause(m_in_pause);
        }
        m_direction = m_direction_before_pause;
        Time.getInstance().setPause(false);
        // Back to the normal pause image, and auto cruise becomes available again.
        m_direction_pause_icon.setImage(m_direction_pause_image[0]);
        
        // 自動巡回を有効にする
        m_auto_cruise.getM_auto_cruise_button().setEnable(true);
    }
    
    /*****************************************
     * getter
     *****************************************/
    public SearchTypeSelectBox getM_genre_select_box() {
        return m_genre_select_box;
    }
    
    /*****************************************
     * ヘルプをセットする
     *****************************************/
    public static void setBalloonFast(double a_mx , double a_my , final GUIComponent a_source , final String help_text)
    {
        // Static and shared by every caller: a new balloon replaces the previous one and shows at
        // once with alpha 1.
        m_balloon_help_msg =  BalloonHelp.getInstance().new BalloonHelpMessage(new Point2D.Double(a_mx , a_my) , a_source , help_text);
        m_balloon_help_msg.setAlpha(1);
    }
    
    /*****************************************
     * ヘルプを消す
     *****************************************/
    public static void deleteBalloonFast(final GUIComponent a_source)
    {
        // Hides the current balloon and drops the reference, unlike mouseOut, which only hides it.
        if (ChronologyMenu.m_balloon_help_msg != null) ChronologyMenu.m_balloon_help_msg.setAlpha(0);
        ChronologyMenu.m_balloon_help_msg = null;          
    }
    
    public SearchResultPickup getM_search_result() {
        return m_search_result;
    }
    
    
    /*****************************************
     * 右に向きを変える、戻す時に使う <br>
     *****************************************/
    public void setRightStart() {
    {               // 自動巡回を終了する
        // Auto cruise always ends here, even when the direction is already forward.
        m_auto_cruise.setAutoCruiseEnd();
    }
    
    m_direction=true;
    double speed = Time.getInstance().getSpeed();
    
    // Only a negative speed is flipped; a positive one is left as it is.
    if(speed < 0)
    {
        TimeController.getInstance().setSpeed(Math.abs(speed));
    }
    
    ChronologyCursorManager.getInstance().setCursor("Default");          
    
    // The forward icon shows its highlight image as the active marker and the backward icon
    // returns to normal.
    m_direction_right_icon.setImage(m_direction_right_image[1]);
    m_direction_left_icon.setImage(m_direction_left_image[0]);
    }
    
    /*****************************************
     * 左に向きを変える、戻す時に使う <br>
     *****************************************/
    public void setLeftStart() {
        {               // 自動巡回を終了する
            m_auto_cruise.setAutoCruiseEnd();
        }
        
        m_direction=false;
        double speed = Time.getInstance().getSpeed();
        
        // Mirror of setRightStart: only a positive speed is negated, so 1024 becomes -1024.
        if(speed > 0)
        {
            TimeController.getInstance().setSpeed(-speed);
        }
        
        ChronologyCursorManager.getInstance().setCursor("Default");          
        
        m_direction_right_icon.setImage(m_direction_right_image[0]);
        m_direction_left_icon.setImage(m_direction_left_image[1]);
    }
    
    public boolean isM_in_pause() {
        return m_in_pause;
    }
    
    public GUIImage getM_direction_right_icon() {
        return m_direction_right_icon;
    }
    
    
    public GUIImage getM_direction_left_icon() {
        return m_direction_left_icon;
    }
    
    public boolean isM_direction() {
        return m_direction;
    }
    
    public void setM_direction(final boolean m_direction) {
        this.m_direction = m_direction;
    }
    
    public double getM_speed_before_pause() {
        return m_speed_before_pause;
    }
    
    
    /**
     * Steps the layer position by one in either direction, then applies that layer's range and
     * default speed with the current direction's sign.
     */
    public void changeBackgroundLayer(boolean direction_plus)
    {
        double speed = 0;
        {
            // A paused timeline resumes even when the step turns out to be out of range.
            if (m_in_pause) 
            {
                setPauseEnd();
            }
            
            // True moves toward 4, the narrowest range; false moves toward 0, the widest.
            if (direction_plus ) 
            {
                m_layer_pos++;
            }else
            {
                m_layer_pos--;
            }
            
            // Out-of-range steps are undone and the method returns without touching speed or
            // range. Example: at 4 a further plus step gives 5, which resets to 4.
            if (m_layer_pos > 4) 
            {
                m_layer_pos = 4;
                return;
            }else if (m_layer_pos < 0) 
            {
                m_layer_pos = 0;
                return;
            }
            
            System.out.println("m_layer_pos "+m_layer_pos);
            
            // Range and default speed per position: 4 gives 720000 and 32, 3 gives 43200000 and
            // 1024, 2 gives 518400000 and 16384, 1 gives 7776000000 and 131072, and 0 gives
            // 31536000000 and 524288. Each speed is a power of two, so the halving and doubling
            // buttons stay on powers of two.
            if (m_layer_pos == 4) {
                bestRange = 720000L;
                speed = 32.0;
                m_layer_disp.setText(ChronologyResource.getResourceBundle().getString("LayerTitleMinute"));
                
                m_layer_button_plus.setEnable(true);
                m_layer_button_minus.setEnable(false);
            } else if (m_layer_pos == 3) {
                bestRange = 43200000L;
                speed = 1024.0;
                m_layer_disp.setText(ChronologyResource.getResourceBundle().getString("LayerTitleHour"));
                
                m_layer_button_plus.setEnable(true);
                m_layer_button_minus.setEnable(true);
            } else if (m_layer_pos == 2) {
                bestRange = 518400000L;
                speed = 16384.0;
                m_layer_disp.setText(ChronologyResource.getResourceBundle().getString("LayerTitleDay"));
                
                m_layer_button_plus.setEnable(true);
                m_layer_button_minus.setEnable(true);
            }else if (m_layer_pos == 1) {
                bestRange = 7776000000L;
                speed = 131072.0;
                m_layer_disp.setText(ChronologyResource.getResourceBundle().getString("LayerTitleMonth"));
                
                m_layer_button_plus.setEnable(true);
                m_layer_button_minus.setEnable(true);
            }else if (m_layer_pos == 0) {
                bestRange = 31536000000L;
                speed = 524288.0;
                m_layer_disp.setText(ChronologyResource.getResourceBundle().getString("LayerTitleYear"));
                
                m_layer_button_plus.setEnable(false);
                m_layer_button_minus.setEnable(true);
            }
            
            // The sign comes from the direction flag; backward on layer 1 sends -131072.
            if (m_direction) 
            {
                TimeController.getInstance().setSpeed(speed);
            }else
            {
                TimeController.getInstance().setSpeed(-speed);
            }
            // The stored speed value is read back from the controller instead of the local value.
            m_speed_value = TimeController.getInstance().getSpeed(); 
            // The range is sent with setTimeRange here, while the speed buttons use setRange.
            TimeController.getInstance().setTimeRange(bestRange);
            
            // Auto cruise ends after every successful layer change.
            m_auto_cruise.setAutoCruiseEnd();
            
            CommunicationThread.getInstance().NotifyAddLog("1."+"changeBackgroundLayer layer:"+ bestRange+",direction:"+direction_plus);
            
        }
    }
    
    /**
     * Writes the playlog to a new m3u file and returns its absolute path, or null if writing
     * failed.
     */
    private String getPlaylog()
    {
        //プレイログマネージャのインスタンスを取得する 
        final PlayLogManager manager = PlayLogManager.getInstance();
        
        //出力ファイル名を作成する 。文字列フォーマットも指定する
        final File file = M3UFileUtil.getFilename(null, new MessageFormat( DirectoryConfiguration.PLAYLOG_DIRECTORY + File.separator + "x-Chronology_{0,date,yyyyMMdd_HHmmss}.m3u"));
        
        //プレイログを指定のメッセージフォーマットで書き出してm3uファイルを作成する 
        final PlayLogFormatter formatter = new PlayLogFormatter(new MessageFormat("{1}\n"));
        
        // The file name embeds the current date and time; the formatter writes the second format
        // argument of each log entry, followed by a newline.
        try {
            M3UFileUtil.create(manager.getPlayLogsIterator("for_ssx"), file, formatter);
            
        }catch (final IllegalArgumentException e) {
            // An IllegalArgumentException is printed and the path is still returned; only an
            // IOException produces null.
            e.printStackTrace();
        }catch (final IOException e) {
            e.printStackTrace();
            return null;
        }
        
        return file.getAbsolutePath();
    }
    
    /*****************************************
     * コントローラ、一時停止ボタンを担うメソッド <br>
     *****************************************/
    private void pauseExec()
    {
        // During auto cruise the current direction is applied again first, which ends auto cruise
        // before the pause toggles.
        if (TimeController.getInstance().isAutoCruise()) {
            if (m_direction) {
                setRightStart();
            }else
            {
                setLeftStart();
            }
        }
        
        // Toggles: paused resumes and running pauses.
        if (m_in_pause) 
        {
            setPauseEnd();
        }else
        {
            setPauseStart();
        }
    }
    
    /*****************************************
     * 音声消音実行メソッド <br>
     *****************************************/
    private void setSoundMute(boolean mute_enable)
    {
        // Passes the mute state to the manager, then shows the matching indicator and hides the
        // other.
        if (mute_enable) {
            System.out.println("ChronologyMenu 音声消音ON");
            SoundMuteManager.getInstance().controlSoundMute(true);
            m_sound_indicator_mute.setVisible(true);
            m_sound_indicator_nomute.setVisible(false);
        }else
        {
            System.out.println("ChronologyMenu 音声消音解除");
            SoundMuteManager.getInstance().controlSoundMute(false);
            m_sound_indicator_mute.setVisible(false);
            m_sound_indicator_nomute.setVisible(true);
        }
    }
    
    @Override
    public void onCancel(final ListBoxDialog source)
    {
        System.out.println("onCancel()");
        // Wakes any thread waiting on this menu's monitor, then turns the menu back on.
        synchronized (this) {
            notifyAll();
        }
        
        updateMenuEnable(true);
    }
    
    @Override
    public void onNo(final ListBoxDialog source)
    {
        System.out.println("onNo()");
        synchronized (this) {
            notifyAll();
        }
        
        updateMenuEnable(true);
    }
    
    @Override
    public void onYes(final ListBoxDialog source, final int[] indexes,
                      final String[] items)
    {
        // Only the first selected item is used; the loop only prints the picks.
        updateMenuEnable(true);
        
        System.out.print("onYes(");
        
        for (int i = 0; i < indexes.length; i++) 
        {
            if (i > 0) 
            {
                System.out.print(',');
            }
            
            System.out.print(Integer.toString(indexes[i]));
            System.out.print(':');
            System.out.print(items[i]);
        }
        
        System.out.println(')');
        
        // The item text is cut at the first carriage return. Example: "Name\r12" becomes "Name".
        m_select_word = items[0];
        
        // 最初の配列を取得
        String[] word = m_select_word.split("\r");
        
        m_select_word = word[0];
        
        // The chosen word becomes the artist or the genre depending on the menu that opened the
        // dialog; any other menu clears both.
        switch (m_search_type_plugin.getMenuType()) 
        {
            case MENU_TYPE_MUSIC_SELECT:
                select_artist = m_select_word;
                select_genre = null;
            break;
            case MENU_TYPE_MUSIC_SELECT_GENRE:
                select_artist = null;
                select_genre = m_select_word;
            break;
            default:
                select_artist = null;
                select_genre = null;
            break;
        }
        // Marks the next search result as coming from a list pick; timerUpdate consumes this flag.
        m_music_select_artist = true;

        searchStart(); 
        updateMenuEnable(true); 
        
    }
    
    /*****************************************
     * 音声消音を実行するコールバック
     *****************************************/
    public void CallbackStopMusic()
    {
        System.out.println("CallbackStopMusic OK 音声消音ON");
        
        // Marks all music as stopped before muting the sound.
        SoundMuteManager.getInstance().receiveStopAllMusic(true);
        SoundMuteManager.getInstance().controlSoundMute(true);
    }
    
    /*****************************************
     * 起動引数から呼び出された場合
     *****************************************/
    public void CallbackRequestSelectFiles(String FilePaths)
    {
        // Handles files passed from outside: it brings the window forward, keeps only existing
        // paths, decides music or photo from the first file, and asks the main controller to show
        // them; update then waits until judge_pause_end reports them loaded.
        System.out.println("CallbackRequestSelectFiles  FilePaths "+FilePaths);
        
        // A null argument returns before any flag changes, so update does not wait for anything.
        if (FilePaths == null) {
            return;
        }
        
        // Set before any early return below, so update starts its wait right away; when nothing is
        // loaded, judge_pause_end ends that wait on the next tick.
        m_CallbackRequestSelectFiles_flag = true;
        m_RequestSelectFiles_music_flag = false;
        m_RequestSelectFiles_photo_flag = false;
        m_RequestSelectFiles_error_flag = false;
        
        // 再生速度を保持する
        double speed = Time.getInstance().getSpeed();
        
        {                    // このアプリがタスクバーに隠れないようにする
            // タスク切り替え
            m_application.getM_root_pane().getFrame().setAlwaysOnTop(true);
            m_application.getM_root_pane().getFrame().setAlwaysOnTop(false);
            
            // 一度最小化してから元のウィンドウ状態に戻す
            final Frame frame = m_application.getM_root_pane().getFrame();
            // On X11 the window manager minimizes only after the restore below, so the frame is
            // restored again at the first state it reports.
            frame.addWindowStateListener(new WindowStateListener() {
                public void windowStateChanged(WindowEvent event) {
                    // The listener removes itself on its first event, so it acts once, clearing
                    // the iconified bit from the state it receives.
                    frame.removeWindowStateListener(this);
                    frame.setExtendedState(event.getNewState() & ~Frame.ICONIFIED);
                }
            });
            // Sets and then clears the ICONIFIED bit while keeping every other bit. Example: a
            // frame in MAXIMIZED_BOTH (6) goes to 7 and back to 6.
            int extend_state = m_application.getM_root_pane().getFrame().getExtendedState();
            m_application.getM_root_pane().getFrame().setExtendedState(extend_state | Frame.ICONIFIED);
            
            extend_state = m_application.getM_root_pane().getFrame().getExtendedState();
            m_application.getM_root_pane().getFrame().setExtendedState(extend_state & ~Frame.ICONIFIED);
        }
        
        
        // 起動引数のファイル構成読み込み
        {
            
            // An empty argument stops after the window handling; since neither the music nor the
            // photo flag is set, the wait in update ends on the next tick.
            if (FilePaths.length() == 0) {
                return;
            }
            
            // 区切り文字を/に変更
            FilePaths = FilePaths.replace("\\", "/");
            m_request_file_path_list = FilePaths.split("\r\n");
            
            // 存在するファイルのみを選択対象にする
            final List<String> select_file_list = new ArrayList<String>();
            if (m_request_file_path_list != null) {
                
                for (final String path : m_request_file_path_list) {
                    // ファイルの存在チェック
                    {
                        final File file = new File(path);
                        // Paths that do not exist are dropped silently; only existing files go on.
                        if (file.exists()) {
                            select_file_list.add(path);
                        }
                        
                    }
                }
                
            }
            
            String[] file_path_strings = select_file_list.toArray(new String[0]);
            
            // When no path exists, an error dialog is shown and the method returns, and the
            // pending wait then ends as an unsupported request.
            if (file_path_strings == null || file_path_strings.length == 0) {
                // ダイアログ生成
                DialogThread.m_dialog_thread = null;
                DialogThread.m_dialog_thread = new DialogThread("x-Chronology" , ChronologyResource.getResourceBundle().getString("ErrorMessageSelectInvalidateFiles"));
                DialogThread.m_dialog_thread.start();
                
                return;
            }
            
            {
                // 概観モードに移行
                MainController.getInstance().changeState(MainController.State.OVERLOOK , null);
            }
            
            // 選択ファイルの読み込み
            {
                if (true) 
                {
                    // The filtered list replaces the raw one in the static field returned by
                    // getM_request_file_path_list.
                    m_request_file_path_list = file_path_strings;
                    
                    // 音楽・写真ファイルの判断
                    if (m_request_file_path_list != null) 
                    {
                        // Only the first file decides the type, compared lower-cased against the
                        // extension lists; music is checked before photo, so a match in both
                        // counts as music.
                        String filename = m_request_file_path_list[0];
                        filename = filename.toLowerCase();
                        
                        final String[] ext_music_list = CommunicationThread.getInstance().getExt_music_list();
                        final String[] ext_photo_list = CommunicationThread.getInstance().getExt_photo_list_all();
                        if (ext_music_list != null) 
                        {
                            for (final String ext : ext_music_list) 
                            {
                                   if (filename.endsWith(ext)) 
                                   {
                                       m_RequestSelectFiles_music_flag =true;
                                       break;
                                   }
                            }
                        }
                        if (!m_RequestSelectFiles_music_flag && ext_photo_list != null) 
                        {
                            for (final String ext : ext_photo_list) 
                            {
                                if (filename.endsWith(ext)) 
                                {
                                    m_RequestSelectFiles_photo_flag = true;
                                    break;
                                }
                            }
                        }
                        
                        
                        if (m_RequestSelectFiles_music_flag) {
                            {           // 音楽アルバム読み込み 起動引数
                                // The loaded-complete flag is cleared first, so judge_pause_end
                                // waits for this album.
                                ContentLoadController.getInstance().setM_music_loaded_complete(false);
                                
                                
                                // The speed captured at entry picks the call: a forward speed uses
                                // the Old variant, while zero or backward uses the New variant.
                                MusicAlbumInfo result = null;
                                // コントローラから追加するライブラリを実行
                                if (speed > 0D ) 
                                {
                                    try
                                    {
                                        result = MainController.getInstance().displaySelectContentsMusicOld(m_request_file_path_list);
                                        
                                        // 選択されたアルバムをコンテンツローダにセット
                                        ContentLoadController.getInstance().setM_selected_album(result);
                                        
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        
                                        String message = "";
                                        // Known exception messages map to localized texts; any
                                        // other message leaves the dialog text empty.
                                        if ("EXCEPTION_SELECTED_CONTENT_ALBUM_NO_RELEASE_DATE".equals(e.getMessage())) 
                                        {
                                            message = ChronologyResource.getResourceBundle().getString("ErrorMessageNoRelease");
                                        }else if ("EXCEPTION_SELECTED_CONTENT_ALBUM_NOT_EXIST_OR_NO_RELEASE_DATE".equals(e.getMessage())) 
                                        {
                                            message = ChronologyResource.getResourceBundle().getString("ErrorMessageNoReleaseYearOrAfterExecRegist");
                                        }else if ("EXCEPTION_SELECTED_CONTENT_MAX_KEYWORD".equals(e.getMessage())) 
                                        {
                                            message = ChronologyResource.getResourceBundle().getString("ErrorMessageMaxKeyword");
                                        }
                                        
                                        // The error flag makes judge_pause_end finish the wait on
                                        // the next tick.
                                        m_RequestSelectFiles_error_flag = true;
                                        
                                        // ダイアログ生成
                                        DialogThread.m_dialog_thread = null;
                                        DialogThread.m_dialog_thread = new DialogThread("x-Chronology" , message);
                                        DialogThread.m_dialog_thread.start();
                                    }
                                    
                                }else
                                {
                                    try
                                    {
                                        result = MainController.getInstance().displaySelectContentsMusicNew(m_request_file_path_list);
                                        
                                        // 選択されたアルバムをコンテンツローダにセット
                                        ContentLoadController.getInstance().setM_selected_album(result);
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        
                                        String message = "";
                                        if ("EXCEPTION_SELECTED_CONTENT_ALBUM_NO_RELEASE_DATE".equals(e.getMessage())) 
                                        {
                                            message = ChronologyResource.getResourceBundle().getString("ErrorMessageNoRelease");
                                        }else if ("EXCEPTION_SELECTED_CONTENT_ALBUM_NOT_EXIST_OR_NO_RELEASE_DATE".equals(e.getMessage())) 
                                        {
                                            message = ChronologyResource.getResourceBundle().getString("ErrorMessageNoReleaseYearOrAfterExecRegist");
                                        }else if ("EXCEPTION_SELECTED_CONTENT_MAX_KEYWORD".equals(e.getMessage())) 
                                        {
                                            message = ChronologyResource.getResourceBundle().getString("ErrorMessageMaxKeyword");
                                        }
                                        
                                        m_RequestSelectFiles_error_flag = true;
                                        
                                        // ダイアログ生成
                                        DialogThread.m_dialog_thread = null;
                                        DialogThread.m_dialog_thread = new DialogThread("x-Chronology" , message);
                                        DialogThread.m_dialog_thread.start();
                                    }
                                }
                                
                            }
                        }else if(m_RequestSelectFiles_photo_flag)
                        {         // 画像ファイルの読み込み
                            {
                                // Photo path mirrors the music one: the photo-loaded flag is
                                // cleared first, and the speed sign picks the Old or New call.
                                ContentLoadController.getInstance().setM_photo_loaded_complete(false);
                                
                                
                                String result = "";
                                // コントローラから追加するライブラリを実行
                                if (speed > 0D ) 
                                {
                                    try
                                    {
                                        result = MainController.getInstance().displaySelectContentsPhotoOld(m_request_file_path_list);
                                        
                                        // 選択された画像パスをコンテンツローダにセット
                                        ContentLoadController.getInstance().setM_selected_photo_path(result);
                                        
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        
                                        String message = "";
                                        if ("EXCEPTION_SELECTED_CONTENT_PHOTO_NOT_EXIST".equals(e.getMessage())) 
                                        {
                                            message = ChronologyResource.getResourceBundle().getString("ErrorMessagePhotoNotExist");
                                        }else if ("EXCEPTION_SELECTED_CONTENT_MAX_KEYWORD".equals(e.getMessage())) 
                                        {
                                            message = ChronologyResource.getResourceBundle().getString("ErrorMessageMaxKeyword");
                                        }
                                        
                                        m_RequestSelectFiles_error_flag = true;
                                        
                                        // ダイアログ生成
                                        DialogThread.m_dialog_thread = null;
                                        DialogThread.m_dialog_thread = new DialogThread("x-Chronology" , message);
                                        DialogThread.m_dialog_thread.start();
                                    }
                                    
                                }else
                                {
                                    try
                                    {
                                        result = MainController.getInstance().displaySelectContentsPhotoNew(m_request_file_path_list);
                                        
                                        // 選択された画像パスをコンテンツローダにセット
                                        ContentLoadController.getInstance().setM_selected_photo_path(result);
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        
                                        String message = "";
                                        if ("EXCEPTION_SELECTED_CONTENT_PHOTO_NOT_EXIST".equals(e.getMessage())) 
                                        {
                                            message = ChronologyResource.getResourceBundle().getString("ErrorMessagePhotoNotExist");
                                        }else if ("EXCEPTION_SELECTED_CONTENT_MAX_KEYWORD".equals(e.getMessage())) 
                                        {
                                            message = ChronologyResource.getResourceBundle().getString("ErrorMessageMaxKeyword");
                                        }
                                        
                                        m_RequestSelectFiles_error_flag = true;
                                        
                                        // ダイアログ生成
                                        DialogThread.m_dialog_thread = null;
                                        DialogThread.m_dialog_thread = new DialogThread("x-Chronology" , message);
                                        DialogThread.m_dialog_thread.start();
                                    }
                                }
                            }
                        }else
                        {
                            // Neither extension list matched, so the request is flagged as an
                            // error and an unsupported-file dialog is shown.
                            m_RequestSelectFiles_error_flag = true;
                            
                            // 楽曲・画像以外のファイルです。
                            System.out.println("    loadGroupFile  boot 非対応ファイル");
                            DialogThread.m_dialog_thread = null;
                            DialogThread.m_dialog_thread = new DialogThread("x-Chronology" , ChronologyResource.getResourceBundle().getString("ErrorMessageNotSupportFile"));
                            DialogThread.m_dialog_thread.start();
                        }
                    }
                    
                }
                
            }
            
        }
        
        
    }
    
    /*****************************************
     * getter
     *****************************************/
    public static boolean isM_music_end() {
        return m_music_end;
    }
    
    /*****************************************
     * getter
     *****************************************/
    public static long getM_playerId() {
        return m_playerId;
    }
    
    /*****************************************
     * getter
     *****************************************/
    public static String getM_music_file_path() {
        return m_music_file_path;
    }
    
    /*****************************************
     * setter
     *****************************************/
    public static void setM_music_end(boolean b) {
        m_music_end = b;
    }
    /*****************************************
     * 時刻表示を切り替える
     *****************************************/
    public void setM_clock_display_enable(final boolean clock_display) {
        // Same as a click on the clock icons, including the log line.
        mouseClickedClockOnOff(clock_display);
    }
    
    /*****************************************
     * 時刻表示ボタンの表示を切り替える 
     *****************************************/
    public void setClock_display_enable(final boolean clock_display) {
        // Swaps only the icon visibility; unlike mouseClickedClockOnOff it does not change the
        // clock display or log.
        if (clock_display) {
            m_clock_onoff_icon.setVisible(false);
            m_clock_onoff_se_icon.setVisible(true);
        }else
        {
            m_clock_onoff_icon.setVisible(true);
            m_clock_onoff_se_icon.setVisible(false);
        }
    }
    
    /*****************************************
     * 起動引数で選択されたファイルパスのゲッター
     *****************************************/
    public static String[] getM_request_file_path_list() {
        return m_request_file_path_list;
    }
    
    /** テキストボックスキャンセル時 */
    @Override
    public void onCancel(final TextBoxDialog source)
    {
        // The title dialog was cancelled, so nothing is saved and the menu turns back on.
        System.out.println("onCancel()");
        updateMenuEnable(true);
    }
    
    /** テキスト保存実行時 */
    @Override
    public void onOK(final TextBoxDialog source, String textBoxValue, boolean checkBoxValue)
    {
        // Runs when the title dialog is confirmed: the current view is saved as a favorite under
        // the entered title, the theme menu is rebuilt, and then the follow-up held in
        // m_inputDialogState runs.
        System.out.print("onOK "+textBoxValue);
        updateMenuEnable(true);
        
        // The check box value is kept in the static flag that isM_time_save_enable exposes.
        m_time_save_enable = checkBoxValue;
        
        // The title is set before addFavorite, so the favorite is stored under the entered text.
        ViewInfo.getInstance().setM_view_title(textBoxValue);
        
        {                                       // コントローラにテーマ追加をさせる
            
            // The save happens before any follow-up below, so the current view is stored before it
            // is cleared or replaced.
            MainController.getInstance().addFavorite();
            
            // メニューを更新
            updateAddThemeMenu();
        }
        // The follow-up is the one set by the caller that opened the dialog.
        switch(m_inputDialogState)
        {
            case NEW_THEME:
                
                // NEW_THEME removes every group, refreshes the snapshot, and blanks both the shown
                // and stored titles.
                ContentLoadController.getInstance().removeContentGroupAll();
                
                saveLoaded_content_group_vcs();
                
                m_view_title_words.setText("");
                
                ViewInfo.getInstance().setM_view_title("");
            break;
            
            case SAMPLE_THEME:
                
                // Loads the sample theme recorded by changeSampleTheme and takes a new snapshot so
                // the next comparison starts from it.
                MainController.getInstance().loadSampleTheme(m_sample_theme_reverse_index);
                
                saveLoaded_content_group_vcs();
                
                m_view_title_words.setText(ViewInfo.getInstance().getM_view_title());
            break;
            
            case FAVORITE_THEME:
                
                // The favorite picked in changeFavorite, kept before the name dialog opened.
                MainController.getInstance().loadFavorite(m_favorite_theme_index);
                
                // After a favorite loads, the layer, direction and speed controls are aligned with
                // the time state it restored.
                updateViewInfo(); 
                
                saveLoaded_content_group_vcs();
                m_view_title_words.setText(ViewInfo.getInstance().getM_view_title());
            break;
            case ADD_FAVORITE:
                
                // ADD_FAVORITE keeps the current view and only shows its title and a saved notice.
                m_view_title_words.setText(ViewInfo.getInstance().getM_view_title());
                
                // ダイアログで保存完了をお知らせする
                DialogThread.m_dialog_thread = null;
                DialogThread.m_dialog_thread = new DialogThread("x-Chronology" , ChronologyResource.getResourceBundle().getString("MessageDialogSaveUserKeyword"));
                DialogThread.m_dialog_thread.start();
            break;
            default:
            break;
        }
    }
    
    /*****************************************
     * テーマ保持フラグのゲッター
     *****************************************/
    public static boolean isM_time_save_enable() {
        return m_time_save_enable;
    }
    
    /*****************************************
     * サンプルキーワードを変更する 
     *****************************************/
    private void changeSampleTheme(final int index)
    {
        // Converts the menu index into the sample position: |index - 8| - 1. Example: index 0
        // gives 7 and index 7 gives 0.
        final int index_reverse_small=index-8;
        final int index_reverse=Math.abs(index_reverse_small)-1;
        
        m_sample_theme_reverse_index = index_reverse;
        
        CommunicationThread.getInstance().NotifyAddLog("1."+"SampleTheme"+index);
        System.out.println("##### m_loaded_content_group_vcs "+m_loaded_content_group_vcs.size()+" ContentLoadController.getInstance().getContent_group_vcs() "+ContentLoadController.getInstance().getContent_group_vcs().size());
        // If the groups on screen match the snapshot from the last load, nothing would be lost, so
        // the sample loads at once without asking.
        if (judgeEqualsContentGroupSet(m_loaded_content_group_vcs, ContentLoadController.getInstance().getContent_group_vcs())) 
        {
            MainController.getInstance().loadSampleTheme(index_reverse);
            
            saveLoaded_content_group_vcs();
            
            m_view_title_words.setText(ViewInfo.getInstance().getM_view_title());
            
        }else
        {
            // Yes No を表示する 
            final String[] selectvalues = {ChronologyResource.getResourceBundle().getString("Yes") , ChronologyResource.getResourceBundle().getString("No")};
            final int ans = JOptionPane.showOptionDialog(null , ChronologyResource.getResourceBundle().getString("ComfirmSaveNowUserKeyword") , ChronologyResource.getResourceBundle().getString("TitleDialogSaveKeyword") , JOptionPane.YES_NO_OPTION ,
            JOptionPane.INFORMATION_MESSAGE , null , selectvalues ,selectvalues[0]);
            // Yes opens the title dialog and records SAMPLE_THEME, so onOK loads the sample after
            // saving; No loads it directly and discards the current groups.
            if (ans == 0) 
            {
                inputFavoriteTitleDialog();
                m_inputDialogState = inputDialogState.SAMPLE_THEME;
                
            }else
            {
                // サンプルキーワードを変更する
                MainController.getInstance().loadSampleTheme(index_reverse);
                
                saveLoaded_content_group_vcs();
                
                m_view_title_words.setText(ViewInfo.getInstance().getM_view_title());
            }
        }
    }
    
    /*****************************************
     * お気に入りキーワードを変更する 
     *****************************************/
    private void changeFavorite(final int index)
    {
        // Decodes the favorite group's index from the end: |index - (favorites + 3)| - 1. With 2
        // favorites the indexes 4, 3 and 2 give 0 (save), 1 (clear all) and 2 (delete), while 1
        // and 0 give 3 and 4, which are favorites 0 and 1.
        final int index_total=m_favorite_num+3;
        final int index_reverse_small=index-index_total;
        final int index_reverse=Math.abs(index_reverse_small)-1;
        
        System.out.println("index "+index+" index_reverse "+index_reverse+" m_favorite_num "+m_favorite_num);
        
        CommunicationThread.getInstance().NotifyAddLog("1."+"Favorite"+index_reverse);
        
        // Position 0 saves the current view as a new favorite, but only while fewer than 9
        // favorites exist; otherwise an error dialog appears.
        if (index_reverse == 0) 
        {
            // お気に入りの件数が、9個以上の場合はエラーダイアログ
            if (MainController.getInstance().getFavoriteNum() < 9) 
            {
                inputFavoriteTitleDialog();
                m_inputDialogState = inputDialogState.ADD_FAVORITE;
            }else
            {
                // ダイアログ生成
                DialogThread.m_dialog_thread = null;
                DialogThread.m_dialog_thread = new DialogThread("x-Chronology" , ChronologyResource.getResourceBundle().getString("ErrorMessageMaxKeyword"));
                DialogThread.m_dialog_thread.start();
            }
        }else if (index_reverse == 1) 
        {
            // Yes No を表示する 
            final String[] selectvalues = {ChronologyResource.getResourceBundle().getString("Yes") , ChronologyResource.getResourceBundle().getString("No")};
            // Clear all offers to save first; Yes saves through the title dialog and clears in
            // onOK's NEW_THEME case, while No clears at once.
            final int ans = JOptionPane.showOptionDialog(null , ChronologyResource.getResourceBundle().getString("ComfirmSaveUserKeywordBeforeAllClearKeyword") , ChronologyResource.getResourceBundle().getString("TitleDialogSaveKeyword") , JOptionPane.YES_NO_OPTION ,
            JOptionPane.INFORMATION_MESSAGE , null , selectvalues ,selectvalues[0]);
            if (ans == 0) 
            {
                inputFavoriteTitleDialog();
                m_inputDialogState = inputDialogState.NEW_THEME;
            }else
            {
                ContentLoadController.getInstance().removeContentGroupAll();
                
                m_view_title_words.setText("");
                
                ViewInfo.getInstance().setM_view_title("");
            }
        }else if (index_reverse == 2) 
        {
            // Position 2 opens the favorite list dialog.
            m_application.displayDialog(new FavoriteListDialog(m_application));
        }else
        {
            // お気に入りテーマを読み込む
            
            final int favoriteIndex = index_reverse-3;
            
            // Positions 3 and up load favorite position minus 3, asking to save first when the
            // groups on screen differ from the snapshot.
            if (judgeEqualsContentGroupSet(m_loaded_content_group_vcs, ContentLoadController.getInstance().getContent_group_vcs())) 
            {
                MainController.getInstance().loadFavorite(favoriteIndex);
                
                updateViewInfo(); 
                
                saveLoaded_content_group_vcs();
                m_view_title_words.setText(ViewInfo.getInstance().getM_view_title());
            }else
            {
                // Yes No を表示する 
                final String[] selectvalues = {ChronologyResource.getResourceBundle().getString("Yes") , ChronologyResource.getResourceBundle().getString("No")};
                final int ans = JOptionPane.showOptionDialog(null , ChronologyResource.getResourceBundle().getString("ComfirmSaveNowUserKeyword") , ChronologyResource.getResourceBundle().getString("TitleDialogSaveKeyword") , JOptionPane.YES_NO_OPTION ,
                JOptionPane.INFORMATION_MESSAGE , null , selectvalues ,selectvalues[0]);
                if (ans == 0) 
                {
                    // The index is kept so onOK can load this favorite after the save finishes.
                    m_favorite_theme_index = favoriteIndex;
                    inputFavoriteTitleDialog();
                    m_inputDialogState = inputDialogState.FAVORITE_THEME;
                    
                }else
                {
                    // お気に入りキーワードを変更する
                    MainController.getInstance().loadFavorite(favoriteIndex);
                    
                    updateViewInfo();
                    
                    saveLoaded_content_group_vcs();
                    
                    m_view_title_words.setText(ViewInfo.getInstance().getM_view_title());
                }
                
            }
            
        }
    }        
    
    
    
    /** ダイアログでテキストを入力させる */
    private void inputFavoriteTitleDialog()
    {
        // The menu stays off while the title dialog is open; onOK and onCancel turn it back on.
        updateMenuEnable(false);
        
        // フレーム取得
        final GUIRootPane root_pane = m_application.getM_state_main().getM_root_pane();
        
        // ダイアログ生成
        final TextBoxDialog dialog = new TextBoxDialog(root_pane.getFrame() , null );
        // Fixed bounds and a resizable dialog owned by the main state's frame.
        dialog.setResizable(true);
        dialog.setBounds(500, 400, 330, 140);
        dialog.getTextBox().setFont(new Font("Dialog" , Font.PLAIN , 12));
        
        // The final true and this make the dialog show a check box and report back to this menu;
        // the check box value arrives in onOK.
        dialog.show(ChronologyResource.getResourceBundle().getString("TitleDialogSaveKeyword") , ChronologyResource.getResourceBundle().getString("MessageDialogInputKeyword") , ChronologyResource.getResourceBundle().getString("Keyword") , 
        ChronologyResource.getResourceBundle().getString("MessageDialogSaveNowTime")  , true , this);
        
    }
    
    /*****************************************
     * テーマメニュー更新メソッド
     *****************************************/
    public void updateAddThemeMenu()
    {
        // Rebuilds the whole theme menu in a fixed order, sample group, favorites group, then one
        // group per menu plugin, and itemSelected relies on that order.
        m_genre_select_box.removeAll();
        
        {                   // サンプルキーワードを登録する
            SearchTypeSelectGroup others_group = new SearchTypeSelectGroup(ChronologyResource.getResourceBundle().getString("MenuSampleKeyword") , m_others_service_normal_icon , m_others_service_focus_icon);
            
            // サンプルテーマをロード
            MainController.getInstance().loadFavoriteSampleTheme();
            // The title list is read right after the sample load, so it holds the sample titles;
            // the same getter returns favorite titles after loadFavoriteAll below.
            LinkedList<String> view_title_list = MainController.getInstance().getM_view_title_list();
            
            for (String view_title  : view_title_list) 
            {
                Image normal_icon = m_others_service_normal_icon;
                Image focus_icon = m_others_service_focus_icon;
                
                SearchTypeSelectItem item = new SearchTypeSelectItem(view_title , normal_icon , focus_icon);
                others_group.append(item);
            }
            
            // Both fixed groups are sorted in reverse after filling, and changeSampleTheme and
            // changeFavorite undo that order with their index arithmetic.
            others_group.sortItemReverse();
            // サービスタイプ選択ボックス登録
            m_genre_select_box.append(others_group);
        }
        
        {                                       // お気に入り を登録する
            // The three action items are appended before the favorite titles, which is why
            // changeFavorite treats the first three decoded positions as actions.
            SearchTypeSelectGroup others_group = new SearchTypeSelectGroup(ChronologyResource.getResourceBundle().getString("MenuUserKeyword") , m_others_service_normal_icon , m_others_service_focus_icon);
            
            // 保存・全クリア・削除のアイテムを追加する
            SearchTypeSelectItem item_favorite = new SearchTypeSelectItem(ChronologyResource.getResourceBundle().getString("SubMenuUserKeyword_Save")  , m_others_service_normal_icon , m_others_service_focus_icon);
            others_group.append(item_favorite);
            
            item_favorite = new SearchTypeSelectItem(ChronologyResource.getResourceBundle().getString("SubMenuUserKeyword_ClearAll")  , m_others_service_normal_icon , m_others_service_focus_icon);
            others_group.append(item_favorite);
            
            item_favorite = new SearchTypeSelectItem(ChronologyResource.getResourceBundle().getString("SubMenuUserKeyword_Delete")  , m_others_service_normal_icon , m_others_service_focus_icon);
            others_group.append(item_favorite);
            
            // コントローラからロード
            MainController.getInstance().loadFavoriteAll();
            LinkedList<String> view_title_list = MainController.getInstance().getM_view_title_list();
            
            for (String view_title  : view_title_list) 
            {
                Image normal_icon = m_others_service_normal_icon;
                Image focus_icon = m_others_service_focus_icon;
                
                item_favorite = new SearchTypeSelectItem(view_title , normal_icon , focus_icon);
                others_group.append(item_favorite);
            }
            
            others_group.sortItemReverse();
            // サービスタイプ選択ボックス登録
            m_genre_select_box.append(others_group);
        }
        
        // サービスプラグインの検索メニューを登録する
        java.util.List<ServicePluginAdapter> service_plugins = m_application.getM_service_plugins_for_menu();
        // The plugin list here is the same list itemSelected indexes with group index minus 2.
        for (ServicePluginAdapter service_plugin : service_plugins) 
        {
            Image service_normal_icon = service_plugin.getSearchMenuIcon(ServicePluginIF.FocusIconType.NORMAL);
            Image service_focus_icon = null;
            
            // Without a plugin icon, the default normal and focus images are used; with a normal
            // icon but no highlight icon, only the focus image falls back to the default.
            if (service_normal_icon != null) 
            {
                service_focus_icon = service_plugin.getSearchMenuIcon(ServicePluginIF.FocusIconType.HIGHLIGHT);
            }else
            {
                service_normal_icon = m_search_menu_normal_image;
            }
            
            if (service_focus_icon == null) 
            {
                service_focus_icon = m_search_menu_focus_image;
            }
            
            String service_name = service_plugin.getServiceName();
            SearchTypeSelectGroup group = new SearchTypeSelectGroup(service_name , service_normal_icon , service_focus_icon);
            
            SearchMenuPluginAdapter searchMenus[];
            // One item per search menu, in array order, which matches the index itemSelected reads
            // from the same array.
            int length = (searchMenus = service_plugin.getSearchMenus()).length;
            
            for (int i = 0; i < length; i++)
            {
                SearchMenuPluginAdapter search_menu_plugin = searchMenus[i];
                
                String name = search_menu_plugin.getName(ChronologyResource.getLocale());
                
                Image normal_icon = search_menu_plugin.getNormalIcon();
                Image focus_icon = search_menu_plugin.getFocusIcon();
                
                SearchTypeSelectItem item = new SearchTypeSelectItem(name , normal_icon , focus_icon);
                group.append(item);
                
            }
            
            // サービスタイプ選択ボックス登録
            m_genre_select_box.append(group);
        }
    }
    
    /*****************************************
     * シェードのセッター
     *****************************************/
    public void setShadeEnable(boolean enable) {
        // Shows or hides the shade along with everything inside it: clock text, title and loading
        // label.
        m_shade.setVisible(enable);
    }
    
    /*****************************************
     * プレイログのモードゲッター
     *****************************************/
    public static playlogMode getM_playlogMode() {
        return m_playlogMode;
    }
    
    /*****************************************
     * セッター
     *****************************************/
    public void setM_loaded_content_group_vcs(Set<ContentGroupVC> m_loaded_content_group_vcs) {
        // Replaces the snapshot set itself; saveLoaded_content_group_vcs later clears and refills
        // whatever set was passed in.
        this.m_loaded_content_group_vcs = m_loaded_content_group_vcs;
    }
    
    /*****************************************
     * 現在のコンテンツグループを保存する
     *****************************************/
    public void saveLoaded_content_group_vcs() {
        // The snapshot copies the loader's current groups, and theme changes compare against it to
        // decide whether to offer a save.
        m_loaded_content_group_vcs.clear();
        m_loaded_content_group_vcs.addAll(ContentLoadController.getInstance().getContent_group_vcs());
    }
    
    /*****************************************
     * テーマタイトルをセットする
     *****************************************/
    public void setM_view_title_word(final String m_view_title_word) {
        // A null title leaves the shown title unchanged.
        if (m_view_title_word != null) 
        {
            m_view_title_words.setText(m_view_title_word);
        }
    }
    
    /*****************************************
     * ゲッター
     *****************************************/
    public String getM_select_word() {
        return m_select_word;
    }
    
    /*****************************************
     * コンテンツグループの集合が同じか判定する
     *****************************************/
    private boolean judgeEqualsContentGroupSet(Set<ContentGroupVC> vcsA , Set<ContentGroupVC> vcsB)
    {
        // Compares the two sets by group ID only, ignoring order and duplicates; every group with
        // smart plugins counts as the single key "smart". Example: {id1, smart, smart} equals
        // {smart, id1}.
        Set<String> group_name_A  = new TreeSet<String>();
        Set<String> group_name_B  = new TreeSet<String>();
        
        for (ContentGroupVC cgvc : vcsA) 
        {
            // コンテンツグループIDで比較する
            if (cgvc.getM_group_plugins_smart() != null) 
            {
                group_name_A.add("smart");
            }else
            {
                group_name_A.add(cgvc.getM_content_group().getID());
            }
        }
        
        for (ContentGroupVC cgvc : vcsB) 
        {
            // コンテンツグループIDで比較する
            if (cgvc.getM_group_plugins_smart() != null) 
            {
                group_name_B.add("smart");
            }else
            {
                group_name_B.add(cgvc.getM_content_group().getID());
            }
        }
        
        boolean result = group_name_A.equals(group_name_B);
        return result;
    }
    
    /** 
     * ロードが完全に終了したことを判定
     * @return trueなら終了, falseなら読み込み中
     */
    private boolean judge_loading_end()
    {
        // Startup loading counts as finished only after the communication flag that update sets;
        // until then the result stays false.
        boolean result = false;
        
        if (m_communicate_complete_flag) {
            MainController main_ctl = MainController.getInstance();
            ContentLoadController content_ctr = ContentLoadController.getInstance();
            
            if (main_ctl != null && content_ctr != null) 
            {
                // 引数なし完了条件
                if(Boot.getArg() == null) {
                    System.out.println("情報取得が完了している かつ 起動引数が無");
                    // Without a start argument, nothing beyond communication has to finish.
                    result = true;
                }
                // エラー時完了条件
                else if(main_ctl.isM_boot_content_error_flag()) {
                    // A content error during startup also ends the wait, so the menu cannot stay
                    // disabled forever.
                    System.out.println("情報取得が完了している かつ コンテンツ異常");
                    result = true;
                }
                // 音楽完了条件
                else if(main_ctl.isM_boot_music_flag() && content_ctr.isM_music_loaded_complete())
                {
                    System.out.println("情報取得が完了している かつ 起動引数が楽曲 かつ 楽曲表示が完了した");
                    result = true;
                }
                // 画像完了条件
                else if(main_ctl.isM_boot_photo_flag() && content_ctr.isM_photo_loaded_complete())
                {
                    System.out.println("情報取得が完了している かつ 起動引数が画像 かつ 画像表示が完了した");
                    result = true;
                }
                else if(!main_ctl.isM_boot_music_flag() && !main_ctl.isM_boot_photo_flag())
                {
                    System.out.println("情報取得が完了している かつ 起動引数が非対応ファイル");
                    // If the start argument was neither music nor photo, there is nothing to wait
                    // for.
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    private boolean judge_pause_end()
    {
        // Ends the file-request wait on an error, on music or photo finishing loading as flagged,
        // or when neither type was detected.
        boolean result = false;
        
        MainController main_ctl = MainController.getInstance();
        ContentLoadController content_ctr = ContentLoadController.getInstance();
        if (main_ctl != null && content_ctr != null) 
        {
            if(m_RequestSelectFiles_error_flag) {
                System.out.println("コンテンツ異常");
                result = true;
            }
            // 音楽
            else if(m_RequestSelectFiles_music_flag && content_ctr.isM_music_loaded_complete())
            {
                System.out.println("セレクトコンテンツが楽曲 かつ 楽曲表示が完了した");
                result = true;
            }
            // 画像
            else if(m_RequestSelectFiles_photo_flag && content_ctr.isM_photo_loaded_complete())
            {
                System.out.println("セレクトコンテンツが画像 かつ 画像表示が完了した");
                result = true;
            }
            else if(!(m_RequestSelectFiles_photo_flag) && !(m_RequestSelectFiles_music_flag))
            {
                System.out.println("起動引数が非対応ファイル");
                result = true;
            }
        }
        
        return result;
    }
    
    /** スピードをレイヤーのデフォルトに直す */
    public void setDefaultSpeed()
    {
        // Same layer table as changeBackgroundLayer, applied without stepping: the current
        // position's range and default speed are sent to the controller. m_speed_value is left
        // unchanged.
        double speed = 0.0;
        if (m_layer_pos == 4) {
            bestRange = 720000L;
            speed = 32.0;
            m_layer_disp.setText(ChronologyResource.getResourceBundle().getString("LayerTitleMinute"));
            
            m_layer_button_plus.setEnable(true);
            m_layer_button_minus.setEnable(false);
        } else if (m_layer_pos == 3) {
            bestRange = 43200000L;
            speed = 1024.0;
            m_layer_disp.setText(ChronologyResource.getResourceBundle().getString("LayerTitleHour"));
            
            m_layer_button_plus.setEnable(true);
            m_layer_button_minus.setEnable(true);
        } else if (m_layer_pos == 2) {
            bestRange = 518400000L;
            speed = 16384.0;
            m_layer_disp.setText(ChronologyResource.getResourceBundle().getString("LayerTitleDay"));
            
            m_layer_button_plus.setEnable(true);
            m_layer_button_minus.setEnable(true);
        }else if (m_layer_pos == 1) {
            bestRange = 7776000000L;
            speed = 131072.0;
            m_layer_disp.setText(ChronologyResource.getResourceBundle().getString("LayerTitleMonth"));
            
            m_layer_button_plus.setEnable(true);
            m_layer_button_minus.setEnable(true);
        }else if (m_layer_pos == 0) {
            bestRange = 31536000000L;
            speed = 524288.0;
            m_layer_disp.setText(ChronologyResource.getResourceBundle().getString("LayerTitleYear"));
            
            m_layer_button_plus.setEnable(false);
            m_layer_button_minus.setEnable(true);
        }
        
        
        // The direction flag sets the sign, so backward on layer 2 sends -16384.
        if (m_direction) 
        {
            TimeController.getInstance().setSpeed(speed);
        }else
        {
            TimeController.getInstance().setSpeed(-speed);
        }
        
        TimeController.getInstance().setTimeRange(bestRange);
        
        m_auto_cruise.setAutoCruiseEnd();
        
        // スピードボタンは両方を有効に
        if (true) 
        {
            // Both speed buttons turn on regardless of the speed just set.
            m_speed_button_slow.setEnable(true);
            m_speed_button_fast.setEnable(true);
        }
        
    }
    
    /*****************************************
     * ゲッター m_layer_pos
     *****************************************/
    public int getM_layer_pos() {
        return m_layer_pos;
    }

    public void setM_speed_value(double m_speed_value) {
        this.m_speed_value = m_speed_value;
    }
    
    /*****************************************
     * 現在の速さ・レンジに合わせて表示を更新する
     *****************************************/
    public void updateViewInfo() {
        // Aligns the menu with a speed and range set from outside: the direction comes from the
        // speed sign, the layer from the range, and the stored speed value from the current speed.
        double current_speed = TimeController.getInstance().getSpeed();
        
        // MaxSpeedに達していた場合
        boolean max_speed_flag = false;
        double max_speed = Time.getInstance().getMaxSpeed();
        // Records whether the speed has reached the maximum before the layer reset below changes
        // it.
        if (Math.abs(current_speed) >= Math.abs(max_speed)) 
        {
            max_speed_flag = true;
        }
        
        // 速さの符号に合わせて方向を変更
        if (current_speed < 0D) 
        {
            // setLeftStart and setRightStart only fix the sign when it disagrees, so the magnitude
            // is kept.
            setLeftStart();
        }else
        {
            setRightStart();
        }
        
        // rangeを取得
        long range = Time.getInstance().getRange();
        
        // レンジを合わせる
        {
            // Only the five known ranges set the layer; any other range keeps the current
            // position.
            if (range == 720000L) { m_layer_pos = 4; } 
            else if (range == 43200000L) { m_layer_pos = 3; } 
            else if (range == 518400000L) { m_layer_pos = 2; } 
            else if (range == 7776000000L) { m_layer_pos = 1; } 
            else if (range == 31536000000L) { m_layer_pos = 0; }
            
            // レイヤー表示と速さをリセット
            setDefaultSpeed();
            
            // 速さを元に戻す
            TimeController.getInstance().setSpeed(current_speed);
        }
        
        // スピードボタンを合わせる
        {
            // これまでの速さをm_speed_valueに入れる
            m_speed_value = Math.abs(current_speed);
            
            // 最大速度に達していた場合は、レンジごとの最大速度にする
            if (max_speed_flag) 
            {
                // At maximum speed the stored value becomes that range's ceiling: 128, 8192,
                // 65536, 1048576 or 4194304. Example: range 43200000 at maximum going backward
                // gives -8192.
                if (range == 720000L) 
                {
                    m_speed_value = 128.0;
                }else if(range == 43200000L) 
                {
                    m_speed_value = 8192.0;
                }else if (range == 518400000L) 
                {
                    m_speed_value = 65536.0;
                }else if (range == 7776000000L) 
                {
                    m_speed_value = 1048576.0;
                }else if (range == 31536000000L) 
                {
                    m_speed_value = 4194304.0;
                }
            }
            
            // The stored value takes the sign of the current speed, so the speed buttons continue
            // in the same direction.
            if (current_speed < 0D) 
            {
                m_speed_value = -Math.abs(m_speed_value);
            }else
            {
                m_speed_value = Math.abs(m_speed_value);
            }
        }
        
        System.out.println("current_speed "+current_speed+" m_speed_value "+m_speed_value+" max_speed "+max_speed);
    }
    
    
    /*****************************************
     * 時刻表示の切り替え処理
     *****************************************/
    private void mouseClickedClockOnOff(boolean clock_display) 
    {
        // Swaps the icons and tells the clock view controller whether to show the time, then logs
        // the change.
        if (clock_display) {
            m_clock_onoff_icon.setVisible(false);
            m_clock_onoff_se_icon.setVisible(true);
            m_clock_vc.setClockDisplay(true);
        }else
        {
            m_clock_onoff_icon.setVisible(true);
            m_clock_onoff_se_icon.setVisible(false);
            m_clock_vc.setClockDisplay(false);
        }
        CommunicationThread.getInstance().NotifyAddLog("1."+"m_clock_onoff_icon "+clock_display);
    }
    
    
    private void setDefaultLayerSetting()
    {
        // Initial layer 1 moving backward at -131072 with its range, matching the left-icon
        // highlight set in the constructor; nothing is sent to the time controller here.
        m_layer_pos = 1;
        m_speed_value = -131072.0;
        m_layer_disp.setText(ChronologyResource.getResourceBundle().getString("LayerTitleMonth"));
        bestRange = 7776000000L;
    }
    
    /*****************************************
     * ゲッター 自動巡回クラス
     *****************************************/
    public AutoCruiseVC getM_auto_cruise() {
        return m_auto_cruise;
    }
    
}
