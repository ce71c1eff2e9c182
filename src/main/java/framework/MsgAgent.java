/*
 * Carries the addressing of one message exchange: a client that is either a MessageManager or a
 * ReplyListener, a server MessageManager, a transaction id and a delegate flag. Requests, notifies
 * and receives all go through m_client, so setClient must come first or they return false. Replies
 * are routed by client type, either sent through a manager or handed straight to the listener.
 * Copies share references, and equalTransaction pairs a reply with its request.
 */
package framework;

public class MsgAgent	{
	private MSG.SERVER	m_client_type							= MSG.SERVER.NONE;
	private MessageManager
						m_client								= null;
	private MessageManager
						m_server								= null;
	private int			m_transaction_id						= 134217727;
	private ReplyListener<Object>
						m_reply_listener						= null;

	/**
	 * When set, sendReply sends nothing, and sendRequest keeps the caller's saved server and
	 * transaction id.
	 */
	private boolean		mb_delegate								= false;

	
	public MsgAgent()	{

		// do nothing
		
	}
	
	public MsgAgent(MsgAgent ma)			{
		copy(ma);
	}
	
	public MsgAgent(ReplyListener<Object> listner)			{
		setListner(listner);
	}
	
	public void clear()	{
		m_client			= null;
		m_server			= null;

		m_transaction_id	= 134217727;

		m_reply_listener	= null;
		m_client_type		= MSG.SERVER.NONE;

		mb_delegate			= false;
	}
	
	public void copy(MsgAgent ma)	{
		m_client			= ma.m_client;
		m_server			= ma.m_server;

		m_transaction_id	= ma.m_transaction_id;

		m_reply_listener	= ma.m_reply_listener;
		m_client_type		= ma.m_client_type;
		
		mb_delegate			= ma.mb_delegate;
	}
	
	/**
	 * Matches by manager identity and transaction id only; listener, client type and delegate flag
	 * are ignored, so wait in SharedThread can pair a reply with its request.
	 */
	public boolean equalTransaction(MsgAgent ma)	{
		if ( (m_client == ma.m_client) &&					
			 (m_server == ma.m_server) &&					
			 (m_transaction_id == ma.m_transaction_id) )	{
			return true;
		}
		return false;
	}

	/**
	 * setClient and setListner each overwrite the client type, so whichever was called last
	 * decides how sendReply routes.
	 */
	public void setClient(MessageManager msg_mgr)			{
		m_client = msg_mgr;
		m_client_type = MSG.SERVER.MANAGER;
	}
	
	public MessageManager getClient()			{
		return m_client;
	}
	
	public void setListner(ReplyListener<Object> listner)			{
		m_reply_listener = listner;
		m_client_type = MSG.SERVER.LISTENER;
	}
	
	public ReplyListener<Object> getListener()			{
		return m_reply_listener;
	}
	
	public MSG.SERVER getClientType()	{
		return m_client_type;
	}

	public void setServer(MessageManager msg_mgr)			{
		m_server = msg_mgr;
	}
	
	public MessageManager getServer()			{
		return m_server;
	}

	public void setTransactionId(int transaction_id)			{
		m_transaction_id = transaction_id;
	}

	public int getTransactionId()	{
		return m_transaction_id;
	}
	
	public void setUniqueTransactionId()	{
		m_transaction_id = MessageManager.getGlobalTransactionId();
	}
	
	public void setDelegate()			{
		mb_delegate = true;
	}
	
	public void clearDelegate()		{
		mb_delegate = false;
	}

	public boolean isDelegate()			{
		return mb_delegate;
	}

	public boolean sendRequest(MsgAgent client_ma, Message msg)		{
		return sendRequest(client_ma, msg, MSG.TYPE.REQUEST);
	}
	
	public boolean sendRequest(MsgAgent client_ma, Message msg, MSG.TYPE type)		{
		if (m_client == null)		{
			return false;
		}
		
		MsgAgent send_ma = new MsgAgent();
		
		// For a non-delegate caller, the caller's own agent is stamped with the client's current
		// tid and server, so it later equals the agent on the returned reply; the outgoing copy
		// has delegate cleared. With null client_ma, an empty agent of type NONE is sent.
		if (client_ma != null)		{
			if (!client_ma.isDelegate())		{
				// Backup transaction-real-shared-message
				client_ma.setTransactionId(m_client.getCurTid());
				client_ma.setServer(m_client);
			}

			send_ma.copy(client_ma);
			// send_ma is transaction-virtual-shared-message
			send_ma.clearDelegate();
		}
		
		msg.setMsgType(type);
		return m_client.send(m_client, send_ma, msg);
	}


	public boolean sendReply(MsgAgent client_ma, Message msg, MSG.TYPE type)	{
		MsgAgent	send_ma = new MsgAgent(client_ma);

		// A delegate agent means no reply is sent here, yet true is still returned.
		if (send_ma.isDelegate())		{
			return true;
		}

		msg.setMsgType(type);
		switch (send_ma.getClientType())	{
		case MANAGER:
			m_client.send(send_ma.getClient(), send_ma, msg);
			break;
			
		// Listeners get the reply by direct call: REPLY passes the message's first argument,
		// REPLY_ERROR calls replyError, and any other type does nothing and still returns true.
		case LISTENER: {
			ReplyListener<Object> listener = send_ma.getListener();
			if (listener == null)		break;
			
			listener.setTransactionId(send_ma.getTransactionId());
			
			Object firstArgs = msg.getFirstArgs();
			switch (type)		{
			case REPLY:
				listener.reply(firstArgs);
				return true;
			case REPLY_ERROR:
				listener.replyError();
				return true;
			}
			
			} // switch
			
			break;

		default:
			return false;

		} // switch(send_ma.getClientType())
		
		return true;
	}
	

	public boolean sendNotify(MsgAgent client_ma, Message msg)	{
		if (m_client == null)	{
			return false;
		}
		
		MsgAgent	send_ma = new MsgAgent(client_ma);

		msg.setMsgType(MSG.TYPE.NOTIFY);
		return m_client.send(send_ma.getClient(), send_ma, msg);
	}

	public boolean receive(MsgAgent ma, Message msg)	{
		if (m_client == null)	{
			return false;
		}
		
		return m_client.receive(ma ,msg);
	}

}
