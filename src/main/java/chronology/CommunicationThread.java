/*
 * Runs one worker thread that connects to an external service through the static Communication API
 * and then carries out commands for other threads. At startup it loads supported file extensions,
 * a photo index parsed from JSON, artist and genre lists, app names, folders and icons, and two
 * player handles. After that, public methods store their arguments in shared fields and put a
 * command string on a SynchronousQueue. The worker takes each string, reads the matching fields
 * and makes the Communication call. PlayMusic, the three music queries and Disconnect then wait on
 * a lock object that the worker notifies when its call is done, and read the result field. The
 * class also answers oldest-date, newest-date and pixel-size lookups over the parsed photo index.
 */
package chronology;

import chronology.Model.ContentGroup;
import chronology.Model.PhotoInfo;

import framework.ExifData;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is one shared instance, made by createInstance, and it must be started as a thread before
 * any command method is used, because each put on the SynchronousQueue returns only when run takes
 * the string.
 */
public class CommunicationThread extends Thread {

	public Object lock = new Object();
	/**
	 * PlayMusic waits on this lock, and the worker notifies it after the play call has returned.
	 */
	public Object method_lock_play = new Object();
	public Object method_lock_stop = new Object();
	public Object method_lock_disconnect = new Object();
	public Object method_lock_mute = new Object();
	public Object method_lock_getmusic = new Object();
	/**
	 * Serialises PlayMusic, StopMusic and the three query methods, so one caller's argument fields
	 * and music_json are not mixed with another's.
	 */
	public Object play_lock = new Object();
	/**
	 * Set to true in run when either install check returns 1; it controls whether extensions,
	 * photos and music lists are loaded.
	 */
	private boolean ssxInstalled = false;
	/**
	 * Result slot shared by GetSSXMusicContents, GetSSXMusicContentsConditionGenre and
	 * GetMediaInfo; the worker writes it before it notifies method_lock_getmusic.
	 */
	private String music_json;
	private String all_year_photo_json;
	/**
	 * Stays null if the service is not installed, if the JSON is empty or cannot be parsed, or if
	 * it holds zero photos.
	 */
	private List<PhotoInfo> photo_info_list_allyear = null;
	private String xPictStory_out_folder;
	private String xScrapBook_out_folder;

	/**
	 * Two player handles from GetPlayerInterface; getPlayer alternates between them on each play.
	 */
	private long[] player_id = new long[2];
	private String ext_photo;
	private String ext_music;
	/**
	 * Each entry is lowercased with a leading dot, or the array is null when the service gave no
	 * list.
	 */
	private String[] ext_photo_list;
	private String[] ext_music_list;
	/**
	 * The built-in image extensions followed by the service's photo extensions.
	 */
	private String[] ext_photo_list_all;
	/**
	 * Set to true only after Connect returns 0; until then Disconnect does nothing.
	 */
	private boolean connect_enable = false;


	private static String ssx_app_name = null;
	private static String xPictStory_app_name = null;
	private static String xScrapBook_app_name = null;
	private static String xPictStory_icon_path = null;
	private static String xScrapBook_icon_path = null;
	private static CommunicationThread s_instance = null;
	/**
	 * Handle used by the last play, 0 before the first one; getPlayer compares against it to
	 * choose the other player.
	 */
	private long current_player = 0L;
	/**
	 * While this is true StopMusicAll enqueues nothing; setStopAllMusicFlag(false) re-arms it.
	 */
	private boolean stopAllMusicFlag = false;

	/**
	 * A SynchronousQueue has no capacity, so a put blocks the caller until the worker takes the
	 * string, and the caller's argument fields are already written when the worker reads them.
	 */
	private BlockingQueue<String> queue = new SynchronousQueue<String>();

	/**
	 * Set after the callbacks are enabled, at the end of setup and just before the command loop
	 * starts.
	 */
	private boolean communicate_complete = false;

	/**
	 * This field and the ones below it are argument slots: a public method writes them, and the
	 * worker reads them when it handles the matching command.
	 */
	private String selectFilePath = null;
	private String shootDateRange;
	private String FilePath;
	private long InfoOption;
	private String convert_sourceFilePath = null;
	private String convert_destFilePath = null;
	private long convert_width = 0;
	private long convert_height = 0;
	private String m3u_file_name = null;
	private String app_log;
	private long volume = 0;
	private String music_file_path;
	/**
	 * Index 0 is the start position, 1 the end position, 2 the fade-in time and 3 the fade-out
	 * time, in the order PlayMusic passes them on.
	 */
	private int[] playParam = new int[4];
	private long stop_player_id = 0;
	private String genre_name;
	private int fadeout = 0;

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static CommunicationThread createInstance() {
		if (s_instance == null) {
			s_instance = new CommunicationThread();
		}
		return s_instance;
	}

