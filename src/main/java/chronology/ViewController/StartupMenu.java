/*
 * Shows a startup panel at the bottom of the window: a background image that holds a "skip next
 * time" checkbox, its label and a close button. The constructor loads every image from the
 * classpath, builds the nodes and registers this object as listener on three of its parts. A left
 * click on the checkbox toggles it. A left click on the close button hands the checkbox state to
 * ChronologyApplication, hides the frame and switches the application state to "Main".
 * updateComponent re-centres the node and pins it above the bottom border, but does nothing until
 * the inherited m_frame and m_root_pane are set.
 */
package chronology.ViewController;

import chronology.ChronologyApplication;
import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;

import tortaTra.GUICheckbox;
import tortaTra.GUIComponent;
import tortaTra.GUIImage;
import tortaTra.GUIMenu;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseDragListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUINode;
import tortaTra.GUIText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class StartupMenu
extends GUIMenu
implements GUIMouseClickedListener, GUIMouseDragListener, GUIMouseOverListener
{
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Static Field
//-----------------------------------------------------------------------
	/**
	 * メニュー用GUIの描画Z値
	 * 
	 */
	private static final double Z_SORT_VALUE = -9000.0;
	
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Field
//-----------------------------------------------------------------------
	/**
	 * メニューGUI Node
	 * 
	 */
	private final GUINode m_menu_node;
	
	/**
	 * 背景
	 * 
	 */
	private final GUIImage m_background;
	
	/**
	 * 閉じるボタン
	 * 
	 */
	private final GUIImage m_close_button;
	
	/**
	 * 次回から起動時に表示しないCheckBox
	 * 
	 */
	private final GUICheckbox m_enable_check;
	
	/**
	 * 次回から起動時に表示しないText
	 * 
	 */
	private final GUIText m_enable_text;
	
//-----------------------------------------------------------------------

//-----------------------------------------------------------------------
// Public Method
//-----------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 */
	public StartupMenu
	(
		final ExplanationImageVC explanation_image
	)
	{
		
		// 画像の宣言
		Image background_image		= null;
		Image button_normal_image	= null;
		Image button_highlight_image	= null;
		Image button_press_image	= null;
		Image checkbox_image		= null;
		Image checkbox_check_image	= null;
		
		
		// 画像読み込み
		try{
			
			// Images are read one after another in a single try. If a read throws IOException, the
			// images after it stay null, nothing is reported, and the GUI below is still built
			// with those null images.
			InputStream image_input_stream = StartupMenu.class.getResourceAsStream("/res/image/introductionWindow_bottom.png");
			background_image = javax.imageio.ImageIO.read(image_input_stream);
			
			image_input_stream = StartupMenu.class.getResourceAsStream("/res/image/CheckBox_OFF.png");
			checkbox_image = javax.imageio.ImageIO.read(image_input_stream);
			image_input_stream = StartupMenu.class.getResourceAsStream("/res/image/CheckBox_ON.png");
			checkbox_check_image = javax.imageio.ImageIO.read(image_input_stream);
			
			image_input_stream = StartupMenu.class.getResourceAsStream("/res/image/Guide_OK_Nr.png");
			button_normal_image = javax.imageio.ImageIO.read(image_input_stream);
			image_input_stream = StartupMenu.class.getResourceAsStream("/res/image/Guide_OK_Hi.png");
			button_highlight_image = javax.imageio.ImageIO.read(image_input_stream);
			image_input_stream = StartupMenu.class.getResourceAsStream("/res/image/Guide_OK_Pr.png");
			button_press_image = javax.imageio.ImageIO.read(image_input_stream);
			
		}catch(IOException io_ex){
			
			
		}
		
		// フォントの宣言
		final Font label_small = new Font("Dialog", Font.PLAIN, 14);
		
		// GUI生成
		m_menu_node = new GUINode();
		// One Z sort value is set on the node that holds the whole menu. The label, checkbox and
		// button are added under m_background, not directly under this node.
		m_menu_node.setZ(Z_SORT_VALUE);
		
		m_background = new GUIImage(0.0, 0.0, background_image);
		m_menu_node.add(m_background);
		
		// The label starts at x -300 and is left aligned, so it begins 20 to the right of the
		// checkbox at x -320. Both sit at y -23, one unit off the button's -22.
		m_enable_text = new GUIText
		(
			-300.0,
			-23.0,
			ChronologyResource.getResourceBundle().getString("SkipThisMessageNextTime")
		);
		m_enable_text.setHorizontalAlign(GUIText.HorizontalAlignType.LEFT);
		m_enable_text.setFont(label_small);
		m_enable_text.setColor(Color.WHITE);
		m_background.add(m_enable_text);
		
		m_enable_check = new GUICheckbox
		(
			-320.0,
			-23.0,
			checkbox_image,
			checkbox_check_image
		);
		m_background.add(m_enable_check);
		
		// The close button gets separate normal, highlight and press images. It is the only part
		// whose mouse-over changes the cursor to a hand.
		m_close_button	= new GUIImage(250.0, -22.0, button_normal_image);
		m_close_button.setHighlightImage(button_highlight_image);
		m_close_button.setPressImage(button_press_image);
		m_background.add(m_close_button);
		
		// リスナ登録
		m_background.addGUIMouseClickedListener(this);
		// The background also registers for drags, but all three drag handlers are empty, so drags
		// on it have no effect.
		m_background.addGUIMouseDragListener(this);
		m_background.addGUIMouseOverListener(this);
		
		// Every part registered here for mouse-over also triggers mouseOut, which resets the
		// cursor to "Default" on leaving any of them.
		m_close_button.addGUIMouseClickedListener(this);
		m_close_button.addGUIMouseOverListener(this);
		
		m_enable_check.addGUIMouseClickedListener(this);
		m_enable_check.addGUIMouseOverListener(this);
	}
	
	/** {@inheritDoc} */
	@Override
	public Insets getInsets()
		{ return new Insets(0, 0, (int)m_background.getHeight(), 0); }
	
	/** {@inheritDoc} */
	@Override
	public GUIComponent getMenuComponent()
		{ return m_menu_node; }
	
	/** {@inheritDoc} */
	@Override
	public void frameResized()
		{ this.updateComponent(); }
	
	/** {@inheritDoc} */
	@Override
	public void updateComponent()
	{
		// GUIMenu fields are not yet set when frameResized or updateComponent runs early, so
		// layout is skipped until they exist.
		if( (m_frame == null) || (m_root_pane == null)) {
			
			return;
		}
		
		final Dimension dimension = m_frame.getSize();
		final Insets inner_border_insets = m_root_pane.getInnerBorderInsets();
		
		// The node is centred between the inner borders. A width of 1000 with left inset 10 and
		// right inset 30 gives x = (1000 + 10 - 30) / 2 = 490, the middle of the span from 10 to
		// 970.
		m_menu_node.setX((dimension.getWidth() + inner_border_insets.left - inner_border_insets.right) / 2.0);
		// The bottom inset and the background's height are taken off the frame height. A height of
		// 700, bottom inset 8 and background height 60 give y = 632.
		m_menu_node.setY(dimension.getHeight() - inner_border_insets.bottom - m_background.getHeight());
		// The background is stretched to the inner width, which is 1000 - 10 - 30 = 960 in the
		// same example. This matches the bottom inset that getInsets reports from its height.
		m_background.setWidth(dimension.getWidth() - inner_border_insets.left - inner_border_insets.right);
	}
	
	// GUIMouseClickedListener
	/** {@inheritDoc} */
	@Override
	public void mouseClicked
	(
		final ClickedButton button,
		final double mx,
		final double my,
		final GUIComponent component
	)
	{
		
		// Only left clicks count; every other button is ignored for all three parts.
		if( !button.equals(ClickedButton.BUTTON_LEFT) ) {
			
			return;
		}
		
		// One listener serves three parts, so the source is told apart by identity. A click on
		// bare background matches neither branch and does nothing.
		if(component == m_close_button){
			
			// チェック状態をアプリケーションに渡す
			ChronologyApplication.getInstance().setM_enable_check(m_enable_check.isChecked());

			// The checkbox state is handed over before the frame is hidden and the state changes,
			// so "Main" can already read it.
			m_root_pane.getFrame().setVisible(false);
			ChronologyApplication.getInstance().changeState("Main");
			
		}else if(component == m_enable_check){
			
			// The checkbox is toggled here on each left click; this handler is what flips its
			// checked state.
			m_enable_check.setCheck(!m_enable_check.isChecked());
		}
		
	}

	// GUIMouseDragListener
	/** {@inheritDoc} */
	@Override
	public void mouseDragStart
	(
		final DragButton button,
		final double mx,
		final double my,
		final GUIComponent component
	) {
		
	}

	/** {@inheritDoc} */
	@Override
	public void mouseDragged
	(
		final DragButton button,
		final double mx,
		final double my,
		final GUIComponent component
	) {
		
	}

	/** {@inheritDoc} */
	@Override
	public void mouseDragEnd
	(
		final DragButton button,
		final double mx,
		final double my,
		final GUIComponent component
	) {
		
	}

	// GUIMouseOverListener
	/** {@inheritDoc} */
	@Override
	public void mouseIn
	(
		final double mx,
		final double my,
		final GUIComponent component
	)
	{
		
		// Other parts keep the current cursor when the mouse enters them.
		if(component == m_close_button){
			
			//クローズボタンにカーソルが合わさったときカーソル変更
			ChronologyCursorManager.getInstance().setCursor("Hand");
		}
		
	}

	/** {@inheritDoc} */
	@Override
	public void mouseMove
	(
		final double mx,
		final double my,
		final GUIComponent component
	) {
		
	}

	/** {@inheritDoc} */
	@Override
	public void mouseOut(final GUIComponent component)
		{ ChronologyCursorManager.getInstance().setCursor("Default"); }
	
//-----------------------------------------------------------------------

}
