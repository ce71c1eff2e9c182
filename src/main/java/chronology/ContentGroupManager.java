/*
 * Keeps the application's content groups in one ordered set, writes them out as a Groups XML
 * element, and rebuilds them from saved XML in three format versions (1.0, 1.2, 1.5). Each reader
 * finds the first Groups child of the given root and clears every current group through
 * ContentLoadController. It then looks up a ServicePluginAdapter by service ID for each Group
 * element, has that plugin build a GroupPluginAdapter from a model-data map, and adds the result
 * back through the controller before restoring its vertical position. The writer and the 1.5
 * reader share one date format, so smart-group begin and end times written out can be parsed back.
 * Two stream helpers open a URL for reading and close such a stream.
 */
package chronology;

import chronology.Controller.ContentLoadController;
import chronology.Model.ContentGroup;
import chronology.Model.RankingInfo;
import chronology.Model.Setting;
import chronology.ServicePluginAdapter.GroupPluginAdapter;
import chronology.ServicePluginAdapter.ServicePluginAdapter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;

import log.Log;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * コンテンツグループを管理するクラス
 */
public class ContentGroupManager {
	/**
	 * Created lazily on the first getInstance call and kept for the life of the class.
	 */
	private static ContentGroupManager s_instance = null;

	public static ContentGroupManager getInstance() {
		if (s_instance == null) {
			s_instance = new ContentGroupManager();
		}
		return s_instance;
	}

	private final LinkedHashSet<ContentGroup> m_content_group_set = new LinkedHashSet<ContentGroup>();  //group の左右の並びを確定させるためLinkedHashSet
	/**
	 * Returns the live set itself, so changes made by a caller change this manager's groups and
	 * their order.
	 */
	public LinkedHashSet<ContentGroup> getM_content_group_set() {
		return m_content_group_set;
	}

	private ContentGroupManager() {
	}

	/**
	 * Read-only view over the same live set; it reflects later additions and removals but cannot
	 * be modified through it.
	 */
	public Set<ContentGroup> getAllContentGroup() {
		return Collections.unmodifiableSet(m_content_group_set);
	}

	/**
	 * The loop never breaks, so if several groups share the ID, the last one in set order is
	 * returned; null when none match. A null argument throws NullPointerException because equals
	 * is called on it.
	 */
	public ContentGroup findContentGroup(String group_plugin_id) {
		ContentGroup result = null;
		for (ContentGroup content_group : m_content_group_set) {
			if (group_plugin_id.equals(content_group.getID())) {
				result = content_group;
			}
		}
		return result;
	}

	/**
	 * Only drops the group from this set; removing it from the rest of the application is left to
	 * the caller.
	 */
	public void releaseContentGroup(ContentGroup content_group) {
		m_content_group_set.remove(content_group);
	}

	/**
	 * The new group goes to the end of the insertion order, so it appears after all existing
	 * groups in output XML.
	 */
	public ContentGroup createContentGroup(GroupPluginAdapter group_plugin) {
		ContentGroup result = new ContentGroup(group_plugin);
		m_content_group_set.add(result);
		return result;
	}

	/**
	 * Group elements are appended in set order, which keeps the saved left-to-right arrangement
	 * when the file is read back.
	 */
	public Element getOutputXML(Document document) {
		Element result = document.createElement("Groups");		
		for (ContentGroup content_group: m_content_group_set) {
			Element group_element = getOutputGroupXML(document, content_group);
			if (group_element != null) {
				result.appendChild(group_element);
			}
		}
		return result;
	}

