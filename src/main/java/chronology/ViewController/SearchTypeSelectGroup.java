/*
 * Builds the heading row for one group of search-type menu entries: a GUINode holding an icon and
 * a bold white label set side by side. It also holds an ordered list of SearchTypeSelectItem
 * objects that callers append, can reverse in place, and read by index. setHighlight swaps the
 * icon between the two images passed to the constructor and switches the label between white and
 * black. The constructor ends by calling setHighlight(false), so the row starts in its normal
 * look.
 */
package chronology.ViewController;

import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUINode;
import tortaTra.GUIText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/**
 * æ¤œç´¢ç¨®é¡žã‚’é¸æŠžã™ã‚‹ãƒ¡ãƒ‹ãƒ¥ãƒ¼ã®ã™ã¹ã¦ã®ã‚¢ã‚¤ãƒ†ãƒ ã‚’ç¸¦æ–¹å‘ã«æ•´åˆ—ã—ãŸ1ã¤ã®ã‚°ãƒ«ãƒ¼ãƒ—
 * 
 */
public class SearchTypeSelectGroup{
	
	/**
	 * ã“ã“ã§è¨ˆç®—ã™ã‚‹å˜ä½ã¯pix
	 */
	private static final int GROUP_HEIGHT = 30;
	/**
	 * Left padding before the icon; it is added into the label's x offset as well.
	 */
	private static final int SIDE_SPACE = 6;  // å·¦å³ã®ã‚¢ã‚¤ãƒ†ãƒ é–“ã®è·é›¢
	/**
	 * Gap between icon and label; getWidth also adds it twice as right padding.
	 */
	private static final int ICON_STRING_SPACE = 12; // ã‚¢ã‚¤ã‚³ãƒ³ã¨ãƒ†ã‚­ã‚¹ãƒˆé–“ã®è·é›¢
	
	
	
	/**
	 * ã‚°ãƒ–ãƒ«ã®ç”Ÿæˆã€‚
	 * 
	 * @param name ã‚°ãƒ«ãƒ¼ãƒ—ã®è¡¨è¨˜ã™ã‚‹åç§°
	 * @param normal_icon é€šå¸¸æ™‚ã®ã‚¢ã‚¤ã‚³ãƒ³ç”»åƒ
	 * @param focus_icon ãƒ•ã‚©ãƒ¼ã‚«ã‚¹æ™‚(é¸æŠžã•ã‚ŒãŸæ™‚)ã®ãƒ¡ãƒ‹ãƒ¥ãƒ¼ã‚¢ã‚¤ãƒ†ãƒ ã®ã‚¢ã‚¤ã‚³ãƒ³ç”»åƒ
	 */
	public SearchTypeSelectGroup(String name, Image normal_icon, Image focus_icon) {
		m_normal_image = normal_icon;
		m_focus_image = focus_icon;
		m_component = new GUINode();
		m_component.setZ(-10);
		
		// The icon's x is SIDE_SPACE plus half the normal image's width, so a 24-pixel icon sits
		// at 6 + 12 = 18. A null normal_icon throws here.
		m_icon = new GUIImage(SIDE_SPACE + m_normal_image.getWidth(null)/2.0, 0, m_normal_image); 

		m_component.add(m_icon);
		
		// The label's x uses the icon's measured width, so the icon must be created first. With a
		// 24-pixel icon the label starts at 24 + 12 + 6 = 42.
		m_text = new GUIText(m_icon.getWidth()+ICON_STRING_SPACE+SIDE_SPACE, 0, name);
		m_text.setZ(-100);
		m_text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
		m_text.setColor(Color.WHITE);
		m_text.setFont(GROUP_FONT);
		m_component.add(m_text);
		
		m_group_name = name;
		
		// Applies the normal icon and white text, overriding nothing the lines above did except
		// repeating the white colour.
		setHighlight(false);
	}

	public GUIComponent getIconComponent(){
		return m_component;
	}
	
	/**
	 * Fixed at 30 pixels, however many items the group holds.
	 */
	public double getHeight(){
		return GROUP_HEIGHT;
	}
	
	public double getWidth(){
		// Width is the label's right end plus two gaps. A label at x 42 that is 80 wide gives 42 +
		// 80 + 24 = 146.
		return m_text.getX()+m_text.getWidth()+ICON_STRING_SPACE+ICON_STRING_SPACE;
	}
	
	
	public void append(SearchTypeSelectItem item){
		m_items.add(item);
	}
		
	/**
	 * The copy gives reverse_list the right size, then each item is written to its mirrored slot:
	 * [a, b, c] puts a at 2, b at 1 and c at 0, giving [c, b, a]. An empty list is left empty.
	 */
	public void sortItemReverse(){
		List<SearchTypeSelectItem> reverse_list = new ArrayList<SearchTypeSelectItem>();
		reverse_list.addAll(m_items);
		int index = m_items.size()-1;
		for(SearchTypeSelectItem item : m_items){
			reverse_list.set(index, item);
			index--;
		}
		// Clearing and refilling keeps the same list object, so other code holding m_items sees
		// the new order.
		m_items.clear();
		m_items.addAll(reverse_list);
	}
	public int getItemNum(){
		return m_items.size();
	}
	/**
	 * Follows ArrayList.get, so an index outside 0 to getItemNum()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public SearchTypeSelectItem getItem(int index){
		return m_items.get(index);
	}
	
	
	/**
	 * é¸æŠžçŠ¶æ…‹ã«ã‚»ãƒƒãƒˆã™ã‚‹ã‹
	 * @param is_highlight é¸æŠžã™ã‚‹ã¨ãtrue
	 */
	public void setHighlight(boolean is_highlight){
		if(is_highlight){
			m_text.setColor(Color.BLACK);
			m_icon.setImage(m_focus_image);
		}else{
			m_text.setColor(Color.WHITE);
			m_icon.setImage(m_normal_image);
		}		
	}
		
	
	private static final Font GROUP_FONT = new Font("SansSerif", Font.BOLD, 14);
	private final GUINode m_component;
	private final GUIText m_text;
	private final String  m_group_name;
	private final GUIImage m_icon;
	private final Image m_normal_image; 
	private final Image m_focus_image;	
	/**
	 * Kept in append order until sortItemReverse is called.
	 */
	private final List<SearchTypeSelectItem> m_items = new ArrayList<SearchTypeSelectItem>();


	public String getM_group_name() {
		return m_group_name;
	}


	
}
