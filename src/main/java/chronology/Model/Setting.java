/*
 * Holds the process-wide settings as two SettingStatus copies: the user status, which is read from
 * and written to the setting XML file, and a system status derived from it by getValidStatus. The
 * constructor and reloadSetting read the file, or the registry proxy values when there is no file,
 * then derive the system status. They then pass each enabled service's model data through its
 * plugin's reflectSetting and store what comes back. save writes a new user status to the file,
 * diffs the old and new system status into a ChangedEvent, re-reflects only the changed services
 * and notifies registered listeners when anything changed.
 */
package chronology.Model;

import chronology.ChronologyApplication;
import chronology.ChronologyResource;
import chronology.ServicePluginAdapter.ServicePluginAdapter;
import chronology.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import log.Log;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import setting.DirectoryConfiguration;

/**
 * 設定クラス．
 * 
 * プロセス内にただ１つ存在する．評価値は，メインアプリから参照される．
 * 起動時に設定ファイルをすべて読み込み，有効な設定値としてメモリ上に配置する．
 * 設定状態に変化が生じた場合には，変化を起こしたパラメータの種類，サービスを通知する．
 * 設定ファイルの変化で起動時の設定値を書きかえるため，以降の設定状態は設定ファイルの値とは異なる．
 *
 */
public class Setting extends Observable {
	/** この更新系で変化した項目を示す */
	private static enum CHANGE_ITEM {
		/**
		 * Each constant's ordinal is a bit position in ChangedEvent's mask; e.g.
		 * SERVICE_AVAILABILITY has ordinal 2, so it sets bit value 4. checkSettingStatus sets only
		 * NETWORK_CONNECTION, SERVICE_AVAILABILITY and SERVICE_SETTING.
		 */
		BOOT,
		NETWORK_CONNECTION,// ネットワーク に関する接続設定
		SERVICE_AVAILABILITY,// サービスの有効・無効設定
		SERVICE_SETTING,// サービス毎の個別設定
		NUM_OF_ITEM
	}
	
	/**
	 * Holds a bit mask of changed items plus the IDs of services whose model data changed. It is
	 * built by checkSettingStatus and handed to every listener by fireSettingChnaged. As a
	 * non-static inner class, it can only be created through a Setting instance.
	 */
	public class ChangedEvent {
		public boolean isChangedNetworkConnection() {
			return isValid(CHANGE_ITEM.NETWORK_CONNECTION);
		}
		
		public boolean isChangedServiceAvailability() {
			return isValid(CHANGE_ITEM.SERVICE_AVAILABILITY);
		}
		
		public boolean isChangedServiceSetting() {
			return isValid(CHANGE_ITEM.SERVICE_SETTING);
		}
		
