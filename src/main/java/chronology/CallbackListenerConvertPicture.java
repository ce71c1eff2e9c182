/*
 * Callback interface that receives a picture path string.
 */
package chronology;

/*
 * 外部から画像を変更するときに使用
 */
public interface CallbackListenerConvertPicture {
	
	void CallbackConvertPicture(String picture_path);
	
}
