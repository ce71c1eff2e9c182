/*
 * Holds one shared set of view settings and moves them to and from a "View" XML element. The
 * settings are the clock's Y position, whether the side clock is shown, and a view title.
 * Observers are notified by setClockY and setEvent. When setInputXML finds a View element it
 * always ends in one of these two, so loading refreshes observers even without a clock_y
 * attribute. The other setters change state silently.
 */
package chronology.Model;

import chronology.Controller.MainController;

import java.util.Observable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewInfo extends Observable {

	public double getClockY() {
		return m_clock_y;
	}

	public void setClockY(double clk_y) {
		m_clock_y = clk_y;
		setChanged();
		notifyObservers();
	}

	/**
	 * 変更をオブザーバに通知します
	 */
	public void setEvent() {
		setChanged();
		notifyObservers();
	}

	//////////// XMLツリーの構築 ////////////////////

	public Element getOutputXML(Document doc_inst) {

		// Doubles and booleans are written with toString, so 120.0 becomes "120.0"; parseDouble
		// and parseBoolean read it back in setInputXML.
		Element elm_view = doc_inst.createElement( "View" );

		// Y座標
		elm_view.setAttribute(
			"clock_y", ((Double)this.m_clock_y).toString() );

		// 右メニュー（カレンダー、クロック)の表示フラグ
		elm_view.setAttribute(
			"clock_display", ((Boolean)this.m_clock_display).toString() );

			elm_view.setAttribute(
				"viewtitle", this.m_view_title );

		return elm_view;
	}

	/**
	 * お気に入り登録用のView情報を作成します。
	 * @param doc_inst
	 * @return
	 */
	public Element getOutputXMLFavorite(Document doc_inst) {

		Element elm_view = doc_inst.createElement( "View" );

			elm_view.setAttribute(
				"viewtitle", this.m_view_title );

		return elm_view;
	}

	public void setInputXML(Element xml) {

		Element view_element = null;

//
// EventListのViewタグを探す
//
        NodeList childs = xml.getChildNodes();
        // Only direct children are searched, and the first View element wins. Without one, nothing
        // changes and no observer is notified.
        for ( int i = 0; i < childs.getLength(); ++i ) {
            Node node = childs.item(i);

            if ( node.getNodeType() == Node.ELEMENT_NODE
            		&&
            	node.getNodeName().equals( "View" )
            ) {
            	view_element = (Element)node;
            	break;
            }
        }
        if (view_element != null) {

			String clk_disp = view_element.getAttribute( "clock_display" );

			if (clk_disp != null && clk_disp.length() != 0) {

				this.m_clock_display = Boolean.parseBoolean( clk_disp );
			}
        }

//EVENT.xmlタグから、タイトルの取り出し。
        if (view_element != null) {

        	// DOM getAttribute returns an empty string for a missing attribute, so an absent
        	// viewtitle clears the stored title.
        	this.m_view_title = view_element.getAttribute("viewtitle");
        }



        if (view_element != null) {

			String clock_y = view_element.getAttribute( "clock_y" );

			if (clock_y != null && clock_y.length() != 0) {

				this.setClockY( Double.parseDouble( clock_y ) );
			} else {
				this.setEvent();
			}
        }
	}


    public static ViewInfo getInstance() {
        if(s_instance == null) {
            s_instance = new ViewInfo();
        }
        return s_instance;
    }
    private ViewInfo() {
    }
    private static ViewInfo s_instance = null;

    private double m_clock_y;

    private boolean m_clock_display;
    
    private String m_view_title;

	public String getM_view_title() {

		// The stored title is passed through MainController's getUseSettingKeywordInLimit and that
		// result is returned; the field itself is left unchanged.
		String viewtitle = m_view_title;

		// キーワードの利用上限を持っているかどうか、調べる。
		viewtitle = MainController.getInstance().getUseSettingKeywordInLimit( viewtitle );

		return viewtitle;
	}

	public void setM_view_title(String m_view_title) {
		this.m_view_title = m_view_title;
	}

	public boolean isM_clock_display() {
		return m_clock_display;
	}

	public void setM_clock_display(boolean m_clock_display) {
		this.m_clock_display = m_clock_display;
	}


    {
    	// These are the instance defaults, applied before the private constructor body runs.
    	m_clock_y = 0;
    	m_clock_display = false;
    	m_view_title = "";
    	
    }
}
