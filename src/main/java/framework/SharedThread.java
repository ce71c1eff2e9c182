/*
 * Runs requests one at a time on a thread and queues those that arrive while one is in progress.
 * exec accepts a REQUEST, runs its method through the owner's execute, replies to the saved
 * requester, then drains the queue by copying each stored request back into the same ma and msg
 * objects and looping. wait blocks for the reply matching a given agent and stores any requests or
 * notifies that turn up meanwhile. Busy state and the saved requester agent are shared between
 * these paths.
 */
package framework;

import java.util.LinkedList;

import log.Log;

public class SharedThread extends BaseThread	{

	public static final		int		DEAULT_QUEUE_SIZE		= 10;
	
	protected LinkedList<MsgItem>	m_request_queue			= new LinkedList<MsgItem>();
	
	/**
	 * Queue capacity; with the default of 10, an eleventh stored request is refused and dropped.
	 */
	private					int		m_max_num_of_request	= DEAULT_QUEUE_SIZE;
	private	MethodItem				m_cur_method_item		= null;
	private MsgAgent				m_request_ma			= new MsgAgent();
	private	boolean					mb_busy					= false;

	public SharedThread(String name, int requestQueueSize, int messageBufferSize)	{
		super(name, messageBufferSize);
		
		m_max_num_of_request	= requestQueueSize;
    }
	
	public SharedThread(String name)	{
		// The default size also serves as the message buffer size passed to the base thread.
		super(name, DEAULT_QUEUE_SIZE);
		
		m_max_num_of_request	= DEAULT_QUEUE_SIZE;
    }
	
	
	protected void setBusy()	{
		mb_busy = true;
	}
	
	protected void clearBusy()		{
		mb_busy = false;
	}
	
	protected boolean	isBusy()		{
		return mb_busy;
	}

	
	@Override
	protected void exec(MsgAgent ma, Message msg)	{
		boolean			b_process = true;
		
		do	{
			switch (msg.getMsgType())	{
			
			case REQUEST:
				b_process = processReceivedRequestMsg(ma, msg);
				break;
			default:
				b_process = false;
				break;
			}
			
			// nothing to do
			if (m_cur_method_item == null || m_cur_method_item.getOwner() == null)		{
				b_process = false;
				return;
			}

			// execute when message is accepted in m_cur_method_item.
			if (b_process)	{
				// begin transaction
				setBusy();
				
				try {
					m_cur_method_item.getOwner().execute(
							m_cur_method_item.getExecuteId(), 
							msg.getArgs()
					);
				
					// Sends an empty REPLY to the requester saved in m_request_ma; skipped when
					// execute throws.
					reply();
					
				} catch (Exception e) {
					Log.print(e);
					b_process = false;
				}
				// end transaction
				clearBusy();
			}

			// if there is under processing message in queue
			b_process = isRestoreRequest();
			if (b_process)	{
				// restore from queue and retry to process it.
				b_process = restoreRequestMsg(ma, msg);
			}
			
		} while (b_process);
		
	}

	
	protected boolean processReceivedRequestMsg(MsgAgent ma, Message msg)	{

		if (isBusy())	{
			storeRequestMsg(ma, msg);
			return false;
		}
		
		return acceptRequestMsg(ma, msg);
	}
	
	protected boolean storeRequestMsg(MsgAgent ma, Message msg)	{

		if ( m_max_num_of_request <= m_request_queue.size() )		{
			// Request queue is full
			return false;
		}
		
		// Fresh objects are stored because exec reuses the caller's ma and msg, overwriting them
		// when a queued request is restored.
		MsgItem		item	= new MsgItem(new MsgAgent(ma), new Message(msg));
		if (!m_request_queue.add(item))		{
			MsgAgent	error_ma = getMsgAgent();
			error_ma.sendReply(ma, msg, MSG.TYPE.REPLY_ERROR);
			return false;
		}

		return true;
	}


	protected boolean isRestoreRequest()		{
		if (isBusy())		{
			return false;
		}
		
		if (m_request_queue.size() != 0)	{
			return true;
		}
		
		return false;
	}

	
	protected boolean restoreRequestMsg(MsgAgent ma, Message msg)	{

		MsgItem		item	= m_request_queue.removeFirst();
		
		if (item == null)	{
			return false;
		}
		
		ma.copy(item.m_ma);
		msg.copy(item.m_msg);

		return true;
	}
	
	
	protected boolean acceptRequestMsg(MsgAgent ma, Message msg)	{
		m_cur_method_item = new MethodItem(msg.getExecutor(), msg.getId());
		m_request_ma.clear();

		if (m_cur_method_item == null)	{
			// Can not send negative answer to unknown destination
			return false;
		}
		
		// Saved so reply, called after the method finishes, knows where to answer.
		m_request_ma.copy(ma);
		
		return true;
	}

	
	public boolean request(MsgAgent ma, Message msg)	{
		MsgAgent server_ma = getMsgAgent();
		return server_ma.sendRequest(ma, msg);
	}
	
	
	protected Message wait(MsgAgent ma)	{
		MsgAgent reply_ma = new MsgAgent();
		Message reply_msg = new Message();
		
		if (ma == null)	{
			return reply_msg;
		}

		boolean	do_flag = true;
		do {
			ma.receive(reply_ma, reply_msg);
			// Loops until an arriving agent has the same client, server and transaction id as ma;
			// unmatched replies are dropped.
			do_flag = !reply_ma.equalTransaction(ma);
			if (do_flag)	{
				switch (reply_msg.getMsgType())	{
				case REQUEST:
				case NOTIFY:
					storeRequestMsg(reply_ma, reply_msg);
					break;
					
				case REPLY:
				case REPLY_ERROR:
				default:
					break;
				}
			}
			
		} while (do_flag);
		
		Log.println("[" + getName() + "] received message " + reply_msg.getMsgType().toString());

		return reply_msg;
	}
	

	public boolean reply()	{
		return reply(new Object[0]);
	}

	
	public boolean reply(Object[] args)	{
		MsgAgent server_ma = getMsgAgent();
		Message msg = new Message(MSG.TYPE.REPLY, args);
		// Goes to m_request_ma, so this answers the most recently accepted request.
		return server_ma.sendReply(m_request_ma, msg, MSG.TYPE.REPLY);
	}

}
