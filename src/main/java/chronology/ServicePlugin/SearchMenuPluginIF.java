package chronology.ServicePlugin;

import java.awt.Image;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 検索メニュープラグインのインターフェースです。
 * 検索メニューの種類はMENU_TYPEで表されます。
 */
public interface SearchMenuPluginIF {

    /**
     * Constants compare by identity. Inserting one in the middle changes ordinal() and the order
     * values() returns.
     */
    public static enum MENU_TYPE {
        MENU_TYPE_DIRECT, // インターネットのコンテンツ（情報群）を直接読み込んで、コンテンツ群（ライフログ）として扱う
        MENU_TYPE_WORD, // １単語のキーボード入力を用いて、クエリーとしてサーバーに送信する（キーボードによるクエリー）
        MENU_TYPE_DIALOG, // 検索条件指定ダイアログを表示して、コンテンツ群（ライフログ）としてまとめる（ダイアログによるクエリー）
        MENU_TYPE_DIRECT_MYPICTURE, // ストレージの写真ディレクトリに配置された全画像を直接読み込んで、コンテンツ群（ライフログ）として扱う
        MENU_TYPE_MUSIC_ALL, // ストレージの音声ファイルを直接読み込んで、コンテンツ群（ライフログ）として扱い再生。対象範囲はすべて。
        MENU_TYPE_MUSIC_SELECT, // 選択したデータをコンテンツとして再生。アーティスト単位での連続再生のモード。
        MENU_TYPE_MUSIC_SELECT_GENRE, // 選択したデータをコンテンツとして再生。ジャンル単位での連続再生のモード。
		MENU_TYPE_SETTING, // 設定画面の表示
    }

    /**
     * getSettingDialogData below returns void, so any settings it supplies can come back only by
     * filling the map passed in.
     */
    public MENU_TYPE getMenuType();
    public Image getNormalIcon();
    public Image getFocusIcon();
    public String getName(Locale locale);
    
    /**
     * 入力ダイアログボックス表示なしにグループプラグインを直接生成します。
     * @return 新しく作成されたグループプラグイン
     */
    public List<GroupPluginIF> createGroupPluginsDirect();

    /**
     * 入力フィールドへの入力から、グループプラグインを生成します。
     * このメソッドに渡された入力値が、サービス側に対してのクエリーとなります。
     * @param word サービスへの問い合わせクエリー単語
     * @return 新しく作成されたグループプラグイン
     */
    public List<GroupPluginIF> createGroupPluginsWord(String word);

    /**
     * 設定パネル中に設定項目を動的に設定するためのインターフェースです。
     * @param key 設定項目のキー
     * @param settings 設定項目の中身
     */
    public void getSettingDialogData(String key, Map<String, String> settings);

    /**
     * 指定ダイアログ設定項目から、グループプラグインを生成します。
     * @param settings 指定ダイアログ設定項目
     * @return 新しく作成されたグループプラグイン
     */
    public List<GroupPluginIF> createGroupPluginsDialog(Map<String, String> settings);
}
