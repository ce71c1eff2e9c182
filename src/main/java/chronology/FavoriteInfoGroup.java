package chronology;

import java.awt.Image;

/**
 * お気に入り設定情報(グループ)
 */
public class FavoriteInfoGroup {
	/**
	 * コンストラクタ
	 *
	 *<pre>
	 *@param text	文字列
	 *@param focus_icon	アイコン(フォーカス時)
	 *@param unfocus_icon	アイコン(非フォーカス時)
	 *</pre>
	 */
	public FavoriteInfoGroup(String text, Image focus_icon, Image unfocus_icon) {
		m_text = text;
		m_focus_icon = focus_icon;
		m_unfocus_icon = unfocus_icon;
	}
	
	/**
	 * アイコンを返す（フォーカス時）
	 *
	 *<pre>
	 *@return	アイコン
	 *</pre>
	 */
	public Image getFocusIcon() {
		return m_focus_icon;
	}

	/**
	 * アイコンを返す（非フォーカス時）
	 *
	 *<pre>
	 *@return	アイコン
	 *</pre>
	 */
	public Image getUnfocusIcon() {
		return m_unfocus_icon;
	}

	/**
	 * 文字列取得
	 *
	 *<pre>
	 *@return	文字列
	 *</pre>
	 */
	public String getText() {
		return m_text;
	}

	/**
	 * The fields are final, so a group cannot be reassigned after construction. The Image objects
	 * are stored as given, not copied.
	 */
	private final Image 	m_focus_icon;		// アイコン(フォーカス時)
	private final Image 	m_unfocus_icon;		// アイコン(非フォーカス時)
	private final String	m_text;				// グループ文字列
}
