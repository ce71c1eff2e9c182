/*
 * Connect starts a daemon thread, only once, that checks the requests folder every 300 ms and
 * deletes each file after trying to deliver it. A request reaches a listener only if its name was
 * passed to enableCallback and the matching listener is set; otherwise it is printed and dropped.
 * Photo, music and media answers are rebuilt from the library folder on every call. Players only
 * record their file, volume and playing flag, and print them.
 */
package stubs;

import chronology.CallbackListenerClose;
import chronology.CallbackListenerRequest;
import chronology.CallbackListenerStopMusic;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SSx media host behind the JNI library "Communication" (stubs/native/Communication.c
 * forwards each call of chronology.Communication here). It is not the host, and plays no sound.
 * <pre>
 * - library folder: the environment variable SSX_LIBRARY, else ~/Pictures.
 * - photos: the image files under the library folder, with their pixel size and file time.
 * - music: SSX_LIBRARY/music.json, in the host's own answer format
 *   {"music_albums":[{"album_artist","album_title","jacket_image_path","release_date":"yyyy/MM/dd",
 *   "genre","musics":[{"best_sabi","duration","path","track_artist","track_number","track_title"}]}]}.
 * - players print what they play, from where and at what volume.
 * - the host's own files are in SSX_LIBRARY/.ssx: log.txt, output/, requests/.
 * - callbacks: a file dropped into SSX_LIBRARY/.ssx/requests is delivered once the program has
 *   enabled that callback: "close" gives CallbackClose, "stopmusic" CallbackStopMusic, and a file
 *   named select* gives CallbackRequestSelectFiles with its lines (paths) joined by CRLF.
 * </pre>
 */
public class CommunicationStandIn {

	private static final File s_library = new File(System.getenv("SSX_LIBRARY") != null
		? System.getenv("SSX_LIBRARY") : System.getProperty("user.home") + File.separator + "Pictures");
	private static final File s_host_folder = new File(s_library, ".ssx");
	private static final File s_request_folder = new File(s_host_folder, "requests");
	private static final String PHOTO_EXTENSIONS = "JPG\r\nJPEG\r\nPNG\r\nGIF\r\nBMP\r\nTIF\r\nTIFF";

	/** One player of the host: its file, volume and whether it plays. */
	private static class Player {
		String m_file = null;
		long m_volume = 1000;
		boolean m_playing = false;
	}

	private static final Map<Long, Player> s_players = new HashMap<Long, Player>();
	private static final Set<String> s_enabled_callbacks = Collections.synchronizedSet(new HashSet<String>());
	private static volatile CallbackListenerClose s_close_listener = null;
	private static volatile CallbackListenerStopMusic s_stop_music_listener = null;
	private static volatile CallbackListenerRequest s_request_listener = null;
	private static Thread s_request_watcher = null;

	private static void print(String text) {
		System.out.println("[SSx stand-in] " + text);
	}

	public static synchronized int Connect() {
		s_request_folder.mkdirs();
		if (s_request_watcher == null) {
			s_request_watcher = new Thread(CommunicationStandIn::watchRequests, "SSx stand-in requests");
			s_request_watcher.setDaemon(true);
			s_request_watcher.start();
		}
		print("connected, library " + s_library);
		return 0;
	}

	public static void Disconnect() {
		print("disconnected");
	}

	public static int UploadLog() {
		return NotifyAddLog("UploadLog");
	}

