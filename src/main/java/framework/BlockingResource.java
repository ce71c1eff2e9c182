package framework;

import java.util.LinkedList;
import java.util.Set;

import log.Log;

/**
 * リソースをブロッキング待機スレッドに排他的に分け与えるクラス
 * デフォルトではFIFOだが、FIFO／LIFOの切り替えが可能
 * 
 * @param <resourceClass> リソースクラス
 */
public class BlockingResource<resourceClass>
{
//-----------------------------------------------------------------------
	/**
	 * アロケーションの種類を保持するEnum
	 * 
	 */
	public enum TYPE
	{
		/** FIFO */
		FIFO,
		/** LIFO */
		LIFO
	}
	
//-----------------------------------------------------------------------
	
//-----------------------------------------------------------------------
// Field
//-----------------------------------------------------------------------
	/**
	 * アロケーションの種類
	 * 
	 */
	private final TYPE m_type;
	
	/**
	 * リソース割り当てを待機している要求のリスト
	 * 
	 */
	private final LinkedList<ResourceFuture<resourceClass>> m_waiting_list	= new LinkedList<ResourceFuture<resourceClass>>();

	/**
	 * 現在利用中リストになっているリソース
	 * 
	 */
	private final LinkedList<resourceClass> m_used_list	= new LinkedList<resourceClass>();

	/**
	 * 利用可能なリソースのリスト
	 * 
	 */
	private final LinkedList<resourceClass> m_free_list	= new LinkedList<resourceClass>();
	
	/**
	 * allocの最小インタバル時間
	 * 0のときはインタバルはなし
	 */
	private long m_wait_time_threshold = 0;
	
	/**
	 * リソースを取得した直前の時間
	 * 
	 */
	private long m_last_alloc_time = 0;

//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Public Method
//-----------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 */
	public BlockingResource()
		{ m_type	= TYPE.FIFO; }
	
