/*
 * Pairs an agent with its message; the copy constructor shares both references.
 */
package framework;

public class MsgItem {

	public MsgItem(MsgItem r)	{
		m_ma	= r.m_ma;
		m_msg	= r.m_msg;
	}
	
	public MsgItem(MsgAgent ma, Message msg)	{
		m_ma	= ma;
		m_msg	= msg;
	}
	
	public MsgAgent		m_ma			= null;
	public Message		m_msg			= null;
	
}
