/*
 * Turns the content IDs reported by plugins into shared Content objects, keeping one Content per
 * ID in a map held by the single instance. getContent() looks each plugin item up by ID, creates
 * and stores a Content on first sight, refreshes its album info and play range on every call, and
 * tells each listener about the newly created ones in one batch. releaseContents() drops entries
 * by ID and tells listeners they were destroyed. The four search methods scan every held Content
 * by start or end time and return the best match, or null when none qualifies.
 */
package chronology;

import chronology.Model.Content;
import chronology.ServicePluginAdapter.ContentPluginAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * プラグインが持つcontentIDを取り込み、Contentに変換する。
 * 所有するIDに対して既にContentが生成されていれば、そのContentを返す。
 * 新たなIDである場合はContentの生成を行う。
 * contentが必要無くなった時にその返還を行う。
 * 集合に対してのリスナを作成する。（リスナは更新時にそれぞれ変化分要求を受けるが、contentが同一であった場合の処理は個人で選択）
 * </pre>
 */
public class ContentManager {

	/**
	 * PluginContentControler（コンテンツの生成・更新・削除を受け取るリスナ）
	 */
	public static abstract interface ContentsCreatedListener {
		abstract public void contentsCreated(Collection<Content> crs_contents);
		abstract public void contentsDestroyed(Collection<Content> crs_contents);
	}		
	
	/**
	 * インスタンスを取得.
	 * <pre>
	 * 開始時に取得する。ContentManagerは、Contentとそのaddressの集合を持っている。
	 * プラグインから受け取ったIDがこの集合中に含まれればその参照を返す。
	 * </pre>
	 */
	static public ContentManager getInstance() {
		if (s_instance == null) {
			s_instance = new ContentManager();
		}
		return s_instance;
	}
	
	/**
	 * ContentManagerは外部からの呼び出しを禁止.
	 * <pre>
	 * 　シングルトン実装時の初期化.
	 * </pre>
	 */
	private ContentManager() {
	}
	
	/**
	 * ContentsCreatedListener（コンテンツの生成・更新・削除を受け取るリスナ）を登録する.
	 * @param listener ContentsCreatedListener(コンテンツの生成を受け取るリスナ)
	 */
	public final void addContentsCreatedListener(ContentsCreatedListener listener) {
		// Listeners are kept in a HashSet, so adding the same listener twice registers it once,
		// and notification order is unspecified.
		m_contents_created_listeners.add(listener);
	}

	/**
	 * ContentsCreatedListener（コンテンツの生成・更新・削除を受け取るリスナ）を解除する.
	 * @param listener ContentsCreatedListener(コンテンツの生成を受け取るリスナ)
	 */
	public final void removeContentsCreatedListener(ContentsCreatedListener listener) {
		m_contents_created_listeners.remove(listener);
	}
	
	/**
	 * 引数のプラグインコンテンツからManager内のContentsを取得する
	 * <pre>
	 * 　未生成のContentは生成し、参照をする。登録したリスナにも通知。
	 * 　アルバム情報と再生範囲は毎回プラグインの値で更新する。
	 * </pre>

	 * @param col_crs_content_plugin プラグインコンテンツの集合
	 * @return Collection&lt;Content&gt; 引数の集合分のコンテンツ
	 */
	public Collection<Content> getContent(Collection<ContentPluginAdapter> col_crs_content_plugin) {

		// A set, so plugin items sharing an ID add the same Content and appear once in the result.
		Collection<Content> col_crs_contents = new HashSet<Content>();
		Collection<Content> col_crs_created_contents = new HashSet<Content>();
		
		for (ContentPluginAdapter crs_content_plugin : col_crs_content_plugin) {
			// Matching is by the plugin's ID, so every plugin item with that ID shares one
			// Content.
			Content crs_contents = m_contents.get(crs_content_plugin.getID());
			if (crs_contents==null) {
				crs_contents = new Content(crs_content_plugin);
				// The file URI is set only when the Content is created; later calls do not refresh
				// it.
				crs_contents.setM_file_uri(crs_content_plugin.getRelatedURI());
				m_contents.put(crs_content_plugin.getID(), crs_contents);
				col_crs_created_contents.add(crs_contents);
			}
			// Album info and play range are overwritten from the plugin on every call, for new and
			// existing Content alike.
			crs_contents.setAlbum_info(crs_content_plugin.getAlbumInfo());
			crs_contents.setPlay_range_L(crs_content_plugin.getPlayRangeL());
			crs_contents.setPlay_range_R(crs_content_plugin.getPlayRangeR());
			col_crs_contents.add(crs_contents);
		}

		// Listeners hear nothing when every ID was already held.
		if (!col_crs_created_contents.isEmpty()) {
			for (ContentsCreatedListener crs_content_create_listener : m_contents_created_listeners) {
				crs_content_create_listener.contentsCreated(col_crs_created_contents);
			}
		}
		
		return col_crs_contents;
	}
	
