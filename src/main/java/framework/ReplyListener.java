/*
 * Receiver of a reply, error or invalid mark, tagged with the transaction id it answers.
 */
package framework;

public interface ReplyListener<ResultClass>	{

	public void reply(ResultClass result);

	public void replyError();	

	public void replyError(Exception e);	
	
	public void setInvalid();
	
	public boolean isValid();
	
	public void setTransactionId(int id);

	public int getTransactionId();

}
