/*
 * Gives each owner a bounded blocking queue of MsgItem entries, each pairing a MsgAgent with a
 * Message. send wraps an agent and message and enqueues them on the destination manager, while
 * receive blocks on this manager's queue and copies the taken entry into caller-supplied objects.
 * Transaction ids come from a per-instance generator or from one generator shared by all managers.
 */
package framework;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import log.Log;

public class MessageManager {
    // member variable
    private BlockingQueue<MsgItem> m_queue = null;
    public static final int default_queue_size = 10;

    private TransactionIdGenerator m_tid = new TransactionIdGenerator();

    public MessageManager() {
        m_queue = new ArrayBlockingQueue<MsgItem>(default_queue_size);
    }
    public MessageManager(int queue_size) {
        m_queue = new ArrayBlockingQueue<MsgItem>(queue_size);
    }


    public boolean send (MessageManager dst, MsgAgent ma, Message msg) {
        if (ma == null)
            return false;

        if (dst == null)
            return false;

        if (msg == null)
            return false;

        return dst.enqueue(new MsgItem(ma, msg));
    }

    /**
     * put blocks while the queue is full (capacity 10 by default); an interrupt is logged and
     * reported as false instead of being rethrown.
     */
    public synchronized boolean enqueue (MsgItem msg_obj) {
        try {
            m_queue.put(msg_obj);
            this.notifyAll();
            return true;
        } catch (InterruptedException e) {
            Log.print(e);
            return false;
        }
    }

    public boolean receive (MsgAgent ma, Message msg) {
        MsgItem msg_obj = dequeue();
        if (msg_obj == null)
            return false;


        ma.copy(msg_obj.m_ma);
        msg.copy(msg_obj.m_msg);

        return true;
    }

    /**
     * take blocks until an entry is available; on interrupt the error is logged and null is
     * returned, which receive turns into false.
     */
    public MsgItem dequeue () {
        MsgItem msg_obj = null;

        try {
            msg_obj = new MsgItem(m_queue.take());
        } catch (InterruptedException e) {
            Log.print(e);
        }
        return msg_obj;
    }

    public synchronized int getNumOfStoreMessage () {
        return m_queue.size();
    }



    public int getCurTid() {
        return m_tid.getTransactionId();
    }
    private static TransactionIdGenerator ms_global_tid = new TransactionIdGenerator();

    static public int getGlobalTransactionId() {
        return ms_global_tid.getTransactionId();
    }

}