	/**
	 * 引数のContentsをManagerから破棄する
	 * <pre>
	 * 　既存のContentsを破棄する。登録したリスナにも通知。
	 * </pre>

	 * @param col_crs_contents 破棄するContentsの集合
	 */
	public void releaseContents(Collection<Content> col_crs_contents) {

		for (Content crs_contents : col_crs_contents) {
			// IDs that are not held are ignored by the map.
			m_contents.remove(crs_contents.getID());
		}

		// Listeners receive the whole argument collection, including items whose IDs were not
		// held.
		if (!col_crs_contents.isEmpty()) {
			for (ContentsCreatedListener crs_content_create_listener : m_contents_created_listeners) {
				crs_content_create_listener.contentsDestroyed(col_crs_contents);
			}
		}
	}
	
	public Content findContent(String  id) {		
		// Null when the ID is not held.
		Content crs_contents = m_contents.get(id);
		return crs_contents;
	}

	/**
	 * 開始時間が指定時間より後で、いちばん近い（控えめ）コンテンツを返す.
	 * @param  time 比較時間 
	 * @return 開始時間が指定時間より後で、開始時間が最も早いコンテンツ
	 */
	public Content searchStartNearAfterContent(long time) {
		Content result = null;
		// Linear scan over all held Content; among equal start times the one the HashMap yields
		// first is kept.
		for (String id : m_contents.keySet()) {
			Content content = m_contents.get(id);
			Long st = content.getStartTime();
			if(st==null)  continue;
			// Only strictly later starts qualify. Example: time 100 with starts 100, 150 and 120
			// returns the content starting at 120.
			if(time>=st)  continue;
			if(result==null || content.getStartTime()<result.getStartTime()) {
				result = content;
			}
		}
		return result;
	}


	/**
	 * 開始時間が指定時間以前のコンテンツのなかで、終了時間がいちばん遅いコンテンツを返す.
	 * @param  time 比較時間
	 * @return 開始時間が指定時間以前のコンテンツのなかで、終了時間がいちばん遅いコンテンツ
	 */
	public Content searchEndFutureBeforeContent(long time) {
		Content result = null;
		for (String id : m_contents.keySet()) {
			Content content = m_contents.get(id);
			Long st = content.getStartTime();
			if(st==null)    continue;
			if(time<st)     continue;   // まだ開始していないコンテンツは含まない
			// Content started at or before time with a known end qualifies, and the latest end
			// wins.
			if(content.getEndTime()==null)  continue;
			if(result==null || content.getEndTime()>result.getEndTime()) {
				result = content;
			}
		}
		return result;
	}

	/**
	 * 終了時間が指定時間より前で、終了時間が最もいちばん近い（控えめ）コンテンツを返す.
	 * @param  time 比較時間
	 * @return 終了時間が指定時間より前で、終了時間が最も遅いコンテンツ
	 */
	public Content searchEndNearBeforeContent(long time) {
		Content result = null;
		for (String id : m_contents.keySet()) {
			Content content = m_contents.get(id);
			Long et = content.getEndTime();
			if(et==null)  continue;
			// Only ends strictly before time qualify; the latest of them is the nearest.
			if(time<=et)  continue;
			if(result==null || content.getEndTime()>result.getEndTime()) {
				result = content;
			}
		}
		return result;
	}


	/**
	 * 終了時間が指定時間以降のコンテンツのなかで、開始時間がいちばん早いコンテンツを返す.
	 * @param  time 比較時間
	 * @return 終了時間が指定時間以降のコンテンツのなかで、開始時間がいちばん早いコンテンツ
	 */
	public Content searchStartPastAfterContent(long time) {
		Content result = null;
		for (String id : m_contents.keySet()) {
			Content content = m_contents.get(id);
			Long et = content.getEndTime();
			if(et==null)  continue;
			// Ends at or after time qualify and the earliest start wins. Example: time 100 with
			// (start 50, end 90) and (start 80, end 100) returns the second.
			if(time>et)   continue;
			if(content.getStartTime()==null)  continue;
			if(result==null || content.getStartTime()<result.getStartTime()) {
				result = content;
			}
		}
		return result;
	}

	//	インスタンス
	private static ContentManager s_instance = null;

	/** IDとContentの対応表 */	
	private final Map<String, Content> m_contents = new HashMap<String, Content>();
	/**
	 * コンテンツの生成を受け取るリスナ.
	 */
	private final Set<ContentsCreatedListener> m_contents_created_listeners = new HashSet<ContentsCreatedListener>();
}
