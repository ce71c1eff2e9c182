/*
 * Builds a transparent, display-sized primitive at Z 0, registers it with the application, and
 * then constructs one BackgroundLayerVC for every RangeType, handing each this controller. Layers
 * can attach or detach their components as children of that primitive through addLayerComponent
 * and removeLayerComponent. The controller listens for display resizes to keep the primitive
 * matching the display, and it receives drag events on it.
 */
package chronology.ViewController;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIFrameResizeListener;
import tortaTra.GUIMouseDragListener;
import tortaTra.GUIPrimitive;

public class BackgroundVC implements TimerUpdateListener, GUIMouseDragListener, GUIFrameResizeListener
{
	/** GUIコンポーネントのＺソート値 */
	private static final double Z_SORT_VALUE = 0.0;
	
	/** アプリケーションフレームワーク */
	private final ApplicationFramework m_application;
	
	/** GUIコンポーネント */
	private final GUIPrimitive m_gui_back;
	
	public BackgroundVC(ApplicationFramework application)
	{
		m_application = application;
		
		m_gui_back = new GUIPrimitive(0.0, 0.0, m_application.getDisplayWidth(), m_application.getDisplayHeight());
		// Alpha 0 makes the base primitive itself transparent; it serves as a container and a drag
		// target.
		m_gui_back.setAlpha(0.0);
		m_gui_back.setZ(Z_SORT_VALUE);
		
		m_application.addGui(m_gui_back);
		
		// m_gui_back must already exist here, because each layer receives this controller and
		// addLayerComponent dereferences m_gui_back.
		for(BackgroundLayerVC.RangeType range_type : BackgroundLayerVC.RangeType.values())
		{
			new BackgroundLayerVC(this, m_application, range_type);
		}
		
		m_application.addDisplayResizeListener(this);
		
		m_gui_back.addGUIMouseDragListener(this);
	}
	
	@Override
	public void frameResized()
	{
		// Re-reads the current display size so the base keeps covering the whole display after a
		// resize.
		m_gui_back.setSize(m_application.getDisplayWidth(), m_application.getDisplayHeight());
	}
	
	@Override
	public void timerUpdate() {}
	
	@Override
	public void mouseDragStart(DragButton button, double mx, double my, GUIComponent component)
	{
		switch(button)
		{
		case BUTTON_LEFT:
			break;
		}
	}
	
	@Override
	public void mouseDragged(DragButton button, double mx, double my, GUIComponent component)
	{
		switch(button)
		{
		case BUTTON_LEFT:
			break;
		}
	}
	
	@Override
	public void mouseDragEnd(DragButton button, double mx, double my, GUIComponent component)
	{
		switch(button)
		{
		case BUTTON_LEFT:
			break;
		}
	}
	
	/**
	 * Package-private hook for layers; the component becomes a child of the transparent base.
	 */
	void addLayerComponent(GUIComponent gui_layer)
	{
		m_gui_back.add(gui_layer);
	}
	
	void removeLayerComponent(GUIComponent gui_layer)
	{
		m_gui_back.remove(gui_layer);
	}
}
