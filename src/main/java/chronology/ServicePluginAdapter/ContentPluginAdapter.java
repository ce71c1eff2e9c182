/*
 * Wraps one content plugin together with its service plugin. Most getters forward to the content,
 * and the service-wide ones forward to the service. Related groups and comments come through inner
 * iterators that wrap the plugin's iterators lazily. Each next() pulls one list from the plugin
 * and builds fresh adapters around its entries, all bound to this adapter's service. The ID is
 * computed once at construction and also drives compareTo.
 */
package chronology.ServicePluginAdapter;

import chronology.Model.MusicAlbumInfo;
import chronology.ServicePlugin.Comment;
import chronology.ServicePlugin.ContentPluginIF;
import chronology.ServicePlugin.GroupPluginIF;
import chronology.ServicePlugin.ServicePluginIF;

import java.awt.Image;
import java.net.URI;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * コンテンツプラグインとそれを提供するサービスプラグインをまとめるアダプタです。
 * 関連群、関連コメントはそれぞれのアダプタに包んで返します。
 *
 */
public class ContentPluginAdapter {

	public ContentPluginAdapter( ServicePluginIF service_plugin, ContentPluginIF content_plugin ) {
		
		m_service_plugin = service_plugin;
		m_content_plugin = content_plugin;
		// getID must not return null here. Each slash is doubled, so "a/b" becomes "a//b";
		// replaceAll reads its pattern as a regex, but a slash has no special meaning there.
		String id = content_plugin.getID().replaceAll( "/", "//" );
		m_id = id;
	}
	
	public Image getWebLinkIcon( ServicePluginIF.ButtonIconType type ) {
		return m_service_plugin.getWebLinkIcon( type );
	}
	
    public String getID() {
        return m_id;
    }

    public boolean canSave() {
    	return m_content_plugin.canSave();
    }
    
    /**
     * サムネイル的な使い方を想定した場合の画像
     * @return サムネイルイメージ的な画像
     */
    public Image getThumbnail() {
        return m_content_plugin.getThumbnail();
    }

	/**
	 * 単純に画像イメージを取得したい場合にはこのメソッド
	 * @return 画像イメージ
	 */
    public Image getImage() {
		return m_content_plugin.getImage();
	}
    
    /**
     * コンテンツの開始日時を返します。
     * @return 開始日時
     */
    public Date getStartDate() {
        return m_content_plugin.getStartDate();
    }

    /**
     * コンテンツの終了日時を返します。
     * @return 終了日時
     */
    public Date getEndDate() {
        return m_content_plugin.getEndDate();
    }

    /**
     * このコンテンツに紐づいたリンクURIを返します。
     * 
     * @return コンテンツのリンクへのURI
     */
    public URI getRelatedURI() {
        return m_content_plugin.getRelatedURI();
    }

    /**
     * コンテンツのタイトル文字列を返します。
     * @return コンテンツのタイトル
     */
    public String getTitle() {
        return m_content_plugin.getTitle();
    }

    /**
     * コンテンツの発信元のユーザーの名前を返します。
     * @return ユーザ−名称
     */
    public String getUserName() {
    	return m_content_plugin.getUserName();
    }
    
    /**
     * コンテンツを制作した人へのURIを返します。
     * @return 制作者情報へのURI
     */
    public URI getUserRelatedURI() {
        return m_content_plugin.getUserRelatedURI();
    }

    /**
     * このコンテンツに関連する、「関連群」の全ての選択の組合せ（イテレーター）を返します。
     * @return 「関連群」の全ての選択の組合せ（イテレーター）
     */
    public Iterator<List<GroupPluginAdapter>> createRelatedGroupsIterator() {
    	
    	// Asks the plugin for a new iterator on each call, so every call starts its own walk.
    	Iterator<List<GroupPluginIF>> iter = m_content_plugin.createRelatedGroupsIterator();
    	
        return new GroupIterator( iter );
    }

    /**
     * このコンテンツに関連する、「コメント」の全ての選択の組合せ（イテレーター）を返します。
     * @return 「コメント」の全ての選択の組合せ（イテレーター）
     */
    public Iterator<List<CommentAdapter>> createRelatedCommentsIterator() {
    	Iterator<List<Comment>> iter = m_content_plugin.createRelatedCommentsIterator();
    	
        return new CommentIterator( iter );
    }
    
    public String getServiceID() {
    	return m_service_plugin.getServiceID();
    }
    
    ////////////////////

    /**
     * 内部クラスの関連群のイテレータです。
     *
     */
    private class GroupIterator implements Iterator<List<GroupPluginAdapter>> {

    	public GroupIterator(Iterator<List<GroupPluginIF>> iter) {
    		m_iter = iter;
    	}
    	
		@Override
		public boolean hasNext() {
			return m_iter.hasNext();
		}

		@Override
		public List<GroupPluginAdapter> next() {
    		// Each call returns a new list of new adapters, ordered as in the plugin's list.
    		List<GroupPluginAdapter> result = new LinkedList<GroupPluginAdapter>(); 
    		List<GroupPluginIF> plugins = m_iter.next();
    		for( GroupPluginIF plugin : plugins ) {
    			GroupPluginAdapter adapter = new GroupPluginAdapter( m_service_plugin, plugin );
    			result.add( adapter );
				
    		}
    		
			return result;
		}

		@Override
		public void remove() {
			// Passed straight to the plugin's iterator, so it works only where that iterator
			// supports removal.
			m_iter.remove();
		}

    	private final Iterator<List<GroupPluginIF>> m_iter;

    }

    ////////////////////
    
    /**
     * 内部クラスのコメントのイテレータです。
     *
     */
    private class CommentIterator implements Iterator<List<CommentAdapter>> {
   	
    	public CommentIterator(Iterator<List<Comment>> iter) {
    		m_iter = iter;
    	}
    	
		@Override
		public boolean hasNext() {
			return m_iter.hasNext();
		}

		@Override
		public List<CommentAdapter> next() {
    		List<CommentAdapter> result = new LinkedList<CommentAdapter>();
    		
    		// A null list from the plugin yields an empty list.
    		List<Comment> comments = m_iter.next();
    		
    		
    		if( comments != null ) {
    			for( Comment comment : comments ) {
    				CommentAdapter adapter = new CommentAdapter( m_service_plugin, comment );
    				result.add( adapter );
    			}
    		}
    		
			return result;
		}

		@Override
		public void remove() {
			m_iter.remove();
		}

    	private final Iterator<List<Comment>> m_iter;

    }

    /**
     * Orders by the slash-doubled IDs using String.compareTo, so "a/b" is compared as "a//b".
     */
    public int compareTo(ContentPluginAdapter content) {
    	return m_id.compareTo(content.m_id);
    }

    /**
     * All three are set once in the constructor. The service reference is shared by every adapter
     * the inner iterators build.
     */
    private final ServicePluginIF m_service_plugin;
    private final ContentPluginIF m_content_plugin;
    private final String m_id;
    
    ////////////////////////// 音楽アルバム用

    /**
     * 音楽サービス向けの、アルバム情報を取得します。
     * @return アルバム情報
     */
    public MusicAlbumInfo getAlbumInfo() {
    	
    	return m_content_plugin.getAlbum_info();
    }
    
    /**
     * 再生範囲の始点を返します。
     * @return 再生範囲の始点
     */
    public long getPlayRangeL() {
    	return m_content_plugin.getPlay_range_L();
    }
    
    /**
     * 再生範囲の終点を返します。
     * @return 再生範囲の終点
     */
    public long getPlayRangeR() {
    	return m_content_plugin.getPlay_range_R();
    }
}
