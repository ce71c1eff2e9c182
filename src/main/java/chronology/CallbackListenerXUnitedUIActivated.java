/*
 * Callback interface that receives an integer x, y pair.
 */
package chronology;

/**
 * 
 * X-UnitedUIがアクティブになる定期チェックにて受け取る
 */
public interface CallbackListenerXUnitedUIActivated {
	void CallbackXUnitedUIActivated(int x, int y);
}
