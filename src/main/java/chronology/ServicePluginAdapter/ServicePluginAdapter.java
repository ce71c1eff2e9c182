/*
 * Wraps a service plugin so the rest of the program reaches it through adapter types. Most methods
 * forward to the plugin unchanged. Search menus and group plugins come back wrapped in
 * SearchMenuPluginAdapter and GroupPluginAdapter, each carrying this same service plugin. The
 * adapter keeps one piece of state of its own: an enable flag that starts true and is never passed
 * to the plugin. Settings enter through initialize and reflectSetting, and dialog data is
 * requested through getSettingDialogData.
 */
package chronology.ServicePluginAdapter;

import chronology.ServicePlugin.GroupPluginIF;
import chronology.ServicePlugin.SearchMenuPluginIF;
import chronology.ServicePlugin.ServicePluginIF;

import java.awt.Image;
import java.net.URI;
import java.util.Locale;
import java.util.Map;

/**
 * サービスプラグインのアダプタークラス
 */
public class ServicePluginAdapter {
    /**
     * コンストラクタ
     * 
     * @param service_plugin サービスプラグイン
     */
    public ServicePluginAdapter(final ServicePluginIF service_plugin) {
        m_service_plugin = service_plugin;
    }

    /**
     * 有効フラグを変更する
     * 
     * @param is_enable 有効フラグ
     */
    public void setEnable(final boolean is_enable) {
        // Only the local flag changes; the wrapped plugin is not told. None of the forwarding
        // methods check the flag, so it affects only callers that read getEnable.
        mb_enable = is_enable;
    }

    /**
     * 有効フラグを取得する
     * 
     * @return 有効フラグ
     */
    public boolean getEnable() {
        return mb_enable;
    }

    /**
     * バージョンを返す
     * 
     * @return バージョン
     */
    public int getVersion() {
        return m_service_plugin.getVersion();
    }

    /**
     * サービスIDを取得する
     * 
     * @return サービスID
     */
    public String getServiceID() {
        return m_service_plugin.getServiceID();
    }

    /**
     * サービス名を出力する
     * 
     * @return サービス名
     */
    public String getServiceName() {
        return m_service_plugin.getServiceName();
    }

    /**
     * 順序を出力する
     * 
     * @return 順序
     */
    public int getOrder() {
        return m_service_plugin.getOrder();
    }

    /**
     * 最大表示数を返す
     * 
     * @return 最大表示数
     */
    public int getMaxDisplayContents() {
        return m_service_plugin.getMaxDisplayContents();
    }

    /**
     * サービス正式名を出力する
     * 
     * @param locale ロケール
     * @return サービス正式名
     */
    public String getServiceFormalName(final Locale locale) {
        return m_service_plugin.getServiceFormalName(locale);
    }

    /**
     * サービスイメージを出力する
     * 
     * @return サービスイメージ
     */
    public Image getServiceImage() {
        return m_service_plugin.getServiceImage();
    }

    /**
     * サービス関連のURIを出力する
     * 
     * @return サービス関連のURI
     */
    public URI getServiceRelatedURI() {
        return m_service_plugin.getServiceRelatedURI();
    }

    /**
     * サービスボタン用のアイコンを取得する
     * 
     * @param button_type ボタンの種類
     * @return イメージ
     */
    public Image getWebLinkIcon(final ServicePluginIF.ButtonIconType button_type) {
        return m_service_plugin.getWebLinkIcon(button_type);
    }

    /**
     * 検索メニューのアイコンイメージを出力する
     * 
     * @param focus_type フォーカスタイプ
     * @return 検索メニューアイコンイメージ
     */
    public Image getSearchMenuIcon(final ServicePluginIF.FocusIconType focus_type) {
        return m_service_plugin.getSearchMenuIcon(focus_type);
    }

    /**
     * 検索メニューを出力する
     * 
     * @return 検索メニュー
     */
    public SearchMenuPluginAdapter[] getSearchMenus() {
        // The result array has the same length and order as the plugin's array. A zero-length
        // array gives an empty result, and a null array would throw NullPointerException at
        // plugins.length.
        SearchMenuPluginIF[] plugins = m_service_plugin.getSearchMenus();
        SearchMenuPluginAdapter[] result = new SearchMenuPluginAdapter[plugins.length];
        for (int index = 0; index < plugins.length; index++) {
            // Each search-menu adapter shares this adapter's service plugin, which it later passes
            // on to the group adapters it creates.
            result[index] = new SearchMenuPluginAdapter(m_service_plugin, plugins[index]);
        }
        return result;
    }

    /**
     * 初期化を行う
     * 
     * @param setting_data 設定データ
     */
    public void initialize(final Map<String, String> setting_data) {
        m_service_plugin.initialize(setting_data);
    }

    /**
     * 設定ダイアログ用のデータを出力する
     * 
     * @param base_dialog_file 設定のベースとするファイル
     * @param dialog_data 設定データ
     */
    public void getSettingDialogData(final String base_dialog_file, final Map<String, String> dialog_data) {
        m_service_plugin.getSettingDialogData(base_dialog_file, dialog_data);
    }

    /**
     * ダイアログの設定を受け取ります
     * 
     * @param dialog_data 設定データ
     * @return 反映されたデータ
     */
    public Map<String, String> reflectSetting(final Map<String, String> dialog_data) {
        // Whatever map the plugin returns is passed back as is, without being merged into any
        // state held here.
        return m_service_plugin.reflectSetting(dialog_data);
    }

    /**
     * グループのプラグインインスタンスを作成する
     * 
     * @param group_data グループデータ
     * @return グループプラグイン
     */
    public GroupPluginAdapter createGroupPlugin(final Map<String, String> group_data) {
        // When the plugin creates no group for this data, null is returned rather than an adapter
        // wrapping null, so callers must check for null before use.
        GroupPluginAdapter result = null;
        GroupPluginIF plugin = m_service_plugin.createGroupPlugin(group_data);
        if (plugin != null) {
            result = new GroupPluginAdapter(m_service_plugin, plugin);
        }
        return result;
    }

    private final ServicePluginIF   m_service_plugin;                   // サービスプラグインインタフェース
    /**
     * Defaults to true, so a new adapter counts as enabled until setEnable(false) is called.
     */
    private boolean                 mb_enable = true;                   // 有効フラグ

    /**
     * @return m_service_plugin
     */
    public ServicePluginIF getM_service_plugin() {
        // Gives out the raw plugin, which lets callers bypass the adapter and its wrapping of
        // search menus and groups.
        return m_service_plugin;
    }
}