	public static synchronized int NotifyAddLog(String log) {
		s_host_folder.mkdirs();
		try (FileWriter writer = new FileWriter(new File(s_host_folder, "log.txt"), StandardCharsets.UTF_8, true)) {
			writer.write(new Date() + " " + log + System.lineSeparator());
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

	public static int IsSSxInstalled() {
		return 1;
	}

	public static int IsSSLInstalled() {
		return 0;
	}

	public static String GetSupportedPhotoExtInfo() {
		return PHOTO_EXTENSIONS;
	}

	public static String GetSupportedMusicExtInfo() {
		return "MP3\r\nWAV\r\nM4A";
	}

	/**
	 * Every photo of the library folder (the source path is not used: the host answers all years).
	 */
	public static String GetSSXPhotoContents(String source) {
		final List<String> extensions = Arrays.asList(PHOTO_EXTENSIONS.toLowerCase().split("\r\n"));
		final SimpleDateFormat date_format = new SimpleDateFormat("yyyy/MM/dd kk:mm:ss");
		JSONArray photos = new JSONArray();
		if (s_library.isDirectory()) {
			try (Stream<Path> paths = Files.walk(s_library.toPath())) {
				for (Iterator<Path> it = paths.sorted().iterator(); it.hasNext();) {
					Path path = it.next();
					File file = path.toFile();
					String name = file.getName();
					if (!file.isFile() || ("/" + s_library.toPath().relativize(path)).contains("/.")
						|| !extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
						continue;
					}
					try (ImageInputStream stream = ImageIO.createImageInputStream(file)) {
						Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
						if (!readers.hasNext()) {
							continue;
						}
						ImageReader reader = readers.next();
						reader.setInput(stream);
						JSONObject photo = new JSONObject();
						photo.put("path", file.getAbsolutePath().replace("\\", "/"));
						photo.put("pixel_xy", reader.getWidth(0) + " " + reader.getHeight(0));
						photo.put("shoot_date", date_format.format(new Date(file.lastModified())));
						photo.put("thumbnail_path", "");
						photos.put(photo);
						reader.dispose();
					} catch (IOException e) {
						print("unreadable photo " + file);
					}
				}
			} catch (IOException e) {
				print("cannot read the library: " + e);
			}
		}
		return new JSONObject().put("photos", photos).toString();
	}

	/** The albums of the music index, or none where it is missing or broken. */
	private static List<JSONObject> albums() {
		List<JSONObject> albums = new ArrayList<JSONObject>();
		File index = new File(s_library, "music.json");
		if (index.isFile()) {
			try {
				JSONArray array = new JSONObject(Files.readString(index.toPath())).getJSONArray("music_albums");
				for (int i = 0; i < array.length(); i++) {
					albums.add(array.getJSONObject(i));
				}
			} catch (Exception e) {
				print("cannot read " + index + ": " + e);
			}
		}
		return albums;
	}

	private static String nameList(boolean artists) {
		Set<String> names = new TreeSet<String>();
		for (JSONObject album : albums()) {
			if (!artists) {
				names.add(album.optString("genre"));
				continue;
			}
			JSONArray musics = album.getJSONArray("musics");
			for (int i = 0; i < musics.length(); i++) {
				names.add(musics.getJSONObject(i).getString("track_artist"));
			}
		}
		names.remove("");
		StringBuilder list = new StringBuilder();
		for (String name : names) {
			list.append(name).append("\r\n");
		}
		return list.toString();
	}

	public static String GetSSXMusicArtistNameList() {
		return nameList(true);
	}

	public static String GetSSXMusicGenreNameList() {
		return nameList(false);
	}

	/**
	 * The albums released in the range "#M/d/yyyy# #M/d/yyyy#" (both days included), of one genre
	 * where genre is not null.
	 */
	private static String albumsIn(String range, String genre) {
		JSONArray answer = new JSONArray();
		try {
			String[] days = range.replace("#", " ").trim().split("\\s+");
			SimpleDateFormat range_format = new SimpleDateFormat("M/d/yyyy");
			Date from = range_format.parse(days[0]);
			Date to = range_format.parse(days[1]);
			SimpleDateFormat release_format = new SimpleDateFormat("yyyy/MM/dd");
			for (JSONObject album : albums()) {
				Date release = release_format.parse(album.getString("release_date"));
				if (!release.before(from) && !release.after(to) && (genre == null || genre.equals(album.optString("genre")))) {
					answer.put(album);
				}
			}
		} catch (ParseException | RuntimeException e) {
			print("bad music query " + range + ": " + e);
		}
		return new JSONObject().put("music_albums", answer).toString();
	}

	public static String GetSSXMusicContents(String range) {
		return albumsIn(range, null);
	}

	public static String GetSSXMusicContentsConditionGenre(String range, String genre) {
		return albumsIn(range, genre);
	}

	/**
	 * The release date of the album that holds the track (the path may come with backslashes).
	 */
	public static String GetMediaInfo(String path, long type) {
		String track_path = path.replace("\\", "/");
		for (JSONObject album : albums()) {
			JSONArray musics = album.getJSONArray("musics");
			for (int i = 0; i < musics.length(); i++) {
				if (track_path.equals(musics.getJSONObject(i).getString("path"))) {
					return album.getString("release_date");
				}
			}
		}
		return "";
	}

	public static String GetAppName(long id) {
		return id == 33281L ? "x-Pict Story" : "x-Scrap Book";
	}

	public static String GetAppOutputFolder(long id) {
		File folder = new File(new File(s_host_folder, "output"), Long.toString(id));
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	public static String GetAppIconPath(long id) {
		return "";
	}

	public static synchronized long GetPlayerInterface() {
		long player = s_players.size() + 1;
		s_players.put(player, new Player());
		return player;
	}

	private static Player player(long player) {
		Player state = s_players.get(player);
		if (state == null) {
			throw new IllegalArgumentException("no player " + player);
		}
		return state;
	}

	public static synchronized int SetMusicVolume(long player, long volume) {
		player(player).m_volume = volume;
		print("player " + player + " volume " + volume);
		return 0;
	}

	public static synchronized int SetPlayerMusicFile(long player, String path) {
		player(player).m_file = path;
		return 0;
	}

	public static synchronized int PlayMusic(long player, int start, int end, int fade_in, int fade_out) {
		Player state = player(player);
		state.m_playing = true;
		print("player " + player + " plays " + state.m_file + " from " + start + " ms at volume " + state.m_volume);
		return 0;
	}

	public static synchronized int StopMusic(long player, int fade) {
		Player state = player(player);
		if (state.m_playing) {
			print("player " + player + " stops " + state.m_file);
		}
		state.m_playing = false;
		return 0;
	}

	public static synchronized void CloseMusic(long player) {
		player(player).m_file = null;
	}

	public static synchronized void StopAllMusic() {
		for (Long player : s_players.keySet()) {
			StopMusic(player, 0);
		}
	}

	/**
	 * Writes the source photo scaled to width x height as a JPEG at the target path.
	 */
	public static int ConvertPhoto(String source, String target, long width, long height) {
		try {
			BufferedImage image = ImageIO.read(new File(source));
			if (image == null) {
				return -1;
			}
			BufferedImage scaled = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = scaled.createGraphics();
			graphics.drawImage(image, 0, 0, (int)width, (int)height, null);
			graphics.dispose();
			return ImageIO.write(scaled, "jpg", new File(target)) ? 0 : -1;
		} catch (IOException e) {
			print("cannot convert " + source + ": " + e);
			return -1;
		}
	}

	public static int SelectSSXContents(String contents) {
		print("select " + contents);
		return 0;
	}

	public static int RegisterSSXContents(String contents) {
		print("register " + contents);
		return 0;
	}

	public static int enableCallback(String name) {
		s_enabled_callbacks.add(name);
		return 0;
	}

	public static void SetCallbackListenerClose(CallbackListenerClose listener) {
		s_close_listener = listener;
	}

	public static void SetCallbackListenerStopMusic(CallbackListenerStopMusic listener) {
		s_stop_music_listener = listener;
	}

	public static void SetCallbackListenerRequest(CallbackListenerRequest listener) {
		s_request_listener = listener;
	}

	/**
	 * Delivers the request files that the tester drops into the requests folder, oldest name first.
	 */
	private static void watchRequests() {
		while (true) {
			File[] requests = s_request_folder.listFiles();
			if (requests != null) {
				Arrays.sort(requests);
				for (File request : requests) {
					try {
						deliver(request.getName(), Files.readAllLines(request.toPath(), StandardCharsets.UTF_8));
					} catch (IOException e) {
						print("cannot read request " + request);
					}
					request.delete();
				}
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void deliver(String name, List<String> lines) {
		String callback = name.startsWith("select") ? "select" : name;
		if (!s_enabled_callbacks.contains(callback)) {
			print("request " + name + " not delivered: callback not enabled");
		} else if (callback.equals("close") && s_close_listener != null) {
			print("CallbackClose");
			s_close_listener.CallbackClose();
		} else if (callback.equals("stopmusic") && s_stop_music_listener != null) {
			print("CallbackStopMusic");
			s_stop_music_listener.CallbackStopMusic();
		} else if (callback.equals("select") && s_request_listener != null) {
			print("CallbackRequestSelectFiles " + lines);
			s_request_listener.CallbackRequestSelectFiles(String.join("\r\n", lines));
		} else {
			print("request " + name + " not delivered: no listener");
		}
	}
}