	/**
	 * Returns null until createInstance has been called.
	 */
	public static CommunicationThread getInstance() {
		return s_instance;
	}

    /**
     * Sets up in a fixed order: connect, upload the log, check the install, load the content lists
     * if installed, load app info and players, enable callbacks. It then loops forever, handling
     * one queued command at a time until flagDisconnect breaks the loop.
     */
    public void run(){
		long start_time = System.currentTimeMillis();
		long all_start_time = System.currentTimeMillis();

    	int retVal = Communication.Connect();
        System.out.println("Communication Connect !!");
        System.out.println(retVal);
        // On a failed connect the thread ends here, leaving connect_enable false and all loaded
        // fields at their defaults.
        if (retVal != 0) {
        	return;
        }
		connect_enable = true;
		System.out.println(this.toString() + "-----   connect start - end: " + (System.currentTimeMillis() - start_time));

    	start_time = System.currentTimeMillis();
		retVal = Communication.UploadLog();
		System.out.println("UploadLog");
		System.out.println(retVal);

		retVal = Communication.IsSSxInstalled();
		int retVal_SSL = Communication.IsSSLInstalled();
		System.out.println("judge SSxInstalled " + retVal);
		System.out.println("judge SSLInstalled " + retVal_SSL);
		// Either check returning 1 counts as installed.
		if (retVal == 1 || retVal_SSL == 1) {
			System.out.println("SSx Installed !!");
			ssxInstalled = true;
		}
		System.out.println(this.toString() + "-----   UploadLog IsSSxInstalled start - end: " + (System.currentTimeMillis() - start_time));

		// When this is skipped, ext_photo_list and ext_music_list stay null and the photo index
		// stays null, so getDateInContents returns null.
		if (ssxInstalled == true) {
			start_time = System.currentTimeMillis();
			ext_photo = Communication.GetSupportedPhotoExtInfo();
			ext_music = Communication.GetSupportedMusicExtInfo();
			ext_photo_list = convertExtList(ext_photo);
			ext_music_list = convertExtList(ext_music);
			System.out.println(this.toString() + "-----   GetSupportedPhotoExtInfo GetAppName start - end: " + (System.currentTimeMillis() - start_time));

			start_time = System.currentTimeMillis();
			all_year_photo_json = Communication.GetSSXPhotoContents(null);
			System.out.println(this.toString() + "-----   GetSSXPhotoContents start - end: " + (System.currentTimeMillis() - start_time));

			start_time = System.currentTimeMillis();
			// Only the first 500 characters of a long JSON string are logged.
			if (all_year_photo_json != null && all_year_photo_json.length() != 0) {
				if (all_year_photo_json.length() <= 500) {
					System.out.println("all_year_photo_json:" + all_year_photo_json);
				} else {
					System.out.println("all_year_photo_json:" + all_year_photo_json.substring(0, 500));
				}
				try {
					// parseJsonPhotoInfo catches its own JSONException and returns null or a
					// partial list, so the catch below seldom runs.
					photo_info_list_allyear = parseJsonPhotoInfo(all_year_photo_json);
				} catch (JSONException e) {
					System.out.println("parseJsonPhotoInfo NG");
				}
			} else {
				System.out.println("parseJsonPhotoInfo skip  all_year_photo_json" + all_year_photo_json);
			}
			System.out.println(this.toString() + "-----   parseJsonPhotoInfo : " + (System.currentTimeMillis() - start_time));

			start_time = System.currentTimeMillis();
			// The artist and genre lists are passed to MusicManager as raw strings.
			String artist_list = Communication.GetSSXMusicArtistNameList();
			MusicManager.getInstance().setM_artist_list(artist_list);
			String genre_list = Communication.GetSSXMusicGenreNameList();
			MusicManager.getInstance().setM_genre_list(genre_list);
			System.out.println(this.toString() + "------    GetSSXMusicArtistNameList GetSSXMusicGenreNameList : " + (System.currentTimeMillis() - start_time));
		}

    	start_time = System.currentTimeMillis();
		// margeExtList skips a null service list, so without the service this array holds only the
		// built-in extensions.
		ext_photo_list_all = margeExtList(DefineValue.IMAGE_EXTENSIONS, ext_photo_list);
		// The same two ids are used for the name, output-folder and icon lookups; the results go
		// into the fields read by the getters.
		xPictStory_app_name = Communication.GetAppName(33281L);
		xScrapBook_app_name = Communication.GetAppName(33282L);
		System.out.println("xPictStory_app_name " + xPictStory_app_name);
		System.out.println("xScrapBook_app_name " + xScrapBook_app_name);

		xPictStory_out_folder = Communication.GetAppOutputFolder(33281L);
		System.out.println("xPictStory_out_folder " + xPictStory_out_folder);
		xScrapBook_out_folder = Communication.GetAppOutputFolder(33282L);
		System.out.println("xScrapBook_out_folder " + xScrapBook_out_folder);
		xPictStory_icon_path = Communication.GetAppIconPath(33281L);
		System.out.println("xPictStory_icon_path " + xPictStory_icon_path);
		xScrapBook_icon_path = Communication.GetAppIconPath(33282L);
		System.out.println("xScrapBook_icon_path " + xScrapBook_icon_path);

		
		// Gets both player handles; the volume of 1000 is the top of the 0-1000 range given on
		// SetMusicVolume.
		for (int i = 0; i < player_id.length ; i++) {
			player_id[i] = Communication.GetPlayerInterface();
		}
		Communication.SetMusicVolume(player_id[0], 1000L);
		Communication.SetMusicVolume(player_id[1], 1000L);
		System.out.println(this.toString() + "------ GetAppName GetAppOutputFolder GetAppIconPath: " + (System.currentTimeMillis() - start_time));

		System.out.println(this.toString() + "------ run start - while: " + (System.currentTimeMillis() - all_start_time));

		// Callbacks are enabled only after every field above has been loaded.
		Communication.enableCallbackStopMusic();
		Communication.enableCallbackRequestSelectFiles();
		Communication.enableCallbackClose();
		communicate_complete = true;
				

    	// Each command string selects one branch; unknown strings are ignored, and only
    	// flagDisconnect leaves the loop.
    	while (true) {

    		String queue_str = null;
    		
			try {
				// An interrupt does not stop the worker; it logs the interrupt and waits for the
				// next command.
				queue_str = queue.take();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				continue;
			}
			System.out.println("#################        while queue.take !!  " + queue_str);
			
			// Stops and closes each nonzero player, logs an end line listing the content groups,
			// disconnects, and then wakes the thread waiting in Disconnect.
			if (queue_str.equals("flagDisconnect")) {
				
				long start = System.currentTimeMillis();
				if (player_id[0] != 0) {
					Communication.StopMusic(player_id[0], 0);
					Communication.CloseMusic(player_id[0]);
				}
				if (player_id[1] != 0) {
					Communication.StopMusic(player_id[1], 0);
					Communication.CloseMusic(player_id[1]);
				}

				System.out.println("CloseMusic !!");
				System.out.println(this.toString() + "------ CloseMusic start - while: " + (System.currentTimeMillis() - start));
				
				start = System.currentTimeMillis();
				LinkedHashSet<ContentGroup> group_set = ContentGroupManager.getInstance().getM_content_group_set();
				// For groups with service ids 1 "A" and 2 "B" this builds ",1:A,2:B", so the log
				// reads "<4.x-Chronology end ,1:A,2:B=" followed by the date.
				String group = "";
				for (ContentGroup content_group : group_set) {
					group += ("," + content_group.getServiceID() + ":" + content_group.getName());
				}
				String endlog = "<4.x-Chronology end " + group + "=" + new Date().toString() + ">";
				Communication.NotifyAddLog(endlog);
				System.out.println(endlog);
				System.out.println(this.toString() + "------ endlog start - while: " + (System.currentTimeMillis() - start));

				Communication.Disconnect();
				System.out.println("Communication Disconnect !!");

				// Notifying only after Disconnect means the caller returns once the connection is
				// closed.
				synchronized(method_lock_disconnect) {
					method_lock_disconnect.notify();
				}
				break;
			}
			else if (queue_str.equals("flagSetMusicVolume")) {
				// The stored volume is applied to both players when they are nonzero.
				if (player_id[0] != 0) {
					Communication.SetMusicVolume(player_id[0], volume);
					System.out.println("        Communication SetMusicVolume !! " + player_id[0] + " " + volume);
				}
				if (player_id[1] != 0) {
					Communication.SetMusicVolume(player_id[1], volume);
					System.out.println("        Communication SetMusicVolume !! " + player_id[1] + " " + volume);
				}
			}
			else if (queue_str.equals("flagRegisterSSXContents")) {
				Communication.RegisterSSXContents(m3u_file_name);
				System.out.println("        Communication RegisterSSXContents !!");
			}
			else if (queue_str.equals("flagStopMusic")) {
				// Stops the one handle given to StopMusic, with its fade time; nothing waits for
				// this to finish.
				System.out.println("        Communication StopMusic id " + stop_player_id + " start " + fadeout);
				Communication.StopMusic(stop_player_id, fadeout);
				System.out.println("        Communication StopMusic id " + stop_player_id + " end " + fadeout);
			}
			else if (queue_str.equals("flagStopMusicAll")) {
				System.out.println("        Communication StopMusicAll start ");
				// Stops each player with a fade of 0; flagStopAllMusic below instead calls the
				// global stop and then resets both volumes to 1000.
				Communication.StopMusic(player_id[0], 0);
				Communication.StopMusic(player_id[1], 0);
				System.out.println("        Communication StopMusicAll end ");
			}
			else if (queue_str.equals("flagStopAllMusic")) {
				System.out.println("        Communication StopAllMusic start ");
				Communication.StopAllMusic();
				System.out.println("        Communication StopAllMusic end ");
				if (player_id[0] != 0) {
					Communication.SetMusicVolume(player_id[0], 1000L);
					System.out.println("        Communication SetMusicVolume !! " + player_id[0] + " " + 1000);
				}
				if (player_id[1] != 0) {
					Communication.SetMusicVolume(player_id[1], 1000L);
					System.out.println("        Communication SetMusicVolume !! " + player_id[1] + " " + 1000);
				}
			}
			else if (queue_str.equals("flagPlayMusic")) {
				// Switches to the player not used last, loads the file and plays it;
				// current_player is set before the notify, so PlayMusic returns this handle.
				current_player = getPlayer();
				Communication.SetPlayerMusicFile(current_player, music_file_path);

				System.out.println("        Communication PlayMusic id " + current_player + " start " + playParam[0] + " " + playParam[1] + " " + playParam[2] + " " + playParam[3]);
				int ret = Communication.PlayMusic(current_player, playParam[0], playParam[1], playParam[2], playParam[3]);
				System.out.println("        Communication PlayMusic id " + current_player + " end " + playParam[0] + " " + playParam[1] + " " + playParam[2] + " " + playParam[3] + " return " + ret);
				synchronized(method_lock_play) {
					method_lock_play.notify();
				}

			}
			else if (queue_str.equals("flagGetSSXMusicContents")) {
				System.out.println("GetSSXMusicContents start ");
				// music_json is written before the notify, so the waiting caller reads the new
				// result.
				music_json = Communication.GetSSXMusicContents(shootDateRange);
				System.out.println("GetSSXMusicContents end ");
				synchronized(method_lock_getmusic) {
					method_lock_getmusic.notify();
				}

			}
			else if (queue_str.equals("flagGetSSXMusicContentsConditionGenre")) {
				System.out.println("GetSSXMusicContentsConditionGenre start ");
				music_json = Communication.GetSSXMusicContentsConditionGenre(shootDateRange, genre_name);
				System.out.println("GetSSXMusicContentsConditionGenre end ");
				synchronized(method_lock_getmusic) {
					method_lock_getmusic.notify();
				}
			}
			else if (queue_str.equals("flagGetMediaInfo")) {
				System.out.println("GetMediaInfo start " + FilePath );
				music_json = Communication.GetMediaInfo(FilePath, InfoOption);
				System.out.println("GetMediaInfo end ");
				synchronized(method_lock_getmusic) {
					method_lock_getmusic.notify();
				}
			}
			else if (queue_str.startsWith("flagNotifyAddLog")) {
				Communication.NotifyAddLog(queue_str.substring("flagNotifyAddLog".length()));
				System.out.println("       Communication NotifyAddLog !!");
			}
			else if (queue_str.equals("flagConvertPhoto")) {
				// No notify is sent, so ConvertPhoto has already returned before this conversion
				// runs.
				Communication.ConvertPhoto(convert_sourceFilePath, convert_destFilePath, convert_width, convert_height);

				System.out.println("Communication ConvertPhoto !! convert_sourceFilePath convert_destFilePath " + convert_destFilePath);
			}
			else if (queue_str.equals("flagSelectSSXContents")) {
				// Like ConvertPhoto, the caller is not told when this call finishes.
				Communication.SelectSSXContents(selectFilePath);
				System.out.println("Communication SelectSSXContents !!");
			}
			
    	}
    }

