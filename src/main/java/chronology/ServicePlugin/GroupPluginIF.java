package chronology.ServicePlugin;

import java.awt.Image;
import java.net.URI;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 関連群を作成するためのインターフェースです。
 * 関連群はコンテンツとの関連性を表す、何らかの"もの、こと"の集合のことです。
 *
 */
public interface GroupPluginIF {

    /**
     * Must not return null. GroupPluginAdapter escapes its slashes and prefixes the implementing
     * class name, so equal IDs from different classes stay distinct.
     */
    public String getID();
    /**
     * Kind name for the locale, separate from getName; GroupPluginAdapter exposes it as
     * getGroupName.
     */
    public String getGroupKindName(Locale locale);

    /**
     * 関連群の名称を返します。
     * @return 関連群の名称
     */
    public String getName();

    public Image getNormalIcon();
    public Image getFocusIcon();

    /**
     * この関連群が持つコンテンツ達を取得できるイテレータを返します。
     * コンテンツの群が、どのように複数ページ単位で構成されるかは環境（サービス提供者）によって変わります。
     * @param begin_date 開始日時
     * @param end_date 終了日時
     * @return 関連群の全てのコンテンツ達を取得できるイテレータ
     */
    public Iterator<Set<ContentPluginIF>> searchContents(Date begin_date, Date end_date);

    /**
     * この関連群と紐づいたメインURIを返します。
     * 
     * @return メインURIへのリンク
     */
    public URI getRelatedURI();

    /**
     * 検索条件をサービス側から受け取るためのインターフェイス。
     * @return 検索条件の設定情報群
     */
    public Map<String, String> getPersistentData();

}
