package tortaTra;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputMethodEvent;
import java.text.AttributedCharacterIterator;

/**
 * 입력기 조합에 대한 이벤트를 수신하기 위한 인터페이스.
 * */
public interface GUIInputMethodListener {
	/**
	 * Invoked when the caret in the text being edited has changed.
	 * @param event
	 */
	public void caretPositionChanged(InputMethodEvent event);
	
	/**
	 * Invoked when the text being edited has changed.
	 * @param event
	 */
	public void inputMethodTextChanged(InputMethodEvent event);
	
	//on-the spot 입력기 메소드들.
	/**
	 * Makes a sequence of characters in the text being edited accessible. Client textComponent can limit the length of the returned text.
	 * @param beginIndex
	 * @param endIndex
	 * @param attributes
	 */
	public AttributedCharacterIterator getCommittedText(int beginIndex, int endIndex, AttributedCharacterIterator.Attribute[] attributes);
	
	/**
	 * Returns the length of the committed text in the text being edited
	 */
	public int getCommittedTextLength();
	
	/**
	 * Returns the current insert position in the text being edited 
	 * as a character offset from the beginning of the committed text
	 */
	public int getInsertPositionOffset();
	
	/**
	 * Determines the caret location based on a location on the screen
	 * @param x
	 * @param y
	 */
	public java.awt.font.TextHitInfo getLocationOffset(int x, int y);
	
	/**
	 * Define the region on the screen, in which the composition occurs
	 * @param g
	 * @param offset
	 */
	public Rectangle getTextLocation(Graphics g, java.awt.font.TextHitInfo offset);
}
