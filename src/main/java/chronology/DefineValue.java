/*
 * Holds program-wide constants: window, frame and button sizes, function IDs, speed ratios and
 * their maxima, image and thumbnail limits, the registry names for proxy settings, localized
 * service and genre names, service order values and exception type strings. Fields with literal
 * values are compile-time constants copied into the code that uses them, while the names read
 * through ChronologyResource are looked up once, when the class is first initialized.
 */
package chronology;

/**
 * 定数値クラス.
 * <pre>
 * 
 * 　定数値を格納する.
 * </pre>
 *
 */
public class DefineValue {

	public static final String XCH_VERSION = "x-Chronology Version 4.0.00.04170 \nCopyright 2008,2009,2010 Example Vendor";

	//	ここから 画面系Define
	public static final int MINIMUM_WIDTH = 908;
	public static final int MINIMUM_HEIGHT = 504;

	//	メイン画面の横幅
	public static final int s_main_display_width = 960;
	//	メイン画面の縦幅
	public static final int s_main_display_height = 540;
	
	//	ミニ画面の横幅
	public static final int s_mini_display_width = 900;
	//	ミニ画面の縦幅
	public static final int s_mini_display_height = 400;
	

	//  ミニ画面の縦幅の判定基準
	public static final int s_mini_height_judge = 600;
	
	/**
	 * Slightly below MINIMUM_WIDTH and MINIMUM_HEIGHT, which are 908 by 504.
	 */
	public static final int MIN_FRAME_WIDTH = 900;
	public static final int MIN_FRAME_HEIGHT = 500;
	/**
	 * Distinct IDs 1 to 4, one per function kind.
	 */
	public static final long FUNCTION_ID_BUTTON	 = 1;
	public static final long FUNCTION_ID_KEYWORD = 2;
	public static final long FUNCTION_ID_FAVORITE= 3;
	public static final long FUNCTION_ID_OTHERS  = 4;
	
	//	表示順序（呼出用ソート値）
	public static final double Z_SORT_VALUE = -9000;
	

	//	コンテンツの生成範囲を画素で定義
	public static final double BACKGROUND_HEIGHT = 70;
	
	//	販売サイトのURI
	public static final String SONY_STYLE_URI = "http://www.shop.example/Taiken/Original/X-appli/index.html";

	
	//	速度値（割合）
	public static final double SPEED_SECOND = 1;
	/**
	 * Each unit is a power of two relative to SPEED_SECOND: 32 is 2^5, 1024 is 2^10, 16384 is
	 * 2^14, 131072 is 2^17 and 524288 is 2^19.
	 */
	public static final double SPEED_MINUTE = 32;
	public static final double SPEED_HOUR   = 1024;
	public static final double SPEED_DAY    = 16384;
	public static final double SPEED_MONTH  = 131072;
	public static final double SPEED_YEAR   = 524288;

	//	最大速度値
	public static final double SPEED_VALUE_MAX_MINUTE   = SPEED_MINUTE * 4;
	/**
	 * Each maximum is a multiple of its unit: SPEED_MINUTE*4 is 128, SPEED_HOUR*8 is 8192,
	 * SPEED_DAY*4 is 65536, SPEED_MONTH*8 is 1048576 and SPEED_YEAR*8 is 4194304.
	 */
	public static final double SPEED_VALUE_MAX_HOUR     = SPEED_HOUR * 8;
	public static final double SPEED_VALUE_MAX_DAY      = SPEED_DAY * 4;
	public static final double SPEED_VALUE_MAX_MONTH    = SPEED_MONTH * 8;
	public static final double SPEED_VALUE_MAX_YEAR     = SPEED_YEAR * 8;

	//	サンプル表示のキーワード数
	public static final int SAMPLE_KEYWORD_ALL_NUM = 8;
	
	public static final long BACKGROUND_POS_X_SEARCH_BACK = -100;
	
	//  ActionBar高さ
	public static final double CHANGEVIEW_AREA_H = 20;

	public static final int NEW_THEME_BUTTON_WIDTH = 15;
	public static final int ZOOM_BUTTON_WIDTH = 15;

	public static final int BUTTON_1ST_Y = -15;
	public static final int BUTTON_2ND_Y = 17;
	//	画像の最小のサイズ
	public static final int ORIGINAL_IMAGE_MIN_WIDTH = 75;
	public static final int ORIGINAL_IMAGE_MIN_HEIGHT = 75;
	
	/**
	 * The doubled backslashes in the literal become single backslashes in the key path; the two
	 * names below are values read under that key.
	 */
	public static final String INTERNET_SETTINGS = "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";
	public static final String PROXY_ENABLE = "ProxyEnable";
	public static final String PROXY_SERVER = "ProxyServer";

	/**
	 * static String IMAGE_EXTENSIONS[] - 対象画像を表す.
	 * <pre>
	 * 　拡張子のリスト(全て小文字)を持っておき、
	 * これをいろいろな関数で参照する.
	 * </pre>
	 */
	public static String  IMAGE_EXTENSIONS[] =
								{ ".jpg",".jpeg", ".jpe", ".jfif", ".gif", ".png" };

