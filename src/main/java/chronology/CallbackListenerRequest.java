/*
 * Callback interface that receives a string of file names.
 */
package chronology;

public interface CallbackListenerRequest {
	
	void CallbackRequestSelectFiles(String file_names);
	
}
