/*
 * Wraps one group plugin with the service plugin that supplies it. It gives the group an ID that
 * stays distinct across plugin classes and turns the group's content search into an iterator of
 * ContentPluginAdapter sets. Besides the forwarding methods it carries caller-owned state: a date
 * window, an info photo path, a loop flag, ranking data, and music artist or genre selections.
 * This class only stores and returns that state; none of its own methods read it.
 */
package chronology.ServicePluginAdapter;

import chronology.Model.RankingInfo;
import chronology.ServicePlugin.ContentPluginIF;
import chronology.ServicePlugin.GroupPluginIF;
import chronology.ServicePlugin.ServicePluginIF;

import java.awt.Image;
import java.net.URI;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 関連群プラグインとそれを提供するサービスプラグインをまとめるアダプタです。
 * 関連群はコンテンツとの関連性を表す、何らかの"もの、こと"の集合のことです。
 *
 */
public class GroupPluginAdapter {

	public GroupPluginAdapter( ServicePluginIF service_plugin, GroupPluginIF group_plugin ) {
		m_service_plugin = service_plugin;
		m_group_plugin = group_plugin;

		// The runtime class name prefixes the ID, so equal IDs from different plugin classes stay
		// apart.
		Class<? extends GroupPluginIF> clazz = m_group_plugin.getClass();
		
		String id = m_group_plugin.getID().replaceAll( "/", "//" );
		
		// Example: class p.G with ID "a/b" gives "p.G:/:a//b". Every slash in the ID part is
		// doubled, so it never holds a single slash between colons. Class names cannot contain
		// colons, so ":/:" appears only as the separator.
		m_id = clazz.getName() + ":/:" + id; 
	}
	
	public Image getWebLinkIcon( ServicePluginIF.ButtonIconType type ) {
		return m_service_plugin.getWebLinkIcon( type );
	}
	
    public String getID() {
        return m_id;
    }
    
    /**
     * 関連群の名称を返します。
     * @return 名称
     */
    public String getName() {
        return m_group_plugin.getName();
    }

    /**
     * 関連群の通常アイコン。
     * @return ボタンアイコン
     */
    public Image getNormalIcon() {
        return m_group_plugin.getNormalIcon();
    }

    /**
     * 関連群のフォーカスアイコン。
     * @return ボタンフォーカスアイコン
     */
    public Image getFocusIcon() {
        return m_group_plugin.getFocusIcon();
    }

    /**
     * この関連群が持つコンテンツ達を取得できるイテレータを返します。
     * コンテンツの群が、どのように複数ページ単位で構成されるかは環境（サービス提供者）によって変わります。
     * @param begin 開始日時
     * @param end 終了日時
     * @return 関連群の全てのコンテンツ達を取得できるイテレータ
     */
    public Iterator<Set<ContentPluginAdapter>> searchContents( Date begin, Date end ) {
        // The plugin's searchContents is called now with the dates unchanged; each page it returns
        // is wrapped only when next() reaches it.
        return new ContentIterator( 
    		m_group_plugin.searchContents( begin, end ) );
    }

    /**
     * この関連群と紐づいたメインURIを返します。
     * 
     * @return メインURIへのリンク
     */
    public URI getRelatedURI() {
        return m_group_plugin.getRelatedURI();
    }
    
    public Map<String, String> getPersistentData() {
        return m_group_plugin.getPersistentData();
    }

    /**
     * この関連群の提供サービスのIDを返します。
     * @return サービスのID
     */
    public String getServiceID() {
    	return m_service_plugin.getServiceID();
    }
    
    /**
     * この関連群提供サービスの名称を返します。
     * @return　サービスの名称
     */
    public String getServiceName() {
    	return m_service_plugin.getServiceName();
    }

    /**
     * この関連群の種類名を返します。
     * @param locale
     * @return 関連群の種類名
     */
    public String getGroupName(Locale locale) {
    	
    	return m_group_plugin.getGroupKindName( locale );
    }

    /**
     * 内部クラスのコンテンツのイテレータです。
     *
     */
    private class ContentIterator implements Iterator<Set<ContentPluginAdapter>> {

    	public ContentIterator(Iterator<Set<ContentPluginIF>> iter) {
    		m_iter = iter;
    	}
    	
		@Override
		public boolean hasNext() {
			return m_iter.hasNext();
		}

		@Override
		public Set<ContentPluginAdapter> next() {
    		// LinkedHashSet keeps the plugin set's order. ContentPluginAdapter does not override
    		// equals, so each plugin gets its own entry even when two plugins share an ID.
    		Set<ContentPluginAdapter> result = new LinkedHashSet<ContentPluginAdapter>(); 
    		Set<ContentPluginIF> plugins = m_iter.next();
    		for( ContentPluginIF plugin : plugins ) {
    			ContentPluginAdapter adapter = new ContentPluginAdapter( m_service_plugin, plugin );
    			result.add( adapter );
				
    		}
    		
			return result;
		}

		@Override
		public void remove() {
			// Delegates to the plugin's iterator, so removal works only where that iterator
			// supports it.
			m_iter.remove();
		}

    	private final Iterator<Set<ContentPluginIF>> m_iter;

    }

    private final ServicePluginIF m_service_plugin;
    private final GroupPluginIF m_group_plugin;
    private final String m_id;
	
	/**
	 * Start and end of a date window kept for callers; both are null until set.
	 */
	private Date m_date_begin = null;
	private Date m_date_end = null;
	private String m_infophoto_path;

    private boolean m_loopflag= false;
	private RankingInfo m_ranking;

    public Date getM_date_begin() {
        return m_date_begin;
    }

    public void setM_date_begin(Date m_date_begin) {
        this.m_date_begin = m_date_begin;
    }

    public Date getM_date_end() {
        return m_date_end;
    }

    public void setM_date_end(Date m_date_end) {
        this.m_date_end = m_date_end;
    }

	public String getM_infophoto_path() {
        return m_infophoto_path;
    }

    public void setM_infophoto_path(String m_infophoto_path) {
        this.m_infophoto_path = m_infophoto_path;
    }

    public boolean isM_loopflag() {
        return m_loopflag;
    }

    public void setM_loopflag(boolean m_loopflag) {
        this.m_loopflag = m_loopflag;
    }

    public RankingInfo getM_ranking() {
        return m_ranking;
    }

    public void setM_ranking(RankingInfo m_ranking) {
        this.m_ranking = m_ranking;
    }

    /**
     * Exposes the wrapped plugin itself, so callers can reach members this adapter does not
     * forward.
     */
    public GroupPluginIF getM_group_plugin() {
        return m_group_plugin;
    }


    // 音楽イベントフラグ。アーティストごとの音楽演奏を行うイベントを指示する。
    private boolean mb_music_select_artist = false;

    public boolean isMb_music_select_artist() {
        return mb_music_select_artist;
    }

    public void setMb_music_select_artist(boolean mb_music_select_artist) {
        this.mb_music_select_artist = mb_music_select_artist;
    }

    // 選択アーティスト名称
    private String select_artist = null;
    public String getSelect_artist() {
        return select_artist;
    }

    public void setSelect_artist(String select_artist) {
        this.select_artist = select_artist;
    }

    // 選択ジャンル名称
    private String select_genre = null;
    public String getSelect_genre() {
        return select_genre;
    }

    public void setSelect_genre(String select_genre) {
        this.select_genre = select_genre;
    }



}
