/*
 * Runs a message loop that turns REQUEST messages into calls to execute() and sends the result
 * back to the requester. Requests that arrive while a call is running are queued and then replayed
 * in arrival order. exec dispatches each message by its type, and acceptRequestMsg records the
 * current method in m_cur_method_item and the requester in m_request_ma; reply() and
 * postProcessRequestMsg then use and reset both. REGIST_NOTIFY and REMOVE_NOTIFY messages maintain
 * m_notify_map, from which fireNotify sends NOTIFY messages to the registered clients. The public
 * request methods and wait form the client side, and wait queues requests that arrive while it
 * blocks for its own reply.
 */
package framework;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import log.Log;

public abstract class StaticThread extends BaseThread implements ThreadExecutor {

	/**
	 * Default capacity, used both for the request queue and for the message queue size passed to
	 * the base class by the one-argument constructor.
	 */
	public static final int DEAULT_QUEUE_SIZE = 10;

	/**
	 * Request受付キュー
	 */
	protected LinkedList<MsgItem> m_request_queue = new LinkedList<MsgItem>();

	/**
	 * Request受付キューの最大数
	 */
	private int m_max_num_of_request = DEAULT_QUEUE_SIZE;

	/**
	 * 通知先管理テーブル
	 */
	protected HashMap<Integer, LinkedList<MsgItem>> m_notify_map = new HashMap<Integer, LinkedList<MsgItem>>();

	/**
	 * Non-null only between acceptRequestMsg and postProcessRequestMsg; exec,
	 * postProcessRequestMsg and _reply read its execute id.
	 */
	protected MethodItem m_cur_method_item = null;

	/**
	 * Holds the requester of the request being executed; reply() answers it, and
	 * postProcessRequestMsg clears it after each request.
	 */
	private MsgAgent m_request_ma = new MsgAgent();


	/**
	 * スレッド内の不正イベントを表す例外
	 *
	 */
	private class IllegalThreadEvent extends Exception {

		private static final long serialVersionUID = 1L;

		/**
		 * コンストラクタ
		 * 
		 * @param message
		 */
		public IllegalThreadEvent(String message){
			super(message);
		}
	}
	
