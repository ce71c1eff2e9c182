package chronology;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * お気に入り設定情報
 */
public class FavoriteInfo {
	/**
	 * コンストラクタ
	 *
	 *<pre>
	 *@param image	サムネイル画像
	 *@param groups	グループ
	 *@param time_region1	時間軸１文字列
	 *@param time_region2	時間軸２文字列
	 *</pre>
	 */
	public FavoriteInfo(Image image, List<FavoriteInfoGroup> groups, String time_region1, String time_region2) {
		m_image = image;
		// The caller's list is copied, so later changes to it are not seen. A null list throws
		// NullPointerException.
		m_groups.addAll(groups);
		m_time_region1 = time_region1;
		m_time_region2 = time_region2;
	}

	// タイトル付きコンストラクタ
	public FavoriteInfo(Image image, List<FavoriteInfoGroup> groups, String time_region1, String time_region2, String title )
	{
		m_image = image;
		m_groups.addAll(groups);
		m_time_region1 = time_region1;
		m_time_region2 = time_region2;
		m_title = title;
	}

	/**
	 * サムネイルを返す
	 *
	 *<pre>
	 *@return	サムネイル
	 *</pre>
	 */
	public Image getImage() {
		return m_image;
	}
	
	/**
	 * グループを取得
	 *
	 *<pre>
	 *@return	グループ文字列
	 *</pre>
	 */
	public List<FavoriteInfoGroup> getGroups() {
		// This is a read-only view of this object's own list, so callers cannot add or remove
		// groups.
		return Collections.unmodifiableList(m_groups); 
	}
	
	/**
	 * 時間軸１を取得する
	 *
	 *<pre>
	 *@return	時間軸１
	 *</pre>
	 */
	public String getTimeRegion1String() {
		return m_time_region1;
	}
	
	/**
	 * 時間軸２を取得する
	 *
	 *<pre>
	 *@return	時間軸２
	 *</pre>
	 */
	public String getTimeRegion2String() {
		return m_time_region2;
	}
	
	private final Image m_image;			// サムネイル画像
	private final List<FavoriteInfoGroup> m_groups = new ArrayList<FavoriteInfoGroup>();		// グループ文字列;
	private final String m_time_region1;	// 時間軸１文字列(開始)
	private final String m_time_region2;	// 時間軸１文字列(終了)

	// タイトル
	private String m_title = null;
	/**
	 * Returns null for objects built with the four-argument constructor.
	 */
	public String getM_title() { return m_title; }

}
