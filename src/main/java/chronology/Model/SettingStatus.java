/*
 * Value holder for boot flags, proxy host, port and use flag, and per-service enable flags and
 * model data, which Setting copies between its user and system states. The no-argument constructor
 * marks every loaded plugin's service enabled. The copy constructor copies the scalar fields and
 * the entries of both outer maps, sharing the inner model data maps.
 */
package chronology.Model;

import chronology.ChronologyApplication;
import chronology.ServicePluginAdapter.ServicePluginAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import log.Log;

/**
 * 表示設定状態の構造体的クラス．実際の設定とは独立（コピー）している．
 *
 */
public class SettingStatus {
	/**
	 * Requires the application's plugin list to be available, because it reads the list for the
	 * default enable flags.
	 */
	public SettingStatus() {
		// 全てのサービスのデフォルトは有効にしておく
		List<ServicePluginAdapter> plugins = ChronologyApplication.getInstance().getServicePlugins();
		for(ServicePluginAdapter plugin : plugins) {
			m_service_enable.put(plugin.getServiceID(), true);
		}
	}
	
	public SettingStatus(SettingStatus status) {
		mb_first_execution = status.mb_first_execution;
		mb_explanation_enable = status.mb_explanation_enable;
		
		m_proxy_host = status.m_proxy_host;
		m_proxy_port = status.m_proxy_port;
		mb_use_proxy = status.mb_use_proxy;
		
		m_service_enable.putAll(status.m_service_enable);
		m_service_model_data.putAll(status.m_service_model_data);
	}
	
	public void setFirstExecution(boolean first_execution) {
		mb_first_execution = first_execution;
	}
	
	public boolean getFirstExecution() {
		return mb_first_execution;
	}
	
	public void setExplanationEnable(boolean explanation_enable) {
		mb_explanation_enable = explanation_enable;
	}
	
	public boolean getExplanationEnable() {
		return mb_explanation_enable;
	}
	
	public void setProxy(String host, Integer port) {
		m_proxy_host = host;
		m_proxy_port = port;
	}
	
	public String getProxyHost() {
		return m_proxy_host;
	}
	
	public Integer getProxyPort() {
		return m_proxy_port;
	}
	
	/**
	 * A null port gives an empty string and 8080 gives "8080"; String2Port reverses this.
	 */
	public String getProxyPortString() {
		if(m_proxy_port == null) {
			return s_null_string;
		}
		else {
			return m_proxy_port.toString();
		}
	}

	public void setUseProxy(boolean use_proxy) {
		mb_use_proxy = use_proxy;
	}

	public boolean getUseProxy() {
		return mb_use_proxy;
	}

	public void setServiceEnable(String service_name, boolean is_enable) {
		m_service_enable.put(service_name, is_enable);
	}
	
	public boolean getServiceEnable(String service_name) {
		// 未設定の状態を実装するのが難しいので，
		// 未設定の場合は有効としておく．
		boolean result = true;
		if(m_service_enable.containsKey(service_name)) {
			result = m_service_enable.get(service_name);
		}
		
		return result;
	}
	
	public void setServiceModelData(String service_name, Map<String, String> model_data) {
		m_service_model_data.put(service_name, model_data);
	}
	
	/**
	 * An unknown service gives an empty map. The result is read-only, so callers replace the whole
	 * map through setServiceModelData instead of editing it.
	 */
	public Map<String, String> getServiceModelData(String service_name) {
		Map<String, String> result;
		if(m_service_model_data.containsKey(service_name)) {
			result = m_service_model_data.get(service_name);
		}
		else {
			result = new TreeMap<String, String>();
		}
		
		return Collections.unmodifiableMap(result);
	}
	
	/**
	 * An empty string gives null, "8080" gives 8080 and "80x" gives null. Numbers such as "-1" are
	 * accepted as they are, and a null argument throws NullPointerException.
	 */
	public static Integer String2Port(String portString) {
        Integer result = null;
        if(portString.length() == 0) {
        	return result;
        }
        try {
            result = Integer.valueOf(portString);
        } catch (NumberFormatException ex) {
            result = null;
        }
        return result;
    }
	
	/**
	 * Logs only the proxy fields and the explicitly set enable flags, not the boot flags or the
	 * model data.
	 */
	public void print(String result) {
		///////////////////// output /////////////////////
		Log.println("-----"+result+"-------");
		Log.println("     USE PROXY : " + getUseProxy());
		Log.println("     　   HOST : " + getProxyHost());
		Log.println("          PORT : " + getProxyPortString());
		for(String service_name : m_service_enable.keySet()) {
			Log.println("       SERVICE : " + service_name + "[" + getServiceEnable(service_name) + "]");
		}
		///////////////////// output /////////////////////
	}
	
	private boolean mb_first_execution = true;
	private boolean mb_explanation_enable = true;

	/**
	 * Empty by default, so a fresh status fails getValidStatus's host check if proxy use is turned
	 * on.
	 */
	private String m_proxy_host = s_null_string;
	private Integer m_proxy_port = null;
	private boolean mb_use_proxy = false;
	
	/**
	 * A TreeMap keeps service IDs sorted, which fixes the order in which print logs them.
	 */
	private final Map<String,Boolean> m_service_enable = new TreeMap<String,Boolean>();
	private final Map<String,Map<String, String>> m_service_model_data = new TreeMap<String, Map<String, String>>();
	
	private static final String s_null_string = "";
}
