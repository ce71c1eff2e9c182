/*
 * Builds and runs the single application window on top of ApplicationFramework. startupApplication
 * sets Java2D properties for the OS, applies the system look and feel and runs
 * DirectoryConfiguration.setup. It then initializes the lazily created singleton, closes the
 * splash screen and starts it. initialize chooses the first state, Explanation or Main, from the
 * user settings. changeState swaps the one active ApplicationStateIF, which receives key presses
 * and supplies the menu. settingMainDisplay loads service plugins, saves settings, installs drag
 * and drop, creates the controllers and registers a play-log holder. Closing the frame disconnects
 * the CommunicationThread and exits.
 */
package chronology;

import chronology.Controller.ContentLoadController;
import chronology.Controller.MainController;
import chronology.Controller.TimeController;
import chronology.Dialog.DialogBase;
import chronology.Model.Setting;
import chronology.Model.SettingStatus;
import chronology.Model.ViewInfo;
import chronology.ServicePlugin.ServicePluginIF;
import chronology.ServicePluginAdapter.ServicePluginAdapter;
import chronology.ViewController.ClockVC;

import framework.ApplicationFramework;

import tortaTra.GUIFrameCloseCompleteListener;
import tortaTra.GUIMenu;
import tortaTra.GUIRootPane;

import java.awt.FileDialog;
import java.awt.Image;
import java.awt.SplashScreen;
import java.awt.dnd.DropTarget;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.UIManager;

import log.Log;

import setting.DirectoryConfiguration;

/**
 * StateControllerを直接扱わない
 */
public class ChronologyApplication extends ApplicationFramework implements GUIFrameCloseCompleteListener, DialogBase.DialogListener {
	
	/**
	 * The rendering properties are set before initialize creates any window. The Windows test is
	 * case-sensitive, while the Mac test lowercases the name first.
	 */
	static void startupApplication(){
		System.out.println(System.getProperty("java.version"));
	    String osname = System.getProperty("os.name");
	    if(osname.indexOf("Windows") >= 0){
	      System.setProperty("sun.java2d.d3d", "true");
	      System.setProperty("sun.java2d.ddoffscreen", "true");
	      System.setProperty("sun.java2d.translaccel", "true");
	      System.setProperty("sun.java2d.ddscale", "true");
	    } else if (osname.toLowerCase().indexOf("mac os") >= 0) {
	      System.setProperty("com.apple.hwaccel", "true");
	      System.setProperty("sun.java2d.opengl", "true");
	    } else {
	      System.setProperty("sun.java2d.opengl", "true");
	    }
	    // Any failure to apply the system look and feel is ignored, and the default look and feel
	    // stays in place.
	    try{
	    	String system_lf_class_name = UIManager.getSystemLookAndFeelClassName();
	    	if( system_lf_class_name != null ){
	    		UIManager.setLookAndFeel( system_lf_class_name );
	    	}
	    }catch( Exception e ){
	    };
		DirectoryConfiguration.setup();
	    ChronologyApplication application = getInstance();
	    application.initialize();
	    // The splash screen is closed only after initialize, so it stays visible while the first
	    // state is built.
	    closeSplashScreen();
	    application.start();
	    System.out.println("+++++ ChronologyApplication startupApplication application.start() end");
	}
	
	/**
	 * The instance is created on the first call and reused afterwards. Because the constructor is
	 * private, this is the only way to obtain one.
	 */
	public static ChronologyApplication getInstance(){
		if(s_instance == null){
			s_instance = new ChronologyApplication();
		}
		return s_instance;
	}
	
	private ChronologyApplication(){
		
	}
	
	/* (non-Javadoc)
	 * @see framework.ApplicationFramework#initialize()
	 */
	@Override
	public void initialize(){
		// Framework setup runs first; every later step works through getRootPane().
		super.initialize();
		getRootPane().setFrameCloseCompleteListener(this);
		getRootPane().setCursorManager(ChronologyCursorManager.getInstance());
		
		Image icon = null;
		Image large_icon = null;
		// An IOException while reading the icons is ignored, so a failed read does not stop
		// startup.
		try{
			InputStream image_input_stream = ChronologyApplication.class.getResourceAsStream("/res/image/Icon.png");
			icon = ImageIO.read( image_input_stream );
			image_input_stream = ChronologyApplication.class.getResourceAsStream("/res/image/LargeIcon.png");
			large_icon = ImageIO.read( image_input_stream );
		}catch(IOException e){
		}
		
		setTitle("x-Chronology");
	    List<Image> icons = new ArrayList<Image>();
	    icons.add(icon);
	    icons.add(large_icon);
	    setIcon(icons);
		
		setAspectType(GUIRootPane.AspectType.ACTUAL_SIZE);
		
		Setting setting = Setting.getInstance();
		SettingStatus status = setting.getUserSettingStatus();
		
		//SettingStatusでexplanation_enableがtrueなら説明画面へ
		m_explanation_enable = status.getExplanationEnable();
		// The explanation flag stored in the user settings decides the first state; for example,
		// true enters Explanation before Main.
		if( status.getExplanationEnable() ){
			System.out.println("+++++ ChronologyApplication initialize changeState Explanation");
			changeState("Explanation");
		}else{
			System.out.println("+++++ ChronologyApplication initialize changeState Main");
			changeState("Main");
		}
	}
	
