/*
 * An immutable value object for one comment. It carries the comment text, the author's name, links
 * for the comment and for the author, and a group tied to the author. The constructor stores each
 * argument as given, with no null checks, and every field is final, so the getters return exactly
 * what was passed in.
 */
package chronology.ServicePlugin;

import java.net.URI;

/**
 * コメントを表すクラスです。
 * コンテンツ情報にはコメントの情報も含まれます。
 * コメントの情報は、コメントを記述したユーザ名とそのユーザのURI。テキスト化されたコメント
 * 内容、コメントに関連した関連群、およびコメントに関連したURIで構成されます。
 *
 */
public final class Comment {

    /**
     * Any argument may be null. CommentAdapter tests the group for null before wrapping it.
     */
    public Comment(
        String comment,
        URI comment_related_uri,
        String user_name,
        URI user_related_uri,
        GroupPluginIF user_related_group
    ) {
        m_comment = comment;
        m_comment_related_uri = comment_related_uri;
        m_user_name = user_name;
        m_user_related_uri = user_related_uri;
        m_user_related_group = user_related_group;
    }

    /**
     * コメントを記述したユーザ名を返します。
     * @return ユーザ名称
     */
    public final String getUserName() {
        return m_user_name;
    }

    /**
     * コメントを記述したユーザの紹介のためのURIを返します。
     * @return ユーザ（作者）紹介用URIへのリンク
     */
    public final URI getUserRelatedURI() {
        return m_user_related_uri;
    }

    /**
     * コメントを記述したユーザが関連する関連群を返します。
     * @return ユーザが関連する関連群
     */
    public final GroupPluginIF getUserRelatedGroup() {
        return m_user_related_group;
    }

    /**
     * コメント記述そのものを返します。
     * @return コメント内容
     */
    public final String getComment() {
        return m_comment;
    }

    /**
     * コメントのURIを返します。このURIは、そのコメントに関する詳細を見られるものです。
     * @return URIへのリンク
     */
    public final URI getCommentRelatedURI() {
        return m_comment_related_uri;
    }

    private final String m_comment;
    private final URI m_comment_related_uri;
    private final String m_user_name;
    private final URI m_user_related_uri;
    private final GroupPluginIF m_user_related_group;
}