	/**
	 * Builds one Group element with service, name and position_y attributes, a ModelData child
	 * holding the group's persistent key/value pairs, and, when a smart list exists, a SmartGroup
	 * child.
	 */
	private Element getOutputGroupXML(Document document, ContentGroup content_group) {
		Element result = document.createElement("Group");
		
		// 属性設定
		result.setAttribute("service", content_group.getServiceID());
		
		//name属性、positionY属性も出力
		String name = content_group.getName();
		// A null name is written as an empty attribute, and the later equals check is then safe.
		if(name == null) name = "";
		result.setAttribute("name", name);
		// Written with Double.toString, so a location of 120 is stored as "120.0"; the readers
		// parse it back with Double.parseDouble.
		result.setAttribute("position_y", Double.toString(content_group.getLocation()));
		
		//Smartグループを出力する
		List<GroupPluginAdapter> smart_theme_groups = content_group.getM_group_plugins_smart();	//Smartグループが存在すればそれを出力する
		// A non-null list sets the flag even if it is empty; the 1.5 reader needs this flag as
		// well as a SmartGroup child before it reads any smart groups.
		if(smart_theme_groups != null){
			result.setAttribute("smart", "1");	//「1」はSmartグループがある。属性が無いことはSmartグループがないということ
		}
		
		// ModelData
		Element model_data_element = document.createElement("ModelData");
		Map<String, String> model_data = content_group.getPersistentData();
		// Each map entry becomes one attribute of ModelData, so keys must be usable as XML
		// attribute names.
		Set<String> key_set = model_data.keySet();
		for (String key : key_set) {
			String value = model_data.get(key);  //map(ModelData)からkeyに対応するvalueをget
			model_data_element.setAttribute(key, value);
		}
		
		//ミュージックグループでのmb_music_select_artist等の状態をXMLに格納する
		if(name.equals("ミュージック")){
			// Only one selection is stored: the artist takes precedence, and the genre is written
			// only when no artist is selected.
			if(content_group.getSelect_artist() != null){
				model_data_element.setAttribute("select_artist", content_group.getSelect_artist());
			}else if(content_group.getSelect_genre() != null){
				model_data_element.setAttribute("select_genre", content_group.getSelect_genre());
			}
		}
		
		result.appendChild(model_data_element);
		
		//Smartグループを出力する
		if(smart_theme_groups != null){
			System.out.println("smart_theme_groups ");
            // SmartGroup
            Element SmartGroup = document.createElement("SmartGroup");
            for(GroupPluginAdapter gpa : smart_theme_groups){
	            // Group
	            Element Group = document.createElement("Group");
	            Group.setAttribute("name", gpa.getName());
	            Group.setAttribute("service", gpa.getServiceName());
	            // Dates use m_sdf, for example 2010/03/05 14:07:00, which is the same pattern
	            // setInputXML1_5 parses.
	            Group.setAttribute("begin", m_sdf.format(gpa.getM_date_begin()).toString());
	            Group.setAttribute("end", m_sdf.format(gpa.getM_date_end()).toString());
	            
	            // ModelData
	            Element md_element = document.createElement("ModelData");
				// Each smart group gets its own ModelData child, mirroring the top-level layout so
				// the 1.5 reader can rebuild each plugin with createGroupPlugin.
				Map<String, String> md_data = gpa.getPersistentData();
				key_set = md_data.keySet();
				for (String key : key_set) {
					String value = md_data.get(key);
					md_element.setAttribute(key, value);
				}
				Group.appendChild(md_element);
	            
	            SmartGroup.appendChild(Group);
            }
            result.appendChild(SmartGroup);
		}
		
		return result;
	}
	
	/**
	 * Version 1.0 files carry no ModelData; the model-data map is synthesised from the service,
	 * type and id attributes instead.
	 */
	public void setInputXML1_0(Element xml) {
		//////////////
		// バージョン1.0用のメソッド
		/////////////
		Element groups_element = null;
		NodeList root_childs = xml.getChildNodes();
		// Only the first Groups child is used; if there is none, the existing groups are left
		// untouched.
		for (int i=0; i<root_childs.getLength(); i++) {
			Node node = root_childs.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Groups")) {
				groups_element = (Element)node;
				break;
			}
		}
		