	/* (non-Javadoc)
	 * @see framework.ApplicationFramework#start()
	 */
	@Override
	public void start(){
		super.start();
	}
	
	/* (non-Javadoc)
	 * @see framework.ApplicationFramework#stop()
	 */
	@Override
	public void stop(){
		super.stop();
	}

	/* (non-Javadoc)
	 * @see tortaTra.GUIFrameCloseCompleteListener#frameCloseComplete()
	 */
	@Override
	public void frameCloseComplete() {
		//コミュニケーションスレッドのソケットを閉じる
		System.out.println("ChronologyApplication frameCloseComplete start");
		CommunicationThread.getInstance().Disconnect();
		System.out.println("ChronologyApplication frameCloseComplete Disconnect end");
		// The socket is disconnected before stop, and System.exit then ends the process regardless
		// of any threads still running.
		stop();
		System.exit(0);
	}
	
	/**
	 * 
	 * @param state_name
	 */
	public void changeState(String state_name){
		// The old state is exited before its replacement is created and entered, so at most one
		// state is active.
		if(m_state != null){
			m_state.exit();
		}
		if(state_name.equals("Explanation")){
			System.out.println("+++++ changeState new StateExplanation");
			m_state = new StateExplanation(this, getRootPane());
		}else if(state_name.equals("Main")){
			/*
			 * 2回目の呼び出しの時はAfterCloseをtrueに設定
			 */
			System.out.println("+++++ m_state " + m_state);
			// Both branches create a StateMain; the only difference is that setAfterClose(true) is
			// set when a state existed before. For example, moving from Explanation to Main sets
			// AfterClose, while a first call straight to Main does not.
			if( m_state == null){
				System.out.println("+++++ changeState new StateMain");
				m_state = new StateMain(this, getRootPane());
			}else{
				System.out.println("+++++ changeState new StateMain");
				m_state = new StateMain(this, getRootPane());
				m_state.setAfterClose(true);
			}
		}
		// An unrecognised name creates nothing, so the old state object, which was just exited, is
		// entered again.
		if(m_state != null){
			m_state.enter();
		}
	}
	
	public FileDialog createFileDialog(){
		return getRootPane().createFileDialog();
	}
	
	public BufferedImage getCapturedImage(){
		return getRootPane().getCapturedImage();
	}
	
	/**
	 * This only ever leaves full screen: from full screen, setFullScreen(!true) passes false. In
	 * window mode it does nothing.
	 */
	public void setWindowMode() {
		if(isFullScreen()){
			setFullScreen(!isFullScreen());
		}
	}
	
	/**
	 * 
	 * @param dialog
	 */
	public void displayDialog(DialogBase dialog){
		// Only one level is kept: showing a dialog while another is current moves the old one into
		// m_prev_dialog.
		if(m_current_dialog != null){
			Log.println("!!! Duplicate dialog");
			m_prev_dialog = m_current_dialog;
		}else{
			m_prev_dialog = null;
		}
		m_current_dialog = dialog;
		
		DialogBase.addDialogListener( this );
		m_current_dialog.show();
		// Requires an active state, because the menu is taken from m_state.
		GUIMenu menu = m_state.getMenuVC();
		menu.updateComponent();
	}
	
