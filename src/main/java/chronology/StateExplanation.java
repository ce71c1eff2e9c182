/*
 * Application state that shows the startup explanation screen. Entering installs a new
 * StartupFrame and a StartupMenu built around one ExplanationImageVC, created once in the
 * constructor. Exiting destroys that view controller, key presses are ignored, and getAfterClose
 * always reports false.
 */
package chronology;

import chronology.ViewController.ExplanationImageVC;
import chronology.ViewController.StartupFrame;
import chronology.ViewController.StartupMenu;

import tortaTra.GUIMenu;
import tortaTra.GUIRootPane;

public class StateExplanation implements ChronologyApplication.ApplicationStateIF
{
	// parent
	private final ChronologyApplication m_application;
	private final GUIRootPane 			m_root_pane;
	private final GUIMenu 				m_menu;


	public StateExplanation(ChronologyApplication application,
							GUIRootPane root_pane){
		m_application = application;
		m_root_pane = root_pane;
		m_explanation_image = new ExplanationImageVC(m_application);
		m_menu = new StartupMenu(m_explanation_image);
	}

	@Override
	public void enter() {
		m_root_pane.setCustomFrame(new StartupFrame());
		m_root_pane.setCustomMenu(m_menu);
	}

	@Override
	public void exit() {
		m_explanation_image.destroy();
	}

	@Override
	public void keyPressed(int code) {}

	@Override
	public GUIMenu getMenuVC(){
		return m_menu;
	}

	/**
	 * Field initializers run before the constructor body, so this null does not undo the value
	 * assigned in the constructor.
	 */
	private ExplanationImageVC m_explanation_image = null;

	@Override
	public void setAfterClose(boolean close) {
	}

	@Override
	public boolean getAfterClose() {
		return false;
	}
}