    /**
     * Not synchronized and does not wait; it returns as soon as the worker has taken the command.
     */
    public void StopAllMusic() {
    	System.out.println("StopAllMusic start !! ");
    	
		try {
			queue.put("flagStopAllMusic");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("StopAllMusic end !! ");
    }
    /**
     * Only the first call after the flag is cleared enqueues a stop; every call returns 0.
     */
    public synchronized int StopMusicAll() {
		System.out.println("StopMusicAll start !! ");
		if (stopAllMusicFlag) {
			return 0;
		}
    	
		try {
			queue.put("flagStopMusicAll");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("StopMusicAll end !! ");
		stopAllMusicFlag = true;
		return 0;
    }
    /**
     * Holds this object's lock while writing selectFilePath and handing off, so two calls to the
     * synchronized senders cannot interleave; it returns 0 without any result.
     */
    public int SelectSSXContents(String filePath) {

    	synchronized (this) {
			selectFilePath = filePath;
			System.out.println("    SelectSSXContents start !! " + filePath);

			try {
				queue.put("flagSelectSSXContents");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("    SelectSSXContents end !! " + filePath);

		return 0;
    }

    /**
     * The four arguments are stored together under this object's lock before the single hand-off;
     * the method returns 0 whether or not the conversion succeeds.
     */
    public int ConvertPhoto(String sourceFilePath, String destFilePath, long width, long height) {

		synchronized (this) {
			convert_sourceFilePath = sourceFilePath;
			convert_destFilePath = destFilePath;
			convert_width = width;
			convert_height = height;
			System.out.println("    ConvertPhoto start !! sourceFilePath " + sourceFilePath + " convert_destFilePath " + convert_destFilePath);

			try {
				queue.put("flagConvertPhoto");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("    ConvertPhoto end !! " + sourceFilePath);
		
		return 0;
    	
    }

    /**
     * Register M3U file
     *
     */
	public int RegisterSSXContents(String filePath) {
    	
		// Returns 0 once the worker has taken the command, without waiting for the registration.
		synchronized (this) {
			m3u_file_name = filePath;
			System.out.println("    RegisterSSXContents start !! " + m3u_file_name);

			try {
				queue.put("flagRegisterSSXContents");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("    RegisterSSXContents end !! " + m3u_file_name);

		return 0;
	}


    /**
     * NotifyAddLog import SSx 
     * @param status String: SSx status
     *
     */
    public int NotifyAddLog(String status) {

    	// Builds "<status=date>" for the worker to send. The text goes with the command, so a
    	// later call can't overwrite it before the worker has sent it.
    	synchronized (this) {

    		// The status is paired with the current time in Date.toString form, so status "x"
    		// becomes "<x=" followed by that time and ">".
    		app_log = "<" + status + "=" + new Date().toString() + ">";
    		System.out.println("    NotifyAddLog start !! " + app_log);
			try {
				queue.put("flagNotifyAddLog" + app_log);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("    NotifyAddLog end !! " + app_log);
		
		return 0;
    }

    /**
     * Set Music Volume
     * @param volume long: 0-1000
     *
     */
	public int SetMusicVolume(long volume) {
		System.out.println("    SetMusicVolume start !! " + volume);
		// Not synchronized; the one value is applied to both players by the worker.
		this.volume = volume;

		try {
			queue.put("flagSetMusicVolume");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("    SetMusicVolume end !!");

		return 0;
	}

	/**
	 * Returns the handle the worker chose, which callers can pass to StopMusic, or 0 if the put is
	 * interrupted.
	 */
	public long PlayMusic(String filePath, int startPos, int endPos, int fadeInTime, int fadeOutTime) {
		synchronized (play_lock) {
    	
			System.out.println("    CommunicationThread PlayMusic start !! " + filePath);
			long start_time = System.currentTimeMillis();
		
			music_file_path = filePath;
			playParam[0] = startPos;
			playParam[1] = endPos;
			playParam[2] = fadeInTime;
			playParam[3] = fadeOutTime;

			// This monitor is taken before the put, so the worker's notify block cannot enter
			// until wait releases it, and the wake-up is not lost.
			synchronized (method_lock_play) {
			try {
				queue.put("flagPlayMusic");
			} catch (InterruptedException e) {
				e.printStackTrace();
				return 0;
			}
		
			// Re-entering a monitor this thread already holds is allowed, and wait releases it
			// fully while it waits.
			synchronized(method_lock_play) { 
				try {
					method_lock_play.wait(); 
				} catch (InterruptedException e) { 
					 e.printStackTrace();
				}
			}
			}

			System.out.println("    CommunicationThread PlayMusic wait release !! " + (System.currentTimeMillis() - start_time));
		}
		
		return current_player;
	}

	/**
	 * Hands off the handle and fade time and returns 0 right away; it does not wait for the stop.
	 */
	public int StopMusic(long player_id, int fadeOutTime) {
		synchronized (play_lock) {

			System.out.println("    CommunicationThread StopMusic start !!");
			fadeout = fadeOutTime;
			stop_player_id = player_id;

			try {
				queue.put("flagStopMusic");
			} catch (InterruptedException e) {
				e.printStackTrace();
				return 0;
			}
			System.out.println("    CommunicationThread StopMusic wait release !!");
			
			return 0;
		}
	}

	

	/**
	 * Blocks until the worker has closed the players and disconnected, using the same
	 * hold-then-wait pattern as PlayMusic.
	 */
	public void Disconnect() {
		if (!connect_enable) {
			return;
		}
		System.out.println("Disconnect start !!");

		synchronized (method_lock_disconnect) {
		try {
			queue.put("flagDisconnect");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		synchronized(method_lock_disconnect) { 
			try {
				method_lock_disconnect.wait(); 
			} catch (InterruptedException e) { 
				 e.printStackTrace();
			}
		}
		}
	}


    /**
     * GetSSXMusicContents
     * @param releaseDateRange
     */
    public String GetSSXMusicContents(String releaseDateRange) {
    	// Holds play_lock and then method_lock_getmusic across the put and the wait, and returns
    	// whatever the worker stored in music_json.
    	synchronized (play_lock) {
			System.out.println("GetSSXMusicContents start !! " + releaseDateRange);
			shootDateRange = releaseDateRange;
			synchronized (method_lock_getmusic) {
			try {
				queue.put("flagGetSSXMusicContents");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (method_lock_getmusic) {
				try {
					method_lock_getmusic.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			}
		}
		System.out.println("GetSSXMusicContents wait release !!");
		
		return (music_json);
	}
    /**
     * GetSSXMusicContentsConditionGenre
     * @param releaseDateRange, genre
     */  
    public String GetSSXMusicContentsConditionGenre(String releaseDateRange,String genre) {

    	synchronized (play_lock) {

    		System.out.println("GetSSXMusicContentsConditionGenre start !! ");
    		// Both filters go to the worker in fields; the result comes back through music_json as
    		// in GetSSXMusicContents.
    		shootDateRange = releaseDateRange ;
    		genre_name = genre;
		
    		synchronized (method_lock_getmusic) {
    		try {
    			queue.put("flagGetSSXMusicContentsConditionGenre");
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
			synchronized (method_lock_getmusic) {
				try {
					method_lock_getmusic.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			}
		}
		System.out.println("GetSSXMusicContentsConditionGenre wait release !!");

		return (music_json);
    }

	/**
     * GetMediaInfo
     * @param FilePath
     */
    public String GetMediaInfo(String FilePath, long InfoOption ) {
    	
    	synchronized (play_lock) {

			System.out.println("GetMediaInfo start !! ");
			// The path and option are passed to GetMediaInfo unchanged, and the answer is read
			// from music_json.
			this.FilePath = FilePath;
			this.InfoOption = InfoOption;
		
			synchronized (method_lock_getmusic) {
			try {
				queue.put("flagGetMediaInfo");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (method_lock_getmusic) {
				try {
					method_lock_getmusic.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			}
		}
		System.out.println("GetMediaInfo wait release !!");

		return (music_json);
    }

    // SSxから取得した全年代の素材一覧(JSON)
    private List<PhotoInfo> parseJsonPhotoInfo(String json) throws JSONException {

    	// Returns null when the "photos" array is empty or the top level is malformed; a malformed
    	// entry ends parsing, and the entries before it are returned.
    	List<PhotoInfo> photo_info_list = null;
    	JSONArray json_array = null;
    	// kk is the 1-24 hour field; the index stores dates in the first pattern, and the second
    	// reads digits taken from file names.
    	SimpleDateFormat date_format_json = new SimpleDateFormat("yyyy/MM/dd kk:mm:ss");
    	SimpleDateFormat date_format_xsb = new SimpleDateFormat("yyyyMMddkkmmss");
    	
		try {
			JSONObject json_obj = new JSONObject(json);
			json_array = new JSONArray();
			json_array = json_obj.getJSONArray("photos");
			int json_array_size = json_array.length();
			if (json_array_size == 0) {
				return photo_info_list;
			} else {
				photo_info_list = new ArrayList<PhotoInfo>();
			}
			for(int i = 0; i < json_array_size; i++) {
				JSONObject jo = (JSONObject)json_array.get(i);
				PhotoInfo photo_info = new PhotoInfo();
				
				// jo.get throws JSONException when a key is missing, which ends the loop through
				// the outer catch.
				photo_info.setPath(jo.get("path").toString());
				photo_info.setPixel_xy(jo.get("pixel_xy").toString());
				photo_info.setShoot_date(jo.get("shoot_date").toString());
				photo_info.setThumbnail_path(jo.get("thumbnail_path").toString());
				
				// An empty date is filled only for files that exist. A name like
				// "page-YYYYMMDDhhmmss.jpg" gives the digits between the first '-' and the last
				// '.', which are reformatted and set the flag; other names, or digits that fail to
				// parse, use the last-modified time.
				if (photo_info.getShoot_date() == null || photo_info.getShoot_date().length() == 0) {
					File file = new File(photo_info.getPath());
					if (file.exists()) {
						String filename = file.getName();
						int begin_index = filename.indexOf("-");
						int end_index = filename.lastIndexOf(".");
						if (filename.startsWith("page")) {
							String date_str = filename.substring(begin_index + 1, end_index);
							try {
								Date taken_date = date_format_xsb.parse(date_str);
								photo_info.setShoot_date(date_format_json.format(taken_date));

								photo_info.setxScrapBook_flag(true);
							} catch (ParseException e) {
								long ldate = file.lastModified();
								photo_info.setShoot_date(date_format_json.format(new Date(ldate)));
							}
						} else {
							long ldate = file.lastModified();
							photo_info.setShoot_date(date_format_json.format(new Date(ldate)));
						}
					}
				}
				photo_info_list.add(photo_info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return (photo_info_list);
    }

    /**
     * Lowercases the text, splits it on CRLF and adds a dot, so "JPG\r\nPNG" becomes [".jpg",
     * ".png"]; null input gives null.
     */
    private String[] convertExtList(String ext) {
    	
    	String[] ext_list = (String[])null;
    	if (ext != null) {
    		ext = ext.toLowerCase();
    		ext_list = ext.split("\r\n");
    		for(int i = 0; i < ext_list.length; i++){
    			ext_list[i] = "." + ext_list[i];
    		}
    		return (ext_list);
    	} else {
    		return (ext_list);
    	}

    }
    
    /**
     * Joins the two arrays with the built-in ones first, skipping null inputs and keeping
     * duplicates.
     */
    private String[] margeExtList(String[] ext, String[] ssx_ext) {
    	String[] result = (String[])null;
    	List<String> ext_all_list = new ArrayList<String>();
    	
    	if (ext != null) {
    		List<String> ext_list = Arrays.asList(ext);
    		ext_all_list.addAll(ext_list);
    	}
    	if (ssx_ext != null) {
    		List<String> ext_ssx_list = Arrays.asList(ssx_ext);
    		ext_all_list.addAll(ext_ssx_list);
    	}
    	result = ext_all_list.toArray(new String[ext_all_list.size()]);

    	return (result);
    }
    
    // 最古日付画像パスの取得
    public TreeMap<String, Date> getOldDateInContents(String[] photo_path) {

    	// The comparator reverses string order, so the TreeMap's lastKey is the smallest date
    	// string; the fixed-width date format sorts by time, so that key is the oldest date.
    	TreeMap<String, Date> result = new TreeMap<String, Date>(); 

		Comparator<String> comparator = new Comparator<String>() {
			public int compare(String left_component, String right_component){
				int result = 0;
				if (right_component.compareTo(left_component) > 0)  {
					result = 1;
				}
				else if (right_component.compareTo(left_component) < 0) {
					result = -1;
				}
				return (result);
			}
		}; 
		result = getDateInContents(photo_path, comparator);

		return (result);
	}

    // 最新日付画像パスの取得
    public TreeMap<String, Date> getNewDateInContents(String[] photo_path) {

    	TreeMap<String, Date> result = new TreeMap<String, Date>(); 

    	// Natural order, so lastKey is the latest date string, which is the newest photo.
    	Comparator<String> comparator = new Comparator<String>() {
			public int compare(String left_component, String right_component){
				int result = 0;
				if (right_component.compareTo(left_component) > 0)  {
					result = -1;
				}
				else if (right_component.compareTo(left_component) < 0) {
					result = 1;
				}
				return (result);
			}
		};
		result = getDateInContents(photo_path, comparator);

		return (result);
	} 

	// 指定日付画像パスの取得
    private TreeMap<String, Date> getDateInContents(String[] photo_path, Comparator<String> comparator) {

    	// Returns null if the index is not loaded, an empty map if no path matches, and otherwise
    	// one entry mapping the chosen path to its parsed Date.
    	SimpleDateFormat date_format = new SimpleDateFormat("yyyy/MM/dd kk:mm:ss");
    	// Keyed by the date string, so when two photos share a date the path put later replaces
    	// the earlier one.
    	TreeMap<String, String> map = new TreeMap<String, String>(comparator); 
    	TreeMap<String, Date> result = new TreeMap<String, Date>(); 

		if (photo_info_list_allyear == null) {
			return (null);
		}
		
		for(PhotoInfo info : photo_info_list_allyear) {
			String path = info.getPath();
			String date = info.getShoot_date();
			if (path == null || path.length() == 0) {
				continue;
			}
			// pathがphoto_pathに含まれているか
			for(int i = 0; i < photo_path.length; i++) {
				// Linear match, so the cost is the index size times the length of photo_path; only
				// the first equal entry counts.
				if (path.equals(photo_path[i])) {
					if (date == null || date.length() == 0) {
						File photo_file = new File(path);
						// A missing date is read from EXIF, falling back to the file's
						// last-modified time if the format is not recognised.
						ExifData exif = new ExifData(photo_file);
						try {
							Date ddate = exif.analyze2();
							date = date_format.format(ddate);
						} catch (ExifData.FileFormatException e) {
							e.printStackTrace();
							long ldate = photo_file.lastModified();
							date = date_format.format(new Date(ldate));

						}
					}
					map.put(date, path);
					System.out.println("date " + date + " path " + path);
					break;
				}
			}
		}

		Date date = null;
		if (map.size() != 0) {
			// If parsing fails the Date stays null, but the path is still put in the result.
			try {
				date = date_format.parse(map.lastKey());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (map.size() != 0) {
			String date_str = map.lastKey();
			String path = map.get(date_str);
			result.put(path, date);
			System.out.println("result date " + date_str + " path " + path);
		}

		return (result);
	}
    
	// PhotoInfoから指定した画像パスの画像サイズを取得する
    public String getSizeAllYearPhotoInfo(String path) {
    	
    	String size_str = null;
    	
    	// Expects the index to be loaded; returns the pixel_xy string of the first equal path, or
    	// null when no path matches.
    	for (PhotoInfo photo : photo_info_list_allyear) {
    		if (photo.getPath().equals(path)) {
    			size_str = photo.getPixel_xy();
    			System.out.println("size_str " + size_str);
    			break;
    		}
    	}
		return (size_str);
	}

	public String getFilePath() {
		return (music_file_path);
	}

	public String getAll_year_photo_json() {
		return (all_year_photo_json);
	}

	public String getXPictStory_out_folder() {
		return (xPictStory_out_folder);
	}
	
	public String getXScrapBook_out_folder() {
		return (xScrapBook_out_folder);
	}
	
	public List<PhotoInfo> getPhoto_info_list_allyear() {
		return (photo_info_list_allyear);
	}

	public String[] getExt_music_list() {
		return (ext_music_list);
	}

	public boolean isSsxInstalled() {
		return (ssxInstalled);
	}

	/**
	 * With handles A and B, a current value of 0 or B gives A, and A gives B, so the first play
	 * uses player_id[0].
	 */
	private long getPlayer() {
		long player = 0;
		if (current_player == player_id[0]) {
			player = player_id[1];
		} else {
			player = player_id[0];
		}
		return (player);
	}

	public String getSsx_app_name() {
		return (ssx_app_name);
	}

	public String getXPictStory_icon_path() {
		return (xPictStory_icon_path);
	}

	public String getXScrapBook_icon_path() {
		return (xScrapBook_icon_path);
	}

	public String getXPictStory_app_name() {
		return (xPictStory_app_name);
	}

	public String getXScrapBook_app_name() {
		return (xScrapBook_app_name);
	}

	public String[] getExt_photo_list_all() {
		return (ext_photo_list_all);
	}

	public boolean isStopAllMusicFlag() {
		return (stopAllMusicFlag);
	}

	/**
	 * Setting this to false lets the next StopMusicAll enqueue a stop again.
	 */
	public void setStopAllMusicFlag(boolean stopAllMusicFlag) {
		this.stopAllMusicFlag = stopAllMusicFlag;
	}

	public boolean isCommunicate_complete() {
		return (communicate_complete);
	}

}