	/**
	 * Returns true from displayDialog until dialogEnd arrives for that same dialog.
	 */
	public boolean isDialogVisible(){
		if(m_current_dialog != null){
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see chronology.Dialog.DialogBase.DialogListener#dialogShow(chronology.Dialog.DialogBase)
	 */
	@Override
	public void dialogShow(DialogBase dialog) {

	}
	
	/* (non-Javadoc)
	 * @see chronology.Dialog.DialogBase.DialogListener#dialogEnd(chronology.Dialog.DialogBase)
	 */
	@Override
	public void dialogEnd(DialogBase dialog) {
		// An end event for any dialog other than the current one, including the one in
		// m_prev_dialog, is ignored. The listener is removed only when the current dialog ends.
		if(dialog == m_current_dialog){
			DialogBase.removeDialogListener( this );
			m_current_dialog = null;
			GUIMenu menu = m_state.getMenuVC();
			menu.updateComponent();
		}
	}
	
	/**
	 * Returns a read-only view of the live list, so later additions and sorting show through it.
	 */
	public List<ServicePluginAdapter> getServicePlugins() {
		return Collections.unmodifiableList(m_service_plugins);
	}
	
	/* (non-Javadoc)
	 * @see framework.ApplicationFramework#keyPressed(int)
	 */
	@Override
	protected void keyPressed(int key_code) {
		// Escape is handled here to leave full screen; every other key goes to the current state.
		switch(key_code){
		case KeyEvent.VK_ESCAPE:
			setWindowMode();
			break;
		default:
			m_state.keyPressed(key_code);
			break;
		}
	}
	
	/* (non-Javadoc)
	 * @see framework.ApplicationFramework#keyTyped(char)
	 */
	@Override
	protected void keyTyped(char key) {
		
	}
	
	private static void closeSplashScreen() {
		SplashScreen splash = SplashScreen.getSplashScreen();
		if (splash != null) {
			splash.close();
		}
	}
	
	/*
	 * プラグインフォルダのjarからサービスプラグインを読込
	 */
	private void LoadServicePlugins(){
		// The folder is created if it is missing. Each .jar whose manifest has a
		// ServicePlugin-Class attribute gets its own URLClassLoader, and that class is
		// instantiated through its no-argument constructor.
		File plugins_directory = new File(DirectoryConfiguration.SERVICE_PLUGINS_DIRECTORY);
		if(!plugins_directory.exists()) plugins_directory.mkdir();
		File[] files = plugins_directory.listFiles();
		for(File plugin_file : files){
			if(plugin_file.isFile() && plugin_file.getName().toLowerCase().endsWith(".jar")){
				try {
					JarFile plugin_jar = new JarFile(plugin_file);
					Manifest manifest = plugin_jar.getManifest();
					if(manifest != null){
						Attributes attributes = manifest.getMainAttributes();
						if(attributes != null){
							String service_plugin_class_path = attributes.getValue("ServicePlugin-Class");
							if(service_plugin_class_path != null){
								URI uri = plugin_file.toURI();
								URL[] urls = {uri.toURL()};
								URLClassLoader loader = new URLClassLoader(urls);
								try {
									Class<?> service_plugin_class = loader.loadClass(service_plugin_class_path);
									ServicePluginIF service_plugin = (ServicePluginIF)service_plugin_class.newInstance();
									// Only plugins reporting version 0 are accepted; any other
									// value is skipped silently.
									if(service_plugin.getVersion() == 0){
										ServicePluginAdapter adapter = new ServicePluginAdapter(service_plugin);
										m_service_plugins.add(adapter);
										m_service_plugins_for_menu.add(adapter);
										// Two specific jar names, compared case-sensitively, are
										// still served but kept out of the menu list.
										if( plugin_file.getName().endsWith("xPictStory.jar") ||
											plugin_file.getName().endsWith("xScrapBook.jar") ){
											m_service_plugins_for_menu.remove(adapter);
										}
									}
								} catch (InstantiationException e) {
									Log.print(e);
								} catch (IllegalAccessException e) {
									Log.print(e);
								} catch (ClassNotFoundException e) {
									Log.print(e);
								}
							}
						}
					}
				} catch (MalformedURLException e) {
					Log.print(e);
				} catch (IOException e) {
					Log.print(e);
				}
			}
		}
		
		/*
		 * getOrder()の昇順に並べ替え
		 */
		Comparator<ServicePluginAdapter> comparator = new Comparator<ServicePluginAdapter>() {
			// Sorts in ascending getOrder order, with equal orders comparing as 0.
			// Collections.sort is stable, so ties keep the directory-listing order. For example,
			// orders 3, 1, 2 become 1, 2, 3.
			@Override
			public int compare(ServicePluginAdapter left_component, ServicePluginAdapter right_component) {
				int result = 0;
				if(right_component.getOrder() < left_component.getOrder()){
					result = 1;
				}else if(left_component.getOrder() < right_component.getOrder()){
					result = -1;
				}
				return result;
			}
		};
		// Both lists use the same comparator, so the menu follows the same order as the served
		// list.
		Collections.sort(m_service_plugins, comparator);
		Collections.sort(m_service_plugins_for_menu, comparator);
	}
	
	private static ChronologyApplication s_instance = null;
	
	public interface ApplicationStateIF{
		void enter();
		void exit();
		void keyPressed(int key_code);
		GUIMenu getMenuVC();
		
		boolean getAfterClose();
		void setAfterClose( boolean is_after_close_application );
	}
	
	private ApplicationStateIF m_state = null;
	private DialogBase m_current_dialog = null;
	private DialogBase m_prev_dialog = null;
	private List<ServicePluginAdapter> m_service_plugins = new ArrayList<ServicePluginAdapter>();	//実際にサービスするプラグイン
	private StateMain m_state_main = null;
	private boolean m_explanation_enable = true;
	private boolean m_enable_check = true;
	
	/**
	 * Caches the last StateMain seen. The cached value is returned even after a switch to another
	 * state, and it is null until a Main state has been current.
	 */
	public StateMain getM_state_main() {
		if( m_state instanceof StateMain ){
			m_state_main = (StateMain)m_state;
		}
		return m_state_main;
	}
	
	public DialogBase getM_prev_dialog() {
		return m_prev_dialog;
	}
	
	ClockVC m_clock;
	
	public ClockVC getM_clock() {
		return m_clock;
	}

	public void setM_clock(ClockVC m_clock) {
		this.m_clock = m_clock;
	}
	
	private List<ServicePluginAdapter> m_service_plugins_for_menu = new ArrayList<ServicePluginAdapter>();	//実際にメインメニューに表示するプラグイン
	public List<ServicePluginAdapter> getM_service_plugins_for_menu() {
		return m_service_plugins_for_menu;
	}
	
	/*
	 * メインの画面を根本的に構成する
	 */
	public void settingMainDisplay(){
		// Plugins are loaded first, then the settings are reloaded, adjusted and saved before the
		// UI parts below are built.
		long start_time = System.currentTimeMillis();
		LoadServicePlugins();
		Setting.getInstance().reloadSetting();
		Setting setting1 = Setting.getInstance();
		SettingStatus setting_status = setting1.getUserSettingStatus();
		// The explanation flag is stored inverted, so with m_enable_check at its default true, the
		// explanation screen is disabled afterwards.
		setting_status.setExplanationEnable(!m_enable_check);
		if( setting_status.getServiceEnable( "MyPicture" ) ){
			Map<String, String>	model_data = setting_status.getServiceModelData( "MyPicture" );
			String folderpath = model_data.get("FolderPath");
			// When no FolderPath is stored, the configured picture directory is used; if both are
			// null, null is put into the map.
			if(folderpath==null){
				if( DirectoryConfiguration.MY_PICTURE_DIRECTORY != null ){
					folderpath = DirectoryConfiguration.MY_PICTURE_DIRECTORY;
				}
			}
			// A fresh TreeMap copy is written back, so the map returned by getServiceModelData is
			// never edited in place.
			model_data = new TreeMap<String, String>(setting_status.getServiceModelData("MyPicture"));
			model_data.put("FolderPath", folderpath);
			setting_status.setServiceModelData("MyPicture", model_data);
		}
		setting1.save(setting_status);
		
		DropTarget dropTarget = new DropTarget(m_root_pane.getFrame(), new JudgeDragAndDrop(this));//ここでthisが自分自身
		m_root_pane.getFrame().setDropTarget(dropTarget);

		// The controllers are created here, and the getInstance call below relies on
		// createInstance having run first.
		MainController.createInstance(this);
		ContentLoadController.createInstance(this);
		TimeController.createInstance(this);
		ContentLoadController content_load_controler = ContentLoadController.getInstance();
		
		content_load_controler.addDefaultContentGroup();
		
		/* 
		 * タイトルバーの表示の切り替え時（Unicode）に必要な処理
		 */
		getM_state_main().getM_ch_menu().setM_view_title_word( MainController.getInstance().getM_view_title() );
		
		/* 
		 * レイアウト復帰のダイアログ処理
		 */
		getM_state_main().getM_ch_menu().saveLoaded_content_group_vcs();

		getM_state_main().getM_ch_menu().setM_clock_display_enable( ViewInfo.getInstance().isM_clock_display() );
		
		PlayLogManager manager = PlayLogManager.getInstance();
		/* 
		 * 音楽の拡張子を構築する
		 */
		String[] ext_list = CommunicationThread.getInstance().getExt_music_list();
		// Each extension is turned into an alternative whose first character is escaped. For
		// example, .mp3 and .wav give .*\.mp3$|.*\.wav$| .
		String pat = "";
		for( String ext : ext_list ){
			pat += ".*\\" + ext + "$" + "|";
		}
		Pattern pattern = Pattern.compile( pat );
		PlayLogHolder holder = new PlayLogHolder("for_ssx", pattern, 100);
		manager.putPlayLogHolder( holder );
		System.out.println( toString() + "-----   settingMainDisplay end : " + ( System.currentTimeMillis() - start_time ) );
	}

	/**
	 * Defaults to true; settingMainDisplay stores its inverse as the explanation setting.
	 */
	public boolean isM_enable_check() {
		return m_enable_check;
	}

	public void setM_enable_check(boolean m_enable_check) {
		this.m_enable_check = m_enable_check;
	}

	
	
}
