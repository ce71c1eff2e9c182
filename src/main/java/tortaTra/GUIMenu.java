package tortaTra;

import java.awt.Insets;

import javax.swing.JFrame;

/**
 *	메뉴를 나타내는 기반 클래스이다.
 *	setFrame으로 루트 팬과 JFrame이 지정되면 컴포넌트를 갱신한다.
 */
public abstract class GUIMenu implements GUIFrameResizeListener {
	protected GUIRootPane m_root_pane = null;
	protected JFrame m_frame = null;
	
	protected GUIMenu() {
		
	}
	
	public void setFrame(GUIRootPane root_pane, JFrame frame) {
		// updateComponent runs after both fields are set, so subclasses may use them there.
		m_root_pane = root_pane;
		m_frame = frame;
		
		updateComponent();
	}
	

	public abstract Insets getInsets();
	public abstract GUIComponent getMenuComponent();

	public abstract void updateComponent();
	
	
}
