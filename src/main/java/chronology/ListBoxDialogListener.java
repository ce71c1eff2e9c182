/*
 * Receives a ListBoxDialog's outcome on a worker thread: the selected indexes and items on yes, or
 * a no or cancel.
 */
package chronology;

import java.util.EventListener;

/**
 * 表意装置リスナー(Observer)
 * 
 */
public interface ListBoxDialogListener extends EventListener {
	
	void onYes(final ListBoxDialog dialog, int[] indexes, String[] items);
	
	void onNo(final ListBoxDialog dialog);
	
	void onCancel(final ListBoxDialog dialog);

}