		/**
		 * True when no bit is set; save uses this to skip plugin updates and listener
		 * notification. The ID list is not consulted, but checkSettingStatus adds an ID only while
		 * also setting SERVICE_SETTING.
		 */
		public boolean isNull() {
			if(m_change_item == 0) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * Tests the bit at the item's ordinal; e.g. NETWORK_CONNECTION (ordinal 1) checks mask &
		 * 2.
		 */
		public boolean isValid(CHANGE_ITEM item) {
			if((m_change_item & (1 << item.ordinal())) != 0) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * Read-only view over this event's own list, so later additions to the event show through
		 * it.
		 */
		public List<String> getChangedServiceIDs() {
			return Collections.unmodifiableList(m_changed_service_ids);
		}
		
		protected ChangedEvent() {
		}
		
		/**
		 * Copies the mask and the service IDs into this event's own list, so later additions to
		 * either event do not affect the other.
		 */
		protected ChangedEvent(ChangedEvent event) {
			m_change_item = event.m_change_item;
			
			m_changed_service_ids.clear();
			m_changed_service_ids.addAll(event.m_changed_service_ids);
		}
		
		protected void addChangedServiceID(String service_id) {
			m_changed_service_ids.add(service_id);
		}

		/**
		 * Sets the item's bit; setting it twice leaves the mask as it was. Returns true in every
		 * case.
		 */
		protected boolean setValid(CHANGE_ITEM item) {
			m_change_item |= 1 << item.ordinal();
			
			return true;
		}
		
		/**
		 * Clears only the item's bit; the other bits are kept.
		 */
		protected boolean setInvalid(CHANGE_ITEM item) {
			m_change_item &= ~(1 << item.ordinal());
			
			return true;
		}
		
		/**
		 * The result keeps the bits that are set here and clear in event; e.g. 0b1010 against
		 * 0b0110 yields 0b1000. Service IDs are not carried into the result.
		 */
		protected ChangedEvent xor(ChangedEvent event) {
			ChangedEvent xorEvent = new ChangedEvent();
			xorEvent.m_change_item = this.m_change_item & ~event.m_change_item;
			
			return xorEvent;
		}

		/**
		 * One bit per CHANGE_ITEM ordinal; 0 means nothing changed.
		 */
		private int m_change_item = 0;
		/**
		 * IDs are in the order checkSettingStatus met the plugins.
		 */
		private List<String> m_changed_service_ids = new LinkedList<String>();
		
	}
	
	/**
	 * Called from fireSettingChnaged with the event and a copy of the current system status.
	 */
	public interface SettingChangedListener {
		void settingChanged(ChangedEvent event, SettingStatus status);
	}
	
	/**
	 * Creates the instance lazily on the first call. That call reads the setting file and calls
	 * the plugins' reflectSetting, so the application's plugin list must be available by then.
	 */
	public static Setting getInstance() {
		if(s_instance == null) {
			s_instance = new Setting();
		}
		return s_instance;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain an instance. The order matters: the file
	 * fills m_user_status before the system status is derived, and plugins see only the derived,
	 * validated values.
	 */
	private Setting() {
		// ファイルからユーザ設定値ロード
		readSettingFile(m_user_status);
		
		// ユーザ設定からシステム設定を生成
		m_system_status = getValidStatus(m_user_status);

		// プラグインはシステム設定に基づき，初期設定の反映を行う
		List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();
		for(ServicePluginAdapter plugin : plugins) {
			String service_id = plugin.getServiceID();
			// Disabled services are not reflected, so their model data stays as read from the
			// file.
			if(m_system_status.getServiceEnable(service_id)) {
				// 有効の場合には，プラグインに状態を反映する
				Map<String, String> model_data = m_system_status.getServiceModelData(service_id);
				// The plugin may return adjusted data. Storing it keeps the system status equal to
				// what the plugin holds, and later diffs in save compare against it.
				model_data = plugin.reflectSetting(model_data);
				// プラグイン内で発生する状態変化の設定値を，システム設定に反映しておく
				m_system_status.setServiceModelData(service_id, model_data);
			}
		}
	}	
	
	/**
	 * Returns a copy so callers can edit it and pass it to save without touching the stored user
	 * status. The copy shares the per-service model data maps.
	 */
	public SettingStatus getUserSettingStatus() {
		return new SettingStatus(m_user_status);
	}
	
	/**
	 * Stores new_status itself, not a copy, as the user status. The file is written before
	 * validation, so it keeps proxy values even when they are incomplete; only the system status
	 * has proxy use turned off.
	 */
	public void save(SettingStatus new_status) {
		m_user_status = new_status;
		
		// ファイルにユーザ設定値セーブ
		writeSettingFile(m_user_status);
		
		// ユーザ設定からシステム設定への変換
		SettingStatus valid_status = getValidStatus(new_status);
		
		// set new setting status
		// システム設定の変化量を計算
		ChangedEvent event = checkSettingStatus(m_system_status, valid_status);
		// 最新設定をシステム設定状態に書き込み
		m_system_status = valid_status;
		
		// 状態に変化がない場合イベントを発行しない
		if(!event.isNull()) {
			// プラグインには変化すべきサービスのみ変化を知らせる
			List<String> changed_services = event.getChangedServiceIDs();
			// Only services whose model data changed are re-reflected. A change limited to
			// availability or proxy reaches the listeners but not the plugins' reflectSetting.
			if(!changed_services.isEmpty()) {
				List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();
				for(ServicePluginAdapter plugin : plugins) {
					String service_id = plugin.getServiceID();
					if(changed_services.contains(service_id)) {
						// A service that changed but is now disabled is skipped.
						if(m_system_status.getServiceEnable(service_id)) {
							// 有効の場合には，プラグインに状態を反映する
							Map<String, String> model_data = m_system_status.getServiceModelData(service_id);
							model_data = plugin.reflectSetting(model_data);
							// プラグイン内で発生する状態変化の設定値を，システム設定に反映しておく
							m_system_status.setServiceModelData(service_id, model_data);
						}						
					}
				}
			}
			
			// Fired after the system status holds the plugin-adjusted data, so listeners see the
			// final values.
			fireSettingChnaged(event);
		}
	}
	
	/**
	 * Copies status and turns proxy use off when the host is empty or the port is null; e.g.
	 * use=true, host "proxy", port null gives use=false. The input is not modified. Because of
	 * this, every validated status with proxy use on has a non-null port, which checkSettingStatus
	 * relies on when it unboxes ports.
	 */
	private SettingStatus getValidStatus(SettingStatus status) {
		SettingStatus result = new SettingStatus(status);
		
		// プロキシホストは入力されているか，ポートが正しく入力されているかのチェック
		if(status.getUseProxy()) {
			// 有効な入力項目が欠けている場合は，プロキシ使用を無効にする
			if(status.getProxyHost().length() == 0 || status.getProxyPort() == null) {
				result.setUseProxy(false);
			}
		}
		
		return result;
	}
		
	/**
	 * Fills status in place. With a file present, the root must be named setting. A missing or
	 * empty version attribute selects the old reader and version "1.2" the current one; any other
	 * version or root leaves status untouched. Any exception while parsing, including a
	 * non-numeric service version, is logged and reported in a dialog, and values set before the
	 * failure remain.
	 */
	private void readSettingFile(SettingStatus status) {
		// open setting file.
		File file = new File(SETTING_FILENAME);
		if(file.exists() == true) {// file exist
			
			// 設定ファイルからの読込み
			DocumentBuilderFactory document_builder_factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;// XMLパーサ
			try {
				// 外部エンティティを読み込まないようDOCTYPE宣言を禁止する
				document_builder_factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				// XMLパーサ生成
				builder = document_builder_factory.newDocumentBuilder();
				// XMLファイルを読み込む
				Document document = builder.parse(file);
				Element root_element = document.getDocumentElement();
				if((root_element == null) || (root_element.getNodeName().equals("setting") == false)) {
					// ルート要素の名前が異なる場合は，設定ファイルを読み込まずに
					// 設定ファイルが無い場合と同等に振舞う
				}
				else {
					// ルート要素の名前が正しいため，設定ファイルを継続して読み込む
					
					// バージョン情報の取得
					String version = root_element.getAttribute("version");
					if((version == null) || (version.length() == 0)) {
						// バージョン情報がNULL　または空文字列の場合は，まだバージョンフォーマットがなかった旧設定ファイルの読み込み
						readSettingFile1_0(root_element, status);
					}
					else {
						// 現在のバージョンと同じ場合には，現バージョンに従い処理
						if(version.equals(SETTING_FILE_VERSION)) {
							readSettingFile1_2(root_element, status);
						}
						
						// 現在のバージョンと異なる場合は，範囲外のバージョンなので何も処理せず，設定ファイルが無い場合と同等に振舞う
					}					
				}
			} catch (Exception ex) {
				// 例外発生 : 設定ファイル破壊として扱い，エラーダイアログを表示する
				Log.print(ex);
				// The dialog offers a single Ok choice. Its return value is ignored, and start-up
				// continues with whatever status holds.
				String[] selectvalues = {
					    ChronologyResource.getResourceBundle().getString("Ok")
					  };
				JOptionPane.showOptionDialog(null, 
				    ChronologyResource.getResourceBundle().getString("ErrorMessageReadSettingFile"),
				    ChronologyResource.getResourceBundle().getString("TitleDialogError"),
				    JOptionPane.YES_NO_OPTION,
				    JOptionPane.INFORMATION_MESSAGE, 
				    null,
				    selectvalues,
				    selectvalues[0]);
			}
		}
		else {// if not exist file, read environment and return.
			// Without a file, only the proxy is taken from the registry through Utility; other
			// fields keep their SettingStatus defaults. A failure is printed and leaves proxy
			// null, so nothing is set. The ProxyServer value is read only when ProxyEnable is
			// non-zero.
			String proxy = null;
			// when there are ProxyEnable，Proxy in registry, get its host
			try {
				int proxyEnable = Utility.getRegIntValue(-2147483647, "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings", "ProxyEnable");
				if(proxyEnable != 0){
					proxy = Utility.getRegStringValue(-2147483647, "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings", "ProxyServer");
					System.out.println("Proxy Server : "+proxy);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// get proxy if there are some proxy settings.
			if(proxy != null){
				// Splitting on colons turns "host:8080" into host "host" and port 8080, while
				// "host" alone gives a null port, which getValidStatus then turns into proxy use
				// off. A non-numeric port also becomes null through String2Port.
				String[] proxysetting = proxy.split(":");
				status.setUseProxy(true);
				// ポートの記述が無い場合はポート未設定とする
				status.setProxy(proxysetting[0], proxysetting.length > 1 ? SettingStatus.String2Port(proxysetting[1]) : null);
			}
		}
	}
	
	/**
	 * バージョン1.0 形式の設定ファイルを読み込む
	 */
	private void readSettingFile1_0(Element root_element, SettingStatus status) {
		// 要素の取得
		NodeList childs = root_element.getChildNodes();

		// Bootの取得
		Element boot_element = null;
		// Only the first Boot element is used. getAttribute returns an empty string for a missing
		// attribute, which parseBoolean reads as false.
		for(int i = 0; i < childs.getLength(); i ++ ) {
			Node node = childs.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				if(node.getNodeName().equals("Boot")) {
					boot_element = (Element)node;
					break;
				}
			}
		}
		if(boot_element != null) {
			status.setFirstExecution(Boolean.parseBoolean(boot_element.getAttribute("first")));
			status.setExplanationEnable(Boolean.parseBoolean(boot_element.getAttribute("explanation")));
		}

		// Proxyの取得
		Element proxy_element = null;
		for(int i = 0; i < childs.getLength(); i ++ ) {
			Node node = childs.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				if(node.getNodeName().equals("Proxy")) {
					proxy_element = (Element)node;
					break;
				}
			}
		}
		if(proxy_element != null) {
			status.setUseProxy(Boolean.parseBoolean(proxy_element.getAttribute("use")));
			// An absent or non-numeric port becomes null through String2Port.
			status.setProxy(proxy_element.getAttribute("host"), SettingStatus.String2Port(proxy_element.getAttribute("port")));
		}

		// LocalImageの取得
		Element local_image_element = null;
		for(int i = 0; i < childs.getLength(); i ++ ) {
			Node node = childs.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				if(node.getNodeName().equals("LocalImage")) {
					local_image_element = (Element)node;
					break;
				}
			}
		}
		// The LocalImage element is mapped onto the MyPicture service's model data with version
		// "0". No enable flag is read here, so that service keeps the enable state it already had.
		if(local_image_element != null) {
			Map<String, String> model_data = new TreeMap<String, String>();
			model_data.put("version", "0");
			model_data.put("MyPhoto", local_image_element.getAttribute("MyPhoto"));
			model_data.put("FolderPath", local_image_element.getAttribute("FolderPath"));
		
			status.setServiceModelData("MyPicture", model_data);
		}
	}
	
	/**
	 * バージョン1.2 形式の設定ファイルを読み込む
	 */
	private void readSettingFile1_2(Element root_element, SettingStatus status) {
		// 要素の取得
		NodeList childs = root_element.getChildNodes();
		
		// Bootの取得
		Element boot_element = null;
		// Boot and Proxy are handled exactly as in the 1.0 reader: first matching element, missing
		// attributes read as false or an empty string.
		for(int i = 0; i < childs.getLength(); i ++ ) {
			Node node = childs.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				if(node.getNodeName().equals("Boot")) {
					boot_element = (Element)node;
					break;
				}
			}
		}
		if(boot_element != null) {
			status.setFirstExecution(Boolean.parseBoolean(boot_element.getAttribute("first")));
			status.setExplanationEnable(Boolean.parseBoolean(boot_element.getAttribute("explanation")));
		}
		
		// Proxyの取得
		Element proxy_element = null;
		for(int i = 0; i < childs.getLength(); i ++ ) {
			Node node = childs.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				if(node.getNodeName().equals("Proxy")) {
					proxy_element = (Element)node;
					break;
				}
			}
		}
		if(proxy_element != null) {
			status.setUseProxy(Boolean.parseBoolean(proxy_element.getAttribute("use")));
			status.setProxy(proxy_element.getAttribute("host"), SettingStatus.String2Port(proxy_element.getAttribute("port")));
		}
		
