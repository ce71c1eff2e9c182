/*
 * Drives the on-screen view of one Content on the timeline. It observes both the Content model and
 * the shared Time, and each timer tick eases the view toward its targets. The node's X comes from
 * the content's time span, its Y from a spring pull toward the content's groups, and the image
 * scale from the time distance and the display mode. CENTER_LARGE mode swaps in the large image,
 * adds title and author buttons, and pulls the global time into the content's span. Contents with
 * a nonzero play range act as music albums: they show disc overlays and paged track lists, and
 * start or stop playback as time enters or leaves the range. The constructor registers every
 * listener and observer, and destroy (called directly or on a DESTROYED message) undoes that
 * registration.
 */
package chronology.ViewController;

import chronology.Browser;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;
import chronology.CommunicationThread;
import chronology.Controller.ContentLoadController;
import chronology.Controller.MainController;
import chronology.Model.Content;
import chronology.Model.ContentGroup;
import chronology.Model.LinkInfo;
import chronology.Model.MusicAlbumInfo;
import chronology.Model.MusicInfo;
import chronology.Model.Time;
import chronology.PlayLog;
import chronology.PlayLogManager;
import chronology.ServicePlugin.ServicePluginIF;
import chronology.ServicePluginAdapter.CommentAdapter;
import chronology.SoundMuteManager;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIButton;
import tortaTra.GUIComponent;
import tortaTra.GUIFrameResizeListener;
import tortaTra.GUIImage;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseDragListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUINode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import javax.imageio.ImageIO;

import log.Log;

