/*
 * Central controller of the timeline view, created once through createInstance and reached
 * elsewhere through getInstance. It saves and restores the whole view as XML, combining the time,
 * content groups and view settings that TimeController, ContentLoadController and ViewInfo read
 * and write, both for the Groups.xml settings file and for numbered favorite files named
 * Favorite0.xml, Favorite1.xml and so on. At start it can take the files passed at boot and
 * classify the first one as music or photo by its extension. It then replaces the matching
 * SsxMusic or SsxPicture content group and moves the shared Time near that file's date. User
 * clicks and timer ticks go to whichever StateIF is current, and changeState swaps that state only
 * when the current one allows it.
 */
package chronology.Controller;

import chronology.Boot;
import chronology.Browser;
import chronology.ChronologyApplication;
import chronology.ChronologyResource;
import chronology.CommunicationThread;
import chronology.ContentGroupManager;
import chronology.Controller.MainState.DisplayImageState;
import chronology.Controller.MainState.DisplayLinkState;
import chronology.Controller.MainState.FocusClockState;
import chronology.Controller.MainState.FocusGroupState;
import chronology.Controller.MainState.OverlookState;
import chronology.DateRange;
import chronology.DialogThread;
import chronology.FavoriteInfo;
import chronology.FavoriteInfoGroup;
import chronology.Model.ContentGroup;
import chronology.Model.MusicAlbumInfo;
import chronology.Model.Setting;
import chronology.Model.SettingStatus;
import chronology.Model.Time;
import chronology.Model.ViewInfo;
import chronology.MusicManager;
import chronology.ServicePluginAdapter.GroupPluginAdapter;
import chronology.ServicePluginAdapter.ServicePluginAdapter;
import chronology.ViewController.BackgroundVC;
import chronology.ViewController.ClockVC;
import chronology.ViewController.CommentVC;
import chronology.ViewController.ContentGroupVC;
import chronology.ViewController.ContentVC;
import chronology.ViewController.CurtainVC;
import chronology.ViewController.LinkVC;

import framework.TimerUpdateListener;

import tortaTra.GUITextInput;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import log.Log;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import setting.DirectoryConfiguration;

/**
 * Registers itself with the application as a timer listener in the constructor, so timerUpdate
 * runs on every application tick from then on.
 */
public class MainController implements TimerUpdateListener {

    /**
     * Favorite files live in this folder and are numbered from 0 without gaps; the counting loops
     * below stop at the first missing number, so a gap hides every later favorite.
     */
    private static final String FAVORITE_FOLDER = DirectoryConfiguration.FAVORITE_DIRECTORY;
    private static final String FAVORITE_FILE_PREFIX = "Favorite";

    /**
     * Per-user groups file, written by saveGroupFile and read first by loadGroupFile.
     */
    private static final String GROUPS_FILENAME = DirectoryConfiguration.SETTING_DIRECTORY + File.separator + "Groups.xml";

    /**
     * Fallback that loadGroupFile reads only when the per-user file does not exist; nothing here
     * ever writes it.
     */
    private static final String GROUPS_FILENAME_DEFAULT = DirectoryConfiguration.ROOT_DIRECTORY + File.separator + "setting" + File.separator
            + "Groups.xml";

    /**
     * Written as the version attribute of every saved root, and the only chronology version
     * loadGroupFile accepts; favorite loading instead treats any unknown chronology version like
     * this one.
     */
    private static final String GROUP_FILE_VERSION = "1.5";

    /**
     * Plugin service ID used to rebuild groups from the oldest favorite format, whose Group
     * elements carry a type instead of a service ID.
     */
    private static final String FLICKR_SERVICE_ID = "Flickr";

    /**
     * Singleton instance; stays null until createInstance runs, so getInstance returns null before
     * that.
     */
    private static MainController s_instance = null;

    /**
     * Builds the controller on the first call only; later calls return the existing instance and
     * ignore the application argument.
     */
    public static MainController createInstance(final ChronologyApplication application) {
        if (MainController.s_instance == null) {
            MainController.s_instance = new MainController(application);
        }
        return MainController.s_instance;
    }

    public static MainController getInstance() {
        return MainController.s_instance;
    }

    /**
     * Keys of m_states; each value selects one StateIF implementation that the constructor
     * registers.
     */
    public enum State {
        OVERLOOK, DISPLAY_LINK, DISPLAY_IMAGE, FOCUS_GROUP, FOCUS_CLOCK
    }

    private final ChronologyApplication m_application;
    private final Time m_time;
    private ViewInfo m_view_info;

    private LinkedHashSet<ViewInfo> m_view_info_sampletheme_set = new LinkedHashSet<ViewInfo>();
    private Map<Integer, ViewInfo> m_view_info_map = new HashMap<Integer, ViewInfo>();

    /**
     * Icons for groups read from old favorites whose user service is LOCAL; they stay null if the
     * classpath images fail to load.
     */
    private Image m_local_focus_icon_image = null;
    private Image m_local_unfocus_icon_image = null;

    /**
     * One StateIF instance per State, filled once in the constructor and reused on every
     * changeState, so state objects keep their fields between visits.
     */
    private Map<State, StateIF> m_states = new HashMap<State, StateIF>();
    /**
     * Current state that receives clicks and timer ticks; it starts as the overlook state.
     */
    private StateIF m_state = null;

    private ClockVC m_clock_vc = null;

    /**
     * Count of themes returned by ContentLoadController on the latest 1.5-format load; reset to 0
     * before each favorite or sample load and left at 0 for older formats.
     */
    private int m_loaded_theme_num = 0;

    /**
     * View title taken from ViewInfo after a 1.5-format load; stays null until such a load
     * succeeds.
     */
    private String m_view_title = null;
    
    /**
     * Set by loadGroupFile when the first boot file has a music extension; the photo flag is
     * checked only when this one is false.
     */
    boolean m_boot_music_flag = false;
    boolean m_boot_photo_flag = false;
    
    /**
     * Set when boot content could not be shown, either because showing it threw or because its
     * extension matched neither the music nor the photo list.
     */
    boolean m_boot_content_error_flag=false;
    
    /**
     * Titles of favorites in file-number order, rebuilt by the two favorite scan methods;
     * favorites that fail to parse or have no View element add no entry, so list positions can
     * drift from file numbers.
     */
    private LinkedList<String> m_view_title_list = new LinkedList<String>();

    public LinkedList<String> getM_view_title_list() {
        return m_view_title_list;
    }

    public ViewInfo getM_view_info() {
        return m_view_info;
    }