		if (groups_element != null) {
			// 最初にグループをすべて削除する
			Set<ContentGroup> content_groups = new TreeSet<ContentGroup>(getAllContentGroup());
			for (ContentGroup content_group : content_groups) {
				ContentLoadController.getInstance().removeContentGroup(content_group);
			}
			
			// Taken once and reused for every Group element's service lookup.
			List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();

			
			NodeList groups_childs = groups_element.getChildNodes();
			for (int i=0; i<groups_childs.getLength(); i++) {
				Node node = groups_childs.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Group")) {
					Element group_element = (Element)node;

					// 属性
					String service_attr = group_element.getAttribute("service");
					// getAttribute returns an empty string for a missing attribute, so these
					// values are never null here.
					String type = group_element.getAttribute("type");
					String id = group_element.getAttribute("id");
					String position_y_str = group_element.getAttribute("position_y");
					// A missing or empty position becomes 0, "35.5" becomes 35.5, and a
					// non-numeric value throws NumberFormatException out of this method.
					double position_y = (position_y_str == null || position_y_str.isEmpty()) ? 0 : Double.parseDouble(position_y_str);

					Log.println(type + ":" + id);
					
					// そのグループに関連付けられたサービスの決定
					String service_id = null;
					Map<String, String> model_data = new TreeMap<String, String>();

					// LOCAL entries map to the MyPicture service as a Folder group whose id is the
					// folder path from the current user settings, not a value from the file.
					if (service_attr.equals("LOCAL")) {
						service_id = "MyPicture";
						model_data.put("version", "0");
						model_data.put("class", "Folder");	
						//ユーザ設定のMyPictureのFolderPathを参照する
						Map<String, String> my_picture_data = Setting.getInstance().getUserSettingStatus().getServiceModelData("MyPicture");
						model_data.put("id", my_picture_data.get("FolderPath"));
						
					} else if (service_attr.equals("FLICKR")) {
						service_id = "Flickr";
						
						// typeをクラス名に対応させる
						String class_name = "";
						// A type other than the four listed leaves the class name empty, and the
						// map is still passed to the plugin.
						if (type.equals("tag")) {
							class_name = "tag";
						} else if (type.equals("keyword")) {
							class_name = "keyword";
						} else if (type.equals("user")) {
							class_name = "user";
						} else if (type.equals("album")) {
							class_name = "album";
						}
						model_data.put("version", "0");
						model_data.put("class", class_name);
						model_data.put("id", id);
					}

					// Groups with any service other than LOCAL or FLICKR leave service_id null and
					// are skipped.
					if (service_id != null) {
						ServicePluginAdapter service_adapter = null;
						
						// プラグインリストからサービスを持ってくる
						for (ServicePluginAdapter plugin : plugins) {
							// The first plugin whose service ID matches is used; if none matches,
							// the group is silently dropped.
							if (service_id.equals(plugin.getServiceID())) {
								service_adapter = plugin;
								break;
							}
						}
						if (service_adapter != null) {
							GroupPluginAdapter group_adapter = service_adapter.createGroupPlugin(model_data);
							if (group_adapter != null) {
								ContentGroup group = ContentLoadController.getInstance().addContentGroup(group_adapter);
								if (group != null) {
									// The position is applied only after the controller has added
									// the group, because only then is a ContentGroup available.
									group.setLocation(position_y);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike 1.0, the service attribute is used directly as the plugin's service ID, and model
	 * data is read from the Group's ModelData child.
	 */
	public void setInputXML1_2(Element xml) {
		//////////////
		// バージョン1.2用のメソッド
		/////////////
		Element groups_element = null;
		NodeList root_childs = xml.getChildNodes();
		for (int i=0; i<root_childs.getLength(); i++) {
			Node node = root_childs.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Groups")) {
				groups_element = (Element)node;
				break;
			}
		}
		
		if (groups_element != null) {
			// 最初にグループをすべて削除する
			Set<ContentGroup> content_groups = new TreeSet<ContentGroup>(getAllContentGroup());
			for (ContentGroup content_group : content_groups) {
				ContentLoadController.getInstance().removeContentGroup(content_group);
			}
			
			List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();

			NodeList groups_childs = groups_element.getChildNodes();
			for (int i=0; i<groups_childs.getLength(); i++) {
				Node node = groups_childs.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Group")) {
					Element group_element = (Element)node;

					// 属性
					String service_id = group_element.getAttribute("service");
					ServicePluginAdapter service_adapter = null;
					if (service_id != null) {
						// service_idからServicePluginを探す
						for (ServicePluginAdapter plugin : plugins) {
							if (service_id.equals(plugin.getServiceID())) {
								service_adapter = plugin;
								break;
							}
						}
					}
					
					// Groups whose service has no loaded plugin are skipped without any message.
					if (service_adapter != null) {
						String position_y_str = group_element.getAttribute("position_y");
						double position_y = (position_y_str == null || position_y_str.isEmpty()) ? 0 : Double.parseDouble(position_y_str);


						// ModelData(GroupからGroupPluginを取り出すのに必要)
						Map<String, String> model_data = new TreeMap<String, String>();
						
						NodeList group_childs = group_element.getChildNodes();
						// Only the first ModelData element is read; the break below stops the
						// scan, so any later ModelData children are ignored.
						for (int ii=0; ii<group_childs.getLength(); ii++) {
							Node group_child_node = group_childs.item(ii);
							if (group_child_node.getNodeType() == Node.ELEMENT_NODE && group_child_node.getNodeName().equals("ModelData")) {
								Element model_data_element = (Element)group_child_node;
								
								NamedNodeMap named_node_map = model_data_element.getAttributes();
								for (int index=0; index<named_node_map.getLength(); index++) {
									Node model_data_node = named_node_map.item(index);
									if (model_data_node.getNodeType() == Node.ATTRIBUTE_NODE) {
										Attr model_data_attr = (Attr)model_data_node;
										// Every attribute of ModelData becomes one map entry, so
										// the plugin receives exactly what getOutputGroupXML wrote
										// from its persistent data.
										model_data.put(model_data_attr.getName(), model_data_attr.getValue());
									}
								}							
								
								// 最初のModelDataだけを読む
								break;
							}
						}
						
						GroupPluginAdapter group_adapter = service_adapter.createGroupPlugin(model_data);
						if (group_adapter != null) {
							ContentGroup group = ContentLoadController.getInstance().addContentGroup(group_adapter);
							if (group != null) {
								group.setLocation(position_y);
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Shared by the writer and the 1.5 reader so dates round-trip in the same "yyyy/MM/dd
	 * HH:mm:ss" form.
	 */
	SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	public DocumentBuilder m_document_builder;
	/**
	 * Returns the number of Group elements seen under Groups, counted whether or not a plugin
	 * could be created for them, so it may exceed the groups actually added.
	 */
	public int setInputXML1_5(Element xml) {
		int group_num = 0;  //読み込んだGroupの数を返す
		int iIndex;
		int jIndex;
		
		Element groups_element = null;
		Element smart_element = null;
		
		// Declared outside the Group loop and set back to null after use, so a smart list built
		// for one group is not passed to the next.
		List<GroupPluginAdapter> group_adapter_smart_list = null;	//Smartグループ対応

		NodeList root_childs = xml.getChildNodes();
		for (int i=0; i<root_childs.getLength(); i++) {
			Node node = root_childs.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Groups")) {
				groups_element = (Element)node;
				break;
			}
		}
		if (groups_element != null) {
			// 最初にグループをすべて削除する
			Set<ContentGroup> content_groups = new TreeSet<ContentGroup>(getAllContentGroup());
			for (ContentGroup content_group : content_groups) {
				ContentLoadController.getInstance().removeContentGroup(content_group);
			}
			
			List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();

			//ModelDataインデックス確認用カウント
			int ModelData_num = 0;
			
			NodeList groups_childs = groups_element.getChildNodes();
			for (int i=0; i<groups_childs.getLength(); i++) {
				Node node = groups_childs.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Group")) {
					Element group_element = (Element)node;
					group_num++;
					
					// 属性
					String service_id = group_element.getAttribute("service");
					ServicePluginAdapter service_adapter = null;
					if (service_id != null) {
						// service_idからServicePluginを探す
						for (ServicePluginAdapter plugin : plugins) {
							if (service_id.equals(plugin.getServiceID())) {
								service_adapter = plugin;
								break;
							}
						}
					}
					
					
					if (service_adapter != null) {
						String position_y_str = group_element.getAttribute("position_y");
						double position_y = (position_y_str == null || position_y_str.isEmpty()) ? 0 : Double.parseDouble(position_y_str);
						// ModelData(GroupからGroupPluginを取り出すのに必要)
						Map<String, String> model_data = new TreeMap<String, String>();
						RankingInfo ranking = null;
						
						NodeList group_childs = group_element.getChildNodes();
						for (int ii=0; ii<group_childs.getLength(); ii++) {
							Node group_child_node = group_childs.item(ii);
							System.out.println("group_child_index " + ii);
							// Unlike 1.2, every ModelData child is merged into the same map; a
							// later child's attribute replaces an earlier one with the same name.
							if (group_child_node.getNodeType() == Node.ELEMENT_NODE && group_child_node.getNodeName().equals("ModelData")) {
								ModelData_num++;
								Element model_data_element = (Element)group_child_node;
								
								NamedNodeMap named_node_map = model_data_element.getAttributes();
								for (int index=0; index<named_node_map.getLength(); index++) {
									Node model_data_node = named_node_map.item(index);
									if (model_data_node.getNodeType() == Node.ATTRIBUTE_NODE) {
										Attr model_data_attr = (Attr)model_data_node;

										String name = model_data_attr.getName();
										model_data.put(name, model_data_attr.getValue());
									}
							    }
							}
							//Smartグループがあれば読み込む
							if (group_child_node.getNodeType() == Node.ELEMENT_NODE && group_child_node.getNodeName().equals("SmartGroup")) {
								smart_element = (Element)group_child_node;
							}
						} 
						GroupPluginAdapter group_adapter = service_adapter.createGroupPlugin(model_data);
						
						// These keys come back from the ModelData written for the music group;
						// they are read from the map after the plugin has been built from it.
						String artist_value = model_data.get("select_artist");
						String genre_value = model_data.get("select_genre");
						
						// When either value is present, the music selection flag is set and both
						// values are copied, so one of them may be null.
						if(group_adapter != null && (artist_value !=null || genre_value != null)){
							group_adapter.setMb_music_select_artist(true);
							group_adapter.setSelect_artist(artist_value);
							group_adapter.setSelect_genre(genre_value);
						}						
						
						//Smartグループを読み込む
						String smart_flag = group_element.getAttribute("smart");
						// getAttribute yields an empty string when "smart" is absent, so the
						// equals check does not throw; both the flag and a SmartGroup element are
						// required.
						if(smart_flag.equals("1") && smart_element != null){ //ここでSmartグループがあるかをgroup_elementの"smart"属性より読み込む
							//もし、Smartグループが１つでも存在するなら、smart_groupのリスト(設定)をつくる
							group_adapter_smart_list = new ArrayList<GroupPluginAdapter>();
							NodeList smart_childs_list = smart_element.getChildNodes();
							// Each Group under SmartGroup is resolved to its own service plugin,
							// exactly as top-level groups are.
							for (iIndex=0; iIndex<smart_childs_list.getLength(); iIndex++){
								Node smart_group_node = smart_childs_list.item(iIndex);
								if (smart_group_node.getNodeType() == Node.ELEMENT_NODE && smart_group_node.getNodeName().equals("Group")){	//SmartGroupのGroup(GroupPluginAdapter)を読み込む
									Element smart_group_element = (Element)smart_group_node;
									
									// 属性
									String smart_service_id = smart_group_element.getAttribute("service");
									ServicePluginAdapter smart_service_adapter = null;
									if (smart_service_id != null) {
										// service_idからServicePluginを探す
										for (ServicePluginAdapter plugin : plugins) {
											if (smart_service_id.equals(plugin.getServiceID())) {
												smart_service_adapter = plugin;
												break;
											}
										}
									}
									
									//期間と画像パスはGroupの属性から取得する
									String date_begin = smart_group_element.getAttribute("begin");
									String date_end = smart_group_element.getAttribute("end");
									// path is not written by getOutputGroupXML, so it is empty for
									// files produced by that method.
									String path = smart_group_element.getAttribute("path");
									
									if (smart_service_adapter != null) {
										Map<String, String> smart_model_data_map = new TreeMap<String, String>();

										NodeList smart_modeldata_list = smart_group_element.getChildNodes();
										// A plugin is created for each ModelData child; with
										// several children, the map carries over earlier entries
										// into later plugins.
										for (jIndex=0; jIndex<smart_modeldata_list.getLength(); jIndex++){
											Node smart_modeldata_node = smart_modeldata_list.item(jIndex);
											if (smart_modeldata_node.getNodeType() == Node.ELEMENT_NODE && smart_modeldata_node.getNodeName().equals("ModelData")){	//SmartGroupのGroup>ModelDataを読み込む
												Element smart_modeldata_element = (Element)smart_modeldata_node;
												
												NamedNodeMap named_node_map = smart_modeldata_element.getAttributes();
												for (int index=0; index<named_node_map.getLength(); index++) {
													Node model_data_node = named_node_map.item(index);
													if (model_data_node.getNodeType() == Node.ATTRIBUTE_NODE) {
														Attr model_data_attr = (Attr)model_data_node;
														String name = model_data_attr.getName();
														smart_model_data_map.put(name, model_data_attr.getValue());
													}
													
												}

												GroupPluginAdapter group_adapter_smart = smart_service_adapter.createGroupPlugin(smart_model_data_map);
												try {
													// A parse failure is printed and skipped, and the
													// plugin is still added to the list without dates or
													// path.
													Date begin = m_sdf.parse(date_begin);
													Date end = m_sdf.parse(date_end);
													
													Calendar cal = Calendar.getInstance();
													cal.setTime(begin);
													int year = cal.get(Calendar.YEAR);
													// 開始年9999はループ指定を表す
													if (year == 9999) {
														group_adapter_smart.setM_loopflag(true);
													}
													group_adapter_smart.setM_date_begin(begin);
													group_adapter_smart.setM_date_end(end);
													group_adapter_smart.setM_infophoto_path(path);	//pathは属性から取り出して格納する
												} catch (Exception e) {
													e.printStackTrace();
												}
												
												// List order follows document order, and the first
												// element becomes the group's representative plugin
												// below.
												group_adapter_smart_list.add(group_adapter_smart);
											}
										}
									}
								}
							}							
						}

						if (group_adapter != null) {
							ContentGroup group;
							// With smart groups, the content group is built from the first smart
							// plugin plus the whole list, and group_adapter is not passed; it only
							// serves as the null check.
							if(group_adapter_smart_list != null && !group_adapter_smart_list.isEmpty()){
								group = ContentLoadController.getInstance().addContentGroup(group_adapter_smart_list.get(0), group_adapter_smart_list);   
								// Reset so the next Group element starts with no smart list.
								group_adapter_smart_list = null;	//clear
							} else {
								group = ContentLoadController.getInstance().addContentGroup(group_adapter);
							}
							if (group != null) {
								group.setLocation(position_y);
							}
						}
					}
				}
			}
		}
		// The count includes Group elements skipped for an unknown service, so callers cannot use
		// it as the number of groups added.
		return group_num;
	}
	/**
	 * コンテンツ入力ストリームの取得
	 * @param url コンテンツURL
	 * @return コンテンツ入力ストリーム
	 */
	public InputStream getContentInputStream(String url) {
		// Any exception, such as a malformed URL or a connection failure, is printed and null is
		// returned, so callers must check for null.
		InputStream result = null;
		try {
			URL request_url = new URL(url);
			URLConnection url_connection = request_url.openConnection();
			// The caller owns the returned stream and must close it, for example with
			// closeContentInputStream.
			result = new BufferedInputStream(url_connection.getInputStream());
		} catch (Exception e) {
			// 例外処理
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * コンテンツ入力ストリームを閉じる
	 * @param is コンテンツ入力ストリーム
	 * @return null
	 */
	public static InputStream closeContentInputStream(InputStream is) {
		// A null stream is returned unchanged, so both paths return null.
		if(is != null){
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				is = null;
			}
		}
		// Always null, so callers can write is = closeContentInputStream(is) to close the stream
		// and drop their reference in one step.
		return is;
	}
	
}
