/*
 * Hands out ids under a lock, counting from 1 and returning 0 instead of 134217727.
 */
package framework;

public class TransactionIdGenerator {
	
	private int m_cur_tid = 0;
	
	public synchronized int getTransactionId(){
		
		m_cur_tid++;
		if(m_cur_tid == 134217727){
			m_cur_tid = 0;
		}
		return m_cur_tid;
	}
}
