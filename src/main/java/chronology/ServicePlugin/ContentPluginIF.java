package chronology.ServicePlugin;

import chronology.Model.MusicAlbumInfo;

import java.awt.Image;
import java.net.URI;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * コンテンツ情報を作成するインタフェースです。
 * 静的に取得したコンテンツ情報をカプセル化し、関連群、関連コメントなどの要素は
 * イテレータを通じて取得されます。
 *
 */
public interface ContentPluginIF {

    /**
     * Must not return null, because ContentPluginAdapter doubles every "/" in it when wrapping.
     * The adapter also requires each list from the related-groups iterator to be non-null, while a
     * null list from the comments iterator becomes an empty list.
     */
    public String getID();

    public boolean canSave();

    /**
     * サムネイル的な使い方を想定した場合の画像
     * @return サムネイルイメージ的な画像
     */
    public Image getThumbnail();
    
    /**
     * 単純に画像イメージを取得したい場合にはこのメソッド
     * @return 画像イメージ
     */
    public Image getImage();

    /**
     * コンテンツの開始日時を返します。
     * @return 開始日時
     */
    public Date getStartDate();

    /**
     * コンテンツの終了日時を返します。
     * @return 終了日時
     */
    public Date getEndDate();

    /**
     * コンテンツに関連するURIを返します。
     * 
     * @return URIへのリンク
     */
    public URI getRelatedURI();
    
    /**
     * タイトル文を返します。
     * @return タイトル
     */
    public String getTitle();
    
    /**
     * コンテンツの発信元のユーザー名称を返します。
     * @return コンテンツの発信元のユーザー名称
     */
    public String getUserName();
    
    /**
     * 発信元のユーザーとリンクしているURIがある場合に、そのURIを返します。
     * @return 発信元ユーザーへのリンク
     */
    public URI getUserRelatedURI();

    /**
     * このコンテンツに関連する、「関連群」の全ての選択の組合せ（イテレーター）を返します。
     * @return 「関連群」の全ての選択の組合せ（イテレーター）
     */
    public Iterator<List<GroupPluginIF>> createRelatedGroupsIterator();

    /**
     * このコンテンツに関連する、「コメント」の全ての選択の組合せ（イテレーター）を返します。
     * @return 「コメント」の全ての選択の組合せ（イテレーター）
     */
    public Iterator<List<Comment>> createRelatedCommentsIterator();
    
    //
    // 以降は、音楽サービス向けの項目
    //

    /**
     * 音楽サービス向けの、アルバム情報を取得します。
     * @return アルバム情報
     */
    public MusicAlbumInfo getAlbum_info();

    /**
     * 再生範囲の始点を返します。
     * @return 再生範囲の始点
     */
    public long getPlay_range_L();

    /**
     * 再生範囲の終点を返します。
     * @return 再生範囲の終点
     */
    public long getPlay_range_R();

}
