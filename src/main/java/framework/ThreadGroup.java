/*
 * Collects BaseThread objects, gives each one a Java Thread and a sequential id, and then starts,
 * shuts down or reprioritizes them together in the order they were added. addThread must come
 * before start, because start only runs the Thread objects that addThread attached.
 */
package framework;

import java.util.LinkedList;

import log.Log;

public class ThreadGroup {
	
	private String m_name = null;
	
	private int m_thread_id = 0;
	
	private LinkedList<BaseThread> m_list = null;
	
	protected String getName(){
		return m_name;
	}
	
	@Override
	public String toString(){
		return m_name;
	}
	public ThreadGroup(String name){
		
		m_name = name;
		m_list = new LinkedList<BaseThread>();
	}
	
	public boolean addThread(BaseThread bs){
		
		Thread ret = new Thread(bs,bs.getName());
		
		// Ids start at 1 and grow with each addition; removal never reuses them.
		bs.setThreadId(++m_thread_id);
		bs.setThread(ret);
		m_list.add(bs);
		
		return true;
	}
	
	public boolean removeThread(BaseThread bs){
		
		// リストから削除
		m_list.remove(bs);
		// The object leaves the list either way; false only reports that no Thread was attached.
		Thread thread = bs.getThread();
		if(thread == null){
			return false;
		}
		
		return true;
	}
	
	public void start() {
		/**
		 * スレッドの順序に対して一括実施
		 */ 
		Thread thread = null;
		int		i = 0;
		for(BaseThread base_thread:m_list){
			thread = base_thread.getThread();
			if (thread == null) {
				continue;
			}
			
			Log.println("[" + i + "]" + "("+base_thread.toString() + ") "+ "started");
			i++;
			thread.start();
		}
	}
	
	/**
	 * shutdown is called on every object, including ones without an attached Thread.
	 */
	public void shutdown(){
		int i = 0;
		for(BaseThread base_thread:m_list){
			base_thread.shutdown();
			
			Thread thread = base_thread.getThread();
			if(thread == null){
				continue;
			}
			i++;
		}
	}
	
	public void setPriority(int priority) {
		Thread thread = null;
		int		i = 0;
		for(BaseThread base_thread:m_list){
			thread = base_thread.getThread();
			if (thread == null) {
				continue;
			}
			
			Log.println("[" + i + "]" + "("+base_thread.toString() + ")"+ " setPriority "+ priority);
			i++;
			thread.setPriority(priority);
		}
	}	
}
