/*
 * Declares the Java side of a native library named "Communication", which is loaded when the class
 * is first initialised. Every method is a static native declaration, so the behaviour lives in
 * that library. The calls fall into connection and app or window notifications, a music player,
 * content and media queries that return strings, photo conversion, logging, installation checks,
 * per-app lookups, and callback registration. Player calls take a long player value, which is the
 * type GetPlayerInterface returns.
 */
package chronology;

public class Communication {

    static {
        // Runs once at class initialisation, before any native method here can be called. If the
        // library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class fails to
        // initialise.
        System.loadLibrary("Communication");
    }

    /**
     * Most calls below return an int status whose values are set by the native side, not checked
     * here.
     */
    public static native int Connect();
    public static native void Disconnect();
    public static native int NotifyAppState(long app_id, long state);
    public static native int NotifyAppStates(long app_id, long state_1, long state_2, long state_3, long state_4, long state_5);
    public static native int NotifyWindowActivated(int window_id);
    public static native int NotifyWindowMoved(long app_id, long window_id, int x, int y);
    public static native int NotifyWindowResized(int window_id);

    /**
     * Returns a long. The playback methods below each take a long named player as their first
     * argument.
     */
    public static native long GetPlayerInterface();
    public static native int SetPlayerMusicFile(long player, String file_path);
    public static native int PlayMusic(long player, int start, int end, int volume, int repeat);
    public static native int StopMusic(long player, int mode);
    public static native int PauseMusic(long player);
    public static native int UnpauseMusic(long player);
    public static native int SetMusicVolume(long player, long volume);
    public static native long GetMusicCurrentPosition(long player);
    public static native void CloseMusic(long player);

    /**
     * The content queries pass paths and names to native code and return its result as a String.
     */
    public static native String GetSSXMusicContents(String media_source_path);

    public static native String GetSSXMusicContentsConditionArtist(String artist_name, String media_source_path);
    public static native String GetSSXMusicContentsConditionGenre(String genre_name, String media_source_path);
    public static native String GetSSXMusicContentsConditionOmakase(String media_source_path, String media_source_path2);
    public static native String GetSSXMusicContentsConditionMatchedSongname(String media_source_path, String songname);
    public static native String GetSSXMusicContentsConditionAlbumName(String media_source_path, String album_name);
    public static native String GetSSXMusicGenreNameList();
    public static native String GetSSXMusicArtistNameList();

    public static native String GetMediaInfo(String media_path, long info_type);
    public static native String GetSSXPhotoContents(String media_source_path);

    public static native void StopAllMusic();

    public static native int RegisterSSXContents(String contents);
    public static native int SelectSSXContents(String contents);

    /**
     * Target width and height are passed as longs, unlike the int window coordinates above.
     */
    public static native int ConvertPhoto(String source_path, String target_path, long width, long height);

    public static native int NotifyAddLog(String log);
    public static native int UploadLog();

    public static native String GetSupportedPhotoExtInfo();
    public static native String GetSupportedMusicExtInfo();

    public static native int IsSSxInstalled();
    public static native int IsSSLInstalled();

    public static native String GetAppOutputFolder(long app_id);
    public static native String GetAppIconPath(long app_id);
    public static native String GetAppName(long app_id);

    /**
     * Each enable call takes no arguments and returns an int. The matching listener setters below
     * pass a Java object to the native side.
     */
    public static native int enableCallbackClose();
    public static native int enableCallbackGetSources();
    public static native int enableCallbackGetM3uPlaylist();
    public static native int enableCallbackStopMusic();
    public static native int enableCallbackXUnitedUIActivated();
    public static native int enableCallbackRequestSelectFiles();

    public static native void SetCallbackListenerClose( CallbackListenerClose listener);
    public static native void SetCallbackListenerGetM3uPlaylist( CallbackListenerGetM3uPlaylist listener);
    public static native void SetCallbackListenerGetSources( CallbackListenerGetSources listener);
    public static native void SetCallbackListenerMusicEnd( CallbackListenerMusicEnd listener);
    public static native void SetCallbackListenerStopMusic( CallbackListenerStopMusic listener);
    public static native void SetCallbackListenerXUnitedUIActivated( CallbackListenerXUnitedUIActivated listener);
    public static native void SetCallbackListenerRequest( CallbackListenerRequest listener);
}
