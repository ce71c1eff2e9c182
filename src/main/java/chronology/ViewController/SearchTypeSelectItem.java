/*
 * Builds one entry of the search-type menu: a GUINode with an icon and a plain white label.
 * setHighlight swaps between the normal and focus images and sets the text to black or white. The
 * constructor finishes in the unhighlighted look.
 */
package chronology.ViewController;

import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUINode;
import tortaTra.GUIText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

/**
 * æ¤œç´¢ç¨®é¡žã‚’é¸æŠžã™ã‚‹ãƒ¡ãƒ‹ãƒ¥ãƒ¼ã®ã‚¢ã‚¤ãƒ†ãƒ 
 * 
 */
public class SearchTypeSelectItem{
	
	/**
	 * ã“ã“ã§è¨ˆç®—ã™ã‚‹å˜ä½ã¯pix
	 */
	private static final int ITEM_HEIGHT = 30;
	
	
	
	/**
	 * ã‚¢ã‚¤ãƒ†ãƒ ã®ç”Ÿæˆã€‚ è¡¨è¨˜ã¯ãƒŽãƒ¼ãƒ‰ã®å·¦å¯„ã›ã€‚
	 * 
	 * @param text
	 * @param normal_icon ãƒ¡ãƒ‹ãƒ¥ãƒ¼ã‚¢ã‚¤ãƒ†ãƒ ã®é€šå¸¸æ™‚ã®ã‚¢ã‚¤ã‚³ãƒ³ç”»åƒ
	 * @param focus_icon ãƒ¡ãƒ‹ãƒ¥ãƒ¼ã‚¢ã‚¤ãƒ†ãƒ ã®ãƒ•ã‚©ãƒ¼ã‚«ã‚¹æ™‚(é¸æŠžã•ã‚ŒãŸæ™‚)ã®ã‚¢ã‚¤ã‚³ãƒ³ç”»åƒ
	 */
	public SearchTypeSelectItem(String text, Image normal_icon, Image focus_icon) {
		m_normal_image = normal_icon;
		m_focus_image = focus_icon;
		m_node = new GUINode();
		m_node.setZ(-10);
		
		// The icon's x is half the normal image's width, so a 16-pixel image sits at 8. A null
		// normal_icon throws here.
		m_icon = new GUIImage(m_normal_image.getWidth(null)/2.0, 0, m_normal_image); 
		m_node.add(m_icon);
		
		// The label starts at a fixed x of 20, whatever the icon's width.
		m_text = new GUIText(20, 0, text);
		m_text.setZ(-100);
		m_text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
		m_text.setColor(Color.WHITE);
		m_text.setFont(ITEM_FONT);
		m_node.add(m_text);
		
		// Starts in the normal state: white text and the normal icon.
		setHighlight(false);
	}
	
	
		
	
	
	public GUIComponent getComponent(){
		return m_node;
	}
	
	public double getHeight(){
		// Fixed at 30 pixels.
		return ITEM_HEIGHT;
	}
	
	public double getWidth(){
		// The label's right end: 20 plus the label's width.
		return m_text.getX()+m_text.getWidth();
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
		
	
	private static final Font ITEM_FONT = new Font("SansSerif", Font.PLAIN, 14);
	private final GUINode m_node;
	private final GUIText m_text;
	private final GUIImage m_icon;
	private final Image m_normal_image; 
	private final Image m_focus_image;

}
