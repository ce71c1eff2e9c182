/*
 * Pairs one Comment with the service plugin that produced it. Comment data is read through
 * plugin-neutral getters, while the web link icon comes from the service. The related group is
 * returned wrapped in a GroupPluginAdapter bound to the same service.
 */
package chronology.ServicePluginAdapter;

import chronology.ServicePlugin.Comment;
import chronology.ServicePlugin.GroupPluginIF;
import chronology.ServicePlugin.ServicePluginIF;

import java.awt.Image;
import java.net.URI;

/**
 * コメントとそれを提供するサービスプラグインをまとめるアダプタです。
 * コメントの情報は、コメントを記述したユーザ名とそのユーザのURI。テキスト化されたコメント
 * 内容、コメントに関連した関連群、およびコメントに関連したURIで構成されます。
 *
 */
public class CommentAdapter {
	
	public CommentAdapter( ServicePluginIF service_plugin, Comment comment ) {
		m_service_plugin = service_plugin;
		m_comment = comment;
	}
	
	/**
	 * Gives the same icon for every comment of a service, because it asks the service rather than
	 * the comment.
	 */
	public Image getWebLinkIcon( ServicePluginIF.ButtonIconType type ) {
		return m_service_plugin.getWebLinkIcon( type );
	}
	
    /**
     * コメントを記述したユーザ名を返します。
     * @return ユーザ名称
     */
    public final String getUserName() {
        return m_comment.getUserName();
    }

    /**
     * コメントを記述したユーザの紹介のためのURIを返します。
     * @return ユーザ（作者）紹介用URIへのリンク
     */
    public final URI getUserRelatedURI() {
        return m_comment.getUserRelatedURI();
    }

    /**
     * コメントを記述したユーザが関連する関連群を返します。
     * @return ユーザが関連する関連群
     */
    public final GroupPluginAdapter getUserRelatedGroup() {
    	// Builds a new adapter on every call, so two calls return distinct objects; returns null
    	// when the comment has no group.
    	GroupPluginAdapter result = null;

    	GroupPluginIF related_group =  m_comment.getUserRelatedGroup();
    	
    	if( related_group != null ) {

    		result = new GroupPluginAdapter( m_service_plugin, related_group);
    		
    	}
    	
        return result;
    }

    /**
     * コメント記述そのものを返します。
     * @return コメント内容
     */
    public final String getComment() {
        return m_comment.getComment();
    }

    /**
     * コメントのURIを返します。このURIは、そのコメントに関する詳細を見られるものです。
     * @return URIへのリンク
     */
    public final URI getCommentRelatedURI() {
    	return m_comment.getCommentRelatedURI();
    }

    private final Comment m_comment;
    private final ServicePluginIF m_service_plugin;
	
}