	/* 撮影日 全域設定（ワイルドカード用日付範囲） */
	public static final String SHOOT_DATE_RANGE_ALL = "#1/1/1700# #12/31/3000#";
	
	/** サムネイル画像の保存最大サイズ */
	public static final int THUMBNAIL_MAX_HEIGHT = 160;
	/**
	 * Thumbnails are bounded at 120 wide by 160 high.
	 */
	public static final int THUMBNAIL_MAX_WIDTH  = 120;
	
	/**  画像の保存最大サイズ */
	public static final int IMAGE_MAX_HEIGHT = 960;
	/**
	 * Saved images are bounded at 540 wide by 960 high.
	 */
	public static final int IMAGE_MAX_WIDTH  = 540;
	
	//　サービス名（SsxMusic）
	public static final String SERVICE_NAME_SSX_MUSIC  = ChronologyResource.getResourceBundle().getString("ServiceNameSsxMusic");
	//　サービス名（SsxPhoto）
	public static final String SERVICE_NAME_SSX_PHOTO  = ChronologyResource.getResourceBundle().getString("ServiceNameSsxPhoto");
	//　サービス名（MyPicture）
	public static final String SERVICE_NAME_MYPICTURE = ChronologyResource.getResourceBundle().getString("ServiceNameMyPicture");
	//　分類名（SsxPhoto フォルダ）
	public static final String GENRE_NAME_SSX_PHOTO_FOLDER = ChronologyResource.getResourceBundle().getString("GenreNameSsxPhotoFolder");
	//　分類名（SsxPhoto セッティング）
	public static final String GENRE_NAME_SSX_PHOTO_SETTING  = ChronologyResource.getResourceBundle().getString("GenreNameSsxPhotoSetting");
	//　分類名（MyPicture フォルダ）
	public static final String GENRE_NAME_MYPICTURE_FOLDER = ChronologyResource.getResourceBundle().getString("GenreNameSsxMyPictureFolder");
	//　サービス順序（Music）
	public static final int ORDER_SSX_MUSIC  = 7000;
	//　サービス順序（SsxPhoto フォルダ）
	public static final int ORDER_SSX_PHOTO  = 6000;
	//　サービス順序（MyPicture フォルダ）
	public static final int ORDER_MYPICTURE = 5000;
	
	//音楽ストローク表示
	public static final int STRAIP_NUM_Y = 30;
	public static final int STRAIP_UNIT_Y = 22;
	
	//	音楽お気に入りの一つの画面表示最大件数
	public static final int FAVORITE_NUM_MAX = 9;

	// 音楽のふきだし高さ位置上方向（通常）
	public static final int BALLOON_UP_Y = -15;

	// 音楽のふきだし高さ位置下方向（タブからの展開）
	public static final int BALLOON_DOWN_Y = -20;

	//	キーワードサンプル名
	public static final String KEYWORD_TITLE = ChronologyResource.getResourceBundle().getString("Keyword");
	
	//	FLICKR 連携許諾の記載文言
	public static final String FLICKR_NEEDED_WORDS = "This product uses the Flickr API but is not endorsed or certified by Flickr.";
	
	public static final int ALBUM_MAX_YEAR = 10;

	//	ExceptionType 音楽アルバムリリースが未設定のコンテンツ
	public static final String EXCEPTION_SELECTED_CONTENT_ALBUM_NOT_EXIST_OR_NO_RELEASE_DATE
			= "EXCEPTION_SELECTED_CONTENT_ALBUM_NOT_EXIST_OR_NO_RELEASE_DATE";
	/**
	 * Each exception type string equals its own constant name, so a logged value can be matched
	 * straight back to its constant.
	 */
	public static final String EXCEPTION_SELECTED_CONTENT_ALBUM_NO_RELEASE_DATE
			= "EXCEPTION_SELECTED_CONTENT_ALBUM_NO_RELEASE_DATE";
	public static final String EXCEPTION_SELECTED_CONTENT_MAX_KEYWORD 
			= "EXCEPTION_SELECTED_CONTENT_MAX_KEYWORD";
	public static final String EXCEPTION_SELECTED_CONTENT_PHOTO_NOT_EXIST
			= "EXCEPTION_SELECTED_CONTENT_PHOTO_NOT_EXIST";

	// 写真検索キーワードＤＢの最大件数
	public static final int MAX_KEYWORDS = 20;
	/**
	 * Height shared by the artist and genre list boxes, which differ only in width.
	 */
	public static final int LISTBOX_HEIGHT = 230;
	public static final int LISTBOX_WIDTH_ARTIST = 350;
	public static final int LISTBOX_WIDTH_GENRE = 250;
	//	ユーザーキーワード文字数限度
	public static final int USERSETTINGKEYWORD_LIMIT = 40;
}
