/*
 * Fetches album lists for one year as JSON from the server through CommunicationThread and turns
 * them into MusicAlbumInfo objects, each with its tracks sorted by track number. It then spreads
 * the albums of that year across a timeline ordered by title. Whole-year results are cached per
 * year. Genre results use a second per-year cache that is emptied whenever a different genre is
 * asked for, and artist results are filtered from the whole-year cache and not stored. Given music
 * file paths, it reads each file's year from media info, finds the album holding the file, and
 * picks the newest or oldest of those albums by timeline date.
 */
package chronology;

import chronology.Model.MusicAlbumInfo;
import chronology.Model.MusicInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicManager
{
	/**
	 * Whole-year album lists keyed by year, filled only by
	 * getMusicAlbumInfoList_getssx_parse_all_year. Nothing in this class removes entries, so once
	 * a year is stored later calls reuse it, and callers receive these cached list objects
	 * themselves.
	 */
	private Map<Integer, List<MusicAlbumInfo>> m_album_info_map_all = new HashMap<Integer, List<MusicAlbumInfo>>();

	// ジャンル検索結果の年毎キャッシュ。ジャンルが変わると破棄
	private Map<Integer, List<MusicAlbumInfo>> m_album_info_genre_map = new HashMap<Integer, List<MusicAlbumInfo>>();

	/**
	 * The artist and genre list strings are only stored and returned through their accessors; no
	 * method in this class reads them.
	 */
	private String m_artist_list = "";
	public String getM_genre_list() { return m_genre_list; }
	public void setM_genre_list(String mGenreList) { this.m_genre_list = mGenreList; }

	private String m_genre_list = "";

	public String getM_artist_list() { return m_artist_list; }
	public void setM_artist_list(String mArtistList) { this.m_artist_list = mArtistList; }

	private static MusicManager s_instance = null;

	/**
	 * Lazily creates the single shared instance on first call; the private constructor leaves this
	 * as the only way to obtain one.
	 */
	public static MusicManager getInstance(){
		if(s_instance == null){
			s_instance = new MusicManager();
		}
		return s_instance;
	}

	private MusicManager(){}

	/**
	 * Numbers placeholder jacket names. It keeps growing across every call, so names such as
	 * NoImage0.jpg and NoImage1.jpg stay distinct across years and searches.
	 */
	private long counter = 0L;

	// 前回検索したジャンル
	private String m_genre_old = "";

	// ================================================================================
	// 1.指定した年のMusicAlbumInfoList(Album毎Songリスト)を取得
	//   a.キャッシュがあればキャッシュから取得
	//   b.キャッシュなければサーバから取得
	// ================================================================================
	public List<MusicAlbumInfo> getMusicAlbums(int year){
		// A hit returns the stored list as is. On a miss the helper both fetches and caches it, so
		// the next call for the same year hits here.
		List<MusicAlbumInfo> value = m_album_info_map_all.get(year);
		//　キャッシュなし
		if(value == null)
		{
			List<MusicAlbumInfo> music_album_list = getMusicAlbumInfoList_getssx_parse_all_year(year);
			CommunicationThread.getInstance().NotifyAddLog("4.getMusicAlbums year:"+year+",music:"+music_album_list.size());
			return music_album_list;
		}
		else
		{
			return value;
		}
	}

	/**
	 * Asks the server only when the year is not yet cached, because it filters the cached
	 * whole-year list.
	 */
	public List<MusicAlbumInfo> getMusicAlbums_artist(int year, String artist){
		// キャッシュしない
		List<MusicAlbumInfo> music_album_list = getMusicAlbumInfoList_getssx_parse_all_year(year);
		// Albums are kept only if some track's artist equals artist exactly (case-sensitive); each
		// kept album becomes a clone carrying just those tracks.
		List<MusicAlbumInfo> artist_pickup_album_list = getMusicAlbumInfoList_SelectedArtistInList(music_album_list, artist);
		// Only the matching albums are spread over the year, so two matches get half a year each
		// rather than their slots in the full year.
		setDateMusicAlbumInfoList(year, artist_pickup_album_list);
		return artist_pickup_album_list;
	}

	public List<MusicAlbumInfo> getMusicAlbums_genre(int year, String genre){

		// Any change of genre discards the years cached for the previous genre, so the map only
		// holds years for the genre last asked for.
		if(!this.m_genre_old.equals(genre))
		{
			this.m_album_info_genre_map.clear();
		}
		this.m_genre_old = genre;

		List<MusicAlbumInfo> value = m_album_info_genre_map.get(year);
		if(value == null)
		{
			List<MusicAlbumInfo> music_album_list = getMusicAlbumInfoList_getssx_parse_genre_year(year, genre);
			// The genre fetch does not date albums itself, unlike the whole-year path, so dating
			// happens here before the list is cached.
			setDateMusicAlbumInfoList(year, music_album_list);
			if(music_album_list!=null)
			{
				m_album_info_genre_map.put(year, music_album_list);
			}
			CommunicationThread.getInstance().NotifyAddLog("4.getMusicAlbums_genre year:"+year+",music:"+music_album_list.size());
			return music_album_list;
		}
		else
		{
			return value;
		}
	}

	// jsonを直接get,parseし、選択状態に応じて変更を加える
	private List<MusicAlbumInfo> getMusicAlbumInfoList_getssx_parse_all_year(int year) {

		// If the server reply is null or empty, this list stays empty and is still cached, so a
		// year with no data is not fetched again.
		List<MusicAlbumInfo> music_album_list = new ArrayList<MusicAlbumInfo>();
		List<MusicAlbumInfo> value = m_album_info_map_all.get(year);
		if(value == null) {

			// The query spans 1 January to 31 December of the year; year 2005 gives "#1/1/2005#
			// #12/31/2005#".
			String music_json_oneyear = CommunicationThread.getInstance().GetSSXMusicContents(
					"#1/1/"+year+"# #12/31/"+year+"#");
			// albums取得
			if (music_json_oneyear != null && music_json_oneyear.length() != 0) {
				// 1.json parse
				parseJsonMusicAlbumInfo(music_json_oneyear, music_album_list);
			}

			// 2.date tag挿入
			setDateMusicAlbumInfoList(year, music_album_list);

			// 3.キャッシュに登録
			m_album_info_map_all.put(year, music_album_list);
		}
		else
		{
			music_album_list = value;
		}
		return music_album_list;
	}


	/**
	 * Fetches one genre-filtered year without touching any cache; getMusicAlbums_genre does the
	 * dating and caching.
	 */
	private List<MusicAlbumInfo> getMusicAlbumInfoList_getssx_parse_genre_year(int year, String genre) {

		List<MusicAlbumInfo> music_album_list = new ArrayList<MusicAlbumInfo>();

		String music_json_oneyear = CommunicationThread.getInstance().GetSSXMusicContentsConditionGenre(
				"#1/1/"+year+"# #12/31/"+year+"#", genre);
		// albums取得
		if (music_json_oneyear != null && music_json_oneyear.length() != 0) {
			// 1.json parse
			parseJsonMusicAlbumInfo(music_json_oneyear, music_album_list);
		}
		return music_album_list;
	}

	// ================================================================================
	// Helpers. MusicAlbumInfoList
	// ================================================================================
	private void parseJsonMusicAlbumInfo(String json, List<MusicAlbumInfo> album_info_list) {

		JSONArray json_array = null;

		// Expects an object with a "music_albums" array. Each album needs album_artist,
		// album_title, jacket_image_path, release_date and musics, and each track needs best_sabi,
		// duration, path, track_artist, track_number and track_title. A missing key or wrong type
		// throws JSONException, which ends the whole parse: albums added before the bad entry stay
		// in the list and the rest are lost.
		try {
			JSONObject json_obj = new JSONObject(json);
			json_array = json_obj.getJSONArray("music_albums");
			int json_array_size = json_array.length();
			if(json_array_size ==0){
				return;
			}
			for (int i = 0; i < json_array_size; i++) {

				JSONObject jo = (JSONObject) json_array.get(i);
				MusicAlbumInfo music_album = new MusicAlbumInfo();
				music_album.setAlbum_artist(jo.get("album_artist").toString());
				music_album.setAlbum_title(jo.get("album_title").toString());
				music_album.setJacket_image_path(jo.get("jacket_image_path").toString());
				music_album.setRelease_date(jo.get("release_date").toString());
				JSONArray json_array_music = jo.getJSONArray("musics");
				int include_musics_size = json_array_music.length();
				// 曲が無いアルバムは曲リストを設定せずに追加
				if(include_musics_size!=0)
				{
					// Albums with an empty musics array never get setMusics called, which is why
					// later code checks getMusics for null.
					List<MusicInfo> music_info_list = new ArrayList<MusicInfo>();
					for(int j=0; j<include_musics_size; j++)
					{
						JSONObject jo_musics = (JSONObject)json_array_music.get(j);
						MusicInfo music_info = new MusicInfo();
						music_info.setBest_sabi(jo_musics.getInt("best_sabi"));
						music_info.setDuration(jo_musics.getInt("duration"));
						music_info.setPath(jo_musics.get("path").toString());
						music_info.setTrack_artist(jo_musics.get("track_artist").toString());
						music_info.setTrack_number(jo_musics.getInt("track_number"));
						music_info.setTrack_title(jo_musics.get("track_title").toString());
						music_info_list.add(music_info);
					}
					// sort
					Comparator<MusicInfo> comparator = new Comparator<MusicInfo>() {
						@Override
						public int compare( MusicInfo left_component, MusicInfo right_component ) {
							// Orders tracks by ascending track number, so tracks 3, 1, 2 become 1,
							// 2, 3. Equal numbers compare as 0, and because Collections.sort is
							// stable, duplicates keep their JSON order.
							int result = 0;

						 	if(right_component.getTrack_number() < left_component.getTrack_number())
						 	{
						 		result = 1;
						 	}
						 	else if(left_component.getTrack_number() < right_component.getTrack_number())
						 	{
						 		result = -1;
						 	}
						 	return result;
						}
					};
					Collections.sort(music_info_list, comparator);
					music_album.setMusics(music_info_list);
				}
				album_info_list.add(music_album);
			}
		}catch(JSONException e){
			e.printStackTrace();
			System.out.println("parseJsonMusicAlbumInfo NG");
		}
	}

	/**
	 * The map is built with a descending comparator, so lastKey is the earliest date and this
	 * returns the oldest-dated album. Returns null when no path resolves to an album.
	 */
	public MusicAlbumInfo getOldReleaseDateInContents(String[] music_paths)
	{
		// 1.挿入用のTree
		TreeMap<Date, MusicAlbumInfo> music_album_map = getMusicAlbumInfoMap_IncludeMusicPaths(music_paths, false);

		MusicAlbumInfo default_play_album = null;

		if(music_album_map!=null&&music_album_map.size()!=0)
		{
			// 基準アルバムを選択
			Date despairing_old_release_date = music_album_map.lastKey();
			default_play_album = music_album_map.get(despairing_old_release_date);		}
		else
		{
			default_play_album = null;
		}

		return default_play_album;
	}

	/**
	 * With natural date order lastKey is the latest date, so this returns the newest-dated album,
	 * or null when nothing resolves.
	 */
	public MusicAlbumInfo getNewReleaseDateInContents(String[] music_paths)
	{
		// 1.挿入用のTree
		TreeMap<Date, MusicAlbumInfo> music_album_map = getMusicAlbumInfoMap_IncludeMusicPaths(music_paths, true);

		MusicAlbumInfo default_play_album = null;

		if(music_album_map!=null&&music_album_map.size()!=0){
			// 基準アルバムを選択
			Date despairing_old_release_date = music_album_map.lastKey();
			default_play_album = music_album_map.get(despairing_old_release_date);
		}
		else
		{
			default_play_album = null;
		}
		return default_play_album;
	}

	// 必ず音楽ファイルを含むアルバムを取得する!! 日付はなんでもいい
	private MusicAlbumInfo getOneMusicAlbumIncludeMusicPath(String music_path)
	{
		String s_date = "";
		String s_year = "";
		// "/"→"\"
		String windows_path = music_path.replace("/", "\\");
		// The media info query gets the path with backslashes, but the matching below uses the
		// original music_path.
		s_date = CommunicationThread.getInstance().GetMediaInfo(windows_path, 65561L);
		// nullのときのために
		if(s_date != null && s_date.length() > 3)
		{
			// Reads the first four characters as the year, so a reply starting with 2005 gives
			// 2005 and loads that year's albums, fetching and caching them on a miss. A non-digit
			// prefix makes parseInt throw NumberFormatException.
			s_year = s_date.substring(0, 4);
			int i_year = Integer.parseInt(s_year);

			// その年のアルバム一覧から特定のAlbumを選択
			List<MusicAlbumInfo> album_list = getMusicAlbums(i_year);
			if(album_list!=null)
			{
				for(MusicAlbumInfo album_info:album_list)
				{
					List<MusicInfo> music_info_list = album_info.getMusics();
					if(music_info_list!=null)
					{
						// music_pathと一致する曲を含むアルバムを戻り値とする
						for(MusicInfo music_info:music_info_list)
						{
							if(music_path.equals(music_info.getPath()))
							{
								// Marks the cached album object itself, so the default play path
								// stays set for later readers of that year. The first match in the
								// title-sorted list wins.
								album_info.setDefault_play_music_path(music_path);
								System.out.println("# default play music "+music_path);
								return album_info;
							}
						}
					}
				}
			}
		}
		return null;
	}


	private TreeMap<Date, MusicAlbumInfo> getMusicAlbumInfoMap_IncludeMusicPaths(String[] music_paths, boolean sort)
	{
		// 指定したmusic_paths内に含まれる音楽ファイルからDateでソート済みのMap
		TreeMap<Date, MusicAlbumInfo> album_info_map_select = null;
		if(sort)
		{
			album_info_map_select = new TreeMap<Date, MusicAlbumInfo>();
		}
		else
		{
			// Reverses natural date order: for A earlier than B, compare(A, B) returns 1, so B
			// sorts first, firstKey is the newest and lastKey the oldest.
			Comparator<Date> comparator = new Comparator<Date>() {
				@Override
				public int compare( Date left_component, Date right_component ) {
					int result = 0;
					if(right_component.compareTo(left_component)<0)
					{
						result = -1;
					}
					else if(right_component.compareTo(left_component)>0)
					{
						result = 1;
					}
					return result;
				}
			};
			album_info_map_select = new TreeMap<Date, MusicAlbumInfo>(comparator);
		}

		MusicAlbumInfo album_info = null;

		// 2.一つずつmusic_pathでまわす
		for(String music_path:music_paths)
		{
			// 2.1.musicpath→album抽出
			album_info = getOneMusicAlbumIncludeMusicPath(music_path);
			// Albums sharing a date replace one another in the map, so an album found through two
			// paths is stored once.
			if(album_info != null)
			{
				// Dateをキーに挿入
				album_info_map_select.put(album_info.getDate(), album_info);
			}
		}
		return album_info_map_select;
	}

	/**
	 * Keeps albums with at least one track by artist, giving each clone a new list of just those
	 * tracks. Albums without a track list are skipped.
	 */
	private List<MusicAlbumInfo> getMusicAlbumInfoList_SelectedArtistInList(List<MusicAlbumInfo> album_list, String artist) {

		List<MusicAlbumInfo> album_list_artist = new ArrayList<MusicAlbumInfo>();

		// music_albums→music_albums(list)
		List<MusicInfo> music_list = null;
		for(MusicAlbumInfo album_info:album_list)
		{
			music_list = new ArrayList<MusicInfo>();
			List<MusicInfo> musics = album_info.getMusics();
			if(musics!=null)
			{
				for(MusicInfo music_info:musics)
				{
					if(music_info.getTrack_artist().equals(artist))
					{
						music_list.add(music_info);
					}
				}
			}
			if(music_list.size()!=0)
			{
				MusicAlbumInfo album_clone = album_info.clone();
				album_clone.setMusics(music_list);
				album_list_artist.add(album_clone);
			}
		}
		return album_list_artist;
	}

	/**
	 * Sorts the list in place by lowercased title, so "beta", "Alpha" becomes "Alpha", "beta". It
	 * then gives the albums equal slices of a 365-day year starting at 1 January midnight in the
	 * default time zone. Returns null for a null or empty list, otherwise the same list.
	 */
	private List<MusicAlbumInfo> setDateMusicAlbumInfoList(int year, List<MusicAlbumInfo> album_info_list) {

		SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMddkkmmss");

		if(album_info_list == null || album_info_list.size()==0 ) {
			return null;
		}
		else
		{
			Comparator<MusicAlbumInfo> comparator = new Comparator<MusicAlbumInfo>() {
				@Override
				public int compare( MusicAlbumInfo left_component, MusicAlbumInfo right_component ) {
					int result = 0;
					String right = right_component.getAlbum_title();
					right = right.toLowerCase();
					String left = left_component.getAlbum_title();
					left = left.toLowerCase();
					if(right.compareTo(left) < 0)
					{
						result = 1;
					}
					else if(right.compareTo(left) > 0)
					{
						result = -1;
					}
					return result;
				}
			};

			// アルバムタイトル順にソート
			Collections.sort(album_info_list, comparator);
			int size = album_info_list.size();
			if(size==0)
			{
				return null;
			}
			Date newdate =  null;
			try {
				newdate = date_format.parse(year+"0101000000");
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}

			MusicAlbumInfo album_info = null;
			long newdatetime = newdate.getTime();
			// 1年(365日)をアルバム数で等分
			long tani = 31536000000L/size;
			// With 4 albums each slice is 7,884,000,000 ms (91.25 days) and center is half of
			// that. The first date is 1 January plus center and each following date is one slice
			// later, so every date sits mid-slice.
			long center = tani/2;

			for(int i=0; i < size; i++)
			{
				album_info = album_info_list.get(i);
				String path = album_info.getJacket_image_path();
				// Albums with an empty jacket path get a numbered placeholder name taken from
				// counter.
				if(path.length()==0)
				{
					album_info.setJacket_image_path("NoImage"+counter+".jpg");
					counter++;
				}

				// 最初のAlbumは区間の中央、以降は1区間ずつ進める
				if(i==0)
				{
					newdatetime += center;
				}
				else
				{
					newdatetime += tani;
				}
				album_info.setDate(new Date(newdatetime));

				// The play range is the album's own slice, date plus or minus center; the first
				// album covers 1 January to 1 January plus one slice.
				album_info.setPlay_range_L(newdatetime-center);
				album_info.setPlay_range_R(newdatetime+center);
			}
			return album_info_list;
		}
	}

}
