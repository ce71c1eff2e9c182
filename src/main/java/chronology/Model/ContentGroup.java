/*
 * Keeps the Content objects that belong to one group plugin and fills them through an asynchronous
 * search over a date range, fetched one batch at a time. checkAndUpdateSearch records the wanted
 * range, and updateLoadRange starts a search whose batches are fetched on executor threads.
 * timerUpdate, called on each timer tick, collects each finished batch and then submits the next
 * one, ends the search or restarts it on a newer range; it also collects the group name and
 * related URI loads. Contents are shared with other groups: adding links this group to each
 * Content, while removing unlinks it and destroys those that destroyEnable then allows, after
 * ContentManager is told. Observers receive a MessageType when the group is destroyed, when the
 * name or URI arrives and when the position changes.
 */
package chronology.Model;

import chronology.ChronologyResource;
import chronology.ContentHelper;
import chronology.ContentManager;
import chronology.DateRange;
import chronology.ExecutorManager;
import chronology.ServicePluginAdapter.ContentPluginAdapter;
import chronology.ServicePluginAdapter.GroupPluginAdapter;

import framework.TimerUpdateListener;

import java.awt.Image;
import java.net.URI;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import log.Log;

/**
 * ContentPluginAdapter クラスをまとめるクラス
 *
 */
public class ContentGroup extends Observable implements Comparable<ContentGroup>, TimerUpdateListener {

    /**
     * 通知の種類
     */
    public enum MessageType {
        DESTROYED, // 破棄時
        NAME_LOADED, // 名前の読み込みが終了した
        RELATED_URI_LOADED, // 関連URIの読み込みが終了した
        POSITION_CHANGED, // 位置が変更された
    }

