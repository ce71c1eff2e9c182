/*
 * Describes one link backed by a group plugin. Its icons come straight from the plugin, while its
 * name and related URI are fetched lazily on executor threads the first time they are asked for.
 * While such a load is pending, the object registers itself as a timer listener with the
 * application framework. timerUpdate then collects the results, notifies observers with
 * NAME_LOADED or RELATED_URI_LOADED, and unregisters once nothing is pending. setApplication has
 * to be called before the first lookup; without a framework no listener is added to collect the
 * results. execute hands the plugin to the content load controller.
 */
package chronology.Model;

import chronology.ChronologyResource;
import chronology.Controller.ContentLoadController;
import chronology.ExecutorManager;
import chronology.ServicePlugin.ServicePluginIF;
import chronology.ServicePluginAdapter.GroupPluginAdapter;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import java.awt.Image;
import java.net.URI;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import log.Log;

/**
 * リンク用の情報を示すクラス
 *
 */
public class LinkInfo extends Observable implements TimerUpdateListener {

    /**
     * 通知の種類
     */
    public enum MessageType {
        DESTROYED,
        NAME_LOADED,
        RELATED_URI_LOADED,
    }

    /**
     * コンストラクタ
     *
     * @param group_plugin リンクに対応するプラグイン
     */
    public LinkInfo(final GroupPluginAdapter group_plugin) {
        m_group_plugin = group_plugin;
    }

    /**
     * 破棄する
     */
    public void Destroy() {
        // Observers are notified first; then pending loads are cancelled, the timer listener is
        // removed and the cached name and URI are dropped.
        setChanged();
        notifyObservers(MessageType.DESTROYED);

        // Futureオブジェクトを破棄
        clearFutureObjects();

        // 変数を破棄
        m_name = null;
        m_related_uri = null;
    }

    /**
     * アプリケーションフレームワークを設定する
     *
     * @param application アプリケーションフレームワーク
     */
    public void setApplication(ApplicationFramework application) {
        m_application = application;
    }

    /**
     * リソースの破棄処理
     */
    private void clearFutureObjects() {
        // 名前の非同期処理中の情報をクリア
        if (m_name_future != null) {
            if (!m_name_future.isCancelled())
                m_name_future.cancel(false);

            m_name_future = null;
        }

        // グループに関するページの非同期処理中の情報をクリア
        if (m_related_uri_future != null) {
            if (!m_related_uri_future.isCancelled())
                m_related_uri_future.cancel(false);

            m_related_uri_future = null;
        }

        // mb_set_timer records the registration, so the listener is added at most once and removed
        // only if it was added.
        if (mb_set_timer) {
            // タイマー登録されている場合に削除
            m_application.removeTimerUpdateListener(this);
            mb_set_timer = false;
        }
    }

    /**
     * Nameを取得する。
     *
     * @return 名前
     */
    public String getName() {
        // Returns the loading text until the name arrives. If the plugin returned null, m_name
        // stays null and the next call submits a new load.
        String result = m_name;
        if (result == null) {
            if (m_name_future == null) {
                // 非同期処理を設定する
                m_name_future =
                        ExecutorManager.getInstance().submit(
                                ExecutorManager.KIND.KIND_LOAD_DETAILS,
                                new Callable<String>() {
                                    @Override
                                    public String call() throws Exception {
                                        return m_group_plugin.getName();
                                    }
                                });

                // Registering needs the framework; with m_application null, the load still runs
                // but this object is not added as a timer listener.
                if (!mb_set_timer && m_application != null) {
                    m_application.addTimerUpdateListener(this);
                    mb_set_timer = true;
                }
            }

            //  仮のデータを返す。
            result = s_loading_name;
        }
        return result;
    }

    /**
     * コンテンツページを持つか確認する
     *
     * @return コンテンツページが有効な場合 true
     */
    public boolean isContentPageValid() {
        // The same lazy pattern as getName: false until timerUpdate has stored a URI, with at most
        // one load in flight.
        boolean result = m_related_uri != null;
        if (!result && m_related_uri_future == null) {
            // 未設定の場合、非同期処理を登録
            m_related_uri_future =
                    ExecutorManager.getInstance().submit(
                            ExecutorManager.KIND.KIND_LOAD_DETAILS,
                            new Callable<URI>() {
                                @Override
                                public URI call() throws Exception {
                                    return m_group_plugin.getRelatedURI();
                                }
                            });

            if (!mb_set_timer && m_application != null) {
                m_application.addTimerUpdateListener(this);
                mb_set_timer = true;
            }
        }
        return result;
    }