	/**
	 * Creates and immediately catches the exception, so the message and stack trace are logged
	 * without interrupting the caller.
	 */
	private void throwIllegalThreadEvent(String message){
		try {
			throw (new IllegalThreadEvent(message));
		} catch (IllegalThreadEvent e) {
			Log.print(e);
		}
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param request_queue_size
	 * @param msg_queue_size
	 */
	public StaticThread(String name, int request_queue_size, int msg_queue_size) {
		// The message queue size goes to the base class; the request queue limit is kept here and
		// checked in storeRequestMsg.
		super(name, msg_queue_size);

		m_max_num_of_request = request_queue_size;
	}

	/**
	 * コンストラクタ
	 */
	public StaticThread(String name) {
		super(name, DEAULT_QUEUE_SIZE);

		m_max_num_of_request = DEAULT_QUEUE_SIZE;
	}

	/**
	 * True while exec runs a request; isStoreRequest uses it to queue new requests, and
	 * isRestoreRequest uses it to hold back replaying.
	 */
	private boolean mb_busy = false;

	protected void setBusy() {
		mb_busy = true;
	}

	protected void clearBusy() {
		mb_busy = false;
	}

	protected boolean isBusy() {
		return mb_busy;
	}

	/**
	 * Marks m_request_ma as delegated and returns a new agent built from it; _reply does not print
	 * its trace line for a delegated agent.
	 */
	protected MsgAgent getDelegatedMsgAgent() {
		if (m_request_ma == null) {
			return getMsgAgent();
		} else {
			m_request_ma.setDelegate();
			return new MsgAgent(m_request_ma);
		}
	}

	/**
	 * Handles one incoming message, then keeps replaying queued requests into ma and msg until
	 * none can run. On each pass the dispatch decides whether to execute; if so, execute() runs
	 * with the accepted id and the message args. A non-null result is replied as a one-element
	 * array and null as an empty one, while an exception logs the arguments and sends an error
	 * reply.
	 */
	@Override
	protected void exec(MsgAgent ma, Message msg) {
		boolean b_process;

		// プロセスループ
		do {

			// msg_type別処理振り分け
			b_process = true; // デフォルトは実行
			// In the shown handlers only an accepted REQUEST yields true; registration and removal
			// are answered inside their own handlers.
			switch (msg.getMsgType()) {
			case REQUEST:
				b_process = processReceivedRequestMsg(ma, msg);
				break;
			case REGIST_NOTIFY:
				b_process = processReceivedRegistNotifyMsg(ma, msg);
				break;
			case REMOVE_NOTIFY:
				b_process = processReceivedRemoveNotifyMsg(ma, msg);
				break;
			// Replies reaching the loop are dropped; only wait() inspects replies for its own
			// transaction.
			case REPLY:
			case REPLY_ERROR:
				/*
				 * REPLY系はここでは処理しない
				 */
				b_process = false;
				break;

			case NOTIFY:
				b_process = processReceivedNotifyMsg(ma, msg);
				break;

			default:
				b_process = false;
				break;
			}

			if (b_process) {
				// Busy stays set until clearBusy below, so isStoreRequest queues any request
				// dispatched meanwhile and isRestoreRequest replays nothing.
				setBusy();

				preProcessRequestMsg(ma, msg);

				// For example, a result of 5 is sent as {5}; a null result is sent as an empty
				// array, which wait turns into a plain Object.
				try {
					// 入力振り分け
					Object result = execute(m_cur_method_item.getExecuteId(),
							msg.getArgs());
					if (result == null) {
						reply(new Object[] {});
					} else {
						reply(new Object[] { result });
					}
				} catch (Exception e) {
					// Every argument is logged, with a placeholder line for null ones, before the
					// error reply goes to the stored requester.
					Object[] args = msg.getArgs();
					logPrint("Message Length : " + args.length);
					for (int i = 0; i < args.length; i++) {
						if (args[i] != null) {
							Log.println(args[i]);
						} else {
							Log.println("argument is null");
						}
					}
					Log.print(e);
					replyError(m_request_ma);
					b_process = false;
				}

				// Runs after a failure as well, so the current method and requester are reset in
				// both cases.
				postProcessRequestMsg(ma, msg);

				// 終了処理
				clearBusy();
			}

			// Overwrites ma and msg with the oldest queued request when not busy; false, on an
			// empty queue, ends the loop.
			b_process = nextProcessRequestMsg(ma, msg);
		} while (b_process);
	}

	/**
	 * Default rule: queue exactly when a request is already executing; subclasses may override it
	 * using ma and msg.
	 */
	protected boolean isStoreRequest(MsgAgent ma, Message msg) {
		return isBusy();
	}

	/**
	 * A queued request returns false because it runs later through nextProcessRequestMsg;
	 * otherwise acceptRequestMsg decides.
	 */
	protected boolean processReceivedRequestMsg(MsgAgent ma, Message msg) {
		/*
		 * Requestが来た場合
		 */
		// キューイングするか判定
		if (isStoreRequest(ma, msg)) {
			// キューイング処理
			storeRequestMsg(ma, msg);
			return false;
		} else {
			// 実行可否の判定と、実行準備
			return acceptRequestMsg(ma, msg);
		}
	}

	/**
	 * A notify id of Integer.MAX_VALUE is refused with an error reply. Any other id gets a normal
	 * reply even when registNotifyMsg returned false, and false is returned so execute never runs.
	 */
	protected boolean processReceivedRegistNotifyMsg(MsgAgent ma, Message msg) {
		/*
		 * Registが来た場合
		 */
		if (Integer.MAX_VALUE == msg.getId()) {
			/**
			 * エラー返信
			 */
			replyError(ma);
			return false;
		} else {
			boolean ret = registNotifyMsg(ma, msg);
			tracePrint("registNotifyMsg : " + msg.getId() + " >> " + ret);

			reply(ma);
			return false;
		}
	}

	/**
	 * 通知情報の登録
	 * 
	 * @param ma
	 * @param msg
	 */
	protected boolean registNotifyMsg(MsgAgent ma, Message msg) {
		// Registration needs args[0] to be an Integer fire id; otherwise nothing is stored and
		// false is returned.
		Object[] args = msg.getArgs();
		if (args.length == 0) {
			return false;
		}
		if (!(args[0] instanceof Integer)) {
			return false;
		}

		// Each notify id maps to a list of subscribers with no duplicate check, so registering the
		// same agent and fire id twice makes each fire send two NOTIFY messages.
		Integer notify_id = new Integer(msg.getId());
		LinkedList<MsgItem> notify_list = null;
		if (m_notify_map.containsKey(notify_id)) {
			notify_list = m_notify_map.get(notify_id);
		} else {
			notify_list = new LinkedList<MsgItem>();
			m_notify_map.put(notify_id, notify_list);
		}

		// The subscriber is an agent built from the sender with its transaction id set to the fire
		// id, and fireNotify uses that id as the notification id. Example: requestRegistNotify(ma,
		// 3, 42) stores under key 3 an agent with transaction 42, and fireNotify(3) then sends
		// Message(42, args) to it.
		MsgAgent client_ma = new MsgAgent(ma);
		int fire_id = ((Integer) (args[0])).intValue();
		client_ma.setTransactionId(fire_id);

		notify_list.add(new MsgItem(client_ma, msg));

		return true;
	}

	/**
	 * Same rules as registration: Integer.MAX_VALUE is refused, and otherwise a normal reply
	 * follows the removal whatever its outcome.
	 */
	protected boolean processReceivedRemoveNotifyMsg(MsgAgent ma, Message msg) {
		/*
		 * REMOVE_NOTFYが来た場合
		 */
		if (Integer.MAX_VALUE == msg.getId()) {
			/*
			 * エラー返信
			 */
			replyError(ma);
			return false;
		} else {
			boolean ret = removeNotifyMsg(ma, msg);
			tracePrint("removeNotifyMsg" + msg.getId() + " >> " + ret);

			reply(ma);
			return false;
		}
	}

	/**
	 * Removes each subscriber of this notify id that equalTransaction matches against the sender
	 * with the fire id as transaction; an unknown notify id gets an error reply.
	 */
	private boolean removeNotifyMsg(MsgAgent ma, Message msg) {
		Object[] args = msg.getArgs();
		if (args.length == 0) {
			return false;
		}
		if (!(args[0] instanceof Integer)) {
			return false;
		}

		Integer notify_id = new Integer(msg.getId());
		LinkedList<MsgItem> notify_list = null;
		if (m_notify_map.containsKey(notify_id) == false) {
			replyError(ma);
			return false;
		}

		notify_list = m_notify_map.get(notify_id);

		MsgAgent client_ma = new MsgAgent(ma);
		int fire_id = ((Integer) (args[0])).intValue();
		client_ma.setTransactionId(fire_id);

		for (Iterator<MsgItem> itr = notify_list.iterator(); itr.hasNext();) {
			MsgItem item = itr.next();
			if (client_ma.equalTransaction(item.m_ma)) {
				itr.remove();
			}
		}

		/**
		 * 登録がない場合は、関係をクリアする。
		 */
		if (notify_list.size() == 0) {
			// Dropping the empty list lets fireNotify return early for this id.
			m_notify_map.remove(notify_id);
		}

		return true;
	}

	/**
	 * By default NOTIFY is ignored and false keeps execute from running; this is called both from
	 * exec and while blocked in wait.
	 */
	protected boolean processReceivedNotifyMsg(MsgAgent ma, Message msg) {
		/*
		 * NOTIFYが来た場合
		 */
		return false;
	}

	/**
	 * Requestメッセージを格納
	 * 
	 * @param ma
	 * @param msg
	 */
	protected boolean storeRequestMsg(MsgAgent ma, Message msg) {
		// With the default limit of 10, an eleventh pending request is refused: it is logged, not
		// queued, and the sender gets an error reply.
		boolean ret = true;

		if (m_max_num_of_request <= m_request_queue.size()) {
			throwIllegalThreadEvent("リクエストキューが溢れました");
			ret = false;
		}

		// New agent and message objects are built for the queue because exec and wait reuse ma and
		// msg for later messages.
		MsgItem item = new MsgItem(new MsgAgent(ma), new Message(msg));

		if (ret && m_request_queue.add(item) == false) {
			throwIllegalThreadEvent("リクエストキューへの追加に失敗");
			ret = false;
		}

		if (ret == false) {
			replyError(ma);
		}

		tracePrint(toString() + "." + getMethodName(msg.getId())
				+ " >> storeRequestMsg : " + ret);
		return ret;
	}

	/**
	 * Hook run after busy is set and before execute; empty by default.
	 */
	protected void preProcessRequestMsg(MsgAgent ma, Message msg) {
	}

	/**
	 * Assumes m_cur_method_item is set, so it must run only for a request that acceptRequestMsg
	 * took.
	 */
	protected void postProcessRequestMsg(MsgAgent ma, Message msg) {
		/**
		 * 処理終了メッセージを表示
		 */
		tracePrint(getMethodName(m_cur_method_item.getExecuteId()) + " >> done"
				+ "[" + ma.getTransactionId() + "] ");

		/**
		 * メソッド発行情報の無効化
		 */
		m_cur_method_item = null;
		m_request_ma.clear();
	}

	protected boolean nextProcessRequestMsg(MsgAgent ma, Message msg) {
		boolean b_process = isRestoreRequest();
		if (b_process) {
			b_process = restoreRequestMsg(ma, msg);
		}
		return b_process;
	}

	/**
	 * キューイングされたRequestの処理が可能かどうかを判定
	 */
	protected boolean isRestoreRequest() {
		if (isBusy()) {
			return false;
		} else {
			if (m_request_queue.size() != 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	protected boolean restoreRequestMsg(MsgAgent ma, Message msg) {
		// removeFirst throws NoSuchElementException on an empty list, so callers check
		// isRestoreRequest first, as nextProcessRequestMsg does.
		MsgItem item = m_request_queue.removeFirst();
		if (item == null) {
			return false;
		}

		// Copying into the caller's ma and msg is how exec's loop moves on to the queued request.
		ma.copy(item.m_ma);
		msg.copy(item.m_msg);
		return true;
	}

	/**
	 * 指定したRequestを処理する準備が出来たかどうかを判定
	 * 
	 * @param ma
	 * @param msg
	 */
	protected boolean acceptRequestMsg(MsgAgent ma, Message msg) {

		// An unknown execute id returns false with an error reply.
		if (isValidExecuteId(msg.getId()) == false) {
			replyError(ma);
			return false;
		}

		/**
		 * 実行準備
		 */
		m_cur_method_item = new MethodItem(msg.getExecutor(), msg.getId());
		// Keeping the requester here lets execute and reply() answer without being passed ma.
		m_request_ma.copy(ma);

		tracePrint(getMethodName(m_cur_method_item.getExecuteId())
				+ " >> acceptRequestMsg" + "[" + ma.getTransactionId() + "] ");

		return true;
	}

	/**
	 * Used only in trace output; subclasses may override it to name execute ids.
	 */
	protected String getMethodName(int execute_id) {
		return "none";
	}

	/**
	 * Ids rejected here are answered with REPLY_ERROR before anything executes.
	 */
	protected abstract boolean isValidExecuteId(int execute_id);

	/**
	 * 
	 * 以下、ThreadクライアントのRPCインターフェース
	 * 
	 */
	public boolean request(MsgAgent ma, int request_id, Object[] args) {
		// Sends a REQUEST through this thread's own agent with ma as sender; wait(ma) collects the
		// reply by matching ma's transaction.
		MsgAgent server_ma = getMsgAgent();
		tracePrint("request " + getMethodName(request_id));
		return server_ma.sendRequest(ma, new Message(this, request_id,
				MSG.TYPE.REQUEST, args));
	}

	/**
	 * fire_id becomes the message id of each NOTIFY that ma will receive for notify_id.
	 */
	public boolean requestRegistNotify(MsgAgent ma, int notify_id, int fire_id) {
		MsgAgent server_ma = getMsgAgent();
		return server_ma.sendRequest(ma, new Message(notify_id,
				new Object[] { new Integer(fire_id) }),
				MSG.TYPE.REGIST_NOTIFY);
	}

	public boolean requestRemoveNotify(MsgAgent ma, int notify_id, int fire_id) {
		MsgAgent server_ma = getMsgAgent();
		return server_ma.sendRequest(ma, new Message(notify_id,
				new Object[] { new Integer(fire_id) }),
				MSG.TYPE.REMOVE_NOTIFY);
	}

	/**
	 * Blocks on ma until a message with ma's transaction arrives, then returns its first argument,
	 * or a plain Object if it has none or ma is null. Requests and notify (un)registrations
	 * arriving meanwhile are stored through storeRequestMsg, so a full queue answers them with
	 * errors. NOTIFY goes to processReceivedNotifyMsg, and anything else is dropped.
	 */
	protected Object wait(MsgAgent ma) {
		if (ma == null) {
			return new Object();
		}
		MsgAgent reply_ma = new MsgAgent();
		Message reply_msg = new Message();

		boolean do_flag = true;
		do {
			ma.receive(reply_ma, reply_msg);
			do_flag = (!(reply_ma.equalTransaction(ma)));

			if (do_flag) {
				switch (reply_msg.getMsgType()) {
				case REQUEST:
				case REGIST_NOTIFY:
				case REMOVE_NOTIFY:
					storeRequestMsg(reply_ma, reply_msg);
					break;
				case NOTIFY:
					processReceivedNotifyMsg(reply_ma, reply_msg);
					break;
				default:
					break;
				}
			}
		} while (do_flag);
		tracePrint("received message " + reply_msg.getMsgType().toString());

		// 引数の引き当て
		Object[] args = reply_msg.getArgs();
		if (args.length == 0) {
			return new Object();
		} else {
			return (args[0]);
		}
	}

	/**
	 * リクエストを送ったスレッドへの返信
	 */
	public boolean reply() {
		return reply(new Object[] {});
	}

	/**
	 * リクエストを送ったスレッドへの返信
	 */
	public boolean reply(Object[] args) {
		// Answers the requester saved by acceptRequestMsg, not whoever sent the latest message.
		return _reply(m_request_ma, args, MSG.TYPE.REPLY);
	}

	protected boolean reply(MsgAgent ma) {
		return _reply(ma, new Object[] {}, MSG.TYPE.REPLY);
	}

	protected boolean replyError(MsgAgent ma) {
		return _reply(ma, new Object[] {}, MSG.TYPE.REPLY_ERROR);
	}

	/**
	 * Sends through this thread's own agent; the trace line appears only for non-delegated agents
	 * while a method is current.
	 */
	private boolean _reply(MsgAgent ma, Object[] args, MSG.TYPE type) {
		MsgAgent server_ma = getMsgAgent();

		Message msg = new Message(type, args);
		if (!(ma.isDelegate())) {
			if (m_cur_method_item != null) {
				tracePrint("reply : "
						+ getMethodName(m_cur_method_item.getExecuteId()) + "["
						+ ma.getTransactionId() + "] ");
			}
		}
		return server_ma.sendReply(ma, msg, type);
	}

	protected boolean fireNotify(int notify_id) {
		return fireNotify(notify_id, new Object[] {});
	}

	/**
	 * Sends one NOTIFY per subscriber, addressed to an agent built from the stored one, with the
	 * subscriber's fire id as message id and the same args array. Returns true even when nobody is
	 * registered.
	 */
	protected boolean fireNotify(int notify_id, Object[] args) {
		Integer id = new Integer(notify_id);
		if (m_notify_map.containsKey(id) == false) {
			return true;
		}

		MsgAgent server_ma = getMsgAgent();
		LinkedList<MsgItem> notify_list = m_notify_map.get(id);
		for (MsgItem item : notify_list) {
			server_ma.sendNotify(new MsgAgent(item.m_ma), new Message(
					item.m_ma.getTransactionId(), args));
		}
		return true;
	}
}
