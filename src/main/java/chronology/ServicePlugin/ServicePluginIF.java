package chronology.ServicePlugin;

import java.awt.Image;
import java.net.URI;
import java.util.Locale;
import java.util.Map;

/**
 * Chronology用のサービスを追加するためのインターフェースです。
 * サービスプラグインは検索メニュープラグイン群を提供し、
 * 検索メニューからグループプラグインが作成されます。
 *
 */
public interface ServicePluginIF {

    /**
     * アイコンの状態を表すステータスです。
     * 本プラグインがメインアプリケーションに対して返すアイコンイメージはこの列挙体にしたがってステータスを分けます。
     */
    public static enum ButtonIconType {
        /**
         * Every adapter's getWebLinkIcon delegates to the service. All contents, groups and
         * comments from one service therefore share the same icon for each state.
         */
        NORMAL, HIGHLIGHT, PRESS, DISABLE
    }

    /**
     * アイコンの状態を表すステータスです。
     * 本プラグインがメインアプリケーションに対して返すアイコンイメージはこの列挙体にしたがってステータスを分けます。
     */
    public static enum FocusIconType {
        /**
         * Only two states. getSearchMenuIcon uses them and may return null.
         */
        NORMAL, HIGHLIGHT
    }

    /**
     * 本サービスプラグインのバージョンを返します。
     * @return サービスプラグインバージョン
     */
    public int getVersion();

    /**
     * Adapters return this as their getServiceID, so it tells which service a wrapped content or
     * group came from. getSettingDialogData returns void and can pass data back only through the
     * map it receives. reflectSetting returns the settings as actually applied, which may differ
     * from its input.
     */
    public String getServiceID();
    
    /**
     * アプリケーション側に通知されるサービスの名称を返します。
     * @return サービス名称
     */
    public String getServiceName();

    /**
     * サービスの優先度を返します。
     * @return サービスの優先度
     */
    public int getOrder();

    /**
     * サービスで表示する最大コンテンツ数を返します。
     * @return 表示上限のコンテンツ数
     */
    public int getMaxDisplayContents();

    /**
     * 表示用のサービス名称を返します。
     * @param locale 
     * @return 表示用のサービス名称
     */
    public String getServiceFormalName(Locale locale);

    /**
     * サービスに関連する画像を返します。
     * @return アイコン画像
     */
    public Image getServiceImage();

    /**
     * サービスに関連するURIを返します。
     * @return サービスへのリンク
     */
    public URI getServiceRelatedURI();

    /**
     * ウェブリンク用のボタンアイコンを返します。
     * @param state ボタンアイコンの状態
     * @return ボタンアイコン画像
     */
    public Image getWebLinkIcon(ButtonIconType state);

    /**
     * 検索メニューのアイコンを返します。
     * 何もない場合はnullを返してください。
     * @param state カレントフォーカスの状態
     * @return Image
     */
    public Image getSearchMenuIcon(FocusIconType state);

    /**
     * サービスに用意された検索メニューのプラグイン群を返します。
     * 詳しくはSearchMenuPluginIFのコメントを参照して下さい。
     * @return 検索メニュープラグイン群
     */
    public SearchMenuPluginIF[] getSearchMenus();

    /**
     * 保存データから初期化処理を行います。
     * @param settings 初期化データ
     */
    public void initialize(Map<String, String> settings);

    /**
     * 設定パネル中に設定項目を動的に設定するためのインターフェースです。
     * @param key 設定項目のキー
     * @param settings 設定項目の中身
     */
    public void getSettingDialogData(String key, Map<String, String> settings);

    /**
     * 設定を反映し、反映後の設定値をサービス側から返します。
     * @param settings 設定項目設定値
     * @return 反映後の設定項目設定値
     */
    public Map<String, String> reflectSetting(Map<String, String> settings);

    /**
     * 設定からグループプラグインを作成して返します。
     * @param settings プラグイン初期化のための設定
     * @return 関連群プラグイン
     */
    public GroupPluginIF createGroupPlugin(Map<String, String> settings);
}