    /**
     * サンプルディレクトリの全お気に入りからビュータイトルを取得する。
     * <p>
     * 取得したビュータイトルはm_view_title_listに登録する。
     */
    public void loadFavoriteSampleTheme() {

        // Resolved against the working directory, unlike FAVORITE_FOLDER, which the user favorites
        // use; a missing folder returns before the title list is cleared, so the old titles stay.
        File dest_directory = new File("favorite").getAbsoluteFile();

        if (!dest_directory.exists()) {
            return;
        }

        File file = null;
        int result = 0;
        m_view_title_list.clear();
        // Tries Favorite0.xml, Favorite1.xml and so on, and the loop condition re-tests the file
        // just tried, so the scan ends at the first missing number. With files 0, 1 and 3 present,
        // only 0 and 1 are read.
        do {
            file = new File(dest_directory.getAbsolutePath() + File.separatorChar + FAVORITE_FILE_PREFIX + result + ".xml");

            if (file.exists()) {
                Document document = loadCommentFilledImage(file);

                // 読み込んだXMLファイルからviewtitleを取得
                if (document != null) {
                    Element root_element = document.getDocumentElement();

                    Element view_element = null;
                    NodeList childs = root_element.getChildNodes();
                    for (int index = 0; index < childs.getLength(); index++) {
                        Node node = childs.item(index);
                        // Only direct children of the root are searched, and the first View
                        // element wins.
                        if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("View")) {
                            view_element = (Element) node;
                            break;
                        }
                    }

                    // ViewTitleを取得
                    if (view_element != null) {
                        String viewtitle = view_element.getAttribute("viewtitle");
                        // Titles longer than 40 bytes are cut and given an ellipsis before they
                        // are listed.
                        viewtitle = getUseSettingKeywordInLimit(viewtitle);
                        m_view_title_list.add(viewtitle);
                    }
                }
            }

            result++;
        } while (file.exists());
    }

    public void loadFavoriteAll() {

        // Creates the favorite folder when it is absent, so on first use the scan below simply
        // finds nothing.
        File dest_directory = new File(FAVORITE_FOLDER);
        if (!dest_directory.exists()) {
            dest_directory.mkdir();
        }

        File file = null;
        int result = 0;
        m_view_title_list.clear();

        do {
            file = new File(dest_directory.getAbsolutePath() + File.separatorChar + FAVORITE_FILE_PREFIX + result + ".xml");

            if (file.exists()) {
                Document document = loadCommentFilledImage(file);

                // 読み込んだXMLファイルからviewtitleを取得
                if (document != null) {
                    Element root_element = document.getDocumentElement();

                    Element view_element = null;
                    NodeList childs = root_element.getChildNodes();
                    for (int index = 0; index < childs.getLength(); index++) {
                        Node node = childs.item(index);
                        if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("View")) {
                            view_element = (Element) node;
                            break;
                        }
                    }

                    // ViewTitleを取得
                    if (view_element != null) {
                        String viewtitle = view_element.getAttribute("viewtitle");
                        viewtitle = getUseSettingKeywordInLimit(viewtitle);
                        m_view_title_list.add(viewtitle);
                    }
                }
            }

            result++;
        } while (file.exists());
    }

    /**
     * Makes sure an SsxPicture content group exists for the user's picture folder. The limit of 20
     * groups applies only when no SsxPicture group is already displayed. Failure is reported as an
     * Exception whose message is a key that loadGroupFile maps to dialog text.
     */
    public void addSsxPictureTheme() throws Exception {

        boolean exist = false;

        for (ContentGroupVC content_group_vc : ContentLoadController.getInstance().getContent_group_vcs()) {
            String service_id = content_group_vc.getM_content_group().getServiceID();
            if (service_id.equals("SsxPicture")) {
                exist = true;
                break;
            }
        }

        // Counts every group that ContentGroupManager knows, not only the displayed ones checked
        // above.
        Set<ContentGroup> all_group = ContentGroupManager.getInstance().getAllContentGroup();

        if (all_group.size() >= 20 && !exist) {
            Exception e = new Exception("EXCEPTION_SELECTED_CONTENT_MAX_KEYWORD");
            throw e;
        }

        Map<String, String> model_data_map = new TreeMap<String, String>();
        Setting setting = Setting.getInstance();
        SettingStatus setting_status = setting.getUserSettingStatus();
        String folderpath = null;
        // When the MyPicture service is disabled, the folder path stays null and the plugin
        // receives a null id.
        if (setting_status.getServiceEnable("MyPicture")) {
            Map<String, String> model_data = setting_status.getServiceModelData("MyPicture");
            folderpath = model_data.get("FolderPath");
        }
        model_data_map.put("class", "Folder");
        model_data_map.put("id", folderpath);

        // ContentGroupVCを新規に作成する処理
        List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();

        ServicePluginAdapter service_adapter = null;
        // Assumes a plugin with the SsxPicture service ID is registered; the first match is used.
        for (ServicePluginAdapter plugin : plugins) {
            if (plugin.getServiceID().equals("SsxPicture")) {
                service_adapter = plugin;
                break;
            }
        }

        GroupPluginAdapter group_adapter = service_adapter.createGroupPlugin(model_data_map);
        ContentLoadController.getInstance().addContentGroup(group_adapter);
    }

    /**
     * Same flow as addSsxPictureTheme but for the SsxMusic service, and the group's id is always
     * the empty string rather than a configured folder path.
     */
    public void addSsxMusicTheme() throws Exception {

        boolean exist = false;

        for (ContentGroupVC content_group_vc : ContentLoadController.getInstance().getContent_group_vcs()) {
            String service_id = content_group_vc.getM_content_group().getServiceID();
            if (service_id.equals("SsxMusic")) {
                exist = true;
                break;
            }
        }

        Set<ContentGroup> all_group = ContentGroupManager.getInstance().getAllContentGroup();

        // The same limit of 20 groups applies, again only when no SsxMusic group is displayed.
        if (all_group.size() >= 20 && !exist) {
            Exception e = new Exception("EXCEPTION_SELECTED_CONTENT_MAX_KEYWORD");
            throw e;
        }

        Map<String, String> model_data_map = new TreeMap<String, String>();

        model_data_map.put("class", "Folder");
        model_data_map.put("id", "");

        // ContentGroupVCを新規に作成する処理
        List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();

        ServicePluginAdapter service_adapter = null;
        for (ServicePluginAdapter plugin : plugins) {
            if (plugin.getServiceID().equals("SsxMusic")) {
                service_adapter = plugin;
                break;
            }
        }

        GroupPluginAdapter group_adapter = service_adapter.createGroupPlugin(model_data_map);
        ContentLoadController.getInstance().addContentGroup(group_adapter);
    }

    public LinkedHashSet<ViewInfo> getM_view_info_set() {
        return m_view_info_sampletheme_set;
    }

    public ClockVC getM_clock_vc() {
        return m_clock_vc;
    }

    public void setM_clock_vc(final ClockVC m_clock_vc) {
        this.m_clock_vc = m_clock_vc;
    }

    public Map<Integer, ViewInfo> getM_view_info_map() {
        return m_view_info_map;
    }

    /**
     * サンプルディレクトリ内のお気に入りを時刻を除いて読み込む。
     * 
     * @param index
     */
    public int loadSampleTheme(int index) {
        // Reset first, so a missing folder or a file that fails to load returns 0.
        m_loaded_theme_num = 0;

        File dest_directory = new File("favorite").getAbsoluteFile();

        if (!dest_directory.exists()) {
            return m_loaded_theme_num;
        }

        File file = new File(dest_directory.getAbsolutePath() + File.separatorChar + FAVORITE_FILE_PREFIX + index + ".xml");
        // Passing false skips the Time element for 1.5-format files, so the timeline stays where
        // it is; 1.0 and 1.2 files still restore their time.
        load(file, false);

        return m_loaded_theme_num;
    }

    public String getM_view_title() {
        return m_view_title;
    }

    /************************
     * ファイルが音楽ファイルの場合
     * 
     * @param contents_list
     * @throws Exception
     ************************/
    public MusicAlbumInfo displaySelectContentsMusicNew(String[] contents_list) throws Exception {

        // MusicManager picks the album with the newest release date among the given files; null
        // means none of them is a known album with a date.
        MusicAlbumInfo selected_content = MusicManager.getInstance().getNewReleaseDateInContents(contents_list);

        if (selected_content == null) {
            Exception e = new Exception("EXCEPTION_SELECTED_CONTENT_ALBUM_NOT_EXIST_OR_NO_RELEASE_DATE");
            throw e;
        }

        // An album can exist with an empty release date string; it is rejected with its own key so
        // the caller can show a different message.
        if (selected_content.getRelease_date().length() == 0) {
            Exception e = new Exception("EXCEPTION_SELECTED_CONTENT_ALBUM_NO_RELEASE_DATE");
            throw e;
        }

        // Any displayed SsxMusic group is removed before a fresh one is added, so the new group
        // replaces the old one and the 20-group check runs with the old group already gone.
        this.removeKeyword("SsxMusic");
        this.addSsxMusicTheme();

        // 音楽コンテンツを中央へ表示
        String path = selected_content.getJacket_image_path();
        Date date = selected_content.getDate();
        // Without a jacket image path, the album is returned as it is, and neither the timeline
        // nor the load range changes.
        if (path != null) {
            Set<ContentGroup> content_group_set = ContentGroupManager.getInstance().getAllContentGroup();

            // SsxMusicのContentGroupを取得する
            ContentGroup content_group = null;

            // Takes the first SsxMusic group found in the manager's set, which is expected to be
            // the group just added.
            for (ContentGroup group : content_group_set) {
                if (group.getServiceID().equals("SsxMusic")) {
                    content_group = group;
                    break;
                }
            }

            // Timeを移動
            if (date != null) {
                // Passing false places the jump target later than the release date by a step that
                // depends on the visible layer; see getCalenderJump.
                Calendar cal = getCalenderJump(date, false);
                m_time.setTime(cal.getTimeInMillis());
            }

            // NewLoadRangeを設定する
            Calendar cal = Calendar.getInstance();
            // The load range spans one year either side of the release date, keeping the same day
            // and time. For a release at 09:00 on 15 June 2010, begin is 15 June 2009 09:00 and
            // end is 15 June 2011 09:00.
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);

            // 対象の年の一年前を取得する
            cal.set(Calendar.YEAR, year - 1);
            long begin = cal.getTimeInMillis();
            // 対象コンテンツの年の一年後を取得する
            cal.setTime(date);
            year = cal.get(Calendar.YEAR);
            cal.set(Calendar.YEAR, year + 1);
            long end = cal.getTimeInMillis();

            DateRange load_range = new DateRange(begin, end);

            // The new range is stored first and then applied by updateLoadRange.
            content_group.setM_new_load_range(load_range);
            content_group.updateLoadRange();

            return selected_content;

        } else {
            return selected_content;
        }
    }

    /**
     * Mirrors displaySelectContentsMusicNew, but picks the album with the oldest release date and
     * passes true to getCalenderJump, so the timeline lands slightly before the date instead of
     * after it.
     */
    public MusicAlbumInfo displaySelectContentsMusicOld(String[] contents_list) throws Exception {

        MusicAlbumInfo selected_content = MusicManager.getInstance().getOldReleaseDateInContents(contents_list);

        if (selected_content == null) {
            Exception e = new Exception("EXCEPTION_SELECTED_CONTENT_ALBUM_NOT_EXIST_OR_NO_RELEASE_DATE");
            throw e;
        }

        if (selected_content.getRelease_date().length() == 0) {
            Exception e = new Exception("EXCEPTION_SELECTED_CONTENT_ALBUM_NO_RELEASE_DATE");
            throw e;
        }

        this.removeKeyword("SsxMusic");
        this.addSsxMusicTheme();

        // 音楽コンテンツを中央へ表示
        String path = selected_content.getJacket_image_path();
        Date date = selected_content.getDate();
        if (path != null) {
            Set<ContentGroup> content_group_set = ContentGroupManager.getInstance().getAllContentGroup();

            // SsxMusicのContentGroupを取得する
            ContentGroup content_group = null;

            for (ContentGroup group : content_group_set) {
                if (group.getServiceID().equals("SsxMusic")) {
                    content_group = group;
                    break;
                }
            }

            // Timeを移動
            if (date != null) {
                Calendar cal = getCalenderJump(date, true);
                m_time.setTime(cal.getTimeInMillis());
            }

            // NewLoadRangeを設定する
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);

            // 対象の年の一年前を取得する
            cal.set(Calendar.YEAR, year - 1);
            long begin = cal.getTimeInMillis();
            // 対象コンテンツの年の一年後を取得する
            cal.setTime(date);
            year = cal.get(Calendar.YEAR);
            cal.set(Calendar.YEAR, year + 1);
            long end = cal.getTimeInMillis();

            DateRange load_range = new DateRange(begin, end);

            content_group.setM_new_load_range(load_range);
            content_group.updateLoadRange();

            return selected_content;

        } else {
            return selected_content;
        }
    }

    /************************
     * ファイルが写真ファイルの場合
     * 
     * @param contents_list
     * @throws Exception
     ************************/
    public String displaySelectContentsPhotoNew(String[] contents_list) throws Exception {

        // The returned map is keyed by file path and maps each path to its date; lastKey is the
        // greatest path in string order, and that path and its date are the ones shown.
        TreeMap<String, Date> selected_content = CommunicationThread.getInstance().getNewDateInContents(contents_list);

        // A null or empty result, or a null last key, is reported with the photo-not-found key.
        if (selected_content == null || selected_content.size() == 0 || selected_content.lastKey() == null) {
            Exception e = new Exception("EXCEPTION_SELECTED_CONTENT_PHOTO_NOT_EXIST");
            throw e;
        }

        // Replaces any displayed SsxPicture group, as the music variants do with SsxMusic.
        this.removeKeyword("SsxPicture");
        this.addSsxPictureTheme();

        // 写真コンテンツを中央へ表示
        String path = selected_content.lastKey();
        Date date = selected_content.get(path);

        if (path != null) {
            // タイムラインを合わせる
            if (date != null) {
                // Passing false places the timeline slightly after the photo's date, by the
                // layer-dependent step.
                Calendar cal = getCalenderJump(date, false);
                m_time.setTime(cal.getTimeInMillis());
            }

            Set<ContentGroup> content_group_set = ContentGroupManager.getInstance().getAllContentGroup();

            // SsxPictureのContentGroupを取得する
            ContentGroup content_group = null;

            for (ContentGroup group : content_group_set) {
                if (group.getServiceID().equals("SsxPicture")) {
                    content_group = group;
                    break;
                }
            }

            // NewLoadRangeを設定する　月でロードする
            Calendar cal = Calendar.getInstance();
            // The load range for photos spans one month either side, and Calendar is lenient by
            // default, so month arithmetic crosses year ends. For 10 January 2012 the month index
            // 0 becomes -1, giving a begin of 10 December 2011, and the end is 10 February 2012.
            cal.setTime(date);
            int year = cal.get(Calendar.MONTH);

            // 対象の月の一月前を取得する
            cal.set(Calendar.MONTH, year - 1);
            long begin = cal.getTimeInMillis();
            // 対象コンテンツの月の一月後を取得する
            cal.setTime(date);
            year = cal.get(Calendar.MONTH);
            cal.set(Calendar.MONTH, year + 1);
            // Day overflow also rolls forward: for 31 March, going back one month gives 31
            // February, which normalizes to 3 March (2 March in a leap year).
            long end = cal.getTimeInMillis();

            DateRange load_range = new DateRange(begin, end);

            content_group.setM_new_load_range(load_range);
            content_group.updateLoadRange();

            return path;
        } else {
            return path;
        }
    }

    /**
     * Same as displaySelectContentsPhotoNew but asks CommunicationThread for the oldest-dated
     * photos and passes true to getCalenderJump, so the timeline lands slightly before the photo's
     * date.
     */
    public String displaySelectContentsPhotoOld(String[] contents_list) throws Exception {

        TreeMap<String, Date> selected_content = CommunicationThread.getInstance().getOldDateInContents(contents_list);

        if (selected_content == null || selected_content.size() == 0) {
            Exception e = new Exception("EXCEPTION_SELECTED_CONTENT_PHOTO_NOT_EXIST");
            throw e;
        }

        this.removeKeyword("SsxPicture");
        this.addSsxPictureTheme();

        // 写真コンテンツを中央へ表示
        String path = selected_content.lastKey();
        Date date = selected_content.get(path);

        if (path != null) {
            // タイムラインを合わせる
            if (date != null) {
                Calendar cal = getCalenderJump(date, true);
                m_time.setTime(cal.getTimeInMillis());
            }

            Set<ContentGroup> content_group_set = ContentGroupManager.getInstance().getAllContentGroup();

            // SsxPictureのContentGroupを取得する
            ContentGroup content_group = null;

            for (ContentGroup group : content_group_set) {
                if (group.getServiceID().equals("SsxPicture")) {
                    content_group = group;
                    break;
                }
            }

            // NewLoadRangeを設定する　月でロードする
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.MONTH);

            // 対象の月の一月前を取得する
            cal.set(Calendar.MONTH, year - 1);
            long begin = cal.getTimeInMillis();
            // 対象コンテンツの月の一月後を取得する
            cal.setTime(date);
            year = cal.get(Calendar.MONTH);
            cal.set(Calendar.MONTH, year + 1);
            long end = cal.getTimeInMillis();

            DateRange load_range = new DateRange(begin, end);

            content_group.setM_new_load_range(load_range);
            content_group.updateLoadRange();

            return path;
        } else {
            return path;
        }
    }

    public boolean isM_boot_music_flag() {
        return m_boot_music_flag;
    }

    /**
     * Returns a Calendar at the given date shifted by a step that depends on the layer the menu
     * shows: 2 minutes at layer 4, 2 hours at layer 3, 1 day at layer 2, and 5 days at layers 1
     * and 0. True shifts earlier and false shifts later; any other layer value leaves the date
     * unchanged.
     */
    public Calendar getCalenderJump(Date date, boolean direction) {

        Calendar cal = null;

        // 表示中のレイヤーを取得する
        int layer_pos = m_application.getM_state_main().getM_ch_menu().getM_layer_pos();

        cal = Calendar.getInstance();
        cal.setTime(date);
        // Example: 10:30 at layer 4 gives 10:28 when direction is true and 10:32 when it is false.
        if (direction) {
            if (layer_pos == 4) {
                // MinuteLayer
                // 値をセットし直す
                int value = cal.get(Calendar.MINUTE);
                cal.set(Calendar.MINUTE, value - 2);
            } else if (layer_pos == 3) {
                // HourLayer
                // 値をセットし直す
                int value = cal.get(Calendar.HOUR);
                // HOUR is the 12-hour field, but the lenient set still moves the time by exactly
                // two hours, crossing noon or midnight when needed: at 11:00 AM, adding 2 sets
                // HOUR to 13, which normalizes to 1:00 PM.
                cal.set(Calendar.HOUR, value - 2);
            } else if (layer_pos == 2) {
                // DayLayer
                // 値をセットし直す
                int value = cal.get(Calendar.DAY_OF_MONTH);
                cal.set(Calendar.DAY_OF_MONTH, value - 1);
            } else if (layer_pos == 1) {
                // WeekLayer
                // 値をセットし直す
                int value = cal.get(Calendar.DAY_OF_MONTH);
                cal.set(Calendar.DAY_OF_MONTH, value - 5);
            } else if (layer_pos == 0) {
                // MonthLayer
                // 値をセットし直す
                int value = cal.get(Calendar.DAY_OF_MONTH);
                // Months use the same 5-day step as weeks.
                cal.set(Calendar.DAY_OF_MONTH, value - 5);
            }
        } else {
            if (layer_pos == 4) {
                // MinuteLayer
                // 値をセットし直す
                int value = cal.get(Calendar.MINUTE);
                cal.set(Calendar.MINUTE, value + 2);

            } else if (layer_pos == 3) {
                // HourLayer
                // 値をセットし直す
                int value = cal.get(Calendar.HOUR);
                cal.set(Calendar.HOUR, value + 2);
            } else if (layer_pos == 2) {
                // DayLayer
                // 値をセットし直す
                int value = cal.get(Calendar.DAY_OF_MONTH);
                cal.set(Calendar.DAY_OF_MONTH, value + 1);
            } else if (layer_pos == 1) {
                // WeekLayer
                // 値をセットし直す
                int value = cal.get(Calendar.DAY_OF_MONTH);
                cal.set(Calendar.DAY_OF_MONTH, value + 5);
            } else if (layer_pos == 0) {
                // MonthLayer

                // 値をセットし直す
                int value = cal.get(Calendar.DAY_OF_MONTH);
                cal.set(Calendar.DAY_OF_MONTH, value + 5);
            }
        }

        // Prints the original and shifted date to standard output.
        System.out.println("                date " + date + " jumpdate " + cal.getTime());

        return cal;

    }

    /**
     * Worker thread that shows one modal information dialog with a single localized Ok button; run
     * blocks only this thread until the user closes the dialog. The setters take effect only if
     * they are called before start.
     */
    public class DialogDisplay extends Thread {
        private String title = "";
        private String message = "";

        public DialogDisplay(String title, String message) {
            this.title = title;
            this.message = message;
        }

        @Override
        public void run() {
            String[] selectvalues = { ChronologyResource.getResourceBundle().getString("Ok") };
            // With a custom one-element options array, the dialog shows just that button, and the
            // chosen index is not used.
            JOptionPane.showOptionDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, selectvalues,
                    selectvalues[0]);

        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

    }

    public boolean isM_boot_photo_flag() {
        return m_boot_photo_flag;
    }

    public boolean isM_boot_content_error_flag() {
        return m_boot_content_error_flag;
    }

    /**
     * Removes at most one group: the first displayed group whose service ID matches, so a second
     * group with the same ID stays.
     */
    private void removeKeyword(String serviceName) {
        for (ContentGroupVC content_group_vc : ContentLoadController.getInstance().getContent_group_vcs()) {
            String service_id = content_group_vc.getM_content_group().getServiceID();
            if (service_id.equals(serviceName)) {
                ContentGroup content_group = content_group_vc.getM_content_group();
                ContentLoadController.getInstance().removeContentGroup(content_group);
                break;
            }
        }
    }

    /**
     * Private, so creation goes through createInstance. It loads the local icons, builds all five
     * states with overlook current, and creates the background, clock and curtain view
     * controllers. It registers for timer ticks last, so timerUpdate cannot fire before the states
     * exist.
     */
    private MainController(final ChronologyApplication application) {
        m_application = application;
        m_time = Time.getInstance();

        m_view_info = ViewInfo.getInstance();

        try {
            InputStream image_input_stream = MainController.class.getResourceAsStream("/res/image/Favorite_Thumnail_icon.png");
            image_input_stream = MainController.class.getResourceAsStream("/res/image/Button_local_Nr.png");
            m_local_unfocus_icon_image = ImageIO.read(image_input_stream);
            image_input_stream = MainController.class.getResourceAsStream("/res/image/Button_local_Hi.png");
            m_local_focus_icon_image = ImageIO.read(image_input_stream);
        } catch (IOException e) {
            ;
        }

        m_state = new OverlookState();
        this.m_states.put(State.OVERLOOK, m_state);
        this.m_states.put(State.DISPLAY_LINK, new DisplayLinkState());
        this.m_states.put(State.DISPLAY_IMAGE, new DisplayImageState(application));
        this.m_states.put(State.FOCUS_GROUP, new FocusGroupState());
        this.m_states.put(State.FOCUS_CLOCK, new FocusClockState());

        new BackgroundVC(m_application);

        m_clock_vc = new ClockVC(m_application);

        CurtainVC.createInstance(m_application);

        m_application.addTimerUpdateListener(this);
    }

    /**
     * 現在のビューをお気に入りに登録する。
     */
    public void addFavorite() {
        BufferedImage save_image = null;

        String save_string = getMarkerComment();

        File dest_directory = new File(DirectoryConfiguration.FAVORITE_DIRECTORY);

        // getFavoriteNum runs while the name is built, so the folder already exists when the file
        // is written, and the new favorite takes the first free number, which extends the run from
        // 0.
        File file = new File(dest_directory.getAbsolutePath() + File.separatorChar + "Favorite" + getFavoriteNum() + ".xml");

        saveCommentFilledImage(file, save_image, save_string);
    }

    /**
     * Returns the first missing number, which equals the count of favorites as long as the
     * numbering has no gaps. With Favorite0 and Favorite1 present, the loop tests 0, 1 and 2,
     * leaves result at 3, and the final decrement returns 2.
     */
    public int getFavoriteNum() {
        int result = 0;

        File dest_directory = new File(FAVORITE_FOLDER);

        if (!dest_directory.exists()) {
            dest_directory.mkdir();
        }

        File file = null;
        do {
            file = new File(dest_directory.getAbsolutePath() + File.separatorChar + "Favorite" + result + ".xml");
            result++;
        } while (file.exists());

        result--;

        return result;
    }

    /**
     * 指定番号のお気に入りの情報を取得する。
     */
    public FavoriteInfo getFavoriteInfo(int index) {

        FavoriteInfo result = null;

        File dest_directory = new File(FAVORITE_FOLDER);

        if (!dest_directory.exists()) {
            dest_directory.mkdir();
        }

        File file = new File(dest_directory.getAbsolutePath() + File.separatorChar + "Favorite" + index + ".xml");

        // A missing or unreadable file yields null here, and a parse failure also shows an error
        // dialog.
        Document document = loadCommentFilledImage(file);

        // thumnailImageの取得
        Image image = null;
        try {
            // ImageIO.read returns null when no reader recognizes the file, as with a file holding
            // only XML text, and it throws when the file is missing; both cases leave image null.
            image = ImageIO.read(file);
        } catch (Exception e) {
            Log.print(e);
        }

        Element root_element = document != null ? document.getDocumentElement() : null;
        if (root_element != null) {
            String root_node_name = root_element.getNodeName();
            String version = root_element.getAttribute("version");

            // The format is chosen from the root element: timeline means 1.0, chronology with
            // version 1.2 means 1.2, and everything else, including other version values, is read
            // as 1.5.
            if (root_node_name.equals("timeline")) {
                result = getFavoriteInfo1_0(root_element, image);
            } else if (root_node_name.equals("chronology") && version != null && version.equals("1.2")) {
                result = getFavoriteInfo1_2(root_element, image);
            } else {
                result = getFavoriteInfo1_5(root_element, image);
            }
        } else {
            // An unreadable file still yields an entry with no groups and empty time text, so
            // callers never get null.
            List<FavoriteInfoGroup> groups = new ArrayList<FavoriteInfoGroup>();
            String region1 = "";
            String region2 = "";
            result = new FavoriteInfo(image, groups, region1, region2);
        }
        return result;
    }

    /**
     * Builds the favorite summary from the 1.0 format, where each Group has a type and the service
     * is implied. The tag, user, keyword and album types map to model data for the plugin with
     * FLICKR_SERVICE_ID, while a LOCAL user maps to the user's own picture folder.
     */
    private FavoriteInfo getFavoriteInfo1_0(Element root_element, Image image) {
        List<FavoriteInfoGroup> groups = new ArrayList<FavoriteInfoGroup>();
        String region1 = "";
        String region2 = "";

        {
            Element time_element = null;

            NodeList childs = root_element.getChildNodes();
            for (int index = 0; index < childs.getLength(); index++) {
                Node node = childs.item(index);
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Time")) {
                    time_element = (Element) node;
                    break;
                }
            }

            if (time_element != null) {
                // current must hold epoch milliseconds; a missing attribute comes back as an empty
                // string, and parseLong then throws NumberFormatException.
                long current_time = Long.parseLong(time_element.getAttribute("current"));
                Date current_date = new Date(current_time);

                // Both text regions format the same instant with two patterns from the resource
                // bundle, in the application's locale.
                SimpleDateFormat date_format = new SimpleDateFormat(ChronologyResource.getResourceBundle().getString("FavoriteTimeRegion1Format"),
                        ChronologyResource.getLocale());
                region1 = date_format.format(current_date);

                date_format = new SimpleDateFormat(ChronologyResource.getResourceBundle().getString("FavoriteTimeRegion2Format"),
                        ChronologyResource.getLocale());
                region2 = date_format.format(current_date);
            }
        }

        {
            Element groups_element = null;

            NodeList childs = root_element.getChildNodes();
            for (int index = 0; index < childs.getLength(); index++) {
                Node node = childs.item(index);
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Groups")) {
                    groups_element = (Element) node;
                    break;
                }
            }

            if (groups_element != null) {

                ServicePluginAdapter flickr_service = null;

                List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();
                // There is no break, so if several plugins report this ID, the last one is used.
                for (ServicePluginAdapter plugin : plugins) {
                    if (FLICKR_SERVICE_ID.equals(plugin.getServiceID())) {
                        flickr_service = plugin;
                    }
                }

                NodeList groups_childs = groups_element.getChildNodes();

                for (int group_index = 0; group_index < groups_childs.getLength(); group_index++) {
                    Node node = groups_childs.item(group_index);
                    if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Group")) {
                        Element group_element = (Element) node;

                        String name = group_element.getAttribute("name");
                        String type_string = group_element.getAttribute("type");

                        Image type_focus_icon = null;
                        Image type_unfocus_icon = null;

                        Map<String, String> model_data = new TreeMap<String, String>();

                        GroupPluginAdapter group_plugin = null;

                        if (type_string.equals("tag")) {
                            model_data.put("class", "tag");
                            model_data.put("id", name);

                            group_plugin = flickr_service.createGroupPlugin(model_data);
                        } else if (type_string.equals("user")) {

                            String service_string = group_element.getAttribute("service");

                            if (service_string.equals("LOCAL")) {
                                // local user
                                type_focus_icon = m_local_focus_icon_image;
                                type_unfocus_icon = m_local_unfocus_icon_image;

                                Setting setting = Setting.getInstance();
                                SettingStatus setting_status = setting.getUserSettingStatus();

                                Map<String, String> my_picture_data = setting_status.getServiceModelData("MyPicture");
                                String folder_path = my_picture_data.get("FolderPath");

                                if (folder_path != null) {
                                    // Shows the last backslash-separated part of the folder path
                                    // as the group name, so C:\Photos\Trip gives Trip. A path with
                                    // no backslash, or one ending in a backslash, keeps the stored
                                    // name.
                                    int last_splitter = folder_path.lastIndexOf("\\");

                                    if (last_splitter >= 0 && folder_path.length() > last_splitter + 1) {
                                        name = folder_path.substring(last_splitter + 1);
                                    }
                                }

                            } else {
                                model_data.put("class", "user");
                                model_data.put("id", name);

                                group_plugin = flickr_service.createGroupPlugin(model_data);
                            }

                        } else if (type_string.equals("keyword")) {
                            model_data.put("class", "keyword");
                            model_data.put("id", name);

                            group_plugin = flickr_service.createGroupPlugin(model_data);
                        } else if (type_string.equals("album")) {
                            model_data.put("class", "album");
                            model_data.put("id", name);

                            group_plugin = flickr_service.createGroupPlugin(model_data);
                        } else {
                            Log.println("Unknown type");
                        }

                        // Icons from a created plugin replace the defaults; LOCAL groups create no
                        // plugin and keep the local icons.
                        if (group_plugin != null) {
                            type_focus_icon = group_plugin.getFocusIcon();
                            type_unfocus_icon = group_plugin.getNormalIcon();
                        }

                        if (name != null) {
                            FavoriteInfoGroup group = new FavoriteInfoGroup(name, type_focus_icon, type_unfocus_icon);

                            // Inserts by ascending name length, and an equal length goes after the
                            // existing entries, so ties keep file order. With groups ab and abcd,
                            // xyz (length 3) passes ab, stops at abcd, and the result is ab, xyz,
                            // abcd.
                            int insert_index = 0;
                            int name_length = name.length();
                            for (FavoriteInfoGroup list_item : groups) {
                                if (list_item.getText().length() <= name_length) {
                                    insert_index++;
                                    continue;
                                } else {
                                    break;
                                }
                            }

                            groups.add(insert_index, group);
                        }
                    }
                }
            }
        }

        // The 1.0 summary carries no view title.
        FavoriteInfo result = new FavoriteInfo(image, groups, region1, region2);
        return result;
    }

    /**
     * In the 1.2 format each Group names its service ID directly and carries ModelData children
     * whose attributes become the plugin's model data.
     */
    private FavoriteInfo getFavoriteInfo1_2(Element root_element, Image image) {
        List<FavoriteInfoGroup> groups = new ArrayList<FavoriteInfoGroup>();
        String region1 = "";
        String region2 = "";

        {
            Element time_element = null;

            NodeList childs = root_element.getChildNodes();
            for (int index = 0; index < childs.getLength(); index++) {
                Node node = childs.item(index);
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Time")) {
                    time_element = (Element) node;
                    break;
                }
            }

            if (time_element != null) {
                long current_time = Long.parseLong(time_element.getAttribute("current"));
                Date current_date = new Date(current_time);

                SimpleDateFormat date_format = new SimpleDateFormat(ChronologyResource.getResourceBundle().getString("FavoriteTimeRegion1Format"),
                        ChronologyResource.getLocale());
                region1 = date_format.format(current_date);

                date_format = new SimpleDateFormat(ChronologyResource.getResourceBundle().getString("FavoriteTimeRegion2Format"),
                        ChronologyResource.getLocale());
                region2 = date_format.format(current_date);
            }
        }

        {
            Element groups_element = null;

            NodeList childs = root_element.getChildNodes();
            for (int index = 0; index < childs.getLength(); index++) {
                Node node = childs.item(index);
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Groups")) {
                    groups_element = (Element) node;
                    break;
                }
            }

            if (groups_element != null) {

                NodeList groups_childs = groups_element.getChildNodes();

                for (int group_index = 0; group_index < groups_childs.getLength(); group_index++) {
                    Node node = groups_childs.item(group_index);
                    if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Group")) {
                        Element group_element = (Element) node;

                        String name = group_element.getAttribute("name");
                        String service_id = group_element.getAttribute("service");

                        Image type_focus_icon = null;
                        Image type_unfocus_icon = null;

                        NodeList model_data_nodes = group_element.getChildNodes();

                        for (int model_data_index = 0; model_data_index < model_data_nodes.getLength(); model_data_index++) {
                            Node model_data_node = model_data_nodes.item(model_data_index);

                            if (model_data_node.getNodeType() == Node.ELEMENT_NODE && model_data_node.getNodeName().equals("ModelData")) {
                                Element model_data_element = (Element) model_data_node;

                                Map<String, String> model_data = new TreeMap<String, String>();

                                // Every attribute of the ModelData element becomes one entry,
                                // mapping the attribute name to its value.
                                NamedNodeMap named_node_map = model_data_element.getAttributes();
                                for (int j = 0; j < named_node_map.getLength(); j++) {
                                    Node attr_node = named_node_map.item(j);
                                    if (attr_node.getNodeType() == Node.ATTRIBUTE_NODE) {
                                        Attr model_data_attr = (Attr) attr_node;
                                        model_data.put(model_data_attr.getName(), model_data_attr.getValue());
                                    }
                                }

                                List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();
                                // Only the first plugin whose ID matches the group's service is
                                // used. With several ModelData children, the icons come from the
                                // last one that produced a non-null plugin.
                                for (ServicePluginAdapter plugin : plugins) {
                                    if (service_id.equals(plugin.getServiceID())) {
                                        GroupPluginAdapter group_plugin = plugin.createGroupPlugin(model_data);

                                        if (group_plugin != null) {
                                            type_focus_icon = group_plugin.getFocusIcon();
                                            type_unfocus_icon = group_plugin.getNormalIcon();
                                        }

                                        break;
                                    }
                                }
                            }
                        }

                        // Same length-ordered insertion as in getFavoriteInfo1_0.
                        if (name != null) {
                            FavoriteInfoGroup group = new FavoriteInfoGroup(name, type_focus_icon, type_unfocus_icon);

                            int insert_index = 0;
                            int name_length = name.length();
                            for (FavoriteInfoGroup list_item : groups) {
                                if (list_item.getText().length() <= name_length) {
                                    insert_index++;
                                    continue;
                                } else {
                                    break;
                                }
                            }

                            groups.add(insert_index, group);
                        }
                    }
                }
            }
        }

        FavoriteInfo result = new FavoriteInfo(image, groups, region1, region2);
        return result;
    }

    /**
     * Reads groups as the 1.2 reader does, then adds the view title from the first View child, cut
     * to the byte limit; without a View element the title passed on is null.
     */
    private FavoriteInfo getFavoriteInfo1_5(Element root_element, Image image) {
        List<FavoriteInfoGroup> groups = new ArrayList<FavoriteInfoGroup>();
        String region1 = "";
        String region2 = "";

        {
            Element time_element = null;

            NodeList childs = root_element.getChildNodes();
            for (int index = 0; index < childs.getLength(); index++) {
                Node node = childs.item(index);
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Time")) {
                    time_element = (Element) node;
                    break;
                }
            }

            if (time_element != null) {
                long current_time = Long.parseLong(time_element.getAttribute("current"));
                Date current_date = new Date(current_time);

                SimpleDateFormat date_format = new SimpleDateFormat(ChronologyResource.getResourceBundle().getString("FavoriteTimeRegion1Format"),
                        ChronologyResource.getLocale());
                region1 = date_format.format(current_date);

                date_format = new SimpleDateFormat(ChronologyResource.getResourceBundle().getString("FavoriteTimeRegion2Format"),
                        ChronologyResource.getLocale());
                region2 = date_format.format(current_date);
            }
        }

        {
            Element groups_element = null;

            NodeList childs = root_element.getChildNodes();
            for (int index = 0; index < childs.getLength(); index++) {
                Node node = childs.item(index);
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Groups")) {
                    groups_element = (Element) node;
                    break;
                }
            }

            if (groups_element != null) {

                NodeList groups_childs = groups_element.getChildNodes();

                for (int group_index = 0; group_index < groups_childs.getLength(); group_index++) {
                    Node node = groups_childs.item(group_index);
                    if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Group")) {
                        Element group_element = (Element) node;

                        String name = group_element.getAttribute("name");
                        String service_id = group_element.getAttribute("service");

                        Image type_focus_icon = null;
                        Image type_unfocus_icon = null;

                        NodeList model_data_nodes = group_element.getChildNodes();

                        for (int model_data_index = 0; model_data_index < model_data_nodes.getLength(); model_data_index++) {
                            Node model_data_node = model_data_nodes.item(model_data_index);

                            if (model_data_node.getNodeType() == Node.ELEMENT_NODE && model_data_node.getNodeName().equals("ModelData")) {
                                Element model_data_element = (Element) model_data_node;

                                Map<String, String> model_data = new TreeMap<String, String>();

                                NamedNodeMap named_node_map = model_data_element.getAttributes();
                                for (int j = 0; j < named_node_map.getLength(); j++) {
                                    Node attr_node = named_node_map.item(j);
                                    if (attr_node.getNodeType() == Node.ATTRIBUTE_NODE) {
                                        Attr model_data_attr = (Attr) attr_node;
                                        model_data.put(model_data_attr.getName(), model_data_attr.getValue());
                                    }
                                }

                                List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();
                                for (ServicePluginAdapter plugin : plugins) {
                                    if (service_id.equals(plugin.getServiceID())) {
                                        GroupPluginAdapter group_plugin = plugin.createGroupPlugin(model_data);

                                        if (group_plugin != null) {
                                            type_focus_icon = group_plugin.getFocusIcon();
                                            type_unfocus_icon = group_plugin.getNormalIcon();
                                        }

                                        break;
                                    }
                                }
                            }
                        }

                        if (name != null) {
                            FavoriteInfoGroup group = new FavoriteInfoGroup(name, type_focus_icon, type_unfocus_icon);

                            int insert_index = 0;
                            int name_length = name.length();
                            for (FavoriteInfoGroup list_item : groups) {
                                if (list_item.getText().length() <= name_length) {
                                    insert_index++;
                                    continue;
                                } else {
                                    break;
                                }
                            }

                            groups.add(insert_index, group);
                        }
                    }
                }
            }
        }

        {
            Element view_element = null;
            NodeList view_childs = root_element.getChildNodes();
            for (int index = 0; index < view_childs.getLength(); index++) {
                Node node = view_childs.item(index);
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("View")) {
                    view_element = (Element) node;
                    break;
                }
            }

            String viewtitle = null;
            if (view_element != null) {
                viewtitle = view_element.getAttribute("viewtitle");
                viewtitle = getUseSettingKeywordInLimit(viewtitle);
            }
            FavoriteInfo result = new FavoriteInfo(image, groups, region1, region2, viewtitle);
            return result;
        }
    }

    /**
     * グループファイルをロードする。
     * <p>
     * 起動コンテンツが指定されている場合は、そのコンテンツの日時へ移動する。
     * </p>
     */
    public void loadGroupFile() {
        // The per-user file is preferred and the default is read only when it is absent; when
        // neither exists nothing is loaded, but boot content is still handled below.
        File file = new File(GROUPS_FILENAME);

        boolean exist = false;
        if (file.exists()) {
            exist = true;

        } else {
            // 存在しなければデフォルトのファイルを読み込む
            file = new File(GROUPS_FILENAME_DEFAULT);
            if (file.exists()) {
                exist = true;
            }
        }

        if (exist) {
            Document document = null;

            DocumentBuilderFactory document_builder_factory = DocumentBuilderFactory.newInstance();

            try {
                // DOCTYPE declarations are refused, so a file containing one fails to parse and
                // shows the error dialog.
                document_builder_factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder builder = document_builder_factory.newDocumentBuilder();
                document = builder.parse(file);
            } catch (Exception e) {

                // XMLファイルの読み込みに失敗
                Log.print(e);

                String[] selectvalues = { ChronologyResource.getResourceBundle().getString("Ok") };
                JOptionPane.showOptionDialog(null, ChronologyResource.getResourceBundle().getString("ErrorMessageReadSettingFile"),
                        ChronologyResource.getResourceBundle().getString("TitleDialogError"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
                        selectvalues, selectvalues[0]);
            }

            // 読み込んだXMLファイルの解析
            if (document != null) {
                Element root_element = document.getDocumentElement();
                if (root_element != null) {
                    String root_node_name = root_element.getNodeName();
                    String version = root_element.getAttribute("version");

                    // Unlike favorite loading, neither branch reads the Time element, and a
                    // chronology root with any version other than GROUP_FILE_VERSION is ignored.
                    if (root_node_name.equals("timeline")) {
                        ContentLoadController.getInstance().setInputXML1_0(root_element);

                    } else if (root_node_name.equals("chronology") && version != null && version.equals(GROUP_FILE_VERSION)) {
                        ContentLoadController.getInstance().setInputXML1_5(root_element);

                        // View info and the view title are restored only for the current format,
                        // after the content groups.
                        m_view_info.setInputXML(root_element);

                        m_view_title = m_view_info.getM_view_title();
                    }
                }
            }
        }

        // 起動コンテンツがある場合
        String[] contents_list = Boot.getArg_contents_list();

        if (contents_list != null) {

            // Setting always-on-top and then clearing it raises the frame above other windows
            // without leaving it pinned there.
            m_application.getM_root_pane().getFrame().setAlwaysOnTop(true);
            m_application.getM_root_pane().getFrame().setAlwaysOnTop(false);

            // 起動コンテンツがある場合 存在しないファイルを削除する
            List<String> select_file_list = new ArrayList<String>();
            // Paths that no longer exist are dropped; if none remain, an error dialog runs on its
            // own thread and the method returns.
            for (String path : contents_list) {
                File content_file = new File(path);
                if (content_file.exists()) {
                    select_file_list.add(path);
                }
            }

            String[] file_path_strings = select_file_list.toArray(new String[0]);

            if (file_path_strings == null || file_path_strings.length == 0) {
                // ファイルが存在しなければ終了

                DialogThread.m_dialog_thread = null;
                DialogThread.m_dialog_thread = new DialogThread("x-Chronology", ChronologyResource.getResourceBundle().getString(
                        "ErrorMessageSelectInvalidateFiles"));
                DialogThread.m_dialog_thread.start();

                return;
            }

            contents_list = file_path_strings;

            // Only the first remaining file decides the kind, by a suffix match on its lowercased
            // name, so only lowercase entries in the extension lists can match. Music is tested
            // first, so an extension found in both lists counts as music.
            String filename = contents_list[0].toLowerCase();
            String[] ext_music_list = CommunicationThread.getInstance().getExt_music_list();
            String[] ext_photo_list = CommunicationThread.getInstance().getExt_photo_list_all();
            // ファイルが音楽ファイルの場合
            if (ext_music_list != null) {
                for (String ext : ext_music_list) {
                    if (filename.endsWith(ext)) {
                        // 音楽ファイルがある
                        m_boot_music_flag = true;
                        break;
                    }
                }
            }
            if (m_boot_music_flag != true) {
                // ファイルが写真ファイルの場合
                if (ext_photo_list != null) {
                    for (String ext : ext_photo_list) {
                        if (filename.endsWith(ext)) {
                            // 写真ファイルがある
                            m_boot_photo_flag = true;
                            break;
                        }

                    }
                }
            }

            // 音楽ファイルの場合
            if (m_boot_music_flag == true) {
                System.out.println("    loadGroupFile  boot music");

                // Every remaining boot file is passed on, the newest-dated album among them is
                // shown, and ContentLoadController is told which album was selected.
                try {
                    // .SsxMusicを追加しTimeLineを移動する
                    MusicAlbumInfo result = displaySelectContentsMusicNew(contents_list);
                    ContentLoadController.getInstance().setM_selected_album(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = "";
                    // Each known exception message key selects a localized text; any other
                    // exception leaves the message empty but still shows the dialog and sets the
                    // error flag.
                    if ("EXCEPTION_SELECTED_CONTENT_ALBUM_NO_RELEASE_DATE".equals(e.getMessage())) {
                        message = ChronologyResource.getResourceBundle().getString("ErrorMessageNoRelease");
                    } else if ("EXCEPTION_SELECTED_CONTENT_ALBUM_NOT_EXIST_OR_NO_RELEASE_DATE".equals(e.getMessage())) {
                        message = ChronologyResource.getResourceBundle().getString("ErrorMessageNoReleaseYearOrAfterExecRegist");
                    } else if ("EXCEPTION_SELECTED_CONTENT_MAX_KEYWORD".equals(e.getMessage())) {
                        message = ChronologyResource.getResourceBundle().getString("ErrorMessageMaxKeyword");
                    }
                    m_boot_content_error_flag = true;

                    DialogThread.m_dialog_thread = null;
                    DialogThread.m_dialog_thread = new DialogThread("x-Chronology", message);
                    DialogThread.m_dialog_thread.start();
                }
            }
            // 画像ファイルの場合
            else if (m_boot_photo_flag == true) {
                System.out.println("    loadGroupFile  boot photo");
                String result = "";
                // Photos follow the same pattern with the newest-dated photo; a missing photo is
                // reported with the same text key as an album without a release date.
                try {
                    // .SsxPhotoを追加しTimeLineを移動する
                    result = displaySelectContentsPhotoNew(contents_list);
                    ContentLoadController.getInstance().setM_selected_photo_path(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = "";
                    if ("EXCEPTION_SELECTED_CONTENT_PHOTO_NOT_EXIST".equals(e.getMessage())) {
                        message = ChronologyResource.getResourceBundle().getString("ErrorMessageNoRelease");
                    } else if ("EXCEPTION_SELECTED_CONTENT_MAX_KEYWORD".equals(e.getMessage())) {
                        message = ChronologyResource.getResourceBundle().getString("ErrorMessageMaxKeyword");
                    }
                    m_boot_content_error_flag = true;

                    DialogThread.m_dialog_thread = null;
                    DialogThread.m_dialog_thread = new DialogThread("x-Chronology", message);
                    DialogThread.m_dialog_thread.start();

                }
            } else {
                // 音楽と画像以外
                m_boot_content_error_flag = true;
                // Neither extension list matched, so the content is flagged as an error and an
                // unsupported-format dialog is shown.
                System.out.println("    loadGroupFile  boot 非対応フォーマット");
                DialogThread.m_dialog_thread = null;
                DialogThread.m_dialog_thread = new DialogThread("x-Chronology", ChronologyResource.getResourceBundle().getString(
                        "ErrorMessageNotSupportFile"));
                DialogThread.m_dialog_thread.start();
            }
        }
    }

    /**
     * グループファイルをセーブする。
     */
    public void saveGroupFile() {
        // Writes the full view, including time, to the per-user file as indented UTF-8 XML, with
        // four spaces per level set through the indent-amount output property. Transform errors
        // are printed, and other errors are logged.
        Document document = getOutputXML();

        File file = new File(GROUPS_FILENAME);

        try {
            FileOutputStream file_writer = new FileOutputStream(file);
            StreamResult stream_result = new StreamResult(file_writer);
            DOMSource dom_source = new DOMSource(document);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer;
            try {
                transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
                transformer.transform(dom_source, stream_result);
            } catch (TransformerException e) {
                e.printStackTrace();
            }

            file_writer.close();

        } catch (Exception e) {
            Log.print(e);
        }

    }

    /**
     * Restores a favorite completely, including time. It returns the theme count from a 1.5-format
     * file, and 0 for older formats or for a file that cannot be parsed.
     */
    public int loadFavorite(int index) {
        m_loaded_theme_num = 0;

        File dest_directory = new File(FAVORITE_FOLDER);

        if (!dest_directory.exists()) {
            dest_directory.mkdir();
        }

        File file = new File(dest_directory.getAbsolutePath() + File.separatorChar + FAVORITE_FILE_PREFIX + index + ".xml");
        load(file);

        return m_loaded_theme_num;
    }

    public void deleteFavorite(int index) {
        File dest_directory = new File(FAVORITE_FOLDER);

        if (!dest_directory.exists()) {
            dest_directory.mkdir();
        }

        File file = new File(dest_directory.getAbsolutePath() + File.separatorChar + FAVORITE_FILE_PREFIX + index + ".xml");
        // ファイル削除
        boolean delete_success = false;
        // Deletion is tried up to 100 times in a row; if every attempt fails, nothing is
        // renumbered.
        for (int i = 0; i < 100; i++) {

            delete_success = file.delete();

            if (delete_success == false) {

                System.out.println("favorite file delete NG");
                continue;
            } else {
                // ファイル削除成功
                System.out.println("favorite file delete OK");

                // ファイル削除成功したので　他のXMLのFavoriteファイルの番号を更新
                int rename_index = index;
                File src_file = null;

                // Closes the gap by moving each later favorite down one number until a number is
                // missing or a rename fails. Deleting 1 from files 0 to 3 renames 2 to 1 and 3 to
                // 2, then stops at 4, which keeps the numbering contiguous for getFavoriteNum and
                // the scans.
                while (true) {
                    File dest_file = new File(dest_directory.getAbsolutePath() + File.separatorChar + FAVORITE_FILE_PREFIX + rename_index + ".xml");
                    ++rename_index;
                    src_file = new File(dest_directory.getAbsolutePath() + File.separatorChar + FAVORITE_FILE_PREFIX + rename_index + ".xml");
                    boolean rename_success = false;
                    if (src_file.exists()) {
                        rename_success = src_file.renameTo(dest_file);
                    }
                    if (rename_success == false) {
                        break;
                    }
                }

                break;
            }
        }

    }

    /**
     * 現在のビューをユーザが指定したファイルに保存する。
     */
    public void save() {
        // The view image is captured before the window mode changes and the chooser opens.
        RenderedImage captured_image = m_application.getCapturedImage();
        Document document = getOutputXML();

        StringWriter string_writer = new StringWriter();
        StreamResult stream_result = new StreamResult(string_writer);
        DOMSource dom_source = new DOMSource(document);

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer;
        try {
            transformer = transformerFactory.newTransformer();
            transformer.transform(dom_source, stream_result);
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        // The text written to the chosen file is the favorite form of the view XML, which
        // getMarkerComment builds separately from the document above.
        String save_string = getMarkerComment();

        m_application.setWindowMode();

        ViewLoadAndSaveFileChooser fileChooser = new ViewLoadAndSaveFileChooser();
        fileChooser.setDialogTitle(ChronologyResource.getResourceBundle().getString("SaveThisView"));
        fileChooser.setApproveButtonText(ChronologyResource.getResourceBundle().getString("Save"));

        // A null result means the user cancelled, and nothing is written.
        File result = fileChooser.execute(m_application.getFrame());

        if (result != null) {
            saveCommentFilledImage(result, captured_image, save_string);
        }
    }

    /**
     * Chooser used both to save and to open views; execute always shows the open-style dialog and
     * returns null unless the user approves.
     */
    public class ViewLoadAndSaveFileChooser extends JFileChooser {

        private static final long serialVersionUID = 1L;

        public File execute(final JFrame parentFrame) {

            File result = null;
            // The jpg/jpeg filter is installed on each call, just before the dialog opens.
            setFileFilter(new ViewLoadAndSaveFilter());
            int ret = showOpenDialog(parentFrame);
            if (ret == APPROVE_OPTION) {
                result = this.getSelectedFile();
                Log.println("SELECTED FILE : " + result.getAbsolutePath());
            }
            return result;
        }

        @Override
        public void setSelectedFile(File file) {
            super.setSelectedFile(file);
        }

        @Override
        public void approveSelection() {
            // Approving with no file selected keeps the dialog open instead of closing it without
            // a result.
            File selectedFile = getSelectedFile();

            if (selectedFile == null) {
                // OKボタンがクリックされたときにもselectedFileがnullの場合には何もせずに終了
                return;
            }
            super.approveSelection();
        }

        @Override
        public void cancelSelection() {
            super.cancelSelection();
        }
    }

    /**
     * Lists directories, so the user can move between folders, and files whose extension is jpg or
     * jpeg in any letter case.
     */
    public class ViewLoadAndSaveFilter extends FileFilter {
        private final String[] ms_available_extension = { "jpg", "jpeg" };
        private List<String> ms_list = Arrays.asList(ms_available_extension);

        @Override
        public boolean accept(final File file) {
            if (file.isDirectory()) {
                return true;
            }

            String ext = this.getExtension(file);
            if (ext == null) {
                return false;
            }

            return this.ms_list.contains(ext.toLowerCase());
        }

        @Override
        public String getDescription() {
            return ChronologyResource.getResourceBundle().getString("SelectJpegFile");
        }

        /**
         * Returns the text after the last dot, lowercased; a name whose only dot is leading, or
         * that ends in a dot, yields null. photo.JPG gives jpg, while .jpg and photo. give null.
         */
        private String getExtension(final File file) {
            String ext = null;
            String name = file.getName();
            int i = name.lastIndexOf('.');

            if (i > 0 && i < name.length() - 1) {
                ext = name.substring(i + 1).toLowerCase();
            }

            return ext;
        }
    }

    /**
     * ユーザが指定したファイルから現在のビューを復元する。
     */
    public void load() {

        // Restores the full view, including time, from a file the user picks; cancelling does
        // nothing.
        m_application.setWindowMode();

        ViewLoadAndSaveFileChooser fileChooser = new ViewLoadAndSaveFileChooser();
        fileChooser.setDialogTitle(ChronologyResource.getResourceBundle().getString("OpenView"));
        fileChooser.setApproveButtonText(ChronologyResource.getResourceBundle().getString("OK"));

        File result = fileChooser.execute(m_application.getFrame());

        if (result != null) {
            load(result);
        }

    }
    
    /**
     * Restores with time through the one-argument setInputXML; a file that fails to load changes
     * nothing.
     */
    private void load(File file){
        Document document = loadCommentFilledImage(file);
        if (document != null) {
            setInputXML(document);
        }
    }

    /**
     * time_read affects only 1.5-format files; older formats always restore their time.
     */
    private void load(File file, boolean time_read) {
        Document document = loadCommentFilledImage(file);
        if (document != null) {
            setInputXML(document, time_read);
        }
    }

    public void displayHelp() {
        Browser.open(ChronologyResource.getResourceBundle().getString("HelpFileName"));
    }

    /**
     * The current state decides what a click on a content item does; the next three methods
     * forward curtain, link and comment clicks the same way.
     */
    public void contentClicked(final ContentVC content_vc) {
        this.m_state.contentClicked(content_vc);
    }

    public void curtainClicked() {
        this.m_state.curtainClicked();
    }

    public void linkClicked(final LinkVC link_vc) {
        this.m_state.linkClicked(link_vc);
    }

    public void commentClicked(final CommentVC comment_vc) {
        this.m_state.commentClicked(comment_vc);
    }

    @Override
    public void timerUpdate() {
        // Time advances before the state's tick, so gainTime sees the updated time.
        m_time.gain();
        if (this.m_state != null) {
            this.m_state.gainTime();
        }
    }

    public void keyPressed(final int code) {

        // Keys are ignored while text input is active.
        if (GUITextInput.isInput()) {
            return;
        }

        switch (code) {
        default:
            break;
        }
    }

    /**
     * The current state may veto the move. On approval it exits, and then the state looked up in
     * m_states enters with the same parameter given to canMoved. Moving to the current state still
     * runs exit and then enter on that same object.
     */
    public void changeState(final State state, final Object parameter) {
        if (this.m_state.canMoved(state, parameter)) {
            if (this.m_state != null) {
                this.m_state.exit();
            }
            this.m_state = this.m_states.get(state);
            if (this.m_state != null) {
                this.m_state.enter(parameter);
            }
        }
    }

    /**
     * Builds a chronology root at GROUP_FILE_VERSION with Time, content and view children in that
     * order; the readers here find them by element name, not by position. On any failure the error
     * is logged, and the result may be null or a document without its root.
     */
    private Document getOutputXML() {
        Document result = null;
        DocumentBuilderFactory document_builder_factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = document_builder_factory.newDocumentBuilder();
            result = builder.newDocument();
            Element root = result.createElement("chronology");

            root.setAttribute("version", GROUP_FILE_VERSION);

            System.out.println("TimeController.getInstance() " + TimeController.getInstance());
            Element time = TimeController.getInstance().getOutputXML(result);
            root.appendChild(time);

            Element contents = ContentLoadController.getInstance().getOutputXML(result);
            root.appendChild(contents);

            Element view_info = m_view_info.getOutputXML(result);
            root.appendChild(view_info);

            result.appendChild(root);
        } catch (Exception e) {
            Log.print(e);
        }
        return result;
    }

    /**
     * Same as getOutputXML, except that the view child comes from ViewInfo's favorite output.
     */
    private Document getOutputXMLFavorite() {
        Document result = null;
        DocumentBuilderFactory document_builder_factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = document_builder_factory.newDocumentBuilder();
            result = builder.newDocument();
            Element root = result.createElement("chronology");

            root.setAttribute("version", GROUP_FILE_VERSION);

            System.out.println("TimeController.getInstance() " + TimeController.getInstance());
            Element time = TimeController.getInstance().getOutputXML(result);
            root.appendChild(time);

            Element contents = ContentLoadController.getInstance().getOutputXML(result);
            root.appendChild(contents);

            Element view_info = m_view_info.getOutputXMLFavorite(result);
            root.appendChild(view_info);

            result.appendChild(root);
        } catch (Exception e) {
            Log.print(e);
        }
        return result;
    }

    /**
     * Picks the reader from the root element as getFavoriteInfo does, reading every unrecognized
     * root or version as 1.5.
     */
    private void setInputXML(final Document xml) {
        Element root_element = xml.getDocumentElement();
        if (root_element != null) {
            String root_node_name = root_element.getNodeName();
            String version = root_element.getAttribute("version");

            if (root_node_name.equals("timeline")) {
                setInputXML1_0(root_element);

            } else if (root_node_name.equals("chronology") && version != null && version.equals("1.2")) {
                setInputXML1_2(root_element);

            } else {
                setInputXML1_5(root_element);

            }
        }
    }

    /**
     * Same choice, but in the 1.5 branch time_read decides whether the Time element is applied.
     */
    private void setInputXML(final Document xml, boolean time_read) {

        Element root_element = xml.getDocumentElement();
        if (root_element != null) {
            String root_node_name = root_element.getNodeName();
            String version = root_element.getAttribute("version");

            if (root_node_name.equals("timeline")) {
                setInputXML1_0(root_element);

            } else if (root_node_name.equals("chronology") && version != null && version.equals("1.2")) {
                setInputXML1_2(root_element);

            } else if (time_read) {
                setInputXML1_5(root_element);

            } else {
                setInputXML1_5_no_time(root_element);
            }
        }
    }

    /**
     * Each reader applies time first, then content groups, then view info.
     */
    private void setInputXML1_0(final Element root_element) {
        TimeController.getInstance().setInputXML(root_element);
        ContentLoadController.getInstance().setInputXML1_0(root_element);
        m_view_info.setInputXML(root_element);
    }

    private void setInputXML1_2(final Element root_element) {
        TimeController.getInstance().setInputXML(root_element);
        ContentLoadController.getInstance().setInputXML1_2(root_element);
        m_view_info.setInputXML(root_element);
    }

    /**
     * Only the two 1.5 readers record the theme count and the view title.
     */
    private void setInputXML1_5(final Element root_element) {
        TimeController.getInstance().setInputXML(root_element);
        m_loaded_theme_num = ContentLoadController.getInstance().setInputXML1_5(root_element);
        m_view_info.setInputXML(root_element);

        m_view_title = m_view_info.getM_view_title();

    }

    /**
     * Leaves the timeline untouched; loadSampleTheme reaches this through time_read set to false.
     */
    private void setInputXML1_5_no_time(final Element root_element) {
        m_loaded_theme_num = ContentLoadController.getInstance().setInputXML1_5(root_element);
        m_view_info.setInputXML(root_element);

        m_view_title = m_view_info.getM_view_title();
    }

    /**
     * Contract for controller states. canMoved is asked on the current state before a change, exit
     * and enter bracket each change, gainTime runs on every timer tick after Time advances, and
     * the click methods receive forwarded user clicks.
     */
    public interface StateIF {

        void enter(final Object parameter);

        void exit();

        boolean canMoved(State state, Object parameter);

        void gainTime();

        void contentClicked(final ContentVC content_vc);

        void curtainClicked();

        void linkClicked(final LinkVC link);

        void commentClicked(final CommentVC comment_vc);

    }

    /**
     * Serializes the favorite XML to an indented string; a transform failure is printed, and the
     * method returns whatever text was written so far, possibly an empty string.
     */
    private String getMarkerComment() {
        Document document = getOutputXMLFavorite();

        StringWriter string_writer = new StringWriter();
        StreamResult stream_result = new StreamResult(string_writer);
        DOMSource dom_source = new DOMSource(document);

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer;
        try {
            transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
            transformer.transform(dom_source, stream_result);
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return (string_writer.toString());
    }

    /**
     * Writes the text as UTF-8, replacing any existing file at that path; I/O errors are only
     * logged.
     */
    private void saveCommentFilledImage(File file, RenderedImage image, String comment) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
            BufferedWriter bw = new BufferedWriter(out);

            bw.write(comment);

            bw.close();
            out.close();

            fos.close();

        } catch (IOException e) {
            Log.print(e);
        }
    }

    /**
     * Reads the file as UTF-8 and joins its lines without separators before parsing, so line
     * breaks inside text values are lost. A missing file logs the IOException and returns null
     * with no dialog. A parse failure logs, shows the error dialog and also returns null.
     */
    private Document loadCommentFilledImage(File file) {
        Document result = null;
        try {
            String comment_value = "";

            FileInputStream fis = new FileInputStream(file);
            InputStreamReader ir = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(ir);

            String line;

            while ((line = br.readLine()) != null) {
                comment_value += line;
            }

            DocumentBuilderFactory document_builder_factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = null;
            try {
                document_builder_factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                builder = document_builder_factory.newDocumentBuilder();
                Reader comment_reader = new StringReader(comment_value);
                InputSource input_source = new InputSource(comment_reader);
                result = builder.parse(input_source);
            } catch (Exception e) {
                // XMLファイルの読み込みに失敗
                Log.print(e);

                String[] selectvalues = { ChronologyResource.getResourceBundle().getString("Ok") };
                JOptionPane.showOptionDialog(null, ChronologyResource.getResourceBundle().getString("ErrorMessageReadSettingFile"),
                        ChronologyResource.getResourceBundle().getString("TitleDialogError"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
                        selectvalues, selectvalues[0]);
            }

            br.close();
            ir.close();

            fis.close();

        } catch (IOException e) {
            Log.print(e);
        }
        return result;
    }
    
    
    /**
     * Limits a title to 40 bytes in the platform default charset and appends "..." when it is cut,
     * and null comes back as null. A 50-character ASCII title becomes its first 40 characters plus
     * "...", while a 40-byte title is returned unchanged. Because the limit counts bytes, titles
     * in multi-byte charsets are cut after fewer characters.
     */
    public String getUseSettingKeywordInLimit(String keyword){
        String newKeyword = "";
        byte[] bytes = keyword != null ? keyword.getBytes() : null;
        if (keyword != null && bytes.length > 40) {
            newKeyword = new String(bytes, 0, 40);
            newKeyword +="...";
            return newKeyword;
        }
        return keyword;
    }

}
