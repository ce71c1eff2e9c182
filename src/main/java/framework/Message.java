/*
 * Carries one message between executors: an integer id, a MSG.TYPE kind, an optional
 * ThreadExecutor and an Object array of arguments. Unset fields keep the defaults MSG.INVALID_ID,
 * MSG.TYPE.NONE and null, and both the copy constructor and copy transfer all four fields.
 */
package framework;

public class Message {

    public Message() {
    }
    public Message(Object[] obj) {
        m_args = obj;
    }
    public Message(int id, Object[] args) {
        m_id = id;
        m_args = args;
    }

    public Message(int id, MSG.TYPE type)
    {
        m_id = id;
        m_type = type;
    }

    public Message(ThreadExecutor executor, int id, MSG.TYPE type, Object[] args) {
        m_id = id;
        m_executor = executor;
        m_type = type;
        m_args = args;

    }

    public Message(int id, MSG.TYPE type, Object[] args) {
        m_id = id;
        m_args = args;
        m_type = type;
    }

    public Message(MSG.TYPE type, Object[] args) {
        m_args = args;
        m_type = type;
    }

    public Message(Message r) {
        copy(r);
    }
    public void setExecutor(ThreadExecutor executor) {
        m_executor = executor;
    }
    public ThreadExecutor getExecutor() {
        return m_executor;
    }
    public void setId(int id) {
        m_id = id;
    }
    public int getId() {
        return m_id;
    }
    public void setArgs(Object[] args) {
        m_args = args;
    }
    public Object[] getArgs() {
        return m_args;
    }
    /**
     * Returns a fresh placeholder Object rather than throwing when the argument array is empty, so
     * callers get a non-null value in that case.
     */
    public Object getFirstArgs() {
        if (m_args.length == 0)
            return new Object();
        return m_args[0];
    }
    public void setMsgType (MSG.TYPE type) {
        m_type = type;
    }
    public MSG.TYPE getMsgType () {
        return m_type;
    }


    /**
     * Shallow copy: the argument array reference is shared with r, so changing an element through
     * either message is visible through both.
     */
    public void copy(Message r) {
        m_id = r.m_id;
        m_executor = r.m_executor;
        m_args = r.m_args;
        m_type = r.m_type;
    }

    protected int m_id = MSG.INVALID_ID;
    protected ThreadExecutor m_executor = null;
    protected MSG.TYPE m_type = MSG.TYPE.NONE;
    protected Object[] m_args = null;

}
