/*
 * Blocks a caller until one reply or error arrives: reply and replyError record the outcome and
 * wake every thread waiting in get, which loops until a reply is recorded, ignoring interrupts. On
 * failure get throws the stored exception instead of returning the result.
 */
package framework;

public class ReplyFuture<ResultClass> implements ReplyListener<ResultClass>	{

	@Override
	public synchronized void reply(ResultClass result) {
		mb_success	= true;
		m_result	= result;
		mb_reply	= true;
		
		notifyAll();
	}

	@Override
	public synchronized void replyError()	{
		mb_success	= false;
		mb_reply	= true;
		
		notifyAll();
	}

	@Override
	public synchronized void replyError(Exception e)	{
		mb_success			= false;
		m_exception			= e;
		mb_reply			= true;
		
		notifyAll();
	}

	@Override
	public synchronized void setInvalid()	{
		mb_valid			= false;
	}
	
	@Override
	public synchronized boolean isValid()	{
		return mb_valid;
	}
	
	public synchronized boolean isReplyed()	{
		return mb_reply;
	}
	
	public synchronized boolean isSucceeded()	{
		return mb_success;
	}
	
	public synchronized ResultClass get()  throws Exception	{
		while ( !mb_reply )	{
			try	{
				wait();
			} catch (InterruptedException e)	{
				// do nothing
			}
		}
		
		if (!mb_success)	{
			throw m_exception;
		}
		
		return m_result;
	}

	@Override
	public void setTransactionId(int id)	{
		m_tid = id;
	}
	
	@Override
	public int getTransactionId()	{
		return m_tid;
	}

	
	private	int						m_tid					= -1;
	private	ResultClass				m_result				= null;
	private	Exception				m_exception				= null;
	private	boolean					mb_reply				= false;
	/**
	 * Starts true so an unreplied future reports success; get never reads it before mb_reply is
	 * set.
	 */
	private	boolean					mb_success				= true;
	private	boolean					mb_valid				= true;
	
}
