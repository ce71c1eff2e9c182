/*
 * Shows a list of strings as wrapped rows of white text inside a bordered image frame that slides
 * into view, lets the user drag the frame vertically and click one row, then tells registered
 * listeners, who read the chosen index with getPickedIndex. Callers fill the list with append and
 * then call selectStart; selectEnd or the close button slides the frame back out. A four-state
 * machine in m_state drives it: timerUpdate eases the frame's y toward m_target_y and, on arrival,
 * either enables row clicks (START to SELECTING) or removes the rows and hides the frame (END to
 * DISABLE).
 */
package chronology.ViewController;

import chronology.ChronologyCursorManager;
import chronology.ChronologyResource;

import framework.ApplicationFramework;
import framework.TimerUpdateListener;

import tortaTra.GUIComponent;
import tortaTra.GUIFrameResizeListener;
import tortaTra.GUIImage;
import tortaTra.GUIImageFrame;
import tortaTra.GUIMouseClickedListener;
import tortaTra.GUIMouseDragListener;
import tortaTra.GUIMouseOverListener;
import tortaTra.GUIText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * 検索結果のアイテムを一覧表示し、その中から選んでピックアップするためのウィンドウです。
 */
public class SearchResultPickup implements GUIMouseClickedListener, GUIMouseDragListener, GUIMouseOverListener,
		TimerUpdateListener, GUIFrameResizeListener {
	
	/**
	 * Listeners are called from mouseClicked only when a row was hit, so getPickedIndex on the
	 * passed pickup is never -1 during the call.
	 */
	public interface SearchResultPickupListener {
		/** アイテムピックアップ完了時にピックアップされたことを伝えます。 */
		void searchResultPickup( SearchResultPickup pickup );
	}

	private static final double Z_SORT_VALUE = -5063.0;
	
	/** １行の領域の横幅 */
	private static final int ITEM_REGION_WIDTH = 800;
	/** 各アイテムの間隔 */
	private static final int ITEM_SPACE = 20;
	
	/** 背景と枠の境界線の横幅 */
	private static final int BACKGROUND_BORDER_WIDTH = 29;
	/** 背景と枠の境界線の縦幅 */
	private static final int BACKGROUND_BORDER_HEIGHT = 25;
	/** １行分の高さ */
	private static final int ITEM_HEIGHT = 26;
	
	/** アプリケーションへのreference */
	private final ApplicationFramework m_application;
	
	/** 背景画像のフレーム */
	private final GUIImageFrame m_background;
	
	/**
	 * Child of m_background; its clicks call selectEnd, and its listeners stay registered in every
	 * state.
	 */
	private final GUIImage m_close_button;
	
	/**
	 * One text per item, built in m_items order by selectStart, so a component's position here is
	 * the index reported as the pick.
	 */
	private final Vector< GUIText >  m_text_components = new Vector< GUIText >();
	
	/** アイテムピックアップウィンドウのステート */
	private State m_state = State.DISABLE;
	/** 現在の目標値y座標 */
	private double m_target_y = 0;
	
	/** ピックアップするためのアイテムのリスト */
	private final Vector< String > m_items = new Vector< String >();
	/** アイテムのフォント */
	private final Font m_font = new Font( "SansSerif", Font.PLAIN, 12 );
	
	/** ピックアップされたアイテムのインデックス */
	private int m_selected_index = -1;
	
	/** ピックアップ完了リスナー */
	private final Set< SearchResultPickupListener > m_pickup_listeners = new HashSet< SearchResultPickupListener >();
	
	/**
	 * Set only by a left drag start while SELECTING, so a drag begun in another state never moves
	 * the frame.
	 */
	private boolean mb_dragging = false;
	/**
	 * Offset between the pointer's y and the frame's y at drag start, kept so the frame does not
	 * jump to the pointer.
	 */
	private double m_drag_start_mouse_y;
	
	public SearchResultPickup( ApplicationFramework application ) {
		m_application = application;
		
		Image background_image = null;
		Image close_button_image = null;
		try {
			InputStream image_input_stream = SearchResultPickup.class.getResourceAsStream( "/res/image/SearchResultWindow.png" );
			background_image = ImageIO.read( image_input_stream );
			
			image_input_stream = SearchResultPickup.class.getResourceAsStream( "/res/image/SearchResultWindow_CloseButtom.png" );
			close_button_image = ImageIO.read( image_input_stream );
		} catch( IOException e ) {
		}

		// Same formula as the DISABLE case of updatePosition, the resting position used while the
		// frame is hidden.
		m_background = new GUIImageFrame( 0, ( m_application.getDisplayHeight() + background_image.getHeight( null ) ) / 2.0,
				background_image, BACKGROUND_BORDER_WIDTH, BACKGROUND_BORDER_HEIGHT );
		m_background.setZ( Z_SORT_VALUE );
		// 800 plus a 29-pixel border on each side gives 858.
		m_background.setWidth( ITEM_REGION_WIDTH + BACKGROUND_BORDER_WIDTH * 2 );
		m_background.setHeight( background_image.getHeight( null ) );
		m_background.setVisible( false );
		// Items span x from -400 to 400 in the frame, so this x is 400 plus half the button's
		// width.
		m_close_button = new GUIImage( ( ITEM_REGION_WIDTH + close_button_image.getWidth( null ) ) / 2, 0, close_button_image );
		m_close_button.setZ( -10 );
		m_background.add( m_close_button );
		m_application.addGui( m_background );

		// クリックリスナーを登録します。
		m_background.addGUIMouseClickedListener( this );
		m_background.addGUIMouseDragListener( this );
		m_background.addGUIMouseOverListener( this );

		m_close_button.addGUIMouseClickedListener( this );
		m_close_button.addGUIMouseOverListener( this );

		// 画面リサイズリスナーを登録します。
		m_application.addDisplayResizeListener( this );
		
		// Still DISABLE here, so this re-sets the hidden y using the height set above.
		updatePosition();
	}
	
	/**
	 * ピックアップ完了の通知をするためのピックアップ完了リスナを登録します。
	 */
	public void addItemSelectListener( SearchResultPickupListener listener ) {
		m_pickup_listeners.add( listener );
	}
	
	/**
	 * ピックアップ完了リスナを削除します。
	 */
	public void removeItemSelectListener( SearchResultPickupListener listener ) {
		m_pickup_listeners.remove( listener );
	}
	
	/**
	 * ピックアップアイテムの中にこのアイテムを追加します。
	 */
	public void append( String item ) {
		m_items.add( item );
	}
	
	/**
	 * すべてのピックアップアイテムを削除します。
	 */
	public void removeAll() {
		m_items.clear();
	}
	
	/**
	 * ピックアップしたアイテムのインデックスを取得します。
	 * アイテムがピックアップされていない場合は-1を返します。
	 */
	public int getPickedIndex(){
		return m_selected_index;
	}
	
	/**
	 * ピックアップを開始します。
	 */
	public void selectStart() {
		// ピックアップの開始が受け入れられない場合
		if( m_state != State.DISABLE && m_state != State.END ) {
			// A call during START or SELECTING is ignored; from END the timer is still running and
			// is reused.
			return;
		}
		
		// すべての古いテキストコンポーネントを削除
		for( GUIText component : m_text_components ) {
			component.removeGUIMouseOverListener( this );
			m_background.remove( component );
		}
		m_text_components.clear();
		
		// アイテム領域を計算します。
		double position_x = -ITEM_REGION_WIDTH / 2.0;
		// Rows grow downward by ITEM_HEIGHT and are re-centred after layout.
		double position_y = 0;
		for( String item : m_items ) {
			GUIText component = new GUIText( position_x, position_y, item );
			component.setHorizontalAlign( GUIText.HorizontalAlignType.LEFT );
			component.setColor( Color.WHITE );
			component.setFont( m_font );
			double delta_pos_x = component.getWidth() + ITEM_SPACE;
			
			// True when this item would pass the right edge at x = 400.
			if( ITEM_REGION_WIDTH / 2 < position_x + delta_pos_x ) {
				// Wraps only if the line already holds something, so an item too wide for a whole
				// line stays on the empty line it started.
				if( - ITEM_REGION_WIDTH / 2 < position_x ) {
					position_x = - ITEM_REGION_WIDTH / 2;
					position_y += ITEM_HEIGHT;
					component.setX( position_x );
					component.setY( position_y );
				}
				
				// Drops one character per pass and appends "..." until the text fits in 800
				// pixels; only items that overflowed reach this loop.
				while( ITEM_REGION_WIDTH < component.getWidth() ) {
					String dot_text = "...";
					item = item.substring( 0, item.length() - 1 );
					component.setText( item + dot_text );
				}
				
				// Recomputed because wrapping or truncation may have changed the width.
				delta_pos_x = component.getWidth() + ITEM_SPACE;
			}
			position_x += delta_pos_x;
			
			m_text_components.add( component );
			m_background.add( component );
			
			component.addGUIMouseOverListener( this );
		}
		
		// 背景フレームの位置/サイズを変更します。
		double new_item_region_height = position_y + ITEM_HEIGHT;
		// Shifts the frame by half its height change, e.g. 26 when growing from one row (76) to
		// three (128).
		m_background.setY( m_background.getY() + ( new_item_region_height + BACKGROUND_BORDER_HEIGHT * 2 - m_background.getHeight() ) / 2 );
		m_background.setHeight( new_item_region_height + BACKGROUND_BORDER_HEIGHT * 2 );
		// Puts the close button at the upper edge of the item region in the frame's coordinates.
		m_close_button.setY( - new_item_region_height / 2.0 );
		for( GUIText text : m_text_components ) {
			// Centres the rows on the frame: with a height of 78 each row moves by -26, giving
			// rows at -26, 0 and 26.
			text.setY( text.getY() + ( ITEM_HEIGHT - new_item_region_height ) / 2.0 );
		}
		// Equals the START target in updatePosition, since the frame height is this height plus
		// 50.
		m_target_y = ( m_application.getDisplayHeight() + new_item_region_height ) / 2.0 - ITEM_HEIGHT;
		
		// 非表示状態からの開始の場合のみタイマーリスナーを登録
		if( m_state == State.DISABLE ) {
			// From END the listener is still registered, so adding it again is skipped.
			m_application.addTimerUpdateListener( this );
		}
		m_background.setVisible( true );
		m_state = State.START;
	}
	
	/**
	 * ピックアップ処理を終わります。
	 */
	public void selectEnd() {
		// 開始中または選択中の場合のみ終了します。
		if( m_state == State.SELECTING || m_state == State.START ) {
			// クリックリスナーの解除 状態が選択中
			if( m_state == State.SELECTING ) {
				// Clicks on rows exist only in SELECTING, since they are added when the START
				// slide finishes.
				for( GUIText component : m_text_components ) {
					component.removeGUIMouseClickedListener( this );
				}
				// Re-added because it was removed when the START slide finished; from START it is
				// still running.
				m_application.addTimerUpdateListener( this );
			}
			
			// Slides back to the hidden resting y used by the constructor and the DISABLE case.
			m_target_y = ( m_application.getDisplayHeight() + m_background.getHeight() ) / 2.0;
			
			m_state = State.END;
		}
	}
	
	@Override
	public void mouseClicked( ClickedButton button, double x, double y, GUIComponent component ) {
		if( button != ClickedButton.BUTTON_LEFT ) {
			return;
		}
		
		// The background only takes drags, so a click on it does nothing.
		if( component == m_background ) {
			// 背景画像をクリックした場合（テキスト領域はクリックされていません）
		} else if( component == m_close_button ) {
			// 選択ウィンドウを閉じる場合
			selectEnd();
		} else {
			// テキスト部分をクリックした場合
			m_selected_index = -1;
			// Linear search maps the clicked text back to its item index.
			int index = 0;
			for( GUIText text : m_text_components ) {
				if( component == text ) {
					// どちらかのテキストアイテムを選択した場合
					m_selected_index = index;
					break;
				}
				index++;
			}
			
			// Stays -1 for a component not in the list, so listeners are not called.
			if( m_selected_index != -1 ) {
				for( SearchResultPickupListener listener : m_pickup_listeners ) {
					listener.searchResultPickup( this );
				}
			}
		}
	}
	
	@Override
	public void mouseDragStart( DragButton button, double x, double y, GUIComponent component ) {
		if( button == DragButton.BUTTON_LEFT && m_state == State.SELECTING ) {
			// Only the background has a drag listener, so this converts into the frame's parent
			// coordinates, comparable with m_background.getY().
			java.awt.geom.Point2D point = component.getParentLocalPoint( new java.awt.geom.Point2D.Double( x, y ) );
			m_drag_start_mouse_y = point.getY() - m_background.getY();
			ChronologyCursorManager.getInstance().setDragCursor( "Dragging" );
			mb_dragging = true;
		}
	}
	
	@Override
	public void mouseDragged( DragButton button, double x, double y, GUIComponent component ) {
		if( mb_dragging && button == DragButton.BUTTON_LEFT && m_state == State.SELECTING ) {
			java.awt.geom.Point2D point = component.getParentLocalPoint( new java.awt.geom.Point2D.Double( x, y ) );
			double delta_y = point.getY() - m_drag_start_mouse_y;
			
			// Lower bound only: with display height 600 and frame height 128 the frame's y cannot
			// go below 261.
			double min_y = ( m_application.getDisplayHeight() - m_background.getHeight() ) / 2.0 + BACKGROUND_BORDER_HEIGHT;
			if( delta_y < min_y ) {
				delta_y = min_y;
			}
			
			m_background.setY( delta_y );
		}
	}
	
	@Override
	public void mouseDragEnd( DragButton button, double x, double y, GUIComponent component ) {
		// Cleared in any state so a drag cut short by selectEnd cannot continue later.
		if( button == DragButton.BUTTON_LEFT ) {
			mb_dragging = false;
		}
	}
	
	@Override
	public void mouseIn( double x, double y, GUIComponent component ) {
		if( component == m_close_button ) {
			ChronologyCursorManager.getInstance().setCursor( "Hand" );
		} else if( component == m_background ) {
			// ヘルプメッセージを表示します。
			BalloonHelp.getInstance().popupMessage( x, y, m_background,
					ChronologyResource.getResourceBundle().getString( "DragUpOrDownToGetSearchResult" ) );
			ChronologyCursorManager.getInstance().setCursor( "DragNormal" );
		} else {
			ChronologyCursorManager.getInstance().setCursor( "Hand" );
			// Rows are highlighted yellow on hover and restored to white in mouseOut.
			if( component instanceof GUIText ) {
				GUIText gui_text = (GUIText)component;
				gui_text.setColor( Color.YELLOW );
			}
		}
	}
	@Override
	public void mouseMove( double x, double y, GUIComponent component ) {
	}
	@Override
	public void mouseOut( GUIComponent component ) {
		// Removes any balloon for the component left, the one mouseIn shows for the background.
		ChronologyMenu.deleteBalloonFast( component );
		ChronologyCursorManager.getInstance().setCursor( "Default" );
		
		if( component == m_close_button || component == m_background ) {
		} else if( component instanceof GUIText ) {
			GUIText gui_text = (GUIText)component;
			gui_text.setColor( Color.WHITE );
		}
	}

	@Override
	public void timerUpdate() {
		// Moves one third of the remaining distance each tick, e.g. y 300 toward 0 gives 200, then
		// 133.3; within 2 pixels it snaps and stops.
		if( 2.0 < Math.abs( m_target_y - m_background.getY() ) ) {
			m_background.setY( ( m_target_y + 2.0 * m_background.getY() ) / 3.0 );
		} else {
			m_background.setY( m_target_y );
			// The timer is removed on each arrival; selectEnd re-adds it after SELECTING.
			m_application.removeTimerUpdateListener( this );
			
			switch( m_state ) {
			case START:
				// クリックリスナーの登録
				for( GUIText component : m_text_components ) {
					component.addGUIMouseClickedListener( this );
				}
				m_state = State.SELECTING;
				break;
				
			case END:
				// すべてのテキストコンポーネントを削除します。
				for( GUIText component : m_text_components ) {
					component.removeGUIMouseOverListener( this );
					m_background.remove( component );
				}
				m_text_components.clear();
				m_background.setVisible( false );
				m_state = State.DISABLE;
				break;
				
			// DISABLE and SELECTING never reach here with the timer running.
			default:
				break;
			}
		}
	}
	
	@Override
	public void frameResized() {
		updatePosition();
	}
	
	private void updatePosition() {
		switch( m_state ) {
		case DISABLE:
			// Keeps the hidden frame at its resting y for the new display height.
			m_background.setY( (m_application.getDisplayHeight() + m_background.getHeight() ) / 2.0 );
			break;
			
		case START:
			// Same as the target from selectStart: the frame height already includes the two
			// 25-pixel borders.
			m_target_y = ( m_application.getDisplayHeight() + m_background.getHeight() ) / 2.0 - BACKGROUND_BORDER_HEIGHT - ITEM_HEIGHT;
			break;
			
		case SELECTING:
			// ウィンドウが画面の上方へ出過ぎないように制限します。
			double min_y = ( m_application.getDisplayHeight() - m_background.getHeight() ) / 2.0 + BACKGROUND_BORDER_HEIGHT;
			// Applies the same lower bound as mouseDragged so a resize cannot leave the frame out
			// of range.
			if( m_background.getY() < min_y ) {
				m_background.setY( min_y );
			}
			break;
			
		case END:
			// Same target as selectEnd, recomputed for the new display height while the frame
			// slides out.
			m_target_y = ( m_application.getDisplayHeight() + m_background.getHeight() ) / 2.0;
			break;
		}
	}
	
	private enum State{
		// 画面に表示されていない状態
		DISABLE,
		// 画面下から表示位置へ移動している状態
		START,
		// アイテムを選択できる状態
		SELECTING,
		// 画面外へ移動している状態
		END,
	}
}