public class ContentVC implements Observer, TimerUpdateListener,
		GUIMouseClickedListener, GUIMouseDragListener, GUIMouseOverListener,
		GUIFrameResizeListener {

	// 複数の LinkVC から情報を追加する時に利用するリスト
	private static final Collection<TimerUpdateListener> ms_timer_update_listeners = new LinkedList<TimerUpdateListener>();
	private static final Collection<GUIComponent> ms_gui_components = new LinkedList<GUIComponent>();

	// Display の Z値を調整するために利用する
	private static final double APPEAL_Z_SORT_VALUE = -1009.0;

	// Model - View定数値
	private static final double s_friction = 0.06;
	private static final double s_force_feedback = -0.02;

	// GUI - Space 定数値
	private static final double LINK_SPACE_Y = 40;
	private static final double COMMENT_SPACE_Y = 40;
	private static final double TITLE_SPACE_Y = 18;
	private static final double USER_SPACE_Y = 10;
	private static final double s_display_available_ratio = 0.8;

	// Font 定数値
	private static Font s_title_font = new Font("SansSerif", Font.PLAIN, 24);
	private static Font s_author_font = new Font("SansSerif", Font.PLAIN, 17);

	private final ApplicationFramework m_application;
	private final Content m_content;
	private final Time m_time;

	// GUI 直下のGUINode
	private final GUINode m_gui_base;

	// GUI (gui_base の直下に表示される)
	private final GUIImage m_gui_image;
	/**
	 * Static, so every instance passes the same shadow size to its GUIImage.
	 */
	private static int m_shadow_size = 3;

	// GUI
	private final GUINode m_gui_link_list;
	private final GUINode m_gui_comment_list;

	// GUI
	private GUIButton m_gui_title = null;
	private GUIButton m_gui_author = null;

	// 各々の LOGO ICON 状態の Image
	private Image m_logo_icon_normal_image = null;
	private Image m_logo_icon_highlight_image = null;
	private Image m_logo_icon_press_image = null;

	// Conetnt の時間情報の有効・無効フラグ
	// Content の Start と End が ロードされるまでTime関連アニメーション処理を発行しない
	private boolean mb_time_enabled = false;

	// 拡大・縮小フラグ
	private DisplayMode m_display_mode = DisplayMode.TIME;
	private boolean mb_display_large_image = false;

	// マウスドラッグ情報
	private boolean m_mouse_dragging = false;
	/**
	 * Offset between the pointer and the base node's Y at drag start, so dragging does not snap
	 * the node's centre to the pointer.
	 */
	private double m_drag_start_mouse_y;

	// マウスオーバ情報
	private boolean mb_mouse_in = false;

	// ContentVC の各種の目的地情報
	private double m_y_velocity = 0;
	/**
	 * Starts at 0.01 to match the image's initial scale, so nothing animates until a real target
	 * is computed.
	 */
	private double m_target_y = 0;
	private double m_target_scale = 0.01;
	/**
	 * Horizontal pixel offset of this content from the current time, recomputed by updatePosition;
	 * timerUpdate eases the base node's X toward it.
	 */
	private double m_time_x = 0;
	private double m_time_scale = 1;

	// Selectサイズの画像の倍率(DisplayMode.CENTER_LARGE)
	private double m_small_image_scale = 1;

	// Related Information Views
	// すべての Content は 各種の link-info 持つ
	private final List<LinkVC> m_link_info_views = new LinkedList<LinkVC>();
	// すべての Content は 各種の comment-info 持つ
	private final List<CommentVC> m_comment_info_views = new LinkedList<CommentVC>();

	// LINK & COMMENT の表示・非表示フラグ
	private boolean mb_related_info_visible = false;

	// GUI ADD フラグ
	private boolean mb_gui_added = false;

	// JUMP  リザーブ フラグ
	private boolean mb_jump_reserve = false;
	/**
	 * Set only in the constructor, and only when both play range bounds are nonzero. It selects
	 * every music-specific branch in this class.
	 */
	private boolean music_content_flag = false;

	// Track 情報 GUI
	private GUINode m_gui_track_list = null;

	// Track(Music) Information Views
	// すべての Content (Music-Album) は 各種の Music を持つ
	private final List<MusicVC> m_music_info_views = new LinkedList<MusicVC>();
	// MUSIC-INFO の表示フラグ
	private boolean mb_music_info_visible = false;

	// For jump to detail-page
	private URI m_content_uri = null;
	/**
	 * Refreshed from the content on every tick, so checks made in other methods see the value from
	 * the latest tick.
	 */
	private String m_user_name;

	// Music 再生Music：Album情報
	private MusicAlbumInfo m_album_info = null;

	// 再生範囲 - 音楽コンテントの再生範囲
	private long play_range_L = 0;
	private long play_range_R = 0;

	// 再生中フラグ
	private boolean in_play_flag = false;

	// 再生中の楽曲のパス
	private String m_music_path = null;

	// 再生停止時に利用するプレイヤーID
	private long m_player_id = 0;

	private int music_size;
	private Random rnd = new Random();
	private int rnd_index;

	// 選択した再生楽曲
	private MusicInfo m_select_play_music = null;

	// 再生中の楽曲情報
	private MusicInfo m_now_play_music = null;

	/**
	 * Wall-clock milliseconds; elapsed time is compared against m_now_play_music_duration to move
	 * on to the next track.
	 */
	private long play_start_time = 0;
	private long play_current_time = 0;

	/**
	 * Marker icon drawn as a child of the image. It is shown only for the two user names checked
	 * in timerUpdate.
	 */
	private Image m_icon_image = null;
	private GUIImage m_icon_guiimage = null;

	// Image 拡大・縮小フラグ
	private boolean m_enlarged = true;

	// MUSIC-INFO のページ制御
	private MusicPageVC m_music_page_vc;
	// 楽曲一覧の全ページ数
	private int m_music_all_page_num = 0;
	// 表示中のページ Index (1ページ10曲)
	private int m_music_page_index = 0;
	// 再生中の楽曲のduration
	private int m_now_play_music_duration = 0;

	private int m_image_width = 0;
	private int m_image_height = 0;

	// LifeImage 定数値
	private double m_max_scale = 1.5;
	private double m_max_scale_notmusic = 1.5;
	private double m_max_scale_music = 1.0;

	// CD-ROM GUI
	private Image cdrom_image_nr = null;
	private Image cdrom_image_play = null;
	private GUIImage m_cdrom_image_nr = null;
	private GUIImage m_cdrom_image_play = null;

	// CD-ROM の表示状態
	private DisplayMusic m_display_music = DisplayMusic.PLAY_DEFAULT;

	// コンストラクタ
	public ContentVC(ApplicationFramework application, Content content) {

		m_application = application;
		m_content = content;
		m_time = Time.getInstance();

		// The album info and play range are read from the model once; music detection relies on
		// both range bounds being nonzero.
		m_album_info = m_content.getAlbum_info();
		play_range_L = m_content.getPlay_range_L();
		play_range_R = m_content.getPlay_range_R();

		// Musicコンテントの判断：再生範囲で判断する
		if (play_range_R != 0 && play_range_L != 0) {
			music_content_flag = true;
		}

		if (music_content_flag == true) {
			// CD - IMAGE の作成
			try {
				// Both overlays load from the classpath. An IOException is logged, and the image
				// that failed stays null.
				InputStream image_input_stream = ContentVC.class
						.getResourceAsStream("/res/image/S-312.png");
				cdrom_image_nr = ImageIO.read(image_input_stream);
				image_input_stream = ContentVC.class
						.getResourceAsStream("/res/image/S-313.png");
				cdrom_image_play = ImageIO.read(image_input_stream);

			} catch (IOException e) {
				Log.print(e);
			}

			// 複数 PAGE の計算
			if (m_album_info != null) {
				// Ceiling division into pages of 10. Example: 23 tracks gives 23/10=2, and the
				// remainder 3 adds a page, for 3.
				m_music_all_page_num = m_album_info.getMusics().size() / 10;
				if (m_album_info.getMusics().size() % 10 != 0) {
					m_music_all_page_num++;
				}
				// A default track from the album becomes the first thing played when time enters
				// the range; otherwise a random track is chosen.
				if (m_album_info.getDefault_play_music_info() != null) {
					// 音楽コンテントの再生楽曲を設定
					setM_select_play_music(m_album_info
							.getDefault_play_music_info());
				}
			}
		}

		// Web標準アイコン Normal・Highlight・Press Image データの取得
		m_logo_icon_normal_image = m_content
				.getWebLinkIcon(ServicePluginIF.ButtonIconType.NORMAL);
		m_logo_icon_highlight_image = m_content
				.getWebLinkIcon(ServicePluginIF.ButtonIconType.HIGHLIGHT);
		m_logo_icon_press_image = m_content.getWebLinkIcon(ServicePluginIF.ButtonIconType.PRESS);

		// GUI作成
		m_gui_base = new GUINode();
		m_gui_base.setZ(APPEAL_Z_SORT_VALUE);

		if (music_content_flag == true) {
			// Music 表示時の画像 Size 制御
			m_gui_image = new GUIImage(0, 0, m_content.getSmallImage(),
					m_shadow_size, true);
			// Music images sit deep at Z -1000, and both kinds start at scale 0.01 so they grow in
			// through timerUpdate.
			m_gui_image.setZ(-1000);
			m_gui_image.setScale(0.01);

			m_gui_base.add(m_gui_image);

			// CD - IMAGE を追加する
			// CD-ROM IMAGE(OUT-PLAY) の追加
			m_cdrom_image_nr = new GUIImage(0, 0, cdrom_image_nr);
			// Both overlays start hidden until updatePosition picks one.
			m_cdrom_image_nr.setVisible(false);
			m_gui_base.add(m_cdrom_image_nr);

			// CD-ROM IMAGE(IN-PLAY) の追加
			m_cdrom_image_play = new GUIImage(0, 0, cdrom_image_play);
			m_cdrom_image_play.setVisible(false);
			m_gui_base.add(m_cdrom_image_play);

			m_max_scale = m_max_scale_music;

			// Track 情報 の追加
			m_gui_track_list = new GUINode();
			m_gui_track_list.setZ(-10);
			// The track list node hangs off the base node, so it moves with the content.
			m_gui_base.add(m_gui_track_list);

		} else {
			// Music以外の画像 Size 制御
			m_gui_image = new GUIImage(0, 0, m_content.getSmallImage(),
					m_shadow_size);
			m_gui_image.setZ(0);
			m_gui_image.setScale(0.01);
			m_gui_base.add(m_gui_image);
			m_max_scale = m_max_scale_notmusic;

			// Icon作成
			m_icon_image = m_content.getWebLinkIcon(ServicePluginIF.ButtonIconType.DISABLE);
			if (m_icon_image == null) {
				try {
					InputStream image_input_stream = ContentVC.class
							.getResourceAsStream("/res/image/Icon.png");
					m_icon_image = ImageIO.read(image_input_stream);
				} catch (IOException e) {
					Log.print(e);
				}
			}

			// Icon表示
			m_icon_guiimage = new GUIImage(0, 0, m_icon_image);
			m_icon_guiimage.setZ(-10);
			m_icon_guiimage.setScale(0.7);
			m_icon_guiimage.setVisible(false);
			m_gui_image.add(m_icon_guiimage);
		}

		// すべての LinkVC が持つ GUI はこの m_gui_link_list に添付される
		m_gui_link_list = new GUINode();
		m_gui_link_list.setZ(-10);
		m_gui_base.add(m_gui_link_list);

		// すべての CommentVC が持つ GUI はこの m_gui_comment_list に添付される
		m_gui_comment_list = new GUINode();
		m_gui_comment_list.setZ(-10);
		m_gui_base.add(m_gui_comment_list);

		// Time-based positioning stays off until both start and end are known; otherwise it waits
		// for TIME_LOADED.
		if (m_content.getStartTime() != null && m_content.getEndTime() != null) {
			mb_time_enabled = true;
		}
		// Without a small image the node is not added yet; the THUMBNAIL_LOADED case adds it
		// later.
		if (m_content.getSmallImage() != null) {
			// GUI にこの ContentVC に属するすべての GUI が登録される
			m_application.addGui(m_gui_base);
			mb_gui_added = true;
		}

		// Only the image gets listeners here; the title and author buttons register their own when
		// they are created.
		m_gui_image.addGUIMouseClickedListener(this);
		m_gui_image.addGUIMouseDragListener(this);
		m_gui_image.addGUIMouseOverListener(this);

		// Content の場合、Model から 情報 ロード Observer 設定
		m_content.addObserver(this);

		// 時間変更の場合、Model から 情報 ロード Observer 設定
		m_time.addObserver(this);

		// TIMER UPDATE LISTENER 登録(定期的にアニメーション処理用)
		m_application.addTimerUpdateListener(this);

		// FrameVC LISTENER 登録
		m_application.addDisplayResizeListener(this);

		// 位置情報のUPDATE (アニメーション処理)
		updatePosition();
		// updatePosition just computed m_time_x, so X and Y are set directly rather than eased,
		// and the first frame appears in place.
		m_gui_base.setX((double) m_time_x);
		m_gui_base.setY((double) m_content.getLocation());

		// URI 情報の取得
		m_content_uri = m_content.getContentUri();

	}

	// Entryの破棄処理
	public void destroy() {

		// Playback stops with no fade. setLinkVisible(false) tears down link, comment or track
		// views before the base node leaves the GUI; after that, both observers and both listeners
		// are unregistered.
		if (in_play_flag == true) {
			// 再生処理をSTOPする
			stopMusic(0);

		}
		m_content.cancelSmallImage();
		setLinkVisible(false);

		// GUI から この ContentVC に属するすべてのGUIが削除される
		if (mb_gui_added) {
			m_application.removeGui(m_gui_base);
			mb_gui_added = false;
		}

		// Observer削除
		m_content.deleteObserver(this);

		m_time.deleteObserver(this);

		// TIMER UPDATE LISTENER 登録削除
		m_application.removeTimerUpdateListener(this);

		// FrameVC LISTENER 登録削除
		m_application.removeDisplayResizeListener(this);
	}

	// Getter Z 情報を取得する
	public double getZ() {
		return m_gui_base.getZ();
	}

	// Setter Z 情報をセットする
	public void setZ(double z) {

		// 現時モード状態による処理分岐
		switch (m_display_mode) {

		// TIME モード
		case TIME:
			// Only TIME mode applies the requested Z; calls made in FOCUS or CENTER_LARGE are
			// ignored.
			m_gui_base.setZ(z);
			break;

		// FOCUS / CENTER-LARGE モードでは Z を変更しない
		case FOCUS:
		case CENTER_LARGE:
			break;
		}
	}

	// Link GUI 登録作業
	// LINK-INFO は m_gui_link_list の直下に添付される
	public void addLinkGui(GUIComponent gui_component) {
		// LinkVC and CommentVC children attach here, so they inherit the base node's position and
		// Z.
		m_gui_link_list.add(gui_component);
	}

	// Link GUI 削除作業
	public void removeLinkGui(GUIComponent gui_component) {
		m_gui_link_list.remove(gui_component);

	}

	// Comment GUI 登録作業
	// COMMENT-INFO は m_gui_comment_list の直下に添付される
	public void addCommentGui(GUIComponent gui_component) {
		m_gui_comment_list.add(gui_component);
	}

	// Comment GUI 削除作業
	public void removeCommentGui(GUIComponent gui_component) {
		m_gui_comment_list.remove(gui_component);
	}

	// Contentまたは関連コンテントにマウスオーバの処理
	public boolean isMouseOver() {
		// True if the pointer is over the image, or else over any link view, or else over any
		// comment view; each loop stops at the first hit.
		boolean result = mb_mouse_in;

		// LinkList内関連コンテントにマウスオーバの処理
		if (result == false) {
			for (LinkVC link_vc : m_link_info_views) {
				result = link_vc.isMouseOver();
				if (result == true) {
					break;
				}
			}
			// CommentList内関連コンテントにマウスオーバの処理
			if (result == false) {
				for (CommentVC comment_vc : m_comment_info_views) {
					result = comment_vc.isMouseOver();
					if (result == true) {
						break;
					}
				}
			}
		}
		return result;
	}

	// Conetnt Display Mode 切替
	public void setDisplayMode(DisplayMode display_mode) {
		// モード更新
		m_display_mode = display_mode;

		// モード切替処理
		switch (m_display_mode) {
		// TIME and FOCUS share one path. If the large image is still shown, the target is the time
		// scale times the small/large ratio, so the shrink continues from the large image's size.
		// Leaving a focused content clears focus in both model and controller and cancels detail
		// loading.
		case TIME:
		case FOCUS:
			if (mb_display_large_image == true) {
				m_target_scale = m_small_image_scale * m_time_scale;
			} else {
				m_target_scale = m_time_scale;
			}
			if (m_enlarged == false && m_target_scale >= 1) {
				m_target_scale = 1;
			}
			if (m_content.isFocus()) {
				// Focusモード解除
				m_content.setFocus(false);
				ContentLoadController.getInstance().setFocusContent(null);

				m_content.cancelDetailData();
			}
			break;

		// A large image that is already available is applied at once; otherwise LARGE_IMAGE_LOADED
		// applies it later. The view recentres at y 0, and the title and author come from the
		// album for music or from the content otherwise.
		case CENTER_LARGE: {
			// 大型画像リクエストし、イメージとタイトル
			Image large_image;
			large_image = requestLargeImage();
			if (large_image != null) {
				largeImageLoaded(large_image);
			}
			// Y位置をCenterにする
			m_target_y = 0;
			// Focus状態に変更
			m_content.setFocus(true);
			ContentLoadController.getInstance().setFocusContent(m_content);

			if (music_content_flag == true) {

				String title_name = m_album_info.getAlbum_title();
				if (title_name != null) {
					titleNameLoaded(title_name);
				}
				String user_name = m_album_info.getAlbum_artist();
				if (user_name != null) {
					userNameLoaded(user_name);
				}
			} else {
				String title_name = m_content.getTitleName();
				if (title_name != null) {
					titleNameLoaded(title_name);
				}
				String user_name = m_content.getUserName();
				if (user_name != null) {
					userNameLoaded(user_name);
				}
			}
		}
			break;
		}
	}

	// LinkVC/CommentVC の表示・非表示処理
	public void setLinkVisible(boolean visible) {
		// For music, showing sets mb_music_info_visible, and hiding reaches the album branch only
		// when the link/comment flag is false. Hiding also drops the selected track, so the next
		// entry into the range picks a random one.
		if (visible && !mb_related_info_visible) {
			if (music_content_flag == true) {
				displayOnAlbumInfo();
				mb_music_info_visible = true;
			} else {
				displayOnLinkInfo();
				displayOnCommentInfo();
				mb_related_info_visible = true;
			}
		} else if (!visible && mb_related_info_visible) {
			displayOffLinkInfo();
			displayOffCommentInfo();
			mb_related_info_visible = false;
		} else if (!visible && mb_music_info_visible) {
			displayOffAlbumInfo();
			mb_music_info_visible = false;
			m_select_play_music = null;

		}
	}

	// Image を CRICKED する時に Parent に通知してめブラウザに飛ぶ情報を返す
	public boolean jump() {
		// There are three paths. Music contents send the playing track path to CommunicationThread
		// and return false. The "x-Pict Story" user opens its output folder. All others open the
		// content URI, or reserve the jump until the URI loads. True is returned only when the
		// browser opened.
		boolean result = false;

		if (music_content_flag == true) {

			System.out.println("##### jump SSX " + m_music_path);
			if (m_music_path != null) {
				// Forward slashes become backslashes, e.g. "a/b.mp3" becomes "a\b.mp3".
				String path = m_music_path.replace("/", "\\");
				CommunicationThread.getInstance().SelectSSXContents(path);
			}

		} else if (m_user_name != null && m_user_name.equals("x-Pict Story")) {

			// ファイルを開く
			String out_path = CommunicationThread.getInstance()
					.getXPictStory_out_folder();
			File file = new File(out_path);
			URI uri = file.toURI();
			if (uri != null) {
				try {
					Browser.open(uri);
					result = true;
				} catch (final Exception e) {
					Log.print(e);
				}
			} else {
				mb_jump_reserve = true;
			}

		} else {
			// ブラウザを開く
			URI uri = m_content.getContentUri();
			System.out.println("##### jump " + m_content.getContentUri());
			if (uri != null) {
				try {
					Browser.open(uri);
					result = true;
				} catch (final Exception e) {
					Log.print(e);
				}
			} else {
				mb_jump_reserve = true;
			}

		}
		return result;
	}

	// Content のIdentiyを判断する
	public boolean isContentEquals(Content content) {
		// Identiy の判断は、 String のID比較では無く、インスタンス同士を比較する。
		if (m_content == content) {
			return true;
		}
		return false;
	}

	// ロードされた Content(Small/Large Image, Title/UserName, Related/Owner URIなど) 情報を View 側に反映する
	@Override
	// Model(Content/Time)のUpdate処理
	public void update(Observable o, Object arg) {
		if (o instanceof Content) {
			// Content always sends a MessageType as the argument; the cast depends on that.
			Content.MessageType message_type = (Content.MessageType) arg;
			switch (message_type) {
			// Contentをクリア処理
			case DESTROYED:
				destroy();
				break;
			// Contentのロード時間情報ロード処理
			case TIME_LOADED:
				// X is set directly, not eased, so the content appears in place once its times are
				// known.
				mb_time_enabled = true;
				m_gui_base.setX((double) m_time_x);
				break;
			// Contentのロード画像ロード処理
			case THUMBNAIL_LOADED:
				// Adds the base node if it was held back for lack of a small image. The icon is
				// then recentred at (w/2-8, h/2-8); e.g. a 120x90 image puts it at (52,37).
				if (!mb_gui_added) {
					m_application.addGui(m_gui_base);
					mb_gui_added = true;
				}
				m_gui_image.setImage(m_content.getSmallImage());
				m_image_width = m_content.getSmallImage().getWidth(null);
				m_image_height = m_content.getSmallImage().getHeight(null);
				if (m_icon_guiimage != null) {
					m_icon_guiimage.setScale(0.7);
					m_icon_guiimage.setX(m_image_width / 2 - 8);
					m_icon_guiimage.setY(m_image_height / 2 - 8);
				}
				// 小さい画像をフラグを設定する
				Image image = m_content.getSmallImage();
				if (image != null && image.getHeight(null) <= 75
						&& image.getWidth(null) <= 75) {
					m_enlarged = false;
				}
				m_gui_base.setX((double) m_time_x);
				break;
			// 拡大画像ロード処理
			case LARGE_IMAGE_LOADED:
				// largeImageLoaded does nothing outside CENTER_LARGE. The model's copy is then
				// cleared, so it is not held after use.
				largeImageLoaded(requestLargeImage());

				// 小さい画像をフラグを設定する
				image = m_content.getLargeImage();
				if (image != null && image.getHeight(null) <= 75
						&& image.getWidth(null) <= 75) {
					m_enlarged = false;
				}

				// Load 済み LargeImage を Content から削除
				m_content.clearLargeImage();
				break;
			// タイトルロード処理
			case TITLE_NAME_LOADED:
				titleNameLoaded(m_content.getTitleName());
				break;
			// 作者名ロード処理
			case USER_NAME_LOADED:
				userNameLoaded(m_content.getUserName());
				break;
			// ContentUri 情報ロード処理
			case RELATED_URI_LOADED:
				// The fresh URI is applied to the title before it is cached; requestLargeImage
				// uses the cached URI's path afterward.
				relatedUriLoaded(m_content.getContentUri());
				m_content_uri = m_content.getContentUri();
				break;
			// 作者URIロード処理
			case USER_RELATED_URI_LOADED:
				userRelatedUriLoaded(m_content.getOwnerUri());
				break;
			// View - Collect InfoList更新処理
			case LINK_INFO_ADDED:
				// New links or comments are added to the screen only while related info is shown;
				// otherwise they appear on the next setLinkVisible(true).
				if (mb_related_info_visible) {
					reattachLinkInfo();
				}
				break;

			// View - Collect CommentList 更新処理
			case COMMENT_INFO_ADDED:
				if (mb_related_info_visible) {
					reattachCommentInfo();
				}
				break;
			// Content の位置情報が変更した場合の処理
			case POSITION_CHANGED:
				m_gui_base.setY((double) m_content.getLocation());
				break;
			default:
				Log.println("Unknown message");
				break;
			}
		}
		// Model - ChronologyTime 変更処理
		else if (o instanceof Time) {
			// Any change to the shared Time recomputes this content's X offset and scale target.
			updatePosition();
		}
	}

	// TIMER UPDATE処理
	public void timerUpdate() {

		// 現時モード状態による処理分岐
		switch (m_display_mode) {

		// While not dragging, each group pulls the content toward its location and friction
		// removes 6% of velocity per tick. While dragging, m_target_y is left as the pointer set
		// it.
		case TIME:
		case FOCUS: {
			// ContentVC 自身の Y 位置から各アニメーション情報を取得する処理
			double y_location = m_content.getLocation();
			if (!m_mouse_dragging) {
				double acceraration = 0;
				// 属するすべての ContentGroup から加速度を計算する
				for (ContentGroup content_group : m_content.getContentGroups()) {
					acceraration += s_force_feedback
							* (y_location - content_group.getLocation());
				}
				m_y_velocity += acceraration;
				m_y_velocity -= m_y_velocity * s_friction;
				y_location += m_y_velocity;
				m_target_y = y_location;
			}
		}
			break;
		// Pulls global time a third of the remaining distance per tick toward the nearer edge of
		// the content's span. Example: start 9000 and time 6000 moves time to 7000, then about
		// 7667.
		case CENTER_LARGE: {
			if (m_time.getTime() < m_content.getStartTime()) {
				long delta = m_content.getStartTime() - m_time.getTime();
				m_time.setTime(m_time.getTime() + delta / 3);
			} else if (m_content.getEndTime() < m_time.getTime()) {
				long delta = m_content.getEndTime() - m_time.getTime();
				m_time.setTime(m_time.getTime() + delta / 3);
			}
		}
			break;
		default:
			assert false;
		}

		// DISPLAY X 位置（画面を左右やLayout変更に合わせられる Animation 処理）
		double x_location = (m_time_x + 2 * m_gui_base.getX()) / 3;
		// CONTENT Y 位置（画面を上下に合わせられる Animation 処理）
		double y_location = (m_target_y + 2 * m_content.getLocation()) / 3;
		// 各 location 情報を反映する
		m_gui_base.setX(x_location);
		m_content.setLocation(y_location);

		// DISPLAY SCALE（画像の拡大縮小アニメーション処理）
		double scale = m_gui_image.getScale();
		if (scale != m_target_scale) {
			scale = (m_target_scale + 2 * scale) / 3;
			if (Math.abs(m_target_scale - scale) < 0.01) {
				// TIMEモードで拡大画像の場合
				if ((m_display_mode == DisplayMode.TIME || m_display_mode == DisplayMode.FOCUS)
						&& mb_display_large_image == true) {
					// 縮小画像に差し替える
					m_gui_image.setImage(m_content.getSmallImage());
					m_image_width = m_content.getSmallImage().getWidth(null);
					m_image_height = m_content.getSmallImage().getHeight(null);
					if (m_icon_guiimage != null) {
						m_icon_guiimage.setScale(0.7);
						m_icon_guiimage.setX(m_image_width / 2 - 8);
						m_icon_guiimage.setY(m_image_height / 2 - 8);
					}
					m_target_scale = m_time_scale;
					mb_display_large_image = false;
				}
				scale = m_target_scale;
				// 各モード更新 処理
				switch (m_display_mode) {
				case TIME:
				default:
					// 拡大しなかった場合
					if (m_enlarged == false && m_target_scale >= 1) {
						m_target_scale = 1;
						scale = 1;
					}
					break;
				}

				if (mb_related_info_visible) {
					// 表示！
					reattachLinkInfo();
					reattachCommentInfo();
				}
			}
			// Both disc overlays follow the image's scale, so they stay aligned with it.
			m_gui_image.setScale(scale);
			// CLOM-ROM SCALE（CD-ROMの拡大アニメーション処理）
			if (m_cdrom_image_nr != null) {
				m_cdrom_image_nr.setScale(scale);
			}
			if (m_cdrom_image_play != null) {
				m_cdrom_image_play.setScale(scale);
			}

			// Thumnail の SCALE値を更新に合わせて関連
			// Information を移動する。(アニメーション処理)
			updateLinkPosition();
			updateCommentPosition();
		}

		if (m_display_mode == DisplayMode.CENTER_LARGE) {
			// Title の Y 位置を大型画像のY位置より上に合わせられる
			if (m_gui_title != null) {
				// Title centre = -(image height*scale)/2 - 18 - title height/2. Example: height
				// 400 at scale 1 with a 30-pixel title gives -200-18-15 = -233.
				double y = -(m_gui_image.getHeight() * m_gui_image.getScale())
						/ 2;
				m_gui_title
						.setY(y - TITLE_SPACE_Y - m_gui_title.getHeight() / 2);
			}
			// 作者名の Y 位置を大型画像のY位置より下に合わせられる
			if (m_gui_author != null) {
				double y = (m_gui_image.getHeight() * m_gui_image.getScale())
						/ 2;
				m_gui_author.setY(y + USER_SPACE_Y + m_gui_author.getHeight()
						/ 2);
			}
		} else {
			// Outside CENTER_LARGE the buttons are removed and their listeners detached. Nulling
			// them lets titleNameLoaded and userNameLoaded create fresh ones on the next entry.
			if (m_gui_title != null) {
				m_gui_base.remove(m_gui_title);
				m_gui_title.removeGUIMouseClickedListener(this);
				m_gui_title.removeGUIMouseOverListener(this);
				m_gui_title = null;
			}
			if (m_gui_author != null) {
				m_gui_base.remove(m_gui_author);
				m_gui_author.removeGUIMouseClickedListener(this);
				m_gui_author.removeGUIMouseOverListener(this);
				m_gui_author = null;
			}
		}

		// The marker icon follows the current image size, and for these two user names it shows
		// only in TIME/FOCUS.
		m_user_name = m_content.getUserName();
		if (m_user_name != null
				&& (m_user_name.equals("x-Pict Story") || m_user_name
						.equals("x-ScrapBook"))) {
			// 現時モード状態による処理分岐
			switch (m_display_mode) {
			case TIME:
			case FOCUS:
				if (m_icon_guiimage != null) {
					m_icon_guiimage.setX(m_image_width / 2 - 8);
					m_icon_guiimage.setY(m_image_height / 2 - 8);
					m_icon_guiimage.setVisible(true);
				}
				break;
			case CENTER_LARGE:
				if (m_icon_guiimage != null) {
					m_icon_guiimage.setVisible(false);
				}
				break;
			default:
				assert false;
			}
		}
	}

	// XIn Screen サイズを調整した場合の処理
	public void frameResized() {
		// Only the large-image case refits, against the new display: 0.8 of its width and its
		// height minus 112. With no large image the target is 1.
		if (mb_display_large_image) {
			Image image = requestLargeImage();
			if (image != null) {
				m_target_scale = optimizeScale(image.getWidth(null),
						image.getHeight(null), m_application.getDisplayWidth()
								* s_display_available_ratio, m_application
								.getDisplayHeight() - 112);
			} else {
				m_target_scale = 1;
			}

			if (m_enlarged == false && m_target_scale >= 1) {
				m_target_scale = 1;
			}
		}
	}

	// Click 処理処理(userが ChronologyContent をClickする or ChronologyContentのタイトルや作者をClickする)
	public void mouseClicked(ClickedButton button, double mx, double my,
			GUIComponent component) {

		// Components are matched by identity. A left click on the image defers to MainController;
		// the title jumps; the author opens the owner URI, if any.
		if (m_gui_image == component) {
			if (button == ClickedButton.BUTTON_LEFT) {
				MainController.getInstance().contentClicked(this);
			}
		} else if (m_gui_title == component && m_gui_title != null) {
			// Contentタイトルをクリックする処理
			if (button == ClickedButton.BUTTON_LEFT) {
				// コンテンツのURIに飛ぶ(Jump)処理
				jump();
			}
		} else if (m_gui_author == component && m_gui_author != null) {
			// コンテンツの作者をクリックする処理
			if (button == ClickedButton.BUTTON_LEFT) {
				// 作者のURIに飛ぶ
				URI uri = m_content.getOwnerUri();
				if (uri != null) {
					try {
						Browser.open(uri);
					} catch (Exception e) {
						Log.print(e);
					}
				}
			}
		}
	}

	// Drug 処理
	public void mouseDragStart(DragButton button, double mx, double my,
			GUIComponent component) {
		// 現時モード状態による処理分岐
		switch (m_display_mode) {
		case TIME:
		case FOCUS:
			if (button == DragButton.BUTTON_LEFT) {
				// The mouse point is mapped from image space through the base node into the base's
				// parent space. Only its offset from the base's Y is kept.
				Point2D point = m_gui_image.getParentLocalPoint(new Point2D.Double(mx,my));

				Point2D drag_point = m_gui_base.getParentLocalPoint(point);
				m_drag_start_mouse_y = drag_point.getY() - m_gui_base.getY();
			}
			break;
		default:
			break;
		}
	}

	public void mouseDragged(DragButton button, double mx, double my,
			GUIComponent component) {
		// 現時モード状態による処理分岐(Click 監視)
		switch (m_display_mode) {
		case TIME:
		case FOCUS:
			if (button == DragButton.BUTTON_LEFT) {
				Point2D point = m_gui_image.getParentLocalPoint(new Point2D.Double(mx, my));

				Point2D drag_point = m_gui_base.getParentLocalPoint(point);
				// Keeps the pointer's offset from drag start, so the content moves with the
				// pointer without jumping.
				m_target_y = drag_point.getY() - m_drag_start_mouse_y;

				ChronologyCursorManager.getInstance().setDragCursor("Dragging");

				m_mouse_dragging = true;
			}
			break;
		default:
			break;
		}
	}

	// Drag End
	public void mouseDragEnd(DragButton button, double mx, double my,
			GUIComponent component) {
		// 現時モード状態による処理分岐(Click 監視)
		switch (m_display_mode) {
		case TIME:
		case FOCUS:
			if (button == DragButton.BUTTON_LEFT) {
				// Velocity is not reset here, so the spring in timerUpdate resumes from whatever
				// velocity remains.
				m_mouse_dragging = false;
			}
			break;
		default:
			break;
		}
	}

	// Mouse-Mobe 処理
	public void mouseMove(double x, double y, GUIComponent component) {
	}

	// Mouse-In フラグ
	public void mouseIn(double x, double y, GUIComponent component) {
		if (component == m_gui_image) {
			// Hovering the image switches MainController to DISPLAY_LINK for this view. The
			// balloon says "Enlarge" unless in CENTER_LARGE with a content URI.
			MainController.getInstance().changeState(
					MainController.State.DISPLAY_LINK, this);
			String help = ChronologyResource.getResourceBundle().getString(
					"Enlarge");
			// 現時モード状態による処理分岐
			switch (m_display_mode) {
			case CENTER_LARGE:
				if (m_content.getContentUri() != null) {
					help = ChronologyResource.getResourceBundle().getString(
							"BalloonBackNormalMode");
				}
				break;
			case TIME:
			case FOCUS:
				break;
			default:
				assert false;
			}
			BalloonHelp.getInstance().popupMessage(x, y, m_gui_image, help);
			ChronologyCursorManager.getInstance().setCursor("Hand");
			mb_mouse_in = true;
		} else if (component == m_gui_title && m_gui_title.isEnable()) {
			if (m_content.getContentUri() != null) {
				String url = m_content.getContentUri().toString();
				// A file: URI shows the save-folder balloon for "x-Pict Story" and the play-file
				// balloon for others; any other scheme shows the page-access balloon.
				if (url.startsWith("file:")) {
					if (m_user_name != null
							&& m_user_name.equals("x-Pict Story")) {
						BalloonHelp.getInstance()
								.popupMessage(
										x,
										y - 15,
										component,
										ChronologyResource
												.getResourceBundle()
												.getString("BalloonOpenSaveFolder"));
					} else {
						BalloonHelp.getInstance()
								.popupMessage(
										x,
										y - 15,
										component,
										ChronologyResource.getResourceBundle()
												.getString("BalloonPlayFile"));
					}
				} else {
					BalloonHelp.getInstance()
							.popupMessage(
									x,
									y - 15,
									component,
									ChronologyResource.getResourceBundle()
											.getString("AccessContentPage"));
				}
				ChronologyCursorManager.getInstance().setCursor("Hand");
			}
		} else if (component == m_gui_author && m_gui_author.isEnable()) {
			// The author balloon and hand cursor appear only when an owner URI exists.
			if (m_content.getOwnerUri() != null) {
				BalloonHelp.getInstance().popupMessage(
						x,
						y,
						component,
						ChronologyResource.getResourceBundle().getString(
								"AccessUserPage"));
				ChronologyCursorManager.getInstance().setCursor("Hand");
			}
		}
	}

	// Mouse-Out処理(吹き出しの消す)
	public void mouseOut(GUIComponent component) {

		// The balloon is dropped for any component. Only the image clears mb_mouse_in, and the
		// cursor resets for the image, title or author.
		ChronologyMenu.deleteBalloonFast(component);
		if (component == m_gui_image) {
			ChronologyCursorManager.getInstance().setCursor("Default");
			mb_mouse_in = false;
		} else if (component == m_gui_title) {
			ChronologyCursorManager.getInstance().setCursor("Default");
		} else if (component == m_gui_author) {
			ChronologyCursorManager.getInstance().setCursor("Default");
		}
	}

	// The large image by the content's file path; until the related URI has loaded, the
	// plugin's own image.
	private Image requestLargeImage() {
		return (m_content_uri != null) ? m_content.getLargeImage(m_content_uri.getRawPath())
				: m_content.getLargeImage();
	}

	// DisplayMode というの状態では、大型画像をロード処理する
	private void largeImageLoaded(Image image) {
		// Acts only in CENTER_LARGE. Example: a 160x120 small and 800x600 large image give a ratio
		// of 0.2. The current scale is multiplied by it, so the swap keeps the on-screen size, and
		// the target comes from optimizeScale.
		if (m_display_mode == DisplayMode.CENTER_LARGE) {
			if (image.getWidth(null) > image.getHeight(null)) {
				m_small_image_scale = (double) m_content.getSmallImage()
						.getWidth(null) / (double) image.getWidth(null);
			} else {
				m_small_image_scale = (double) m_content.getSmallImage()
						.getHeight(null)
						/ (double) image.getHeight(null);
			}
			m_gui_image.setImage(image);
			m_image_width = image.getWidth(null);
			m_image_height = image.getHeight(null);
			if (m_icon_guiimage != null) {
				m_icon_guiimage.setScale(1.0);
				// At scale 1.0 the icon is inset 15 pixels from the large image's centre rather
				// than 8.
				m_icon_guiimage.setX(m_image_width / 2 - 15);
				m_icon_guiimage.setY(m_image_height / 2 - 15);
			}
			if (m_enlarged == true) {
				m_gui_image.setScale(m_gui_image.getScale()
						* m_small_image_scale);
			} else {
				m_gui_image.setScale(1.0);
			}
			// CLOM-ROM のSCALE情報更新
			if (m_cdrom_image_nr != null) {

				if (m_enlarged == true) {
					m_cdrom_image_nr.setScale(m_gui_image.getScale()
							* m_small_image_scale);
					m_cdrom_image_play.setScale(m_gui_image.getScale()
							* m_small_image_scale);
				} else {
					m_cdrom_image_nr.setScale(1.0);
					m_cdrom_image_play.setScale(1.0);
				}
			}
			// Example: a 1280x800 display allows 1024x688. An 800x600 image gives ratios 1.28 and
			// 1.147, so optimizeScale returns 1, and an enlarged non-music image shrinks that to
			// 0.8.
			m_target_scale = optimizeScale(image.getWidth(null),
					image.getHeight(null), m_application.getDisplayWidth()
							* s_display_available_ratio, m_application
							.getDisplayHeight() - 112);
			if (m_enlarged == true && music_content_flag == false) {
				m_target_scale *= 0.8;
			}
			if (m_enlarged == false && m_target_scale >= 1) {
				m_target_scale = 1;
			}
			mb_display_large_image = true;
		}
	}

	// DisplayMode CenterLarge　と例外ケース情報を考えて タイトルをロードする処理
	// 既に関連するコンテントがある場合は、リンク処理を開始
	private void titleNameLoaded(String title_name) {
		// A title button is made only in CENTER_LARGE, only if none exists, and only for a
		// non-empty title. A known content URI is applied at once, since RELATED_URI_LOADED may
		// already have passed.
		if (m_display_mode == DisplayMode.CENTER_LARGE && m_gui_title == null) {
			if (title_name != null && title_name.length() != 0) {
				m_gui_title = new GUIButton(0, 0, null, 0);
				m_gui_title.setFont(s_title_font);
				m_gui_title.setColor(Color.WHITE);
				m_gui_title.setHighlightColor(Color.YELLOW);
				m_gui_title.setText(title_name);
				m_gui_title.setZ(0.0);
				m_gui_base.add(m_gui_title);
				m_gui_title.addGUIMouseClickedListener(this);
				m_gui_title.addGUIMouseOverListener(this);

				// Jump 準備
				URI related_uri;
				related_uri = m_content.getContentUri();
				if (related_uri != null) {
					relatedUriLoaded(related_uri);
				}
			}
		}
	}

	// DisplayMode CenterLarge　と例外ケース情報を考えて、タイトルのための関連コンテントはロードされた場合
	private void relatedUriLoaded(URI related_uri) {
		// Icons are set only when a URI and a normal icon both exist; otherwise they are cleared.
		if (m_display_mode == DisplayMode.CENTER_LARGE && m_gui_title != null) {

			// Web標準アイコンを生成
			if (related_uri != null && m_logo_icon_normal_image != null) {
				m_gui_title.setIcon(m_logo_icon_normal_image);
				m_gui_title.setHighlightIcon(m_logo_icon_highlight_image);
				m_gui_title.setPressIcon(m_logo_icon_press_image);
			} else {
				m_gui_title.setIcon(null);
				m_gui_title.setHighlightIcon(null);
				m_gui_title.setPressIcon(null);
			}
		}
		// The reserved jump runs whatever the display mode, and clearing the flag keeps it to
		// once.
		if (mb_jump_reserve == true && related_uri != null) {

			// 予約されていた Jump を１回だけ実行する
			try {
				Browser.open(related_uri);
			} catch (final Exception e) {
				Log.print(e);
			}
			mb_jump_reserve = false;
		}
	}

	// ロード作者名 処理
	private void userNameLoaded(String user_name) {
		// CenterLarge の時のみに生きる
		if (m_display_mode == DisplayMode.CENTER_LARGE && m_gui_author == null) {
			// Music albums and the two special user names get a white highlight, matching the base
			// colour, and never get the owner icon. Other authors get it when an owner URI already
			// exists.
			if (user_name != null && user_name.length() != 0) {
				m_gui_author = new GUIButton(0, 0, null, 0);
				m_gui_author.setFont(s_author_font);
				m_gui_author.setColor(Color.WHITE);
				m_gui_author.setHighlightColor(Color.YELLOW);
				m_gui_author.setText(user_name);
				m_gui_author.setZ(0.0);
				m_gui_base.add(m_gui_author);
				m_gui_author.addGUIMouseClickedListener(this);
				m_gui_author.addGUIMouseOverListener(this);

				if (music_content_flag == true) {
					m_gui_author.setHighlightColor(Color.WHITE);
				} else if (m_user_name != null
						&& m_user_name.equals("x-Pict Story")) {
					m_gui_author.setHighlightColor(Color.WHITE);
				} else if (m_user_name != null
						&& m_user_name.equals("x-ScrapBook")) {
					m_gui_author.setHighlightColor(Color.WHITE);
				} else {

					URI user_related_uri = m_content.getOwnerUri();
					if (user_related_uri != null) {
						userRelatedUriLoaded(user_related_uri);
					}
				}
			}
		}
	}

	// User に関連するコンテントがロードされる場合に、作者名ICON情報をGUI反映する処理
	private void userRelatedUriLoaded(URI user_related_uri) {
		// 現時モード状態による処理分岐
		switch (m_display_mode) {
		// Only CENTER_LARGE with an existing author button reacts; other modes ignore the URI
		// until a button is built.
		case CENTER_LARGE:
			if (m_gui_author != null) {
				// ICONをGUI反映
				if (user_related_uri != null
						&& m_logo_icon_normal_image != null) {
					m_gui_author.setIcon(m_logo_icon_normal_image);
					m_gui_author.setHighlightIcon(m_logo_icon_highlight_image);
					m_gui_author.setPressIcon(m_logo_icon_press_image);
				} else {
					m_gui_author.setIcon(null);
					m_gui_author.setHighlightIcon(null);
					m_gui_author.setPressIcon(null);
				}
			}
			break;
		}
	}

	// 時間情報から ContentVC の位置・倍率を更新し、音楽コンテントの再生を制御する
	private void updatePosition() {
		// Nothing happens until start and end times are known.
		if (mb_time_enabled) {
			long current_time = m_time.getTime();
			long range = m_time.getRange();

			long time_start = m_content.getStartTime();
			long time_end = m_content.getEndTime();

			double last_time_x = m_time_x;
			if (music_content_flag == true) {

				// Display X 位置整理処理
				long time = 0;
				// For music, time inside the range gives X 0. Outside it, the anchor is L when
				// speed is zero or positive and R when speed is negative. Example: L=1000, current
				// 500, range 10000, width 1000 gives (1000-500)*1000/10000 = 50 pixels.
				if (play_range_L < current_time && current_time < play_range_R) {

					time = current_time;
					// 再生範囲 IN に切り替わった時のみ実行する。
					if (m_display_music != DisplayMusic.PLAY_IN) {
						m_cdrom_image_nr.setVisible(false);
						m_cdrom_image_play.setVisible(true);

						m_display_music = DisplayMusic.PLAY_IN;
					}
				} else {
					if (m_time.getSpeed() < 0) {
						time = play_range_R;
					} else {
						time = play_range_L;
					}

					if (m_display_music != DisplayMusic.PLAY_OUT) {
						m_cdrom_image_nr.setVisible(true);
						m_cdrom_image_play.setVisible(false);
						m_display_music = DisplayMusic.PLAY_OUT;
					}
				}
				m_time_x = (time - current_time)
						* m_application.getDisplayWidth() / range;

			} else {
				// For other contents, the offset is the distance to the nearer edge of the span,
				// or 0 inside it.
				if (current_time < time_start) {
					m_time_x = (time_start - current_time)
							* m_application.getDisplayWidth() / range;

				} else if (time_end < current_time) {
					m_time_x = (time_end - current_time)
							* m_application.getDisplayWidth() / range;
				} else {
					m_time_x = 0;
				}
			}

			// Display SCALE整理処理
			double speed = m_time.getSpeed();
			if (speed > 0) {
				if (m_time_x > 0) {
					m_time_scale = 0.6 * Math.exp(-m_time_x / 700);
				} else {
					m_time_scale = m_max_scale + m_time_x
							/ m_application.getDisplayWidth() * 2;
					// upcomingだった場合
					if (last_time_x > 0) {
						setZ(APPEAL_Z_SORT_VALUE);
						ContentLoadController.getInstance()
								.adjustContentZ();
					}
				}
			} else if (speed < 0) {
				// Negative speed mirrors the positive case, with the sides swapped.
				if (m_time_x >= 0) {
					m_time_scale = m_max_scale - m_time_x
							/ m_application.getDisplayWidth() * 2;
					// upcomingだった場合
					if (last_time_x < 0) {
						setZ(APPEAL_Z_SORT_VALUE);
						ContentLoadController.getInstance()
								.adjustContentZ();
					}
				} else {
					m_time_scale = 0.6 * Math.exp(m_time_x / 700);
				}
			} else {
				// With time stopped, both sides use the linear form.
				if (m_time_x > 0) {
					m_time_scale = m_max_scale - m_time_x
							/ m_application.getDisplayWidth() * 2;
				} else {

					m_time_scale = m_max_scale + m_time_x
							/ m_application.getDisplayWidth() * 2;
				}
			}

			// 現時モード状態による処理分岐
			switch (m_display_mode) {
			// In CENTER_LARGE the time scale is not used once the large image is shown, since
			// largeImageLoaded owns the target then.
			case TIME:
			case FOCUS:
				if (mb_display_large_image == true) {
					m_target_scale = m_small_image_scale * m_time_scale;
				} else {
					m_target_scale = m_time_scale;
				}
				break;
			case CENTER_LARGE:
				if (mb_display_large_image == false) {
					m_target_scale = m_time_scale;
				}
				break;
			default:
				break;
			}
			if (m_enlarged == false && m_target_scale >= 1) {
				m_target_scale = 1;
			}
			// Inside the range, playback starts with the selected track or a random one from its
			// chorus. When the elapsed wall-clock time passes the remaining duration, playback
			// switches to a random track from its start. Leaving the range stops playback with a
			// 2000 fade.
			if (music_content_flag == true) {
				if (m_display_music == DisplayMusic.PLAY_IN) {

					if (in_play_flag == false) {

						play_start_time = Calendar.getInstance()
								.getTimeInMillis();
						if (m_select_play_music == null) {
							playMusic(true);
						} else {
							playMusic(m_select_play_music);
						}
					} else {
						play_current_time = Calendar.getInstance()
								.getTimeInMillis();
						long playtime = play_current_time - play_start_time;

						// 再生時間が楽曲の長さを超えたら次の曲を再生する
						if (playtime > m_now_play_music_duration) {
							System.out.println("music end  playtime "
									+ playtime + " " + m_now_play_music.getPath() + " duration " + m_now_play_music.getDuration());
							stopMusic(0);
							play_start_time = Calendar.getInstance()
									.getTimeInMillis();
							playMusic(false);
						}
					}
					SoundMuteManager.getInstance().setIn_musicplay_mode(true);
				} else {
					if (in_play_flag == true) {
						stopMusic(2000);
					}
				}
			}
		}
	}

	// LinkGUI POSITION更新 (画像の左側に配置する)
	private void updateLinkPosition() {
		// The link column is centred left of the image: e.g. width 200 at scale 1 gives
		// -(70+200)/2 = -135. The comment column uses 50, giving 125.
		m_gui_link_list
				.setX(-(70.0 + m_gui_image.getWidth()
						* m_gui_image.getScale()) / 2);
	}

	// CommentGUI POSITION更新 (画像の右側に配置する)
	private void updateCommentPosition() {
		m_gui_comment_list.setX((50.0 + m_gui_image.getWidth()
				* m_gui_image.getScale()) / 2);
	}

	// Link 情報から View Information の作成
	private void displayOnLinkInfo() {

		// 再入ガード
		if (!m_link_info_views.isEmpty()) {
			return;
		}

		// Link 情報を取得する
		List<LinkInfo> link_infos = m_content.getLinkInfos();
		// empty の場合 は反映・追加動作なし
		if (link_infos.isEmpty()) {
			return;
		}

		// 表示可能の最大数を計算する
		int max_link = (int) ((m_gui_image.getHeight() * m_target_scale) / LINK_SPACE_Y);

		List<LinkInfo> copy_link_infos = new LinkedList<LinkInfo>(link_infos);

		// 数を合わせる処理
		while (copy_link_infos.size() > max_link) {
			// 末尾から削除
			copy_link_infos.remove(copy_link_infos.size() - 1);
		}

		for (LinkInfo link_info : copy_link_infos) {
			LinkVC linc_vc = new LinkVC(m_application, this, link_info);
			ms_timer_update_listeners.add(linc_vc);
			ms_gui_components.add(linc_vc.getGui());
			m_link_info_views.add(linc_vc);
		}
		// Listener/GUI 追加
		if (!ms_timer_update_listeners.isEmpty()) {
			m_application.addTimerUpdateListener(ms_timer_update_listeners);
			ms_timer_update_listeners.clear();
		}
		if (!ms_gui_components.isEmpty()) {
			m_gui_link_list.add(ms_gui_components);
			ms_gui_components.clear();
		}
		
		// Rows are centred on the image. Example: 4 links start at -60 and sit at -60, -20, 20 and
		// 60.
		double position_y = -(LINK_SPACE_Y * (m_link_info_views.size() - 1) / 2);
		for (LinkVC link_vc : m_link_info_views) {
			link_vc.setPosition(0, position_y);
			position_y += LINK_SPACE_Y;
		}

		updateLinkPosition();
	}

	// 関連 Content View 情報の「消す」処理
	private void displayOffLinkInfo() {
		// empty の場合 は反映・追加動作なし
		if (m_link_info_views.isEmpty()) {
			return;
		}

		// View Collection情報から 消す Collection 情報を更新する
		for (LinkVC link_vc : m_link_info_views) {
			ms_timer_update_listeners.add(link_vc);
			ms_gui_components.add(link_vc.getGui());
		}

		// TimerUpdate/GUI 関連情報を「削除」作業
		if (!ms_timer_update_listeners.isEmpty()) {
			m_application.removeTimerUpdateListener(ms_timer_update_listeners);
			ms_timer_update_listeners.clear();
		}
		if (!ms_gui_components.isEmpty()) {
			m_gui_link_list.remove(ms_gui_components);
			ms_gui_components.clear();
		}

		for (LinkVC link_vc : m_link_info_views) {
			link_vc.destroy();
		}
		m_link_info_views.clear(); // View Collection の整理
	}

	// 情報追加や SCALE 変更の場合に LINK 表示数を合わせる
	private void reattachLinkInfo() {
		// 現時状態は「表示」状態の場合
		if (mb_related_info_visible) {

			// Growing refreshes existing views' models, then appends views for the next infos up
			// to the smaller of the info count and the fit. Shrinking, including when counts are
			// equal, removes views from the tail and then refreshes the rest.
			int current_link = m_link_info_views.size();
			int max_link = (int) ((m_gui_image.getHeight() * m_target_scale) / LINK_SPACE_Y);

			// View 側のリンク情報が少ない場合 :｜SCALE UP｜
			if (current_link < max_link) {

				// 既存 View に Model を反映
				resetLinkModel();
				List<LinkInfo> copy_link_infos = new LinkedList<LinkInfo>(
						m_content.getLinkInfos());

				int link_num = copy_link_infos.size();
				if (link_num > max_link) {
					link_num = max_link;
				}

				// 足りない分を追加する
				while (m_link_info_views.size() < link_num) {

					LinkInfo link_info = copy_link_infos.get(m_link_info_views
							.size());
					LinkVC linc_vc = new LinkVC(m_application, this, link_info);
					ms_timer_update_listeners.add(linc_vc);
					ms_gui_components.add(linc_vc.getGui());
					m_link_info_views.add(linc_vc);
				}
				// Listener/GUI 追加
				if (!ms_timer_update_listeners.isEmpty()) {
					m_application
							.addTimerUpdateListener(ms_timer_update_listeners);
					ms_timer_update_listeners.clear();
				}
				if (!ms_gui_components.isEmpty()) {
					m_gui_link_list.add(ms_gui_components);
					ms_gui_components.clear();
				}
			}
			// View 側のリンク情報が多い場合 : |SCALE Down|
			else {
				while (m_link_info_views.size() > max_link) {
					LinkVC remove_link_vc = m_link_info_views
							.remove(m_link_info_views.size() - 1);
					ms_timer_update_listeners.add(remove_link_vc);
					ms_gui_components.add(remove_link_vc.getGui());
					remove_link_vc.destroy();
				}
				if (!ms_timer_update_listeners.isEmpty()) {
					m_application
							.removeTimerUpdateListener(ms_timer_update_listeners);
					ms_timer_update_listeners.clear();
				}
				if (!ms_gui_components.isEmpty()) {
					m_gui_link_list.remove(ms_gui_components);
					ms_gui_components.clear();
				}

				// View 側のInformation情報は更新する
				resetLinkModel();
			}

			// View 方面の ResetLayout処理
			double position_y = -(LINK_SPACE_Y * (m_link_info_views.size() - 1) / 2);
			for (LinkVC link_vc : m_link_info_views) {
				link_vc.setPosition(0, position_y);
				position_y += LINK_SPACE_Y;
			}
			updateLinkPosition();
		}
	}

	// 現在の Model 情報を既存の LinkVC に再設定する
	private void resetLinkModel() {
		// Views and infos are paired by position, so the model's list must hold at least as many
		// infos as there are views.
		Iterator<LinkInfo> link_iter = m_content.getLinkInfos().iterator();

		for (LinkVC link_vc : m_link_info_views) {
			LinkInfo link_info;
			link_info = link_iter.next();
			link_vc.setModel(link_info);
		}
	}

	// Comment 情報から View Information の作成
	private void displayOnCommentInfo() {

		// 再入ガード
		if (!m_comment_info_views.isEmpty()) {
			return;
		}

		// Comment 情報
		List<CommentAdapter> comment_infos = m_content.getCommentInfos();
		// empty の場合 は反映・追加動作なし
		if (comment_infos.isEmpty()) {
			return;
		}

		// 現時状態で、View Collect の先の要素個数
		int comment_counter = 0;
		// 現状態で、表示 comment 個数の Threshold値
		int comment_max = (int) ((m_gui_image.getHeight() * m_target_scale) / COMMENT_SPACE_Y);

		// View Collectの再構築処理
		for (CommentAdapter comment : comment_infos) {
			CommentVC comment_vc = new CommentVC(m_application, this, comment);
			ms_timer_update_listeners.add(comment_vc);
			ms_gui_components.add(comment_vc.getGui());
			m_comment_info_views.add(comment_vc);
			comment_counter++;

			// 表示要素を制限個数内に合わせるチエック
			if (comment_counter >= comment_max) {
				break;
			}
		}

		// Listener/GUI 追加
		if (!ms_timer_update_listeners.isEmpty()) {
			m_application.addTimerUpdateListener(ms_timer_update_listeners);
			ms_timer_update_listeners.clear();
		}
		if (!ms_gui_components.isEmpty()) {
			m_gui_comment_list.add(ms_gui_components);
			ms_gui_components.clear();
		}

		// View 方面の ResetLayout処理
		double position_y = -(COMMENT_SPACE_Y * (m_comment_info_views.size() - 1) / 2);
		for (CommentVC comment_vc : m_comment_info_views) {
			comment_vc.setPosition(0, position_y);
			position_y += COMMENT_SPACE_Y;
		}

		updateCommentPosition();
	}

	// 関連 Content View 情報の「消す」処理
	private void displayOffCommentInfo() {
		// empty の場合 は反映・追加動作なし
		if (m_comment_info_views.isEmpty()) {
			return;
		}

		// View Collection 情報から Item消す作業
		for (CommentVC comment_vc : m_comment_info_views) {

			// Unlike links, each comment view is destroyed before being unregistered and removed.
			comment_vc.destroy();

			// TimerUpdateListener 更新 + GUI sub-tree 更新
			ms_timer_update_listeners.add(comment_vc);
			ms_gui_components.add(comment_vc.getGui());
		}

		// TimerUpdateListener 更新 + GUI sub-tree 更新
		if (!ms_timer_update_listeners.isEmpty()) {
			m_application.removeTimerUpdateListener(ms_timer_update_listeners);
			ms_timer_update_listeners.clear();
		}
		if (!ms_gui_components.isEmpty()) {
			m_gui_comment_list.remove(ms_gui_components);
			ms_gui_components.clear();
		}
		m_comment_info_views.clear(); // View Collection の整理
	}

	// 情報追加や SCALE 変更の場合に COMMENT 表示数を合わせる
	private void reattachCommentInfo() {
		// 現時状態は「表示」状態の場合
		if (mb_related_info_visible) {
			// Follows the same grow or shrink steps as reattachLinkInfo, but existing comment
			// views keep their models.
			int current_comment = m_comment_info_views.size();
			// 表示可能の最大数を SCALE から計算する
			int max_comment = (int) ((m_gui_image.getHeight() * m_target_scale) / COMMENT_SPACE_Y);

			if (current_comment < max_comment) {
				// 「SCALE UP」
				List<CommentAdapter> comment_infos = m_content
						.getCommentInfos();
				int comment_num = comment_infos.size();
				if (comment_num > max_comment) {
					comment_num = max_comment;
				}

				// 不足部分を モデルから取得し Add する
				while (m_comment_info_views.size() < comment_num) {

					CommentAdapter comment_info = comment_infos
							.get(m_comment_info_views.size());
					CommentVC comment_vc = new CommentVC(m_application, this,
							comment_info);
					ms_timer_update_listeners.add(comment_vc);
					ms_gui_components.add(comment_vc.getGui());
					m_comment_info_views.add(comment_vc);
				}
				// Listener/GUI 追加
				if (!ms_timer_update_listeners.isEmpty()) {
					m_application
							.addTimerUpdateListener(ms_timer_update_listeners);
					ms_timer_update_listeners.clear();
				}
				if (!ms_gui_components.isEmpty()) {
					m_gui_comment_list.add(ms_gui_components);
					ms_gui_components.clear();
				}
			} else {
				// 「SCALE DOWN」末尾から削除する
				while (m_comment_info_views.size() > max_comment) {
					CommentVC remove_comment_vc = m_comment_info_views
							.remove(m_comment_info_views.size() - 1);
					ms_timer_update_listeners.add(remove_comment_vc);
					ms_gui_components.add(remove_comment_vc.getGui());
					remove_comment_vc.destroy();
				}
				if (!ms_timer_update_listeners.isEmpty()) {
					m_application
							.removeTimerUpdateListener(ms_timer_update_listeners);
					ms_timer_update_listeners.clear();
				}
				if (!ms_gui_components.isEmpty()) {
					m_gui_comment_list.remove(ms_gui_components);
					ms_gui_components.clear();
				}
			}

			// View 方面の ResetLayout処理
			double position_y = -(COMMENT_SPACE_Y * (m_comment_info_views
					.size() - 1) / 2);
			for (CommentVC comment_vc : m_comment_info_views) {
				comment_vc.setPosition(0, position_y);
				position_y += COMMENT_SPACE_Y;
			}
			updateCommentPosition();
		}
	}

	// 画像が表示領域に収まる縮小率を計算する処理 (拡大はしない)
	private static double optimizeScale(double original_width,
			double original_height, double available_width,
			double available_hegith) {
		// Returns the smaller of the width and height ratios, and never above 1, so images only
		// shrink. Example: a 2000x1000 image in 1024x688 gives min(0.512, 0.688) = 0.512.
		double result = 1;
		double width_ratio = available_width / original_width;
		double height_ratio = available_hegith / original_height;
		double ratio = (width_ratio > height_ratio) ? height_ratio : width_ratio;
		if (1 > ratio) {
			result = ratio;
		}
		return result;
	}

	// Content の ID による同一判定
	public boolean equals(Object obj) {
		// Equality and hash both use the content ID, so two views of distinct Content objects with
		// one ID count as equal here, unlike isContentEquals.
		if (this == obj) {
			return true;
		}
		if (obj instanceof ContentVC) {
			ContentVC other = (ContentVC) obj;
			return other.m_content.getID().equals(m_content.getID());
		}
		return false;
	}

	// HashCode - ID Map Index
	public int hashCode() {
		return m_content.getID().hashCode();
	}

	public MusicAlbumInfo getAlbum_info() {
		return m_album_info;
	}

	public void setAlbum_info(MusicAlbumInfo album_info) {
		m_album_info = album_info;
	}

	public long getPlay_range_L() {
		return play_range_L;
	}

	public void setPlay_range_L(long play_range_L) {
		// The setter moves the left bound 100 later, e.g. 1000 becomes 1100; the right setter
		// moves its bound 100 earlier. The constructor reads the range without this shift.
		this.play_range_L = play_range_L + 100;
	}

	public long getPlay_range_R() {
		return play_range_R;
	}

	public void setPlay_range_R(long play_range_R) {
		this.play_range_R = play_range_R - 100;
	}

	// 音楽Album View Information 情報の「開く」処理
	private void displayOnAlbumInfo() {

		System.out.println("displayOnAlbumInfo " + m_music_path);
		// 再入ガード
		if (!m_music_info_views.isEmpty()) {
			return;
		}
		// Music 音楽再生情報
		MusicAlbumInfo Album_infos = m_content.getAlbum_info();
		if (Album_infos == null) {
			return;
		}
		List<MusicInfo> musics_infos = Album_infos.getMusics(); // MUSIC-INFO
																// 配列を取得する

		// 表示ページの先頭 Index (1ページ10曲)
		int music_page_start_index = m_music_page_index * 10;

		for (int i = 0; i < 10; i++) {

			int index = i + music_page_start_index;
			// 楽曲が無くなったら、breakする
			if (musics_infos.size() <= index) {
				break;
			}
			MusicInfo music_info = musics_infos.get(index);
			System.out.println("musics_infos.get " + " " + index);
			MusicVC music_vc = new MusicVC(m_application, this, music_info);

			ms_timer_update_listeners.add(music_vc);
			ms_gui_components.add(music_vc.getGui());
			m_music_info_views.add(music_vc);
		}

		// 再生中の Music を変しい色に
		for (MusicVC music_vc : m_music_info_views) {

			// The row whose path matches the playing path is highlighted; all other rows are
			// cleared.
			if (music_vc.getM_music_info().getPath().equals(m_music_path) == true) {
				music_vc.setMusicPlaying();
			} else {
				music_vc.setMusicClear();
			}
		}
		// ページングVCの追加
		m_music_page_vc = new MusicPageVC(m_application, this, null);
		// TimerUpdateListener Update + GUI sub-tree update
		ms_timer_update_listeners.add(m_music_page_vc);
		ms_gui_components.add(m_music_page_vc.getGui());

		// Listener/GUI 追加
		if (!ms_timer_update_listeners.isEmpty()) {
			m_application.addTimerUpdateListener(ms_timer_update_listeners);
			ms_timer_update_listeners.clear();
		}
		if (!ms_gui_components.isEmpty()) {
			m_gui_track_list.add(ms_gui_components);
			ms_gui_components.clear();
		}

		// View 方面の ResetLayout処理
		double position_y = -(29 * (m_music_info_views
				.size() - 1) / 2);
		for (MusicVC music_vc : m_music_info_views) {
			music_vc.setPosition(0, position_y);
			position_y += 29.0;
		}

		updateMusicLinkPosition();
	}

	private void displayOffAlbumInfo() {
		// empty の場合 は反映・追加動作なし
		if (m_music_info_views.isEmpty()) {
			// Track and paging views leave the timer and node as one batch, and are destroyed
			// after that.
			return;
		}

		// View Collection 情報から Item消す作業
		for (MusicVC music_vc : m_music_info_views) {
			// TimerUpdateListener 更新 + GUI sub-tree 更新
			ms_timer_update_listeners.add(music_vc);
			ms_gui_components.add(music_vc.getGui());
		}
		// ページングVCの削除
		// TimerUpdateListener 更新 + GUI sub-tree 更新
		ms_timer_update_listeners.add(m_music_page_vc);
		ms_gui_components.add(m_music_page_vc.getGui());

		if (!ms_timer_update_listeners.isEmpty()) {
			m_application.removeTimerUpdateListener(ms_timer_update_listeners);
			ms_timer_update_listeners.clear();
		}
		if (!ms_gui_components.isEmpty()) {
			m_gui_track_list.remove(ms_gui_components);
			ms_gui_components.clear();
		}
		for (MusicVC music_vc : m_music_info_views) {
			music_vc.destroy();
		}

		m_music_page_vc.destroy();
		m_music_info_views.clear(); // View Collection の整理
	}

	// MusicGUI POSITION更新
	private void updateMusicLinkPosition() {
		// The track list sits left of the image: width 200 at scale 1 gives -(400+200)/2 = -300.
		m_gui_track_list
				.setX(-(400.0 + m_gui_image.getWidth()
						* m_gui_image.getScale()) / 2);
	}

	public String getM_music_path() {
		return m_music_path;
	}

	public void setM_music_path(String m_music_path) {
		this.m_music_path = m_music_path;
	}

	public boolean isIn_play_flag() {
		return in_play_flag;
	}

	// アルバムからランダムに1曲を再生する
	// sabi_enable : サビから再生する場合 true
	public void playMusic(boolean sabi_enable) {
		// Play音楽FLAG
		SoundMuteManager.getInstance().setIn_musicplay_mode(true);
		SoundMuteManager.getInstance().controlSoundMute(false);

		int sabi = 0;

		// 全曲RND再生処理：サビ処理
		music_size = m_album_info.getMusics().size();
		rnd_index = rnd.nextInt(music_size);
		m_music_path = m_album_info.getMusics().get(rnd_index).getPath();
		sabi = m_album_info.getMusics().get(rnd_index).getBest_sabi();

		int duration = m_album_info.getMusics().get(rnd_index).getDuration();

		// sabi が未設定で duration が 90秒以上の場合は 45秒を設定する
		if (sabi == 0 && duration >= 90000) {
			sabi = 45000;
		}

		// With sabi_enable false the track plays from its start, and the full duration counts.
		if (sabi_enable == false) {
			sabi = 0;
		}
		m_now_play_music_duration = (duration - sabi);
		if (m_now_play_music_duration < 0) {
			m_now_play_music_duration = 0;
		}
		System.out.println("ContentVC  playMusic RND start " + rnd_index
				+ " sabi " + sabi + " duration " + duration + " "
				+ m_music_path);
		m_player_id = CommunicationThread.getInstance().PlayMusic(m_music_path,
				sabi, 0, 2000, 0);
		System.out.println("ContentVC  playMusic RND end   " + rnd_index
				+ " sabi " + sabi + m_music_path + " id " + m_player_id);
		in_play_flag = true;
		m_content.setIn_play_flag(in_play_flag);

		int music_page_index = 0;
		// The page is switched only while the list is shown; setM_music_page_index rebuilds it, so
		// the new row can then be highlighted.
		music_page_index = get_page_index_by_track_index(rnd_index);
		System.out.println("m_music_page_index " + m_music_page_index);
		// 再生中の MUSIC を含むページへ移動する（MUSIC-INFO 表示中のみ）
		if (mb_music_info_visible == true) {
			if (music_page_index != m_music_page_index) {
				setM_music_page_index(music_page_index);
			}
		}

		// 再生中の Music を変しい色に
		for (MusicVC music_vc : m_music_info_views) {

			if (music_vc.getM_music_info().getPath().equals(m_music_path) == true) { 
				music_vc.setMusicPlaying();
			} else {
				music_vc.setMusicClear();
			}
		}

		// 再生MUSIC情報を保存する
		m_now_play_music = m_album_info.getMusics().get(rnd_index);
		// プレイログをPlayLogManagerのキューに追加
		if (ChronologyMenu.getM_playlogMode() == ChronologyMenu.playlogMode.PLAYLOG_GETTING_START) {
			PlayLogManager playlog = PlayLogManager.getInstance();
			if (playlog != null) {
				System.out.println("##### music PlayLog " + m_music_path
						+ " playlog " + playlog);
				playlog.addPlayLog(new PlayLog(m_music_path));
			}
		}

	}

	// 選択したトラックから「再生」処理
	public void playMusic(MusicInfo music_info) {
		// Play 音楽 FLAG
		SoundMuteManager.getInstance().setIn_musicplay_mode(true);
		SoundMuteManager.getInstance().controlSoundMute(false);

		// A chosen track plays from its start, and its whole duration is the time budget.
		m_music_path = music_info.getPath();
		m_now_play_music_duration = music_info.getDuration();
		System.out.println("ContentVC  playMusic start " + m_music_path);
		m_player_id = CommunicationThread.getInstance().PlayMusic(m_music_path,
				0, 0, 0, 0);
		System.out.println("ContentVC  playMusic end   " + m_music_path + " id "
				+ m_player_id);
		in_play_flag = true;

		m_content.setIn_play_flag(in_play_flag);

		int track_index = 0;
		int music_page_index = 0;
		// Finds the track's index by path. If no path matches, the index equals the track count
		// and get_page_index_by_track_index returns 0.
		for (MusicInfo info : m_album_info.getMusics()) {
			if (info.getPath().equals(m_music_path)) {
				break;
			}
			track_index++;
		}
		music_page_index = get_page_index_by_track_index(track_index);
		System.out.println("m_music_page_index " + m_music_page_index);
		// 再生中の MUSIC を含むページへ移動する（MUSIC-INFO 表示中のみ）
		if (mb_music_info_visible == true) {
			if (music_page_index != m_music_page_index) {
				setM_music_page_index(music_page_index);
			}
		}

		// 再生中の Music を変しい色に
		for (MusicVC music_vc : m_music_info_views) {
			if (music_vc.getM_music_info().getPath().equals(m_music_path) == true) {
				music_vc.setMusicPlaying();
			} else {
				music_vc.setMusicClear();
			}
		}

		// 再生MUSIC情報を保存する
		m_now_play_music = music_info;
		// プレイログをPlayLogManagerのキューに追加
		if (ChronologyMenu.getM_playlogMode() == ChronologyMenu.playlogMode.PLAYLOG_GETTING_START) {
			PlayLogManager playlog = PlayLogManager.getInstance();
			if (playlog != null) {
				System.out.println("##### music PlayLog " + m_music_path
						+ " playlog " + playlog);
				playlog.addPlayLog(new PlayLog(m_music_path));

			}
		}
	}

	public void stopMusic(int fadeout) {

		// Does nothing when idle. Otherwise the player handle and fade are passed on, and the flag
		// is cleared here and in the model.
		if (in_play_flag == true) {
			// 再生停止
			System.out.println("ContentVC  stopMusic start m_player_id"
					+ m_music_path + " id " + m_player_id);
			CommunicationThread.getInstance().StopMusic(m_player_id, fadeout);
			System.out.println("ContentVC  stopMusic end   m_player_id "
					+ m_music_path + " id " + m_player_id);
			in_play_flag = false;
			m_content.setIn_play_flag(in_play_flag);

			SoundMuteManager.getInstance().setIn_musicplay_mode(false);

		}
	}

	public void addPlaylog() {

		// プレイログをPlayLogManagerのキューに追加
		// 再生中の場合のみPlayLogを記録する
		if (in_play_flag == true) {

			if (ChronologyMenu.getM_playlogMode() == ChronologyMenu.playlogMode.PLAYLOG_GETTING_START) {
				PlayLogManager playlog = PlayLogManager.getInstance();
				if (playlog != null) {
					System.out.println("##### music PlayLog " + m_music_path
							+ " playlog " + playlog);
					playlog.addPlayLog(new PlayLog(m_music_path));

				}

			}
		}

	}

	public void setM_select_play_music(MusicInfo m_select_play_music) {
		this.m_select_play_music = m_select_play_music;
	}

	public void setIn_play_flag(boolean in_play_flag) {
		// Changes only this view's flag; the model and player are left untouched.
		this.in_play_flag = in_play_flag;
	}

	public int getM_music_page_index() {
		return m_music_page_index;
	}

	public void setM_music_page_index(int music_page_index) {

		// 範囲外のページ指定は無視する
		if (music_page_index < 0) {
			music_page_index = 0;
			return;
		} else if (music_page_index > (m_music_all_page_num - 1)) {
			music_page_index = (m_music_all_page_num - 1);
			return;
		}

		System.out.println("setM_music_page_index " + music_page_index);
		m_music_page_index = music_page_index;
		// View 表示を一旦非表示にしてから再表示する
		displayOffAlbumInfo();
		displayOnAlbumInfo();
	}

	// トラック Index からページ Index を算出する
	private int get_page_index_by_track_index(int track_index) {
		// Linear scan of the pages for the one whose 10-track block holds the index. Example:
		// track 23 falls in 20..29, so page 2; an index beyond the last page gives 0.
		int index = 0;
		int track = 0;

		for (int i = 0; i < m_music_all_page_num; i++) {
			// ページ先頭のトラック Index
			track = i * 10;
			if (track <= track_index && track_index <= (track + 9)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * TIME eases with the timeline, FOCUS behaves the same but marks a focused content, and
	 * CENTER_LARGE shows the large image with title and author.
	 */
	public enum DisplayMode {
		TIME, // タイムライン上を左右に動く
		FOCUS, // Focus後
		CENTER_LARGE, // 画面の中央に大きく表示される
	};

	/**
	 * PLAY_DEFAULT holds only until the first updatePosition puts a music content in or out of its
	 * range.
	 */
	public enum DisplayMusic {
		PLAY_DEFAULT, // 初期状態
		PLAY_OUT, // 再生範囲Out
		PLAY_IN,// 再生範囲In
	};
}
