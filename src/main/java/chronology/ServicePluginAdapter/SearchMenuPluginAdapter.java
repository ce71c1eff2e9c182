/*
 * Wraps one search-menu plugin together with the service plugin that owns it. Menu type, icons,
 * name and settings-dialog data are passed straight through to the search-menu plugin. The three
 * group-creation methods ask that plugin for raw group plugins (with no input, from a search word,
 * or from dialog data). Each result is wrapped in a GroupPluginAdapter that also carries the
 * owning service plugin, so callers only handle adapter types.
 */
package chronology.ServicePluginAdapter;

import chronology.ServicePlugin.GroupPluginIF;
import chronology.ServicePlugin.SearchMenuPluginIF;
import chronology.ServicePlugin.ServicePluginIF;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 検索メニューのアダプタクラス
 */
public class SearchMenuPluginAdapter {
    /**
     * コンストラクタ
     * 
     * @param service_plugin サービスプラグイン
     * @param search_menu_plugin 検索メニュープラグイン
     */
    public SearchMenuPluginAdapter(final ServicePluginIF service_plugin, final SearchMenuPluginIF search_menu_plugin) {
        m_service_plugin = service_plugin;
        m_search_menu_plugin = search_menu_plugin;
    }

    /**
     * メニュータイプを出力する
     * 
     * @return メニュータイプ
     */
    public SearchMenuPluginIF.MENU_TYPE getMenuType() {
        return m_search_menu_plugin.getMenuType();
    }

    /**
     * 通常状態のアイコンを出力する
     * 
     * @return アイコンイメージ
     */
    public Image getNormalIcon() {
        return m_search_menu_plugin.getNormalIcon();
    }

    /**
     * フォーカス状態のアイコンを出力する
     * 
     * @return アイコンイメージ
     */
    public Image getFocusIcon() {
        return m_search_menu_plugin.getFocusIcon();
    }

    /**
     * メニュー名を出力する
     * 
     * @param locale ロケール
     * @return メニュー名
     */
    public String getName(final Locale locale) {
        return m_search_menu_plugin.getName(locale);
    }

    /**
     * グループプラグインインスタンスを生成する
     * 
     * @return グループプラグインリスト
     */
    public List<GroupPluginAdapter> createGroupPluginsDirect() {
        // A new list is built on every call, with one adapter per group in the order the plugin
        // returned them. An empty plugin list gives an empty result, and a null list would throw
        // NullPointerException in the loop.
        List<GroupPluginAdapter> result = new LinkedList<GroupPluginAdapter>();
        List<GroupPluginIF> plugins = m_search_menu_plugin.createGroupPluginsDirect();
        for (GroupPluginIF plugin : plugins) {
            // Every group adapter gets the same service plugin this adapter was constructed with,
            // so groups from one menu share one owner.
            GroupPluginAdapter adapter = new GroupPluginAdapter(m_service_plugin, plugin);
            result.add(adapter);
        }
        return result;
    }

    /**
     * グループプラグインインスタンスを生成する
     * 
     * @param word 検索文字列
     * @return グループプラグインリスト
     */
    public List<GroupPluginAdapter> createGroupPluginsWord(final String word) {
        List<GroupPluginAdapter> result = new LinkedList<GroupPluginAdapter>();
        // The word is handed to the plugin exactly as received, with no trimming or null check
        // here.
        List<GroupPluginIF> plugins = m_search_menu_plugin.createGroupPluginsWord(word);
        for (GroupPluginIF plugin : plugins) {
            GroupPluginAdapter adapter = new GroupPluginAdapter(m_service_plugin, plugin);
            result.add(adapter);
        }
        return result;
    }

    /**
     * 設定ダイアログ用のデータを出力する
     * 
     * @param base_dialog_file ベースファイル
     * @param dialog_data 設定データ
     */
    public void getSettingDialogData(final String base_dialog_file, final Map<String, String> dialog_data) {
        // Nothing is returned, so any output reaches the caller only through changes the plugin
        // makes to the map passed in.
        m_search_menu_plugin.getSettingDialogData(base_dialog_file, dialog_data);
    }

    /**
     * グループリストを生成する
     * 
     * @param group_data グループデータ
     * @return グループプラグインリスト
     */
    public List<GroupPluginAdapter> createGroupPluginsDialog(final Map<String, String> group_data) {
        List<GroupPluginAdapter> result = new LinkedList<GroupPluginAdapter>();
        // The group data map is passed through unchanged; the result is built the same way as in
        // the other two creation methods.
        List<GroupPluginIF> plugins = m_search_menu_plugin.createGroupPluginsDialog(group_data);
        for (GroupPluginIF plugin : plugins) {
            GroupPluginAdapter adapter = new GroupPluginAdapter(m_service_plugin, plugin);
            result.add(adapter);
        }
        return result;
    }

    /**
     * Owner handed to every group adapter created here; fixed at construction.
     */
    private final ServicePluginIF       m_service_plugin;
    private final SearchMenuPluginIF    m_search_menu_plugin;
}