		// Servicesの取得
		Element services_element = null;
		for(int i = 0; i < childs.getLength(); i ++ ) {
			Node node = childs.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				if(node.getNodeName().equals("Services")) {
					services_element = (Element)node;
					break;
				}
			}
		}
		// Only child elements whose tag equals a loaded plugin's service ID are read; other
		// elements are ignored.
		if(services_element != null) {
			List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();

			// 子要素について，サービス毎の要素を読み込む．
			NodeList services_childs = services_element.getChildNodes();
			for(int i = 0; i < services_childs.getLength(); i ++ ) {
				Node node = services_childs.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE) {
					Element service_element = (Element)node;
					// 現ロード中のサービスと同じの場合だけ追加
					for(ServicePluginAdapter plugin : plugins) {
						// A stored version higher than the plugin's own skips the element, e.g.
						// plugin 2 against stored 3, while an equal or lower version is read. A
						// missing or non-numeric version throws NumberFormatException, which
						// aborts the whole read through readSettingFile's catch.
						if(service_element.getNodeName().equals(plugin.getServiceID())) {
							// プラグインのバージョンが設定ファイル内のバージョンより低い場合は，
							// 記述形式に対応できないので読み込まない
							if(plugin.getVersion() < Integer.parseInt(service_element.getAttribute("version"))) {
								break;
							}
							
							// サービス有効・無効の読み込み
							status.setServiceEnable(plugin.getServiceID() 
									, Boolean.parseBoolean(service_element.getAttribute("enable")));
							
							// サービス毎の設定の読み込み
							// ModelDataの取得
							Element model_data_element = null;
							NodeList service_childs = service_element.getChildNodes();
							// Only the first ModelData child is used.
							for(int j = 0; j < service_childs.getLength(); j ++ ) {
								Node service_child_node = service_childs.item(j);
								if(service_child_node.getNodeType() == Node.ELEMENT_NODE) {
									if(service_child_node.getNodeName().equals("ModelData")) {
										model_data_element = (Element)service_child_node;
										break;
									}
								}
							}
							// Every attribute of ModelData becomes a key/value pair. Without a
							// ModelData element, the service's model data stays as before,
							// although its enable flag has already been applied.
							if(model_data_element != null) {
								Map<String, String> model_data = new TreeMap<String, String>();
								// ModelData 要素の読み込み
								NamedNodeMap named_node_map = model_data_element.getAttributes();
								// ModelData 要素の属性リストを読み込む
								for(int k = 0; k < named_node_map.getLength(); k ++) {
									// modelData 内の要素・属性は null 、CDATAのみが来ることを想定
									Node model_data_node = named_node_map.item(k);
									if(model_data_node.getNodeType() == Node.ATTRIBUTE_NODE) {
										Attr model_data_attr = ((Attr)model_data_node);
										model_data.put(model_data_attr.getName(), model_data_attr.getValue());
									}
								}
								
								status.setServiceModelData(plugin.getServiceID(), model_data);
							}
							// Stops at the first plugin whose ID matches.
							break;
						}// this is for this service.
					}// next plugin scope					
				}// item type element guard.
			}// next element
		}// serviceArray scope
	}
	
	/**
	 * Rebuilds the whole file from status: a setting root with version 1.2, Boot, Proxy, and one
	 * element per loaded plugin named by its service ID. Each service element holds enable, the
	 * plugin's current version and a ModelData element whose attributes are the model data
	 * entries. Services without a loaded plugin are not written. Errors are only logged.
	 */
	private void writeSettingFile(SettingStatus status) {
		Document document = null;
		DocumentBuilderFactory document_builder_factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;// XMLパーサ
		try {
			// XMLパーサ生成
			builder = document_builder_factory.newDocumentBuilder();
			
			// document作成
			document = builder.newDocument();
			
			// 設定ファイルに登録
			{
				// ルート要素の作成 : root
				Element root = document.createElement("setting");
				// Must equal SETTING_FILE_VERSION so that readSettingFile selects
				// readSettingFile1_2 on the next start.
				root.setAttribute("version", "1.2");

				// 子要素の作成
				{
					// 子要素作成 : boot
					Element boot = document.createElement("Boot");
					boot.setAttribute("first", Boolean.valueOf(status.getFirstExecution()).toString());
					boot.setAttribute("explanation", Boolean.valueOf(status.getExplanationEnable()).toString());
					root.appendChild(boot);// ルート要素に追加
					
					// 子要素作成 : proxy
					Element proxy = document.createElement("Proxy");
					proxy.setAttribute("use", Boolean.valueOf(status.getUseProxy()).toString());
					proxy.setAttribute("host", status.getProxyHost());
					// A null port is written as an empty string, which String2Port reads back as
					// null.
					proxy.setAttribute("port", status.getProxyPortString());
					root.appendChild(proxy);// ルート要素に追加
					
					// 子要素作成 : services
					Element services = document.createElement("Services");
					// プラグインの一覧を取得
					List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();
					// プラグインの数だけサービス要素を作成し，設定値を書き込む
					for(ServicePluginAdapter plugin : plugins) {
						String service_id = plugin.getServiceID();
						// 子要素作成 : サービス要素
						Element service = document.createElement(service_id);
						service.setAttribute("enable", Boolean.toString(status.getServiceEnable(service_id)));
						service.setAttribute("version", Integer.toString(plugin.getVersion()));
						
						// 追加要素作成 : モデルデータ
						Element model_data_element = document.createElement("ModelData");
						Map<String, String> model_data = status.getServiceModelData(service_id); 
						// ModelDataに設定値を追加する
						for(String key : model_data.keySet()) {
							model_data_element.setAttribute(key, model_data.get(key));
						}
						// サービス要素に追加
						service.appendChild(model_data_element);
						// Services 要素に追加
						services.appendChild(service);
					}
					// ルート要素に追加
					root.appendChild(services);
				}
				document.appendChild(root);
			}
			
			// ファイルに出力
	        File file = new File(SETTING_FILENAME);
	        // The file is opened, and truncated, only after the document is fully built.
	        FileOutputStream file_writer = new FileOutputStream(file);
	        StreamResult stream_result = new StreamResult(file_writer);
	        DOMSource dom_source = new DOMSource(document);
	        TransformerFactory transformerFactory = TransformerFactory.newInstance(); 
	        try {
	            Transformer transformer = transformerFactory.newTransformer();
	            transformer.transform(dom_source, stream_result);
	        } catch (TransformerException ex) {
	            ex.printStackTrace();
	        }
	        file_writer.close();
			
		} catch (Exception e) {
			Log.print(e);
		}
	}
	
	/**
	 * Compares two validated statuses and sets one bit per kind of change. Boot fields are not
	 * compared, so a change to first execution or explanation alone yields an empty event and no
	 * notification.
	 */
	private ChangedEvent checkSettingStatus(SettingStatus cur_status, SettingStatus new_status) {
		ChangedEvent event = new ChangedEvent();

		// ----- ネットワーク接続調査 -----
		// let b_changed_network_connection false.
		boolean b_changed_network_connection = false;
		// Host and port count only when proxy use is on in both statuses; e.g. off to off with a
		// different host is no change. Ports are non-null here because both statuses passed
		// getValidStatus.
		if(cur_status.getUseProxy() != new_status.getUseProxy()) {
			b_changed_network_connection = true;
		}
		else {
			// 両者とも有効の場合のみ
			if(cur_status.getUseProxy() && new_status.getUseProxy()) {
				if(cur_status.getProxyHost().equals(new_status.getProxyHost()) == false) {
					b_changed_network_connection = true;
				}
				if(cur_status.getProxyPort().intValue() != new_status.getProxyPort().intValue()) {
					b_changed_network_connection = true;
				}
			}
		}

		// ----- サービス有効・無効の変化調査 -----
		// let b_changed_service_availability false.
		boolean b_changed_service_availability = false;
		List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();
		for(ServicePluginAdapter plugin : plugins) {
			String service_id = plugin.getServiceID();
			// getServiceEnable defaults to true, so a service missing from one status compares as
			// enabled.
			if(cur_status.getServiceEnable(service_id) != new_status.getServiceEnable(service_id)) {
				b_changed_service_availability = true;
				break;
			}
		}
		
		// ----- サービス設定の変化調査 -----
		// let b_changed_service_setting false.
		boolean b_changed_service_setting = false;
		for(ServicePluginAdapter plugin : plugins) {
			String service_id = plugin.getServiceID();
			// ----- サービスのモデルデータの比較調査 -----
			boolean b_changed_model_data = false;
			Map<String, String> cur_model_data = cur_status.getServiceModelData(service_id);
			Map<String, String> new_model_data = new_status.getServiceModelData(service_id);
			// Compares size first, then key by key with equals; e.g. {a=1} against {a=2} marks the
			// service, and so does {a=1} against {b=1} because the key is missing. Each service
			// found changed has its ID recorded in the event.
			if(cur_model_data.size() != new_model_data.size()) {
				b_changed_model_data = true;
			}
			else {
				// サイズが同じ場合(同じサービスのモデルデータなので，サイズが違うということは，キーが違うということ)
				Set<String> keys = cur_model_data.keySet();
				for(String key : keys) {
					if(new_model_data.containsKey(key) == false) {
						b_changed_model_data = true;
						break;
					}
					String cur_value = cur_model_data.get(key);
					String new_value = new_model_data.get(key);
					// 1つでも違うものがあれば，変化有りとする
					if(cur_value.equals(new_value) == false) {
						b_changed_model_data = true;
						break;
					}
				}
				
			}
			
			if(b_changed_model_data) {
				b_changed_service_setting = true;
				// サービス毎の設定の変化の場合は，変化しているサービスIDを列挙する
				event.addChangedServiceID(service_id);
			}
		}

		// ----- 最後に書き込み -----
		if(b_changed_network_connection) {
			event.setValid(CHANGE_ITEM.NETWORK_CONNECTION);
		}
		if(b_changed_service_availability) {
			event.setValid(CHANGE_ITEM.SERVICE_AVAILABILITY);
		}
		if(b_changed_service_setting) {
			event.setValid(CHANGE_ITEM.SERVICE_SETTING);
		}
		
		return event;
	}
	
	/**
	 * Adds the listener once; a duplicate registration is ignored. Either way it returns a copy of
	 * the current system status, so the caller can initialise from it and then follow changes.
	 */
	public synchronized SettingStatus registSettingChangedListener(SettingChangedListener listener) {
		SettingStatus result = new SettingStatus(m_system_status);
		if(m_listener_list.contains(listener)) {
			// すでに登録済み
			return result;
		}
		
		// 未登録だったので，リストに追加
		m_listener_list.add(listener);
		
		// 現在のシステム設定を呼び出し元に返す
		return result;
	}
	
	/**
	 * Removing a listener that is not registered has no effect.
	 */
	public synchronized void removeSettingChangedListener(SettingChangedListener listener) {
		m_listener_list.remove(listener);
	}
	
	/**
	 * Logs the new system status and the change flags, then calls each listener with the same
	 * event and the same status copy. It iterates over a snapshot of the list, so a listener can
	 * register or remove listeners during its callback without a ConcurrentModificationException.
	 */
	private void fireSettingChnaged(ChangedEvent event) {
		SettingStatus status = new SettingStatus(m_system_status);
		
		// ------------ 設定が変化したことをLogに出力 -----------------
		Log.println("-----設定状態が変化しました-------");
		Log.println("FIRST EXECUTION : " + status.getFirstExecution());
		Log.println("    EXPLANATION : " + status.getExplanationEnable());
		Log.println("      USE PROXY : " + status.getUseProxy());
		Log.println("           HOST : " + status.getProxyHost());
		Log.println("           PORT : " + status.getProxyPortString());
		List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();
		for(ServicePluginAdapter plugin : plugins) {
			Log.println("       SERVICE : " + plugin.getServiceFormalName(ChronologyResource.getLocale()) + "[" + status.getServiceEnable(plugin.getServiceID()) + "]");
		}
		Log.println("       change   : network " + event.isChangedNetworkConnection());
		Log.println("       change   : availability " + event.isChangedServiceAvailability());
		Log.println("       change   : setting " + event.isChangedServiceSetting());
		
		List<SettingChangedListener> listeners = new LinkedList<SettingChangedListener>(m_listener_list);
		for(SettingChangedListener listener : listeners) {
			// 設定の変化を送信
			listener.settingChanged(event, status);
		}
	}
		
	/**
	 * setting.xml inside DirectoryConfiguration.SETTING_DIRECTORY, resolved once when the class
	 * loads.
	 */
	private static final String SETTING_FILENAME = new StringBuilder(DirectoryConfiguration.SETTING_DIRECTORY).append(File.separator).append("setting.xml").toString();
	/**
	 * Only a file whose version attribute equals this exactly is read by readSettingFile1_2;
	 * writeSettingFile writes the same value.
	 */
	private static final String SETTING_FILE_VERSION = "1.2";
	private static Setting s_instance = null;
	
	/**
	 * Validated state used for diffs and handed to listeners; replaced by the constructor, save
	 * and reloadSetting.
	 */
	private SettingStatus m_system_status = null;
	/**
	 * Values as read or saved; this may hold proxy use with no host or port.
	 */
	private SettingStatus m_user_status = new SettingStatus();
	
	/**
	 * registSettingChangedListener and removeSettingChangedListener synchronize on this Setting
	 * while changing the list.
	 */
	private List<SettingChangedListener> m_listener_list = new LinkedList<SettingChangedListener>();

	/**
	 * Reads the file into the existing user status, so values absent from the file keep their
	 * current values instead of returning to defaults. It then repeats the constructor's
	 * derivation and plugin reflection, but builds no change event and notifies no listeners.
	 */
	public void reloadSetting() {
		// ファイルからユーザ設定値ロード
		readSettingFile(m_user_status);
		
		// ユーザ設定からシステム設定を生成
		m_system_status = getValidStatus(m_user_status);

		// プラグインはシステム設定に基づき，初期設定の反映を行う
		List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();
		for(ServicePluginAdapter plugin : plugins) {
			String service_id = plugin.getServiceID();
			if(m_system_status.getServiceEnable(service_id)) {
				// 有効の場合には，プラグインに状態を反映する
				Map<String, String> model_data = m_system_status.getServiceModelData(service_id);
				model_data = plugin.reflectSetting(model_data);
				// プラグイン内で発生する状態変化の設定値を，システム設定に反映しておく
				m_system_status.setServiceModelData(service_id, model_data);
			}
		}
	}	
	
}