	/**
	 * <code>allocResource</code>メンバーを連続で呼び出せる時間間隔を指定できるコンストラクタ
	 * @param threshold_time 時間(ミリ秒単位)
	 */
	public BlockingResource(final long threshold_time)
	{
		m_type = TYPE.FIFO;
		m_wait_time_threshold = threshold_time;
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param type アロケーションの種類
	 */
	public BlockingResource(final TYPE type)
		{ m_type	= type; }
	
	/**
	 * リソースを追加初期化する(必ず1回呼ぶように）
	 * 
	 * @param sets リソースリスト
	 */
	public synchronized void initResource(final Set<resourceClass> sets)
		{ m_free_list.addAll(sets); }
	
	/**
	 * リソースを割り当てるメソッドで割り当てられるまでブロッキングする
	 * 
	 * @return リソースタイプのクラス
	 */
	public resourceClass allocResource()
	{
		resourceClass result = null;
		ResourceFuture<resourceClass> future = null;
		synchronized(this)
		{
			if(m_free_list.isEmpty())
			{
				future = new ResourceFuture<resourceClass>();
				// Queued under the lock, so freeResource cannot miss this waiter.
				m_waiting_list.add(future);
			}
			else
			{
				// リスト中のものを直接取得する
				result = m_free_list.removeFirst();
			}
		}
		
		// freeResource が呼べるよう、自身のロックを持たずに割り当てを待つ
		if(future != null)
		{
			result = future.allocResource();
		}
		
		// The used list never holds the same resource twice.
		synchronized(this)
		{
			// 利用済みリストに未保存の場合登録する
			if (!m_used_list.contains(result)) {
				
				m_used_list.add(result);
			}
			
			// リソースの再allocに使う時間差が指定されていた場合のみ有効
			if (m_wait_time_threshold != 0) {
				
				// スレッドが前回リソースを要求した時点から経過した時間を算出
				// Taken under the lock, so it is measured against the latest allocation.
				final long elapsed_time = System.currentTimeMillis() - m_last_alloc_time;
				// 指定された時間間隔まで到達していない場合、スレッド待機
				if(elapsed_time < m_wait_time_threshold){
					
					// Sleeps while holding this lock, so other alloc and free calls wait too.
					// Threshold 100, last alloc at 1000 and now at 1040 give a 60 ms sleep. The
					// first call never sleeps, because the last time starts at 0.
					try {
						// 指定された時間から経過時間を引いた時間を次のリソース再allocまでの時間とする。
						Thread.sleep(m_wait_time_threshold - elapsed_time);
					} catch (InterruptedException e) {
						
						Log.print(e);
					}
				}
				// Stamped after any sleep, so the next interval starts from this allocation.
				m_last_alloc_time = System.currentTimeMillis();
			}
		}
		
		return result;
	}
	
	/**
	 * リソースを開放する
	 * 
	 * @param resource 返却するリソース
	 */
	public synchronized boolean freeResource(final resourceClass resource)
	{
		// 利用済みリストにある場合、利用済みリストから削除する
		if(m_used_list.contains(resource)) {
			
			m_used_list.remove(resource);
		}
		// 利用可能リストにない場合、利用可能リストに追加する
		if( !m_free_list.contains(resource) ) {
			
			// Appended to the tail, so with a waiter present the resource handed over is the head
			// of m_free_list, not necessarily the one just returned.
			m_free_list.add(resource);
		}
		
		// 待機中の要求がない場合はそのまま帰る
		if(m_waiting_list.isEmpty()) {
			
			return true;
		}
		
		// 代わりに割り当てることのできるリソースを取り出す
		resourceClass assignedResource = m_free_list.remove();
		
		// 割り当てるリソースがない場合は帰る
		if(assignedResource == null) {
			
			return false;
		}
		
		ResourceFuture<resourceClass> resourceFuture = null;
		// FIFO serves the oldest waiter and LIFO the newest.
		switch(m_type)
		{
			case FIFO:
				resourceFuture = m_waiting_list.removeFirst();
				break;
				
			case LIFO:
				resourceFuture = m_waiting_list.removeLast();
				break;

			default:
				break;
		}
		
		// 割り当て先がない場合は帰る
		if(resourceFuture == null) {
			
			return false;
		}
		
		// The woken thread then takes this object's lock at its second synchronized block and adds
		// the resource to m_used_list.
		resourceFuture.assignResource(assignedResource);
		
		return true;
	}
	
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Private Class
//-----------------------------------------------------------------------
	/**
	 * 将来割り当てられるリソースを受け取るためのクラス
	 * 
	 * @param <resource_class> リソースタイプのクラス
	 */
	private class ResourceFuture<resource_class>
	{
		/**
		 * 領域を取り出すためのメソッド
		 * Get要求した自分に新しく割り当てられた領域を取り出す
		 * 
		 * @return 新しく割り当てられた領域
		 */
		public synchronized resource_class allocResource()
		{
			// 他のスレッドがリソースを割り当てるまで待機
			while(m_resourceClass == null){
				
				try
				{
					// The inner loop absorbs spurious wakeups. The outer loop resumes waiting
					// after an interrupt, which is only logged.
					while(m_resourceClass == null)
					{
						this.wait();
					}
				}
				catch (InterruptedException e)
					{ Log.print(e); }
			}
			
			return m_resourceClass;
		}

		/**
		 * リソースクラスを割り当て
		 * 
		 * @param resource リソースクラス
		 */
		public synchronized void assignResource(final resource_class resource)
		{
			m_resourceClass = resource;
			
			Log.println("起こします  " + this.hashCode());
			// Only one thread waits on each future.
			this.notifyAll();
		}
		
		/**
		 * null means not yet assigned, so assigning a null resource would never release the
		 * waiter.
		 */
		private resource_class m_resourceClass = null;
	}
//-----------------------------------------------------------------------

}
