/*
 * Keeps the screen saver from starting by nudging the mouse pointer one pixel every 10 seconds
 * while windowActive is true. A Swing Timer calls actionPerformed on the event thread. start must
 * run before stop, which stops the timer and drops it.
 */
package chronology;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ScreenSaverDisabled implements ActionListener{

	private Timer m_timer;
	private static final int s_timer_interval = 10 * 1000;
	private boolean m_toggle = false;
	private static boolean windowActive = true;
	private static ScreenSaverDisabled s_instance = null;

	public static ScreenSaverDisabled getInstance(){
		if(s_instance == null){
			s_instance = new ScreenSaverDisabled();
		}
		return s_instance;
	}

	private ScreenSaverDisabled(){}

	public void start(){
		m_timer = new Timer(s_timer_interval, this);
		m_timer.start();
	}

	public void stop(){
		m_timer.stop();
		while(m_timer.isRunning()){}
		m_timer = null;
	}

	// マウスを1px往復させてスクリーンセーバーの起動を防ぐ
	@Override
	public void actionPerformed(ActionEvent event) {

		if(windowActive)	{
			try {
				PointerInfo pointerInfo = null;
				pointerInfo = MouseInfo.getPointerInfo();
				Point point = pointerInfo.getLocation();
				Robot robot = new Robot();
				// Steps alternate between +1 and -1 on both axes from the current position, so the
				// pointer moves back and forth rather than drifting.
				if(m_toggle){
					robot.mouseMove(point.x + 1, point.y + 1);
					m_toggle=false;
				}else{
					robot.mouseMove(point.x - 1, point.y - 1);
					m_toggle=true;
				}
			} catch (AWTException e) {
				e.printStackTrace();
			}
		}
	}

}
