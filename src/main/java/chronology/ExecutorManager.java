/*
 * Routes background tasks to one of six fixed-size thread pools chosen by task kind, so that slow
 * work of one kind, such as thumbnail loading limited to two threads, queues separately from
 * content searches. The single instance is created lazily by getInstance, and its constructor
 * builds every pool at once. Callers then pass a KIND and a Callable to submit and get back the
 * chosen pool's Future.
 */
package chronology;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * スレッドプール
 */
public class ExecutorManager
{
	/**
	 * Each constant selects one pool in submit, so a new constant also needs a case there; without
	 * one, submit returns null for it.
	 */
	public enum KIND {
		KIND_SEARCH_CONTENTS,			// コンテンツリストのチェック
		KIND_LOAD_TIME,					// コンテンツの時刻取得
		KIND_LOAD_THUMBNAIL,			// サムネイル画像取得
		KIND_LOAD_DETAILS,				// コンテンツ詳細取得
		KIND_LOAD_UI,					// UI更新
		KIND_LOAD_GROUPNAME,			// グループ名取得
	};

	
	// スレッド数
	private static final int NUM_OF_SEARCH_THREADS = 8;	// コンテンツリストのチェック
	private static final int NUM_OF_TIME_THREADS = 8;	// コンテンツの時刻取得
	private static final int NUM_OF_THUMBNAIL_THREADS = 2;	// サムネイル画像取得
	private static final int NUM_OF_DETAIL_THREADS = 2;	// コンテンツ詳細取得
	private static final int NUM_OF_UI_THREADS = 2;	// UI更新
	
	// シングルトン
	private static ExecutorManager s_instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards, so all callers
	 * share the same pools.
	 */
	public static ExecutorManager getInstance() {
		if (s_instance == null) {
			s_instance = new ExecutorManager();
		}
		return s_instance;
	}
	
	private ExecutorService m_search_executor_service = null;	// コンテンツリストのチェック
	private ExecutorService m_time_executor_service = null;		// コンテンツの時刻取得
	private ExecutorService m_thumbnail_executor_service = null;		// サムネイル画像取得
	private ExecutorService m_detail_executor_service = null;		// コンテンツ詳細取得
	private ExecutorService m_ui_executor_service = null;			// UI更新
	
	// コンストラクタ
	private ExecutorManager() {
		// コンテンツリストのチェック
		m_search_executor_service = Executors.newFixedThreadPool(NUM_OF_SEARCH_THREADS);
		// コンテンツの時刻取得
		m_time_executor_service = Executors.newFixedThreadPool(NUM_OF_TIME_THREADS);
		// サムネイル画像取得
		m_thumbnail_executor_service = Executors.newFixedThreadPool(NUM_OF_THUMBNAIL_THREADS);
		// コンテンツ詳細取得
		m_detail_executor_service = Executors.newFixedThreadPool(NUM_OF_DETAIL_THREADS);
		// UI更新
		m_ui_executor_service = Executors.newFixedThreadPool(NUM_OF_UI_THREADS);
		
		// グループ名取得
		m_groupname_executor_service = Executors.newFixedThreadPool(NUM_OF_GROUPNAME_THREADS);
	}
	
	/**
	 * スレッドプールに処理を登録する
	 *
	 *<pre>
	 *@param kind	種別
	 *@param task	タスク
	 *</pre>
	 */
	public <T> Future<T> submit(KIND kind, Callable<T> task) {
		// Stays null only if kind matches no case; every current constant has a case, and a null
		// kind throws NullPointerException at the switch.
		Future<T> ret = null;
		switch (kind) {
		case KIND_SEARCH_CONTENTS:		// コンテンツリストのチェック
			ret = this.m_search_executor_service.submit(task);
			break;
		case KIND_LOAD_TIME:			// コンテンツの時刻取得
			ret = this.m_time_executor_service.submit(task);
			break;
		case KIND_LOAD_THUMBNAIL:		// サムネイル画像取得
			ret = this.m_thumbnail_executor_service.submit(task);
			break;
		case KIND_LOAD_DETAILS:			// コンテンツ詳細取得
			ret = this.m_detail_executor_service.submit(task);
			break;
		case KIND_LOAD_UI:					// UI更新
			ret = this.m_ui_executor_service.submit(task);
			break;
		case KIND_LOAD_GROUPNAME:			// グループ名取得
			ret = this.m_groupname_executor_service.submit(task);
			break;
		}
		return ret;
	}
	
	// グループ名取得
	private static final int NUM_OF_GROUPNAME_THREADS = 2;	// グループ名取得
	/**
	 * Instance field initializers run before the constructor body whatever their place in the
	 * class, so this null is set first and the constructor's pool then replaces it.
	 */
	private ExecutorService m_groupname_executor_service = null;		// グループ名・お気に入り用アイコン取得
}