    /**
     * 関連サイトを取得する
     *
     * @return 関連サイトを指すURI
     */
    public URI getContentUri() {
        // Returns null while the URI is unknown or still loading, and starts the load on the first
        // such call.
        URI result = m_related_uri;
        if (result == null && m_related_uri_future == null) {
            // 未設定の場合、非同期処理を登録
            m_related_uri_future =
                    ExecutorManager.getInstance().submit(
                            ExecutorManager.KIND.KIND_LOAD_DETAILS,
                            new Callable<URI>() {
                                @Override
                                public URI call() throws Exception {
                                    return m_group_plugin.getRelatedURI();
                                }
                            });

            if (!mb_set_timer && m_application != null) {
                m_application.addTimerUpdateListener(this);
                mb_set_timer = true;
            }
        }
        return result;
    }

    /**
     * アイコンを取得する
     *
     * @param web_link_icon_type ボタンのタイプ
     * @return アイコン
     */
    public Image getWebLinkIcon(ServicePluginIF.ButtonIconType web_link_icon_type) {
        return m_group_plugin.getWebLinkIcon(web_link_icon_type);
    }

    /**
     * リンクに対応する機能を実行する。
     */
    public void execute() {
        // When no controller instance exists, the link does nothing.
        final ContentLoadController controller = ContentLoadController.getInstance();
        if (controller != null) {
            // リンクからコンテンツを登録する。
            controller.addContentGroup(m_group_plugin);
        }
    }

    /**
     * アイコンを取得する
     *
     * @return アイコン
     */
    public Image getIcon() {
        return m_group_plugin.getNormalIcon();
    }

    /**
     * マウスオーバーする際のアイコンを取得する。
     *
     * @return アイコン
     */
    public Image getHighlightIcon() {
        return m_group_plugin.getFocusIcon();
    }

    /**
     * タイマーイベント
     */
    @Override
    public void timerUpdate() {
        // 名前の取得待ち
        if (m_name_future != null && m_name_future.isDone()) {
            try {
                // isDone was checked, so get returns at once. A failure is logged and leaves the
                // name unset, so a later getName submits a new load.
                m_name = m_name_future.get();

                if (m_name != null) {
                    setChanged();
                    notifyObservers(MessageType.NAME_LOADED);
                }
            } catch (InterruptedException e) {
                Log.print(e);
            } catch (ExecutionException e) {
                Log.print(e);
            }

            m_name_future = null;
        }

        // 関連URIの取得待ち
        if (m_related_uri_future != null && m_related_uri_future.isDone()) {
            try {
                m_related_uri = m_related_uri_future.get();

                // リンクを更新
                if (m_related_uri != null) {
                    setChanged();
                    notifyObservers(MessageType.RELATED_URI_LOADED);
                }
            } catch (InterruptedException e) {
                Log.print(e);
            } catch (ExecutionException e) {
                Log.print(e);
            }

            // Cleared in every case, so that a null or failed result can be requested again and
            // the timer check below can see that nothing is pending.
            m_related_uri_future = null;

        }

        // 各更新処理終了の場合、タイマーを削除
        if (mb_set_timer
                && m_name_future == null
                && m_related_uri_future == null) {
            // 処理中の対象がなくなったらタイマーを削除
            m_application.removeTimerUpdateListener(this);
            mb_set_timer = false;
        }
    }

    // ローディングの文字列を格納する。
    private static final String s_loading_name = ChronologyResource.getResourceBundle().getString("Loading3");

    // グループの情報
    private final GroupPluginAdapter m_group_plugin;

    // アプリケーションフレームワーク
    private ApplicationFramework m_application = null;

    // タイマー登録
    private boolean mb_set_timer = false;

    // 名前の Futureオブジェクト
    private Future<String> m_name_future = null;
    // 関連URL の Futureオブジェクト
    private Future<URI> m_related_uri_future = null;

    // 名前
    private String m_name = null;
    // 関連URI
    private URI m_related_uri = null;

}
