package tortaTra;

import java.awt.Insets;

import javax.swing.JFrame;

/**
 *	인터페이스 프레임의 기반 클래스이다. 
 *	setFrame으로 루트 팬과 JFrame이 지정되면 컴포넌트를 갱신한다.
 */
public abstract class GUIFrame implements GUIFrameResizeListener {
	protected GUIRootPane m_root_pane = null;
	protected JFrame m_frame = null;
	
	protected GUIFrame() {
		
	}
	
	/**
	 * updateComponent runs after both fields are set, so subclasses may use them there.
	 */
	public void setFrame(GUIRootPane root_pane, JFrame frame) {
		m_root_pane = root_pane;
		m_frame = frame;
		
		updateComponent();
	}
	
	
	/**
	 * 프레임의 여백 폭을 위, 왼쪽, 아래, 오른쪽 만큼 리턴한다.
	 */
	public abstract Insets getInsets();
	public abstract GUIComponent getFrameComponent();

	public abstract void updateComponent();
	
	
}
