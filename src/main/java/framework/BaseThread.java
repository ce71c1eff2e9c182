/*
 * Base for a message-driven worker. Each instance owns a MessageManager buffer, of size 10 unless
 * given, set as client of its own agent m_th_ma. run loops, handing each message it receives to
 * the subclass's exec, until shutdown sets the flag. shutdown sets the flag and then sends an
 * empty Message to the thread's own agent; the flag is checked only before each receive. Log and
 * trace output are separate switches that print the thread name in brackets before the text.
 */
package framework;

/**
 * 
 * メッセージ管理機能を持つThreadのベースクラス
 * 
 */
public abstract class BaseThread
implements Runnable
{
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Public Method
//-----------------------------------------------------------------------
	/** コンストラクタ */
    public BaseThread(final String name, final int messageBufferSize)
	{
		m_name = name;
		m_msg_mgr = new MessageManager(messageBufferSize);
		// Field initializers run before a constructor body, so m_th_ma already exists when its
		// client is set here.
		m_th_ma.setClient(m_msg_mgr);
	}
	
    /** コンストラクタ */
    public BaseThread(final String name)
	{
    	m_name = name;
		// Same setup as the other constructor, with a fixed buffer size of 10.
		m_msg_mgr = new MessageManager(10);
		m_th_ma.setClient(m_msg_mgr);
	}
	
    /** スレッド名を取得する */
	public String getName()
		{ return m_name; }
	
	/** スレッド名をもとに文字列を作成する */
    public String toString()
    	{ return m_name; }
    
    /** ログを有効にする */
    public void logOn()
    	{ mb_log_on = true; }
    
    /** ログを無効にする */
    public void logOff()
    	{ mb_log_on = false; }
    
    /** ログが有効かどうかを取得する */
    public boolean isLogOn()
    	{ return mb_log_on; }
	
    /** トレースを有効にする */
	 public void traceOn()
	 	{ mb_trace_on = true; }
	
	 /** トレースを無効にする */
	 public void traceOff()
	 	{ mb_trace_on = false; }
	 
	 /** ログを出力する（スレッド名をつけて出力） */
	 public void logPrint(final String s)
	 {
	 	// Only log output obeys this flag; trace output has its own flag.
	 	if(mb_log_on)	
	 	{
	 		System.out.println("[" + getName() + "] " + s);
	 	}
	 }
	 
	 /** トレースを出力する（スレッド名をつけて出力している） */
	 public void tracePrint(final String s)
	 {
	 	if(mb_trace_on){
	 		
	 		System.out.println("[" + getName() + "] " + s);
	 	}
	 }

	 /** メッセージエージェント(スレッド内からのメッセージ送信用)を取得する */
	 protected MsgAgent getMsgAgent()
	 	{ return new MsgAgent(m_th_ma); }
	
	 /** スレッドスタートアップ */
	 public void setup(final ThreadGroup task)
		{ task.addThread(this); }
	
	 /** スレッドIDを設定する */
	 public void setThreadId(final int id)
		{ m_thread_id = id; }
	
	 /** スレッドIDを取得する */
	 public int getThreadId()
		{ return m_thread_id; }
	
	 /** スレッドを設定する */
	 public void setThread(final Thread thread)
	 	{ m_thread = thread; }
	
	 /** スレッドを取得する */
	 public Thread getThread()
	 	{ return m_thread; }
	
	 /**
	  * メッセージバッファ（受信）に残っているメッセージ数を取得する
	  * 
	  */
	 public int getNumOfStoreMessageInMessageBuffer()
	 	{ return m_msg_mgr.getNumOfStoreMessage(); }
	
	 /** スレッド実行 */
	 public void run()
	 {
	 	mb_run = true;
	 	// The flag is read through a synchronized method, so a shutdown called from another thread
	 	// is seen at the next check.
	 	while(!isShutDown()){
	 		
	 		// The same agent and message objects are passed on every pass, so exec sees whatever
	 		// receive last left in them.
	 		m_th_ma.receive(m_receive_ma, m_receive_msg);
	 		this.exec(m_receive_ma, m_receive_msg);
	 	}
	 	// This is reached only after the loop ends, so isRun reports true for as long as messages
	 	// are being taken.
	 	mb_run = false;
	 }
	
	 /** スレッド開始 */
	 public void start()
	 {
	 	// A thread given through setThread is used as is. Calling start a second time calls
	 	// Thread.start on the same thread, which throws IllegalThreadStateException.
	 	if(m_thread == null){
	 		
	 		m_thread = new Thread(this);
	 	}
	 	m_thread.start();
	 }
	 
	// スレッド終了 
	 public synchronized void shutdown()
	 {
		 // The flag is set before the message is sent, so the flag is already true when the loop
		 // next checks it.
		 mb_shutdown = true;
		 
		 
		final MsgAgent server_ma = getMsgAgent();
	 	tracePrint("shutdown ");
	 	// The request carries an empty Message, with a fresh MsgAgent as the sender.
	 	server_ma.sendRequest(new MsgAgent(), new Message());
		
	 }
	 
	 
	 // スレッド終了判定 
     private synchronized boolean isShutDown()
     {
       return mb_shutdown;
     }
	 
	 
	 // スレッド動作判定 
     public synchronized boolean isRun()
     {
       return mb_run;
     }

//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Protected Method
//-----------------------------------------------------------------------
	/**
	 * メッセージを受け取って処理を実行する
	 * 
	 * @param msg_agent メッセージ送信用
	 * @param msg メッセージ内容
	 */
	protected abstract void exec
	(
		final MsgAgent msg_agent,
		final Message msg
	);
	
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Field
//-----------------------------------------------------------------------
	/** メッセージバッファ */
	protected MessageManager m_msg_mgr = null;
	
	/** メッセージエージェント */
	protected MsgAgent m_th_ma = new MsgAgent();
	
	/** 受信用メッセージエージェント */
	protected MsgAgent m_receive_ma = new MsgAgent();
	
	/** 受信したメッセージ */
	protected Message m_receive_msg = new Message();
	
	// スレッド情報に関するフィールド
	private int m_thread_id = 0;
	private Thread m_thread = null;
	private String m_name = null;
	
	// ログ管理用フィールド
	protected boolean mb_log_on = false;
	protected boolean mb_trace_on = false;
	
	/**
	 * Both flags are read only through synchronized methods.
	 */
	private boolean mb_shutdown = false;
    private boolean mb_run = false;

//-----------------------------------------------------------------------

}
