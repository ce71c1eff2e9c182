/*
 * Pairs a ThreadExecutor with an integer execute id; both are fixed at construction and only read
 * afterwards.
 */
package framework;

public class MethodItem {
    public MethodItem(ThreadExecutor object, int execute_id) {
        m_owner = object;
        m_method = execute_id;
    }
    public ThreadExecutor getOwner() { return m_owner; }
    public int getExecuteId() { return m_method; }

    private final ThreadExecutor m_owner;
    private final int m_method;
}