    /**
     * コンストラクタ
     *
     * @param group_plugin グループに対応するプラグイン
     */
    public ContentGroup(final GroupPluginAdapter group_plugin) {
        m_contents = new LinkedList<Content>();

        m_group_plugin = group_plugin;

        // 非同期でグループ名を取得
        m_load_name_future =
                ExecutorManager.getInstance().submit(ExecutorManager.KIND.KIND_LOAD_GROUPNAME,
                        new Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                // Runs on an executor thread; timerUpdate reads the result later
                                // and replaces the loading text with it, or with the unknown-name
                                // text when the plugin returns null.
                                return m_group_plugin.getName();
                            }
                        });
    }

    /**
     * グループを削除する。
     *
     */
    public void Destroy() {
        // Passes the live list, so every content is unlinked from this group and the list ends
        // empty; those that destroyEnable then allows are released from ContentManager and
        // destroyed.
        removeContents(m_contents);

        // Observable のコンテンツ破棄
        setChanged();
        // Observers are notified while the related URI is still set; it is cleared only after the
        // futures are dropped.
        notifyObservers(MessageType.DESTROYED);

        // 非同期処理中の情報をクリア
        clearFutureObjects();

        // URIをクリア
        m_related_uri = null;
    }

    /**
     * 非同期処理中の情報をクリア
     */
    private void clearFutureObjects() {
        // 非同期処理検索中の情報をクリア
        if (m_load_contents_future != null) {
            // cancel(false) does not interrupt a task that is already running; dropping the
            // reference is what makes timerUpdate ignore whatever the task later produces.
            if (!m_load_contents_future.isCancelled())
                m_load_contents_future.cancel(false);

            m_load_contents_future = null;
        }
        // グループ名の非同期処理中の情報をクリア
        if (m_load_name_future != null) {
            if (!m_load_name_future.isCancelled())
                m_load_name_future.cancel(false);

            m_load_name_future = null;
        }
        // グループに関するページの非同期処理中の情報をクリア
        if (m_related_uri_future != null) {
            if (!m_related_uri_future.isCancelled())
                m_related_uri_future.cancel(false);

            m_related_uri_future = null;
        }
    }

    /**
     * IDを取得する。
     *
     * @return ID
     */
    public String getID() {
        // The group's identity: equals, hashCode and compareTo all compare this value.
        return m_group_plugin.getID();
    }

    /**
     * コンテンツを解放する
     *
     * @param delete_range 削除範囲
     */
    public final void releaseContents(final DateRange delete_range) {
        // 計測開始
        final long metric_start_time = System.currentTimeMillis();

        // 範囲外のコンテンツをチェックする
        for (Content content : m_contents) {
            // Marks contents lying wholly outside the range and keeps those that overlap it. For a
            // range of 100–200, a content spanning 50–90 (end below min) or 210–300 (start above
            // max) is marked, while 150–250 is kept. A content with a null start or end is never
            // marked.
            final Long start_time = content.getStartTime();
            final Long end_time = content.getEndTime();
            if (start_time != null && end_time != null) {
                // 開始時点が最大値よりも大きいか、
                //  終了時点が最小値よりも小さい場合、削除
                if (end_time < delete_range.getMinDate().getTime()
                        || delete_range.getMaxDate().getTime() < start_time) {
                    // 範囲外となる場合、削除対象
                    ms_remove_collection.add(content);
                }
            }
        }

        Log.println(this.toString() + " remove set completed : "
                    + (System.currentTimeMillis() - metric_start_time));

        // 範囲外の項目を削除する
        if (!ms_remove_collection.isEmpty()) {
            // Marked contents are collected first and removed only after the loop, because
            // removeContents changes m_contents, which the loop is iterating.
            removeContents(ms_remove_collection);
        }
        // The scratch list is static and shared by every group, so it must be left empty before
        // returning.
        ms_remove_collection.clear();

        // The second log gives the total time, removal included, measured from the same start.
        Log.println(this.toString() + " remove contents : " +
                            (System.currentTimeMillis() - metric_start_time));
    }

    /**
     * タイマーイベント
     */
    @Override
    public void timerUpdate() {
        // コンテンツ検索を実施
        if (m_load_contents_future != null && m_load_contents_future.isDone()) {
            // Reached only once the current batch task has finished, so the get calls below return
            // without blocking. A non-null m_load_contents holds the batch that task just fetched.
            try {
                // 読み込み済みの場合、追加処理を行う
                if (m_load_contents != null) {
                    // リストが空でない場合のみ追加
                    if (!m_load_contents.isEmpty()) {
                        // 既存のものに追加
                        // ContentManagerで変換する
                        final Collection<Content> contentCollection =
                                ContentManager.getInstance().getContent(m_load_contents);
                        // ContentManager turns the plugin adapters into Content objects;
                        // addContents then skips any that are already in this group.
                        addContents(contentCollection);
                        m_load_contents = null;
                    }

                    // The same search continues only while the requested range still equals the
                    // one being loaded. If it changed, the iterator is abandoned and the check at
                    // the end of this block starts a new search on the new range.
                    if (m_loading_range.isEqualRange(m_new_load_range)) {
                        // The task's result says whether the iterator still has another batch.
                        Boolean has_next = m_load_contents_future.get();
                        if(has_next){
                            // 次の処理を登録する。
                            m_load_contents_future =
                            ExecutorManager.getInstance().submit(ExecutorManager.KIND.KIND_SEARCH_CONTENTS,
                                    new Callable<Boolean>() {
                                        @Override
                                        public Boolean call()
                                                throws Exception {
                                                // The same step as the first task in
                                                // updateLoadRange: fetch one batch into
                                                // m_load_contents and report whether another
                                                // remains. With three batches, the first task loads
                                                // batch 1 and returns true, this task then loads
                                                // batch 2 (true) and batch 3 (false), and the tick
                                                // after that ends the search.
                                                m_load_contents = m_search_iterator.next();
                                                return m_search_iterator.hasNext();
                                        }
                                    });
                        } else {
                            // The last batch has been added, so the search is over.
                            m_search_iterator = null;

                            m_load_contents_future = null;
                        }
                    }
                }
                else {
                    // No batch was fetched, for example because the iterator had none at all, so
                    // the search ends.
                    m_search_iterator = null;

                    m_load_contents_future = null;
                }
            } catch (InterruptedException e) {
                // A failed or interrupted batch ends the search; contents added so far stay in the
                // group.
                Log.print(e);
                m_search_iterator = null;

                m_load_contents_future = null;
            } catch (ExecutionException e) {
                Log.print(e);
                m_search_iterator = null;

                m_load_contents_future = null;
            }

            // 表示得範囲を更新
            if (!m_loading_range.isEqualRange(m_new_load_range)) {
                // 検索結果の更新
                updateLoadRange();
            }
        }

        // 名前の取得待ち
        if (m_load_name_future != null && m_load_name_future.isDone()) {
            // If get throws, the name keeps its current value, which is the loading text until a
            // name has been set.
            try {
                final String name = m_load_name_future.get();
                m_load_name_future = null;
                // A null name from the plugin shows the unknown-name resource text instead of
                // leaving the loading text.
                if (name == null) {
                    // デフォルト値
                    setName(ms_unknown_name);
                } else {
                    setName(name);
                }
            } catch (Exception e) {
                // 例外の場合デフォルト名を利用する
            }
        }

        // 関連URIの取得待ち
        if (m_related_uri_future != null && m_related_uri_future.isDone()) {
            try {
                m_related_uri = m_related_uri_future.get();

                // リンクを更新
                if (m_related_uri != null) {
                    // Observers are notified only when a URI actually came back.
                    setChanged();
                    notifyObservers(MessageType.RELATED_URI_LOADED);
                }
            } catch (InterruptedException e) {
                Log.print(e);
            } catch (ExecutionException e) {
                Log.print(e);
            }
            // The future is dropped whatever the outcome, so after a null result the next
            // isContentPageValid or getRelatedUri call requests the URI again.
            m_related_uri_future = null;
        }
    }

    /**
     * 表示位置を取得する
     *
     * @return 表示位置
     */
    public final double getLocation() {
        return m_location;
    }

    /**
     * 表示位置を設定する
     *
     * @param location 表示位置
     */
    public final void setLocation(double location) {
        m_location = location;

        // 変更通知を行う。
        setChanged();
        // POSITION_CHANGED is sent on every call, even when the value did not change.
        notifyObservers(MessageType.POSITION_CHANGED);
    }

    /**
     * Nameを取得する。
     *
     * @return グループ名
     */
    public final String getName() {
        return m_name;
    }

    /**
     * Nameを設定する。
     *
     * @param name Name
     */
    private void setName(final String name) {
        // Called only from timerUpdate, so NAME_LOADED observers are always notified from within
        // that method.
        m_name = name;

        setChanged();
        notifyObservers(MessageType.NAME_LOADED);
    }

    /**
     * コンテンツページを持つか確認する
     *
     * @return コンテンツページが有効な場合 true
     */
    public boolean isContentPageValid() {
        // Returns false until the URI has arrived. The first call that finds neither a URI nor a
        // pending load submits one, and the answer comes later through timerUpdate as
        // RELATED_URI_LOADED. Checking the future for null keeps at most one load in flight.
        boolean result = m_related_uri != null;
        if (!result && m_related_uri_future == null) {
            // 未設定の場合、非同期処理を登録
            m_related_uri_future =
                    ExecutorManager.getInstance().submit(ExecutorManager.KIND.KIND_LOAD_DETAILS,
                            new Callable<URI>() {
                                @Override
                                public URI call() throws Exception {
                                    return m_group_plugin.getRelatedURI();
                                }
                            });
        }
        return result;
    }

    /**
     * 関連サイトを取得する
     *
     * @return 関連サイトを指すURI
     */
    public URI getRelatedUri() {
        // The same lazy load as isContentPageValid: returns null while the URI is unknown or still
        // loading.
        URI result = m_related_uri;
        if (result == null && m_related_uri_future == null) {
            // 未設定の場合、非同期処理を登録
            m_related_uri_future =
                    ExecutorManager.getInstance().submit(ExecutorManager.KIND.KIND_LOAD_DETAILS,
                            new Callable<URI>() {
                                @Override
                                public URI call() throws Exception {
                                    return m_group_plugin.getRelatedURI();
                                }
                            });
        }
        return result;
    }

    /**
     * コンテンツを追加する
     *
     * @param contentCollection 追加するコンテンツ
     */
    public void addContents(final Collection<Content> contentCollection) {
        // 追加対象が既に含まれていないかチェックする。
        for (Content content : contentCollection) {
            // A content already in this group is skipped; the check is made against m_contents
            // only.
            if (m_contents.contains(content)) {
                continue;
            }

            // 含まれていない場合、追加対象とする。
            ms_add_collection.add(content);
        }

        // Each new content is linked back to this group before it joins the list, so membership is
        // recorded on both sides.
        for (Content content : ms_add_collection) {
            // 新規オブジェクトを設定
            content.addGroup(this);
        }
        // 追加
        m_contents.addAll(ms_add_collection);

        // クリア
        ms_add_collection.clear();
    }

    /**
     * コンテンツを削除する
     *
     * @param contentCollection コンテンツ
     */
    private void removeContents(final Collection<Content> contentCollection) {
        // 一覧から削除する。
        for (Content content : contentCollection) {
            // destroyEnable is asked only after this group has been unlinked from the content.
            content.removeGroup(this);

            // 削除可能かチェック
            if (content.destroyEnable()) {
                // 削除対象に変更
                ms_destroy_collection.add(content);
            }
        }
        // 削除
        m_contents.removeAll(contentCollection);

        Log.println(this.toString() + " remove " + ms_destroy_collection.size() + " objects.");

        // 削除の通知処理を行う。
        ContentManager.getInstance().releaseContents(ms_destroy_collection);

        // Order matters: ContentManager is told about the released contents before each one is
        // destroyed.
        for (Content content : ms_destroy_collection) {
            // 不要になったオブジェクトの破棄
            content.Destroy();
        }

        // Emptied for the next caller, which may be another group, since the scratch list is
        // static.
        ms_destroy_collection.clear();
    }

    /**
     * すべての内容を削除する
     */
    public final void removeAllContents() {
        // Afterwards m_loading_range is null, and that null is what the next checkAndUpdateSearch
        // passes to getSearchRange.
        removeContents(m_contents);

        // 表示範囲も無効化
        m_loading_range = null;

        // Any pending search belongs to the old range, so it is dropped as well.
        if (m_load_contents_future != null) {
            m_load_contents_future.cancel(false);
            m_load_contents_future = null;
        }
    }

    /**
     * 永続化情報を取得する。
     *
     * @return 永続化情報
     */
    public Map<String, String> getPersistentData() {
        // These methods hand back the plugin's values directly; this class keeps no copy of them.
        return m_group_plugin.getPersistentData();
    }

    /**
     * グループアイコンを取得する
     *
     * @return グループに対応するアイコン
     */
    public Image getIconImage() {
        return m_group_plugin.getNormalIcon();
    }

    /**
     * グループアイコンを取得する
     *
     * @return グループに対応するアイコン
     */
    public Image getHighlightIconImage() {
        return m_group_plugin.getFocusIcon();
    }

    /**
     * サービスIDを取得する
     *
     * @return サービスID
     */
    public String getServiceID() {
        return m_group_plugin.getServiceID();
    }

    /**
     * サービス名を取得する
     *
     * @return サービス名
     */
    public String getServiceName() {
        return m_group_plugin.getServiceName();
    }

    /**
     * グループ名を取得する。
     *
     * @return グループ名
     */
    public String getGroupName() {
        return m_group_plugin.getGroupName(ChronologyResource.getLocale());
    }

    /**
     * コンテンツ取得用のヘルパー
     *
     * @return コンテンツ取得用のヘルパー
     */
    public ContentHelper getContentHelper() {
        // The helper is the shared ContentHelper instance taken when the group was built.
        return m_content_helper;
    }

    /**
     * 必要に応じて検索を行う
     *
     * @return 検索を開始した場合 true
     */
    public boolean checkAndUpdateSearch() {
        // 範囲を更新しながらチェック
        final DateRange new_date_range = getContentHelper().getSearchRange(m_loading_range);

        // 範囲のチェック
        if (new_date_range.isNull()) {
            // 範囲が null の場合、検索しない
            return false;
        }

        // 待ち受け範囲を設定
        m_new_load_range = new_date_range;

        // 実行中の処理がない場合、非同期で検索処理を開始する
        if (m_load_contents_future == null) {
            // While a search is running, the new range waits in m_new_load_range and timerUpdate
            // starts it after the current batch. true is returned in both cases.
            updateLoadRange();
        }
        return true;
    }

    /**
     * 読み込み範囲を更新する。
     */
    public void updateLoadRange() {
        // 表示する範囲を設定
        m_loading_range = m_new_load_range;

        // コンテンツの読み込みを行う
        Log.println("[" + this.toString() + "] loadContents : "
                    + m_loading_range.getMinDate() + " >> "
                    + m_loading_range.getMaxDate());

        // 非同期にコンテンツを取得する
        m_search_iterator = m_group_plugin.searchContents(
                m_loading_range.getMinDate(),
                m_loading_range.getMaxDate());

        // 次の処理を登録する。
        m_load_contents_future =
                ExecutorManager.getInstance().submit(ExecutorManager.KIND.KIND_SEARCH_CONTENTS,
                        new Callable<Boolean>() {
                            // searchContents above runs on the calling thread; only the batch
                            // fetching runs on the executor.
                            @Override
                            public Boolean call()
                                    throws Exception {
                                    // An empty iterator returns false without setting
                                    // m_load_contents, which timerUpdate reads as the end of the
                                    // search. Otherwise one batch is fetched, and the result tells
                                    // whether more remain.
                                    Boolean has_next = m_search_iterator.hasNext();
                                    if(has_next){
                                        m_load_contents = m_search_iterator.next();
                                        has_next = m_search_iterator.hasNext();
                                    }
                                    return has_next;
                            }
                        });
    }

    /**
     * @param obj
     * @return boolean
     * @brief 比較
     */
    @Override
    public boolean equals(Object obj) {
        // Two groups are equal when their plugin IDs are equal, whichever plugin objects they
        // wrap. Because hashCode and compareTo use the same ID, the three methods agree.
        if (this == obj) {
            return true;
        }
        if (obj instanceof ContentGroup) {
            final ContentGroup other = (ContentGroup) obj;
            return other.getID().equals(this.getID());
        }
        return false;
    }

    /**
     * @brief ハッシュ値を取得する。
     * @return ハッシュ値
     */
    @Override
    public int hashCode() {
        return this.getID().hashCode();
    }

    /**
     * @brief 比較を行う
     * @param other 比較対象
     * @return 比較結果
     */
    @Override
    public int compareTo(ContentGroup other) {
        return getID().compareTo(other.getID());
    }

    // 追加対象のコンテンツを一時的に保持する。
    private static final Collection<Content> ms_add_collection = new LinkedList<Content>();
    // 削除対象のコンテンツを一時的に保持する。
    private static final Collection<Content> ms_remove_collection = new LinkedList<Content>();
    // 破棄対象のコンテンツを一時的に保持する。
    private static final Collection<Content> ms_destroy_collection = new LinkedList<Content>();

    // 名前
    private static final String ms_default_name = ChronologyResource.getResourceBundle().getString("Loading3");
    // 不明な場合の名前
    private static final String ms_unknown_name = ChronologyResource.getResourceBundle().getString("Unknown");

    // グループ名
    private String m_name = ms_default_name;
    // 位置
    private double m_location = 0;
    // 関連ページURI
    private URI m_related_uri = null;

    // コンテンツ一覧
    private final List<Content> m_contents;
    // コンテンツ用のヘルパー
    private final ContentHelper m_content_helper = ContentHelper.getInstance();

    // 次読み込み範囲
    private DateRange m_new_load_range = new DateRange();
    // 読み込み範囲
    private DateRange m_loading_range = new DateRange();

    // このオブジェクトが持つ、外部サービスのコンテンツ
    private GroupPluginAdapter m_group_plugin;
    // 検索用オブジェクト
    private Iterator<Set<ContentPluginAdapter>> m_search_iterator;
    // 読み込む処理の Future オブジェクト
    private Future<Boolean> m_load_contents_future = null;
    // 処理済みの読み込みコンテンツ
    private Set<ContentPluginAdapter> m_load_contents = null;
    // 読み込むグループ名の Futureオブジェクト
    private Future<String> m_load_name_future = null;
    // 読み込む関連URI の Futureオブジェクト
    private Future<URI> m_related_uri_future = null;

    // スマートサーチ用のグループ一覧
    private List<GroupPluginAdapter> m_group_plugins_smart = null;
    //スマートサーチ時：選択中のアーティスト
    private String select_artist = null;
    //スマートサーチ時：選択中のジャンル
    private String select_genre = null;


    /**
     * The smart-search selections are plain stored values; nothing else in this class reads them.
     */
    public String getSelect_artist() {
        return select_artist;
    }

    public void setSelect_artist(String selectArtist) {
        select_artist = selectArtist;
    }

    public String getSelect_genre() {
        return select_genre;
    }

    public void setSelect_genre(String selectGenre) {
        select_genre = selectGenre;
    }

    public GroupPluginAdapter getM_group_plugin() {
        return m_group_plugin;
    }

    public void setM_group_plugins_smart(List<GroupPluginAdapter> m_group_plugins_smart) {
        this.m_group_plugins_smart = m_group_plugins_smart;
    }

    public List<GroupPluginAdapter> getM_group_plugins_smart() {
        return m_group_plugins_smart;
    }

    /**
     * Setting the ranges directly bypasses checkAndUpdateSearch; when the two ranges differ after
     * a batch finishes, timerUpdate restarts the search.
     */
    public void setM_new_load_range(DateRange m_new_load_range) {
        this.m_new_load_range = m_new_load_range;
    }

    public void setM_loading_range(DateRange m_loading_range) {
        this.m_loading_range = m_loading_range;
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass addContents and
     * removeContents and the group links they keep.
     */
    public List<Content> getM_contents() {
        return m_contents;
    }
}
